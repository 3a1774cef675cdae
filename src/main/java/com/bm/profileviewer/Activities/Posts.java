/*
 * Shows one post, story or profile picture passed in through intent extras, and lets the user
 * zoom, save or share it. getIntents reads the extras and fills the views; for the "sidecar" type
 * it also calls a Firebase callable function that fills sidecarModelArrayList, which the pager
 * adapter displays. Clicks share the fields postUrl and item: zoom and save overwrite postUrl with
 * the current pager page, then save hands an image to Picasso or starts DownloadTask for a video,
 * possibly after a rewarded ad. Repost downloads the bitmap on a worker thread, writes it to a
 * cache file and shares it through a FileProvider URI. A persisted counter, raised each time a
 * DownloadTask finishes, decides when the ad must be watched first.
 */
package com.bm.profileviewer.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.androidpagecontrol.PageControl;
import com.bm.profileviewer.Adapters.SidecarAdapter;
import com.bm.profileviewer.Models.SidecarModel;
import com.bm.profileviewer.R;
import com.bm.profileviewer.utils.SaveImageHelper;
import com.bm.profileviewer.views.SharedData;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Every clickable view set up in findviewByID uses this activity as its listener, so all taps end
 * up in onClick.
 */
public class Posts extends AppCompatActivity implements View.OnClickListener, OnLocaleChangedListener {
    private static final String TAG = Posts.class.getSimpleName();
    ViewPager viewPager;
    PageControl pageControl;
    ImageView post, heartImage;
    TextView PostTime, captionTextview, headerTextview, likesCountTextview, agoText, readMore;
    Button close;
    /**
     * posttype is compared against "sidecar", "image" and "video"; postUrl is the URL that zoom,
     * save and repost act on, and zoom and save clicks on a sidecar rewrite it with the current
     * page's URL.
     */
    String posttype, postUrl, captionextra, postlink, currentItem;
    /**
     * The adapter built in setPager receives this same list object, so clearing and adding here
     * change what the pager shows once notifyDataSetChanged is called.
     */
    public ArrayList<SidecarModel> sidecarModelArrayList = new ArrayList<>();
    Context context;
    Activity activity;
    private SidecarAdapter adapter;
    //Admob
    RewardedAd rewardedAd;
    AdView mAdView;
    //Firebase get Data
    FirebaseFunctions mFunctions;
    KProgressHUD hud;
    /**
     * item is the pager index captured on the last zoom or save click; onRequestPermissionsResult
     * reads it again to repeat the save for that same page.
     */
    int item, likeCount;
    URL url;
    /**
     * Written by getBitmapImage and read by createFileFromCache, both on the repost worker thread;
     * null marks a failed download or an undecodable response.
     */
    Bitmap image;
    //for sharing
    File imagePath;
    OutputStream output;
    /**
     * Matched in onRequestPermissionsResult; both save paths ask for the storage permission with
     * this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1000;
    private static final int WRITE_REQUEST_CODE = 300;
    FileOutputStream stream;
    /**
     * Set by DownloadTask on its worker thread and read again in onPostExecute only to build the
     * logged path.
     */
    private String fileName;
    /**
     * current and created hold the parsed now and creation times that feed the "ago" label.
     */
    Date current = null;
    Date created = null;
    File destination;

    /**
     * Built with the activity so it is ready in attachBaseContext, which Android calls before
     * onCreate.
     */
    private LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);

    @Override
    public void onResume() {
        super.onResume();
        localizationDelegate.onResume(this);
        // Each return to the screen requests a fresh ad into the same RewardedAd object, so one is
        // likely loaded when a save needs it.
        getRewardedVideo();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The delegate returns a context configured for the chosen app locale, so string resources
        // loaded afterwards follow that locale.
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase));
    }

    @Override
    public Context getApplicationContext() {
        return localizationDelegate.getApplicationContext(super.getApplicationContext());
    }

    @Override
    public Resources getResources() {
        return localizationDelegate.getResources(super.getResources());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // add LocaleChangedListener to respond to locale changed
        localizationDelegate.addOnLocaleChangedListener(this);
        // use delegate to manage locale
        localizationDelegate.onCreate();
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_posts);
        context = Posts.this;
        activity = Posts.this;
        //onRewarded
        rewardedAd = new RewardedAd(context, context.getString(R.string.rewarded_id));
        // Allows everything on the main thread, network calls included; the repost click fetches
        // its bitmap on a worker thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // rewardedAd is constructed above because this load uses it.
        getRewardedVideo();
        addAdmob();
        // Views are looked up before getIntents, which writes the extras straight into them.
        findviewByID();
        getIntents();
    }

    private void addAdmob() {
        // VIP users get no banner. Otherwise the banner request goes out right after initialize,
        // without waiting for the empty completion listener.
        boolean isVip = SharedData.getInstance(context).getIsVip();
        if (!isVip) {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    private void isSidecarOrOthers() {
        // isSidecarOrOthers runs only for posts (isPost == 1). A type string other than these
        // three leaves both views untouched, with the pager still GONE from findviewByID.
        if (posttype.equals("sidecar")) {
            findViewById(R.id.viewPager).setVisibility(View.VISIBLE);
            post.setVisibility(View.INVISIBLE);
            // The adapter is attached now with a possibly empty list; getSidecar's callback fills
            // that list later and refreshes the adapter.
            setPager();
            Log.d("gelentıp", posttype + "");
        } else if (posttype.equals("image")) {
            post.setVisibility(View.VISIBLE);
            findViewById(R.id.viewPager).setVisibility(View.INVISIBLE);
            Log.d("gelentıp", posttype + "");
        } else if (posttype.equals("video")) {
            post.setVisibility(View.VISIBLE);
            findViewById(R.id.viewPager).setVisibility(View.INVISIBLE);
            Log.d("gelentıp", posttype + "");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (posttype.equals("sidecar")) {
                        if (sidecarModelArrayList.get(item).getType().equals("video")) {
                            boolean isVip = SharedData.getInstance(context).getIsVip();
                            if (!isVip) {
                                int rewardedCount = SharedData.getInstance(context).getRewardedCount();
                                // For non-VIP users the ad gates every third video download: a
                                // stored count of 3, 6 or 9 shows the ad first, while 0, 1, 2, 4
                                // or 5 download at once. The count is raised in
                                // DownloadTask.onPostExecute.
                                if (rewardedCount % 3 == 0 && rewardedCount > 0) {
                                    showRewardedVideo();
                                } else {
                                    new DownloadTask().execute(new String[]{postUrl});
                                }
                            } else {
                                new DownloadTask().execute(new String[]{postUrl});
                            }
                        } else {
                            downloadImage(postUrl);
                        }
                    } else {
                        downloadImage(postUrl);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read_more_text:
                showAlertDialog();
                break;
            case R.id.close_button:
                onBackPressed();
                break;
            case R.id.postImageview:
                gotoZoom(postUrl);
                break;
            case R.id.zoomLayout:
                // Non-sidecar posts have no adapter on the pager, and their branches below never
                // use this index.
                item = viewPager.getCurrentItem();
                if (posttype.equals("sidecar")) {
                    if (sidecarModelArrayList != null && sidecarModelArrayList.size() > 0) {
                        if (sidecarModelArrayList.get(item).getType().equals("video")) {
                            // postUrl now holds this page's URL, so a later save or repost click
                            // acts on this page instead of the URL from the intent.
                            postUrl = sidecarModelArrayList.get(item).getVideo();
                            gotoVideo(postUrl);
                        } else {
                            if (sidecarModelArrayList.size() > 0) {
                                postUrl = sidecarModelArrayList.get(item).getImage();
                                gotoZoom(postUrl);
                            }
                        }
                    } else {
                        // An empty list, because the function call has not returned yet or failed,
                        // falls back to the intent's URL.
                        gotoZoom(postUrl);
                    }
                } else {
                    gotoZoom(postUrl);
                }
                break;
            case R.id.saveLayout:
                item = viewPager.getCurrentItem();
                if (posttype.equals("sidecar")) {
                    if (sidecarModelArrayList != null && sidecarModelArrayList.size() > 0) {
                        if (sidecarModelArrayList.get(item).getType().equals("video")) {
                            postUrl = sidecarModelArrayList.get(item).getVideo();
                            // Runtime permissions exist only from Android M; older versions hold
                            // the permission from install and go straight to the download,
                            // skipping the rewarded check too.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                int permissionCheckWrite = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                // The answer reaches onRequestPermissionsResult.
                                if (permissionCheckWrite == PackageManager.PERMISSION_DENIED) {
                                    String[] permissionRequest = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    ((Activity) context).requestPermissions(permissionRequest, PERMISSION_REQUEST_CODE);
                                } else {
                                    boolean isVip = SharedData.getInstance(context).getIsVip();
                                    if (!isVip) {
                                        int rewardedCount = SharedData.getInstance(context).getRewardedCount();
                                        if (rewardedCount % 3 == 0 && rewardedCount > 0) {
                                            showRewardedVideo();
                                        } else {
                                            new DownloadTask().execute(new String[]{postUrl});
                                        }
                                    } else {
                                        new DownloadTask().execute(new String[]{postUrl});
                                    }
                                }
                            } else {
                                new DownloadTask().execute(new String[]{postUrl});
                            }
                        } else {
                            // Image pages go through Picasso instead of DownloadTask, so the
                            // rewarded counter is neither checked nor raised for them.
                            postUrl = sidecarModelArrayList.get(item).getImage();
                            downloadImage(postUrl);
                        }
                    } else {
                        downloadImage(postUrl);
                    }
                } else {
                    downloadImage(postUrl);
                }
                break;
            case R.id.repostLayout:
                // The spinner stays up until Share hides it, on success or failure.
                showHideProgressHud(true);
                // These three steps run in order: the bitmap must be downloaded before it is
                // written to the cache file (both on a worker thread, so the screen stays
                // responsive), and the file must exist before Share builds the intent from its
                // content URI on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getBitmapImage();
                        createFileFromCache();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Share();
                            }
                        });
                    }
                }).start();
                break;
        }
    }

    /**
     * Ties the video download to the ad's outcome: the download starts when the reward is earned
     * or the ad fails to show, and nothing downloads when the user closes it early. An ad that is
     * not loaded yet lets the download start straight away.
     */
    private void showRewardedVideo() {
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                // Kept per callback instance, so each showing starts unearned; onRewardedAdClosed
                // reads it to tell an early close from a full watch.
                boolean earned;

                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    getRewardedVideo();
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    getRewardedVideo();
                    if (!earned)
                        Toast.makeText(activity, context.getString(R.string.lcl_you_must_watch_full_video), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // User earned reward.
                    earned = true;
                    getRewardedVideo();
                    new DownloadTask().execute(postUrl);
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display.
                    getRewardedVideo();
                    new DownloadTask().execute(new String[]{postUrl});
                }
            };
            rewardedAd.show(activity, adCallback);
        } else {
            getRewardedVideo();
            new DownloadTask().execute(new String[]{postUrl});
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");

        }
    }

    private void downloadImage(String url) {
        // Without the storage permission it only asks; onRequestPermissionsResult calls this
        // method again after a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            final android.app.AlertDialog waitingDialog = new SpotsDialog(this);
            waitingDialog.show();
            waitingDialog.setMessage(context.getString(R.string.lcl_downloading));
            // A random UUID name keeps each saved image distinct from earlier saves.
            String postImageName = UUID.randomUUID().toString() + ".jpg";
            // Picasso loads the URL asynchronously and delivers the bitmap to the SaveImageHelper
            // target, which receives the waiting dialog, the content resolver and the generated
            // name.
            Picasso.with(getBaseContext()).load(url).into(new SaveImageHelper(context, waitingDialog, context.getContentResolver(), postImageName, "Image Description", "image"));
        }
    }

    /**
     * Called only on the repost worker thread, so the blocking network read does not stall the
     * screen. BitmapFactory.decodeStream returns null for data it cannot decode, which
     * createFileFromCache treats like a failed download.
     */
    private void getBitmapImage() {
        try {
            url = new URL(postUrl);
            // The Firebase Performance wrapper returns a connection of the same type that also
            // records the request.
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            InputStream inputStream = connection.getInputStream();
            image = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            image = null;
        }
    }

    /**
     * contentUri is what Share sends; null there means there is no image to share.
     */
    File cachePath, newFile;
    Uri contentUri;

    private void createFileFromCache() {
        try {
            // mkdirs returns false when the folder already exists; the result is ignored and the
            // folder is reused.
            cachePath = new File(context.getCacheDir(), "images");
            cachePath.mkdirs();
            // Every repost overwrites the same cache file, so only the latest shared image is
            // kept. If the download failed, image is null and nothing is shared.
            if (image == null) {
                contentUri = null;
                return;
            }
            stream = new FileOutputStream(cachePath + "/" + "image.png");
            if (image != null)
                image.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imagePath = new File(context.getCacheDir(), "images");
        newFile = new File(imagePath, "image.png");
        // FileProvider turns the cache file into a content URI that another app can read through
        // the grant set in Share; the authority string has to match a FileProvider the app
        // declares, or getUriForFile throws.
        contentUri = FileProvider.getUriForFile(context, "com.bosphorus.fileprovider", newFile);
    }

    private void Share() {
        // The template's "$username" placeholder is replaced by UserView.username when that is set
        // and sent unchanged otherwise; the app's store link built from the package name and two
        // line breaks are then appended.
        String shareMessage = getString(R.string.lcl_you_can_stalk_this_person_anonymously);
        if (UserView.username != null) {
            shareMessage = shareMessage.replace("$username", UserView.username);
        }
        shareMessage = shareMessage + " " + "https://play.google.com/store/apps/details?id=" + getPackageName();
        shareMessage = shareMessage + "\n\n";
        if (contentUri != null) {
            showHideProgressHud(false);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // Without this grant the chosen app could not open the private cache file behind
            // contentUri.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            share.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(share, getString(R.string.lcl_choose_an_app)));
        } else {
            Toast.makeText(context, getString(R.string.lcl_download_failed), Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths; after a success the earlier call has already scheduled the
        // dismissal, and this second delayed check finds the spinner gone.
        showHideProgressHud(false);
    }

    private void setPager() {
        // Because the adapter holds the list getSidecar fills, adding to it and calling
        // notifyDataSetChanged is enough to update the pages.
        adapter = new SidecarAdapter(sidecarModelArrayList, context, currentItem);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // autoRefresh true makes the tab indicators follow later adapter changes, so they appear
        // once the items arrive.
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setVisibility(View.VISIBLE);
    }

    public void findviewByID() {
        viewPager = findViewById(R.id.viewPager);
        pageControl = findViewById(R.id.page_control_pager);
        post = findViewById(R.id.postImageview);
        likesCountTextview = findViewById(R.id.likesCountTextview);
        heartImage = findViewById(R.id.hearth);
        PostTime = findViewById(R.id.PostTime);
        close = findViewById(R.id.close_button);
        agoText = findViewById(R.id.ago);
        captionTextview = findViewById(R.id.captionTextview);
        captionTextview.setOnClickListener(this);
        headerTextview = findViewById(R.id.header_Info);
        readMore = findViewById(R.id.read_more_text);
        readMore.setOnClickListener(this);
        // Starts hidden; isSidecarOrOthers shows it only for the sidecar type, and the non-post
        // branch sets it INVISIBLE.
        viewPager.setVisibility(View.GONE);
        LinearLayout zoom = findViewById(R.id.zoomLayout);
        LinearLayout save = findViewById(R.id.saveLayout);
        LinearLayout repost = findViewById(R.id.repostLayout);
        post.setOnClickListener(this);
        zoom.setOnClickListener(this);
        save.setOnClickListener(this);
        repost.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    /**
     * The "type" extra is dereferenced right away and must be present; "createdTime" is in seconds
     * since the epoch, and "isPost" and "isStory" act as 0/1 flags.
     */
    private void getIntents() {
        Intent intent = getIntent();
        postlink = intent.getStringExtra("postLink");
        String getpostUrl = intent.getStringExtra("postUrl");
        captionextra = intent.getStringExtra("caption");
        posttype = intent.getStringExtra("type");
        String likecount = intent.getStringExtra("likeCount");
        int createdTime = intent.getIntExtra("createdTime", 0);
        int isPost = intent.getIntExtra("isPost", 0);
        int isStory = intent.getIntExtra("isStory", 0);

        // The function call returns later on the main thread; when isPost is 1, setPager has
        // attached the adapter by then.
        if (posttype.equals("sidecar")) {
            getSidecar();
        }

        if (isPost == 1) {
            headerTextview.setVisibility(View.VISIBLE);
            headerTextview.setText(getString(R.string.lcl_post));
            readMore.setVisibility(View.VISIBLE);
            heartImage.setVisibility(View.VISIBLE);
            // When isPost is 1, "likeCount" must hold a decimal integer string, since
            // Integer.parseInt throws on anything else, null included.
            likeCount = Integer.parseInt(likecount);
            likesCountTextview.setText("" + coolNumberFormat(likeCount));
            likesCountTextview.setVisibility(View.VISIBLE);
            captionTextview.setText("" + captionextra);
            captionTextview.setVisibility(View.VISIBLE);
            // The line count is known only after layout, so the check is posted to run once the
            // caption is measured: three or more lines keep "read more" visible, fewer hide it.
            captionTextview.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = captionTextview.getLineCount();
                    if (lineCount >= 3) {
                        readMore.setVisibility(View.VISIBLE);
                    } else {
                        readMore.setVisibility(View.INVISIBLE);
                    }
                }
            });
            try {
                // Both times pass through the same "dd/M/yyyy HH:mm:ss" text in the default time
                // zone, so their difference is the elapsed time in whole seconds. Created 70
                // minutes ago gives diff 4,200,000 ms, which calculatetimestamp turns into "1"
                // plus the hours word.
                current = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").parse(getCurrentTime());
                created = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").parse(convertDateTime(createdTime));
                PostTime.setText(calculatetimestamp(created, current));
                PostTime.setVisibility(View.VISIBLE);
                agoText.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            isSidecarOrOthers();
            postUrl = getpostUrl;
            Glide.with(context)
                    .asBitmap()
                    .load(postUrl)
                    .thumbnail(0.3f)
                    .error(R.drawable.anon)
                    .placeholder(R.drawable.load)
                    .into(post);
        } else {
            // Stories and profile pictures show one image under a header, with no caption, likes
            // or time.
            if (isStory == 1) {
                headerTextview.setText(getString(R.string.lcl_story));
            } else {
                headerTextview.setText(getString(R.string.lcl_profile_picture));
            }
            headerTextview.setVisibility(View.VISIBLE);
            readMore.setVisibility(View.INVISIBLE);
            postUrl = getpostUrl;
            Glide.with(context)
                    .asBitmap()
                    .load(postUrl)
                    .thumbnail(0.3f)
                    .error(R.drawable.anon)
                    .placeholder(R.drawable.load)
                    .into(post);
            post.setVisibility(View.VISIBLE);
            findViewById(R.id.viewPager).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Multiplying by 1000L keeps the millisecond value in long; the int creation time passed in is
     * widened first.
     */
    private String convertDateTime(long seconds) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTimeInMillis(seconds * 1000L);
        return DateFormat.format("dd/M/yyyy HH:mm:ss", cal).toString();
    }

    /**
     * Uses the same pattern as convertDateTime so getIntents can parse both strings with one
     * format.
     */
    public String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Returns the largest nonzero unit, counting a month as 30 days and a year as 360. A diff of
     * 40 days (3,456,000,000 ms) gives years 0 and monthtime 1, so "1" plus the months word; 400
     * days gives years 1.
     */
    public String calculatetimestamp(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();
        Log.d("gelentime", "" + diff);
        final long millisecondsInASecond = 1000;
        final long minutesInAnHour = 60;
        final long secondsInAMinute = 60;
        final long hoursInADay = 24;
        final long daysInAMonth = 30;
        final long monthInOneYear = 12;
        // monthtime, years and days are totals, while hours, minutes and seconds are remainders
        // inside the next larger unit; only the largest nonzero one is ever returned.
        long monthtime = diff / (daysInAMonth * (millisecondsInASecond * secondsInAMinute * minutesInAnHour * hoursInADay));
        long years = diff / (monthInOneYear * (daysInAMonth * (millisecondsInASecond * secondsInAMinute * minutesInAnHour * hoursInADay)));
        long days = diff / (millisecondsInASecond * secondsInAMinute * minutesInAnHour * hoursInADay);
        long hours = (diff % (millisecondsInASecond * secondsInAMinute * minutesInAnHour * hoursInADay))
                / (millisecondsInASecond * secondsInAMinute * minutesInAnHour);
        long minutes = diff
                % (millisecondsInASecond * secondsInAMinute * minutesInAnHour)
                / (millisecondsInASecond * secondsInAMinute);
        long seconds = (diff % (millisecondsInASecond * secondsInAMinute)) / millisecondsInASecond;

        if (years > 0) {
            return years + " " + getString(R.string.lcl_years);
        } else if (monthtime > 0) {
            return monthtime + " " + getString(R.string.lcl_months);
        } else if (days > 0) {
            return days + " " + getString(R.string.lcl_days);
        } else if (hours > 0) {
            return hours + " " + getString(R.string.lcl_hours);
        } else if (minutes > 0) {
            return minutes + " " + getString(R.string.lcl_minutes);
        } else if (seconds > 0) {
            return seconds + " " + getString(R.string.lcl_seconds);
        } else {
            // A diff under one second leaves every unit at zero and returns a space followed by 0.
            return " " + minutes;
        }
    }

    /**
     * Gives one decimal place and a suffix character picked from lcl_formatNumber by the power of
     * 1000. 999 stays "999"; 1500 gives exp 1 and "1.5" followed by character 0 of that string;
     * 2,500,000 gives exp 2 and "2.5" with character 1. "0.#" drops a zero decimal, so 2000 gives
     * "2".
     */
    public String coolNumberFormat(long number) {
        if (number < 1000) return number + "";
        int exp = (int) (Math.log(number) / Math.log(1000));
        return String.format("%s%c", new DecimalFormat("0.#").format(number / Math.pow(1000, exp)),
                context.getString(R.string.lcl_formatNumber).charAt(exp - 1));
    }

    public void gotoVideo(String posturl) {
        Intent playVideo = new Intent(context, VideoPlayer.class);
        // "" + posturl turns a null URL into the text "null" rather than a null extra; gotoZoom
        // does the same.
        playVideo.putExtra("postvideoUrl", "" + posturl);
        context.startActivity(playVideo);
    }

    private void gotoZoom(String postUrl) {
        Intent intent = new Intent(context, Zoom.class);
        intent.putExtra("postZoomUrl", "" + postUrl);
        this.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends the post link and app version code to the callable "getSidecarCloud". The result is
     * read as a list whose first element is a list of maps, one map per page; String.valueOf turns
     * a missing key into the text "null". The listener is bound to the activity and is removed
     * when it stops.
     */
    private void getSidecar() {
        mFunctions = FirebaseFunctions.getInstance();
        Map<String, Object> data = new HashMap<>();
        data.put("link", postlink);
        data.put("appVersion", getAppVersion());
        mFunctions.getHttpsCallable("getSidecarCloud")
                .call(data)
                .addOnSuccessListener((Activity) context, new OnSuccessListener<HttpsCallableResult>() {
                    @Override
                    public void onSuccess(HttpsCallableResult httpsCallableResult) {
                        try {
                            // Clearing first makes a repeated call replace the pages instead of
                            // appending to them.
                            sidecarModelArrayList.clear();
                            ArrayList resultMap = (ArrayList) httpsCallableResult.getData();
                            ArrayList resultArray = (ArrayList) resultMap.get(0);
                            int childSize = resultArray.size();
                            for (int i = 0; i < childSize; i++) {
                                Map<String, Object> sidecarHashMap = (Map<String, Object>) resultArray.get(i);
                                Log.d("gelensidecar", sidecarHashMap + "");
                                SidecarModel sidecarModel = new SidecarModel();
                                sidecarModel.setImage(String.valueOf(sidecarHashMap.get("imageHighResolutionUrl")));
                                sidecarModel.setCaption(String.valueOf(sidecarHashMap.get("caption")));
                                sidecarModel.setLink(String.valueOf(sidecarHashMap.get("link")));
                                sidecarModel.setType(String.valueOf(sidecarHashMap.get("type")));
                                sidecarModel.setVideo(String.valueOf(sidecarHashMap.get("videoStandardResolutionUrl")));
                                sidecarModelArrayList.add(sidecarModel);
                            }
                            // Any exception in this block, from the casts, the index or the
                            // adapter call, is caught below and only logged, keeping the pages
                            // added before it.
                            adapter.notifyDataSetChanged();
                            Log.d("gelenpostlar", "" + sidecarModelArrayList.size());
                        } catch (Exception e) {
                            Log.d("Error", e.toString());
                        }
                    }
                });
    }

    /**
     * Shows the full caption as selectable text in a dialog pinned to the bottom; a tap outside
     * closes it.
     */
    private void showAlertDialog() {
        TextView message = new TextView(this);
        message.setTextColor(Color.parseColor("#000000"));
        message.setText("" + captionextra);
        message.setTextIsSelectable(true);
        message.setPadding(15, 10, 10, 10);
        android.app.AlertDialog.Builder logAlert = new android.app.AlertDialog.Builder(this, R.style.ShowAlertDialogTheme);
        logAlert.setView(message);
        android.app.AlertDialog alertDialog = logAlert.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.show();
    }

    /**
     * The version code goes to getSidecar as text, with the call to the server function.
     */
    private String getAppVersion() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(packageInfo.versionCode);
    }

    /**
     * Both load callbacks are empty, so showRewardedVideo asks isLoaded itself instead of relying
     * on tracked state.
     */
    private void getRewardedVideo() {
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int adError) {
                // Ad failed to load.
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * true shows a spinner only when none is held, so repeated calls do not stack; false dismisses
     * it after 500 ms and clears the field so the next show builds a new one. The no-argument
     * Handler posts to the calling thread's looper, and every call here comes from the main
     * thread.
     */
    public void showHideProgressHud(Boolean status) {
        if (status) {
            if (hud == null) {
                hud = KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                        hud = null;
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {

    }

    /**
     * Downloads the video at the first parameter into shared storage behind a progress dialog and
     * returns "Download complete." or null.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is made here, updated in onProgressUpdate and dismissed in onPostExecute,
            // the AsyncTask steps that run on the main thread.
            mProgressDialog = new ProgressDialog(Posts.this);
            mProgressDialog.setTitle(getString(R.string.lcl_download_progress));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(0);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... path) {
            String ex_storage = path[0];
            Log.i("Info: path", ex_storage);

            int count;
            InputStream input = null;
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                URL url = new URL(ex_storage);
                // This first connection supplies only Content-Length, which is -1 when the server
                // omits it and then disables progress; the bytes come from a second request opened
                // with openStream below.
                URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.connect();
                int file_length = urlConnection.getContentLength();
                File root = Environment.getExternalStorageDirectory();
                // Target folder for the pre-Q path under the external storage root; a failure to
                // create it is only logged.
                String path_folder = root.getAbsolutePath() + "/Stalky Video";
                File dir = new File(path_folder);

                if (!dir.exists()) {
                    if (dir.mkdir()) {
                        Log.i("Info", "Folder succesfully created");
                    } else {
                        Log.i("Info", "Failed to create folder");
                    }
                } else {
                    Log.i("Info", "Folder already exists");
                }

                // A timestamp to the second keeps names from separate downloads of the same URL
                // apart.
                String timeStamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date()); // Find todays date
                // The saved name is a timestamp prefix plus the last path segment of the URL, without
                // its query string. On the pre-Q path, ".mp4" is appended again.
                fileName = url.getPath().substring(url.getPath().lastIndexOf('/') + 1); //get only name of file from url
                fileName = timeStamp + "_" + fileName; //name with timestamp
                File mediaFile = new File(dir, fileName + ".mp4");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    // On Q and later the file is written through MediaStore into the Download
                    // relative path instead of a direct file path.
                    destination = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                    String videoName = fileName.endsWith(".mp4") ? fileName : fileName + ".mp4";
                    ContentValues valuesvideos = new ContentValues();
                    valuesvideos.put(MediaStore.Video.Media.TITLE, videoName);
                    valuesvideos.put(MediaStore.Video.Media.DISPLAY_NAME, videoName);
                    valuesvideos.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    valuesvideos.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                    valuesvideos.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                    valuesvideos.put(MediaStore.Video.Media.RELATIVE_PATH, "Download/Stalky Video");
                    // insert returns null on failure and opening the descriptor can fail too;
                    // either way the task returns null and the failure toast appears.
                    Uri external = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), valuesvideos);
                    if (external == null) return null;
                    try {
                        parcelFileDescriptor = context.getContentResolver().openFileDescriptor(external, "w");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (parcelFileDescriptor == null) return null;

                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    // The stream writes into the MediaStore entry through its descriptor, which
                    // the finally block closes.
                    output = new FileOutputStream(fileDescriptor);
                } else {
                    output = new FileOutputStream(mediaFile);
                }
                // Bytes are read through an 8192-byte buffer and copied in 1024-byte chunks until
                // read returns -1.
                input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);
                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    // A percentage of the Content-Length value, only when it is known (above zero),
                    // taken in long so large files do not overflow. For example, 512 bytes read of
                    // 2048 gives 25.
                    if (file_length > 0) {
                        int progress = (int) (total * 100 / file_length);
                        publishProgress(progress);
                        Log.i("Info", "Progress: " + Integer.toString(progress));
                    }
                }

                input.close();
                output.close();

                Log.i("Info", "file_length: " + Integer.toString(file_length));
                return "Download complete.";

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                    if (parcelFileDescriptor != null) parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A failed download comes back as null, so onPostExecute tells the user it failed.
            return null;
        }

        @Override
// This method is called periodically due to the code written in the doInBackground method (every time publishProgress is called).
// Here we can update the progress dialog.
        protected void onProgressUpdate(Integer... progress) {
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs after every doInBackground, successful or not.
            mProgressDialog.dismiss();
            Toast.makeText(getApplicationContext(), result != null ? result : getString(R.string.lcl_download_failed), Toast.LENGTH_LONG).show();
            File root = Environment.getExternalStorageDirectory();
            String path = root.getAbsolutePath() + "/Stalky Video";
            //Count
            int rewardedCount = SharedData.getInstance(context).getRewardedCount();
            // The counter rises even when result is null, so failed downloads also count toward
            // the rewarded check.
            rewardedCount = rewardedCount + 1;
            SharedData.getInstance(context).setRewardedCount(rewardedCount);
            // Shows the new count as a toast.
            Toast.makeText(context, "" + SharedData.getInstance(context).getRewardedCount(), Toast.LENGTH_LONG).show();

            Log.i("Info", "Path: " + new File(path, fileName + ".mp4").toString());
        }
    }
}
