/*
 * Shows one user's profile: the header from a Retrofit call, the posts grid paged through a
 * Firebase callable, and stories and highlights fetched the first time their tabs are opened.
 * onCreate sets things up in a fixed order. getIntents (or a later dynamic link) sets the static
 * username and userID. getUserInfo fills the header and, for public profiles, starts getPosts,
 * which ends in addtoRecycler through onPostLoaded. Reaching the bottom of the outer scroll view
 * calls getPosts again until isAllDownloaded is set. Bookmarks live in six SharedPreferences files
 * keyed by username, and sharing sends the cached profile picture with a short dynamic link.
 */
package com.bm.profileviewer.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.bm.profileviewer.Adapters.HighlightRecyclerAdapter;
import com.bm.profileviewer.Adapters.OptionsAdapter;
import com.bm.profileviewer.Adapters.StoryGridLayoutManager;
import com.bm.profileviewer.Adapters.StoryRecyclerAdapter;
import com.bm.profileviewer.Adapters.UserPostRecyclerAdapter;
import com.bm.profileviewer.DataTasks.IGetUserInfo;
import com.bm.profileviewer.DataTasks.UserInfoResponse;
import com.bm.profileviewer.DataTasks.getUserInfoCloud;
import com.bm.profileviewer.Fragments.Bookmarks;
import com.bm.profileviewer.Models.Graphql;
import com.bm.profileviewer.Models.InstagramResponse;
import com.bm.profileviewer.Models.PostModel;
import com.bm.profileviewer.Models.StoryModel;
import com.bm.profileviewer.R;
import com.bm.profileviewer.utils.CustomScrollView;
import com.bm.profileviewer.utils.InternetStatusListener;
import com.bm.profileviewer.utils.ScrollViewListener;
import com.bm.profileviewer.views.SharedData;
import com.bm.profileviewer.views.SquareRelativeViews.GridSpacingItemDecoration;
import com.bm.profileviewer.views.SquareRelativeViews.Measure;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ScrollViewListener so the CustomScrollView reports scrolling to onScrollChanged, and
 * OnPostLoadListener so the getPosts callback can reach addtoRecycler through onPostLoadListener.
 * OnLocaleChangedListener is needed because the localization delegate takes this activity as its
 * listener.
 */
public class UserView extends AppCompatActivity implements View.OnClickListener, ScrollViewListener, OnLocaleChangedListener, OnPostLoadListener {
    /**
     * Wraps the base context, application context and resources so every getString in this
     * activity follows the locale chosen in the app; the lifecycle overrides below forward to it.
     */
    private final LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);
    /**
     * Static, so it is shared by every instance; onCreate resets it, each posts response sets it
     * to the inverse of has_next_page, and onScrollChanged stops asking for pages once it is true.
     */
    public static Boolean isAllDownloaded = false;
    /**
     * Static so code outside this activity can reach the highlight item list; findviewbyID assigns
     * it, and every new instance overwrites it.
     */
    public static RecyclerView highlightsItemRecyclerView;
    /**
     * Static and shared: getIntents sets both, a dynamic link can replace them, and username is
     * also rewritten from the response and from the header text. The posts, stories and highlights
     * requests all send userID.
     */
    public static String username, userID;
    public static String pk;
    //SharedPrefrences
    SharedPreferences userValues, profilepicValues, isVerifiedValues, userIDvalues, isPrivateValues, createdTimeValues;
    SharedPreferences.Editor editorpicture, editorverified, editorID, editor, editorprivate, editorCreatedTime;
    public Activity activity;
    Boolean verify;
    int followers;
    Button cancelButton;
    //Dialogs
    KProgressHUD hud;
    /**
     * isLoading stops a second page request while one is running; scrollEnabled is true only on
     * the posts tab, so reaching the bottom on the story or highlight tab does not fetch posts.
     */
    boolean isLoading = false, scrollEnabled = true;
    ImageView bookmarkImage;
    Uri contentUri;
    private RecyclerView postsRecyclerView, storiesRecyclerView, highlightsRecyclerView;
    private StoryRecyclerAdapter highlightsItemAdapter;
    private HighlightRecyclerAdapter highlightsAdapter;
    private StoryGridLayoutManager storyLayoutManager;
    public UserInfoResponse delegate = null;
    String fullname, dynamicUser, dynamicId;
    //values
    public String profile_pic_url;
    Boolean isprivate;
    int postCount, follows;
    int recyclerRanking = 0, recycleritemCount = 30;
    /**
     * Size of the last story load; storiesSegment shows it as the story count.
     */
    int currentStoryCount;
    private GridSpacingItemDecoration spacingDecoration;
    //Map for sharedpref
    Map<String, String> fullnameArray = new HashMap<String, String>();
    Map<String, String> profileUrlArray = new HashMap<String, String>();
    Map<String, String> isVerifiedArray = new HashMap<String, String>();
    Map<String, String> userIDArray = new HashMap<String, String>();
    Map<String, String> isPrivateArray = new HashMap<String, String>();
    Map<String, String> createdTimeArray = new HashMap<String, String>();
    private UserPostRecyclerAdapter postAdapter;
    private StoryRecyclerAdapter storyAdapter;
    AdView mAdView;
    ImageButton backbtn;
    DynamicLink dynamicLink;
    Uri shortLink, flowchartLink, dynamicLinkUri;
    Bitmap image;
    File cachePath, newFile, imagePath;
    FileOutputStream stream;
    URL url;
    String videourl;
    FirebaseFunctions mFunctions;
    OnPostLoadListener onPostLoadListener;
    //Connectivity
    private InternetStatusListener receiver;
    Context context;
    LoadMorePost loadMorePost;

    /**
     * Empty for the first page; each posts response replaces it with end_cursor, and the next
     * getPosts sends it back to continue from there.
     */
    String endCursor = "";
    /**
     * The list the posts adapter is built on; only the first page is added here directly.
     */
    public ArrayList<PostModel> postModelArrayList = new ArrayList<>();
    /**
     * Buffer for one later page: cleared at the start of each response and handed to
     * addListToAdapter by addtoRecycler.
     */
    public ArrayList<PostModel> NewpostModelArrayList = new ArrayList<>();
    public ArrayList<StoryModel> storyModelArrayList = new ArrayList<>();
    public ArrayList<StoryModel> highlightsArrayList = new ArrayList<>();
    public ArrayList<StoryModel> highlightsItemArrayList = new ArrayList<>();
    ImageView profile_picture, img_private;
    ImageButton threedot;
    LinearLayout postsLayout, storiesLayout, highlightsLayout, bookmarkLayout, moreInfoMenu;
    RelativeLayout postLayout, storyLayout, highlightLayout, mainLayout, postRecyclerLayout, post_stories_segment;

    //views
    TextView[] textViews;
    CustomScrollView scrollView;
    ListView options_list;
    private boolean isRealUser;
    /**
     * The order of these ids fixes the textViews indices used everywhere (0 full name, 7 username,
     * 12/13 story count and label, 14/15 post count and label, 18 bookmark label, 20/21 highlight
     * count and label), so inserting or reordering an id shifts every index lookup.
     */
    int[] textview_id = new int[]{R.id.fullname_txt, R.id.textFollowers, R.id.textFollows, R.id.textPosts, R.id.user_followers, R.id.tvFollowers, R.id.user_following, R.id.username_text, R.id.bio_text, R.id.openInstagram_btn, R.id.privateAccount, R.id.tab_to_zoom, R.id.storiesCountTextview, R.id.storiesTextview, R.id.postsCountTextview, R.id.postsTextview, R.id.highlightsCount_Textview, R.id.highlights_Textview, R.id.bookmark_button, R.id.back_Textview, R.id.highlightCountTextview, R.id.highlightTextview};
    /**
     * True until the first highlights or stories response (or its parse error) arrives; until then
     * each tap on that tab starts another fetch.
     */
    boolean firstStartHighlight;
    boolean firstStartStory;

    @Override
    public void onResume() {
        super.onResume();
        localizationDelegate.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // getPosts' success listener is dropped when the activity stops, so a page that was still
        // loading then is asked for again.
        if (isLoading) {
            getPosts();
        }
    }

    /**
     * The receiver was registered in controlInternet; detaching the posts adapter lets the
     * RecyclerView release its item views.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        if (postsRecyclerView.getAdapter() != null) {
            postsRecyclerView.setAdapter(null);
        }

        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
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
        // The delegate is set up before super.onCreate and setContentView, so the layout is
        // inflated with the chosen locale.
        localizationDelegate.addOnLocaleChangedListener(this);
        localizationDelegate.onCreate();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userview);
        activity = this;
        context = this;
        onPostLoadListener = this;
        // The static flag could still be true from a profile fully loaded in an earlier instance,
        // which would block paging here.
        isAllDownloaded = false;
        isLoading = false;
        // Runs before the layout is found so the fixed font scale and density apply to the views.
        setScreenSize();
        firstStartHighlight = true;
        firstStartStory = true;
        addAdmob();
        // findviewbyID must come first because nearly every later step touches the views it looks
        // up.
        findviewbyID();
        // getIntents must run before getUserInfo and setDynamicLink, which both read the username
        // and userID it sets.
        getIntents();
        // Asynchronous: if the launch intent carries a dynamic link, its success listener later
        // replaces username and userID and loads that profile through getUserInfoCloud.
        receiveDynamicLink();
        // Opens the preference files and editors that isBookmarked and UpdateBookmark use later.
        setBookmarks();
        setInvisibleTextviews();
        // Returns at once; the header, and for public profiles the first posts page, fill in when
        // the response arrives.
        getUserInfo();
        setStoriesRecycler();
        setHighlightsRecycler();
        setHighlightsItemRecycler();
        setSegmentsAlpha();
        // Allows everything on the main thread, network calls included; the share option fetches
        // its picture on a worker thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Builds links for whatever username and userID getIntents left, since the dynamic-link
        // replacement arrives later.
        setDynamicLink();
        hideAddMob();
        // Registers the connectivity receiver that onDestroy unregisters.
        controlInternet();


    }

    //Retrofit
    private void getUserInfo() {
        // The hud shown here is dismissed by getPosts when it finishes, or below for a private
        // profile or a failed request. For an intent marked private, getIntents has already queued
        // the delayed hide, which runs 500 ms later and so dismisses this hud.
        showHideProgressHud(true);

        // The base URL comes from the system property profileviewer.server when set, otherwise the
        // default; Retrofit accepts a base URL only if it ends with a slash.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("profileviewer.server", "https://www.instagram.com/")).addConverterFactory(GsonConverterFactory.create()).build();
        IGetUserInfo getUserInfo = retrofit.create(IGetUserInfo.class);
        Call<InstagramResponse> call = getUserInfo.getUserInfo(username);
        call.enqueue(new Callback<InstagramResponse>() {
                         @Override
                         public void onResponse(@NonNull Call<InstagramResponse> call, @NonNull Response<InstagramResponse> response) {
                             // On an unsuccessful HTTP response the header stays hidden; the hud is
                             // hidden and the user told.
                             if (!response.isSuccessful()) {
                                 Log.d("gelenSuccessdegil", String.valueOf(response.body()));
                                 showHideProgressHud(false);
                                 Toast.makeText(context, context.getString(R.string.lcl_no_result), Toast.LENGTH_SHORT).show();
                             } else {
                                 // The fields read here feed later steps: profile_pic_url is used
                                 // for opening, sharing and bookmarking the picture, and verify
                                 // and isprivate go to the options menu and the bookmark files.
                                 Graphql results = response.body().getGraphql();
                                 pk = results.getUserModel().getPk();
                                 username = results.getUserModel().getUsername();
                                 fullname = results.getUserModel().getFullname();
                                 profile_pic_url = results.getUserModel().getProfile_pic_url();
                                 verify = results.getUserModel().getIs_verified();
                                 isprivate = results.getUserModel().getIs_private();
                                 String bio = results.getUserModel().getBiography();
                                 postCount = results.getUserModel().getEdgeOwnerTimeLineMedia().getCount();
                                 follows = results.getUserModel().getEdgeFollow().getCount();
                                 followers = results.getUserModel().getEdgeFollowedBy().getCount();

                                 // An exception while filling the header is only logged, so the
                                 // views keep whatever was set before it.
                                 try {
                                     Glide.with(context).asBitmap().load(profile_pic_url).thumbnail(0.2f).placeholder(R.drawable.load).error(R.drawable.anon).into(profile_picture);
                                     textViews[0].setText(fullname + "");
                                     textViews[4].setText(postCount + "");
                                     // Follower and following counts go through coolNumberFormat,
                                     // while the post count is shown in full.
                                     textViews[5].setText(coolNumberFormat(followers) + "");
                                     textViews[6].setText(coolNumberFormat(follows) + "");
                                     textViews[7].setText(username + "");
                                     textViews[8].setText(bio + "");
                                     // A public profile shows the tab bar and starts the first
                                     // page; that getPosts call hides the hud when it ends. A
                                     // private profile gets the lock image and hides the hud here.
                                     if (!isprivate) {
                                         post_stories_segment.setVisibility(View.VISIBLE);
                                         img_private.setVisibility(View.INVISIBLE);
                                         textViews[15].setVisibility(View.VISIBLE);
                                         getPosts();
                                     } else {
                                         img_private.setVisibility(View.VISIBLE);
                                         textViews[14].setVisibility(View.INVISIBLE);
                                         textViews[15].setVisibility(View.INVISIBLE);
                                         showHideProgressHud(false);
                                     }

                                     // Runs after the branch above and makes every label visible
                                     // again, then hides the post and story counters only for a
                                     // private profile.
                                     SetVisiblityTextviews();
                                     isBookmarked();
                                 } catch (Exception e) {
                                     Log.d("UserInfoError", e.toString());
                                 }
                             }
                         }

                         @Override
                         public void onFailure(@NonNull Call<InstagramResponse> call, @NonNull Throwable t) {
                             Log.d("RetrofitUserInfoError", t.getLocalizedMessage() + "");
                             showHideProgressHud(false);
                             // Retrofit reports network problems as IOException, which selects the
                             // no-connection message; any other failure shows the no-result
                             // message.
                             Toast.makeText(context, context.getString(t instanceof IOException ? R.string.lcl_no_internet_connection : R.string.lcl_no_result), Toast.LENGTH_SHORT).show();

                         }
                     }

        );
    }

    private void controlInternet() {
        // The receiver is handed the root content view.
        View contextView = findViewById(android.R.id.content);
        // Listens for the system connectivity-change broadcast.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new InternetStatusListener(contextView);
        registerReceiver(receiver, filter);
    }

    private void hideAddMob() {
        // Users who are not VIP, and so get the banner from addAdmob, get a 150-pixel bottom
        // margin under the posts and highlight item lists; VIP users get none. setMargins takes
        // pixels.
        if (!SharedData.getInstance(context).getIsVip()) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) postRecyclerLayout.getLayoutParams();
            layoutParams.setMargins(0, 15, 0, 150);
            postRecyclerLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams highlightsItemParams = (RelativeLayout.LayoutParams) highlightsItemRecyclerView.getLayoutParams();
            highlightsItemParams.setMargins(0, 15, 0, 150);
            highlightsItemRecyclerView.setLayoutParams(highlightsItemParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) postRecyclerLayout.getLayoutParams();
            layoutParams.setMargins(0, 15, 0, 0);
            postRecyclerLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams highlightsItemParams = (RelativeLayout.LayoutParams) highlightsItemRecyclerView.getLayoutParams();
            highlightsItemParams.setMargins(0, 15, 0, 0);
            highlightsItemRecyclerView.setLayoutParams(highlightsItemParams);
        }
    }

    /**
     * Builds a long link at once and requests a short one asynchronously; shortLink stays null
     * until the request succeeds, and sharedynamicLink leaves the link out until then.
     */
    private void setDynamicLink() {
        try {
            URLEncoder.encode(String.format("&%1s=%2s", "id=", userID), "UTF-8");
            URLEncoder.encode(String.format("&%1s=%2s", "username=", username), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("username", UserView.username).appendQueryParameter("id", userID);
        dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://www.profileapp.example/" + "username=" + UserView.username + "id=" + userID))
                .setDomainUriPrefix("https://profileapp.links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.bm.profileviewer")
                                .build()).setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.bm.profileviewer")
                                .build())
                .buildDynamicLink();
        Log.d("createddynamicLink", dynamicLink.getUri() + "");
        dynamicLinkUri = dynamicLink.getUri();
        // The short link carries username and id as query parameters, the same names
        // receiveDynamicLink reads back when such a link opens the app.
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse("https://www.profileapp.example/share?id=" + userID + "&username=" + UserView.username))
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.bm.profileviewer")
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.bm.profileviewer")
                                .build())
                .setDomainUriPrefix("https://profileapp.links.example")
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // Short link created
                            shortLink = task.getResult().getShortLink();
                            flowchartLink = task.getResult().getPreviewLink();
                        }
                    }
                });
    }

    /**
     * Only users who are not VIP get ads; the ad request is sent without waiting for the empty
     * initialization callback.
     */
    private void addAdmob() {
        if (!SharedData.getInstance(context).getIsVip()) {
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

    /**
     * Handles every click listener set in findviewbyID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
            case R.id.back_Textview:
                onBackPressed();
                break;
            case R.id.postsLayout:
                postsSegment();
                break;
            case R.id.highlightsLayout:
                // The tab is switched at once, so it shows the current, possibly empty, counts
                // until getHighlights refreshes them and hides the hud.
                if (firstStartHighlight) {
                    showHideProgressHud(true);
                    getHighlights();

                }
                highlightsSegment();
                break;
            case R.id.background_with_opacity:
            case R.id.cancelButton:
                moreInfoMenu.setVisibility(View.INVISIBLE);
                break;
            case R.id.story_profile_img:
                gotoPost(profile_pic_url);
                break;
            case R.id.threedot:
                setOptions_list();
                moreInfoMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.bookmark_Layout:
                UpdateBookmark();
                break;
            case R.id.storiesLayout:
                // As with highlights, the tab opens before the stories arrive, and getStories
                // updates the counts when they do.
                if (firstStartStory) {
                    showHideProgressHud(true);
                    getStories();
                }
                storiesSegment();
                break;
            case R.id.openInstagram_btn:
                // Finishes this screen first, then opens the profile link externally.
                onBackPressed();
                goToInstagramPage();
                break;
            default:
                break;
        }
    }

    /**
     * Called after each loaded page. The first call builds a three-column grid on
     * postModelArrayList; later calls hand the new page to the existing adapter.
     */
    private void addtoRecycler() {
        if (postAdapter == null) {
            Log.d("postadapter:", "null");
            // No item animator, so appended pages appear without item animations.
            postsRecyclerView.setItemAnimator(null);
            // Three columns with spacing from Measure.pxToDp(3), passing true for the edge flag.
            spacingDecoration = new GridSpacingItemDecoration(3, Measure.pxToDp(3, context), true);
            postsRecyclerView.setHasFixedSize(false);
            postsRecyclerView.addItemDecoration(spacingDecoration);
            postsRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            // With nested scrolling off the outer CustomScrollView does the scrolling, and its
            // bottom detection in onScrollChanged drives paging.
            ViewCompat.setNestedScrollingEnabled(postsRecyclerView, false);
            postAdapter = new UserPostRecyclerAdapter(postModelArrayList, context, this);
            postsRecyclerView.setAdapter(postAdapter);
            postAdapter.notifyDataSetChanged();
        } else {
            Log.d("postadapter:", "null-degil");
            // getPosts calls this on the main thread; the looper check lets a call from another
            // thread still touch the adapter only on the main thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                postAdapter.addListToAdapter(NewpostModelArrayList);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        postAdapter.addListToAdapter(NewpostModelArrayList);
                    }
                });
            }

        }

        // The shown post count is the size of postModelArrayList.
        int postlar = postModelArrayList.size();
        Log.d("gelenpostlar", postlar + "");
        textViews[14].setVisibility(View.VISIBLE);
        textViews[15].setVisibility(View.VISIBLE);
        textViews[14].setText(postlar + "");
        // Clearing the flag lets the next bottom-of-scroll event ask for another page.
        isLoading = false;
    }

    @Override
    public void onPostLoaded() {
        Log.d("onPostLoaded", "onPostLoaded");
        addtoRecycler();
    }

    /**
     * Calls the getPostCloud callable with userId, endCursor and the app version. The reply is a
     * list whose first element is a map holding end_cursor, has_next_page and posts.
     */
    public void getPosts() {

        // isLoading stays true until addtoRecycler or a failure clears it, which blocks further
        // scroll-triggered requests in the meantime.
        isLoading = true;
        Log.d("userId", userID);
        mFunctions = FirebaseFunctions.getInstance();
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userID);
        data.put("endCursor", endCursor);
        data.put("appVersion", getAppVersion());
        // The success listener is bound to the activity, so it is dropped if the activity stops;
        // onRestart asks again when isLoading is still set.
        mFunctions.getHttpsCallable("getPostCloud").call(data).addOnSuccessListener(((Activity) context), new OnSuccessListener<HttpsCallableResult>() {
            @Override
            public void onSuccess(HttpsCallableResult httpsCallableResult) {
                try {
                    NewpostModelArrayList.clear();
                    ArrayList<Object> postResponse = (ArrayList<Object>) httpsCallableResult.getData();
                    Map<String, Object> postdata = (Map<String, Object>) postResponse.get(0);
                    endCursor = String.valueOf(postdata.get("end_cursor"));
                    // A missing has_next_page makes this cast throw, which lands in the catch
                    // below and clears isLoading.
                    boolean hasnext = (boolean) postdata.get("has_next_page");
                    isAllDownloaded = !hasnext;
                    Log.d("ISALLDOWNLOADED", isAllDownloaded + "");
                    ArrayList<Object> pagedatas = (ArrayList<Object>) postdata.get("posts");
                    Log.d("gelenPostdata", pagedatas + "");
                    int icount = pagedatas.size();
                    // Size of the loaded list before this page is added.
                    recycleritemCount = postModelArrayList.size();
                    for (int i = 0; i < icount; i++) {
                        Map<String, Object> postitem = (Map<String, Object>) (pagedatas.get(i));
                        PostModel postModel = new PostModel();
                        postModel.setImage(String.valueOf(postitem.get("imageHighResolutionUrl")));
                        postModel.setImageLow(String.valueOf(postitem.get("imageLowResolutionUrl")));
                        postModel.setLikesCount(String.valueOf(postitem.get("likesCount")));
                        postModel.setCreatedTime((Integer) (postitem.get("createdTime")));
                        postModel.setCaption(String.valueOf(postitem.get("caption")));
                        postModel.setLink(String.valueOf(postitem.get("link")));
                        postModel.setType(String.valueOf(postitem.get("type")));
                        postModel.setVideo(String.valueOf(postitem.get("videoStandardResolutionUrl")));
                        // On the first page the list grows inside this loop, so ids run 0, 2, 4
                        // and so on; on later pages the base is the list size at the time each
                        // item is built.
                        postModel.setId(postModelArrayList.size() + i);
                        // A null adapter means this is the first page, so items go into the list
                        // the adapter will be built on; otherwise they go into the page buffer
                        // that addtoRecycler hands over.
                        if (postAdapter == null) {
                            postModelArrayList.add(postModel);
                        } else {
                            NewpostModelArrayList.add(postModel);
                        }
                    }
                    Toast.makeText(context, "yüklendi", Toast.LENGTH_SHORT).show();
                    // onPostLoadListener is this activity, so this reaches addtoRecycler.
                    onPostLoadListener.onPostLoaded();
                    showHideProgressHud(false);


                } catch (Exception e) {
                    Log.d("getPostError", e.toString());
                    showHideProgressHud(false);
                    isLoading = false;

                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("getPostFailure", e.toString());
                showHideProgressHud(false);
                isLoading = false;
            }
        });


    }

    /**
     * Calls getStoriesCloud with target "story". The first element of the reply holds reel, with
     * user for the header title and picture and items for the stories; the list is refilled in
     * place for the adapter built in setStoriesRecycler.
     */
    private void getStories() {
        mFunctions = FirebaseFunctions.getInstance();
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userID);
        data.put("target", "story");
        data.put("appVersion", getAppVersion());
        mFunctions.getHttpsCallable("getStoriesCloud").call(data).addOnSuccessListener((Activity) context, new OnSuccessListener<HttpsCallableResult>() {
            @Override
            public void onSuccess(HttpsCallableResult httpsCallableResult) {
                try {
                    storyModelArrayList.clear();
                    ArrayList<Object> storyResponse = (ArrayList<Object>) httpsCallableResult.getData();
                    Map<String, Object> storyData = (Map<String, Object>) storyResponse.get(0);
                    Map<String, Object> reelStoryData = (Map<String, Object>) storyData.get("reel");
                    Map<String, Object> userStoryData = (Map<String, Object>) reelStoryData.get("user");
                    String headerTitle = String.valueOf(userStoryData.get("username"));
                    String headerImage = String.valueOf(userStoryData.get("profile_pic_url"));
                    //pagedata
                    ArrayList<Object> pagedata = (ArrayList<Object>) reelStoryData.get("items");
                    int pageCount = pagedata.size();
                    for (int i = 0; i < pageCount; i++) {
                        Map<String, Object> imagedata = (Map<String, Object>) (pagedata.get(i));
                        // media_type 2 is the only value that also reads a video address below.
                        int type = Integer.parseInt(String.valueOf(imagedata.get("media_type")));


                        Map<String, Object> image_info = (Map<String, Object>) imagedata.get("image_versions2");
                        ArrayList<Object> candidates_array = (ArrayList<Object>) image_info.get("candidates");
                        // Only the first image candidate is used.
                        Map<String, Object> candidateimage = (Map<String, Object>) candidates_array.get(0);
                        String textstoryURL = String.valueOf(candidateimage.get("url"));
                        if (type == 2) {
                            ArrayList<Object> videoinfos = (ArrayList<Object>) imagedata.get("video_versions");
                            Map<String, Object> video_info = (Map<String, Object>) (videoinfos.get(0));
                            // videourl is a field, written only for type 2 items.
                            videourl = String.valueOf(video_info.get("url"));
                        }

                        StoryModel storyModel = new StoryModel();
                        storyModel.setType(type);
                        storyModel.setImage(textstoryURL);
                        storyModel.setVideo(videourl);
                        storyModel.setTitle(headerTitle + "");
                        storyModel.setHeaderImage(headerImage);
                        storyModelArrayList.add(storyModel);

                    }
                    currentStoryCount = storyModelArrayList.size();
                    storyAdapter.notifyDataSetChanged();
                    if (currentStoryCount <= 0) {
                        textViews[12].setVisibility(View.INVISIBLE);
                        textViews[13].setText(context.getString(R.string.lcl_no_stories));
                        textViews[13].setVisibility(View.VISIBLE);
                        showHideProgressHud(false);
                    } else {
                        textViews[12].setVisibility(View.VISIBLE);
                        textViews[13].setVisibility(View.VISIBLE);
                        textViews[12].setText("" + currentStoryCount);
                        textViews[13].setText(context.getString(R.string.lcl_stories));
                    }

                    // The flag is cleared even on a parse error, so later taps on the tab do not
                    // refetch.
                    firstStartStory = false;
                    showHideProgressHud(false);

                } catch (Exception r) {
                    Log.d("Error", r.toString());
                    showHideProgressHud(false);
                    firstStartStory = false;

                }

            }
        });
    }

    /**
     * Same callable with target "highlights_tray". The first element of the reply holds tray, a
     * list of highlights each giving id, title and cover_media.cropped_image_version.url; the list
     * is refilled in place for the adapter built in setHighlightsRecycler.
     */
    private void getHighlights() {
        mFunctions = FirebaseFunctions.getInstance();
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userID);
        data.put("target", "highlights_tray");
        data.put("appVersion", getAppVersion());
        mFunctions.getHttpsCallable("getStoriesCloud").call(data).addOnSuccessListener((Activity) context, new OnSuccessListener<HttpsCallableResult>() {
            @Override
            public void onSuccess(HttpsCallableResult httpsCallableResult) {
                try {
                    highlightsArrayList.clear();
                    ArrayList<Object> storyResponse = (ArrayList<Object>) httpsCallableResult.getData();
                    Map<String, Object> storyData = (Map<String, Object>) storyResponse.get(0);
                    ArrayList<Object> trayStoryData = (ArrayList<Object>) storyData.get("tray");
                    //pagedata
                    int pageCount = trayStoryData.size();
                    for (int i = 0; i < pageCount; i++) {
                        Map<String, Object> imagedata = (Map<String, Object>) (trayStoryData.get(i));
                        String pkid = String.valueOf(imagedata.get("id"));
                        Log.d("id", pkid + "");
                        String headerTitle = String.valueOf(imagedata.get("title"));

                        Map<String, Object> cover_media = (Map<String, Object>) imagedata.get("cover_media");
                        Map<String, Object> cropped_image_version = (Map<String, Object>) cover_media.get("cropped_image_version");
                        String highlightImage = String.valueOf(cropped_image_version.get("url"));


                        StoryModel highlightModel = new StoryModel();
                        highlightModel.setImage(highlightImage);
                        highlightModel.setTitle(headerTitle);
                        // The highlight id is kept on the model alongside its cover image and
                        // title.
                        highlightModel.setId(pkid);
                        highlightsArrayList.add(highlightModel);


                    }
                    firstStartHighlight = false;
                    showHideProgressHud(false);
                    highlightsAdapter.notifyDataSetChanged();
                    if (highlightsArrayList.size() <= 0) {
                        textViews[20].setVisibility(View.INVISIBLE);
                        textViews[21].setText(context.getString(R.string.lcl_no_highlights));
                        textViews[21].setVisibility(View.VISIBLE);
                        showHideProgressHud(false);
                    } else {
                        textViews[20].setVisibility(View.VISIBLE);
                        textViews[20].setText(highlightsArrayList.size() + "");
                        textViews[21].setText(context.getString(R.string.lcl_highlights));
                    }

                } catch (Exception r) {
                    Log.d("Error", r.toString());
                    showHideProgressHud(false);
                    firstStartHighlight = false;
                }

            }
        });
    }


    /**
     * Horizontal single-row list; the adapter is bound to storyModelArrayList, which getStories
     * clears and refills before notifying.
     */
    private void setStoriesRecycler() {

        storiesRecyclerView.setHasFixedSize(true);
        storyLayoutManager = new StoryGridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        storiesRecyclerView.setLayoutManager(storyLayoutManager);
        storyAdapter = new StoryRecyclerAdapter(storyModelArrayList, context, activity, false);
        storiesRecyclerView.setAdapter(storyAdapter);
        storyAdapter.notifyDataSetChanged();


    }

    private void setHighlightsRecycler() {

        highlightsRecyclerView.setHasFixedSize(true);
        // Each of the three setup methods assigns storyLayoutManager, so the field ends up holding
        // the last one created.
        storyLayoutManager = new StoryGridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        highlightsRecyclerView.setLayoutManager(storyLayoutManager);
        // The highlight adapter receives the item list, the item adapter field as it stands at
        // this point, and the textViews array.
        highlightsAdapter = new HighlightRecyclerAdapter(highlightsArrayList, context, highlightsItemArrayList, highlightsItemAdapter, textViews, activity);
        highlightsRecyclerView.setAdapter(highlightsAdapter);
        highlightsAdapter.notifyDataSetChanged();


    }

    private void setHighlightsItemRecycler() {

        highlightsItemRecyclerView.setHasFixedSize(true);
        storyLayoutManager = new StoryGridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        highlightsItemRecyclerView.setLayoutManager(storyLayoutManager);
        highlightsItemAdapter = new StoryRecyclerAdapter(highlightsItemArrayList, context, activity, false);
        highlightsItemRecyclerView.setAdapter(highlightsItemAdapter);
        highlightsAdapter.notifyDataSetChanged();


    }

    /**
     * Shows the posts tab and dims the other two tab headers to half opacity; only this tab allows
     * scroll-triggered paging.
     */
    private void postsSegment() {
        scrollEnabled = true;
        postLayout.setVisibility(View.VISIBLE);
        storyLayout.setVisibility(View.INVISIBLE);
        highlightLayout.setVisibility(View.INVISIBLE);
        findViewById(R.id.postText_segment).setAlpha(1);
        findViewById(R.id.postImage_segment).setAlpha(1);
        findViewById(R.id.storyText_segment).setAlpha(.5f);
        findViewById(R.id.storyImage_segment).setAlpha(.5f);
        findViewById(R.id.highlightText_segment).setAlpha(.5f);
        findViewById(R.id.highlightImage_segment).setAlpha(.5f);
    }

    private void storiesSegment() {
        scrollEnabled = false;
        // GONE rather than INVISIBLE removes the posts list from layout, so the scroll view height
        // follows the tab shown.
        postLayout.setVisibility(View.GONE);
        storyLayout.setVisibility(View.VISIBLE);
        highlightLayout.setVisibility(View.INVISIBLE);
        {
            if (storyModelArrayList.size() <= 0) {
                textViews[12].setVisibility(View.INVISIBLE);
                textViews[13].setText(context.getString(R.string.lcl_no_stories));
                textViews[13].setVisibility(View.VISIBLE);
            } else {
                textViews[12].setVisibility(View.VISIBLE);
                textViews[13].setVisibility(View.VISIBLE);
                textViews[12].setText(currentStoryCount + "");
                textViews[13].setText(context.getString(R.string.lcl_stories));
            }
        }

        findViewById(R.id.postText_segment).setAlpha(.5f);
        findViewById(R.id.postImage_segment).setAlpha(.5f);
        findViewById(R.id.storyText_segment).setAlpha(1);
        findViewById(R.id.storyImage_segment).setAlpha(1);
        findViewById(R.id.highlightText_segment).setAlpha(.5f);
        findViewById(R.id.highlightImage_segment).setAlpha(.5f);


    }

    /**
     * The item-list labels 16 and 17 appear only when a highlight's items are loaded; the
     * highlight count labels follow highlightsArrayList.
     */
    private void highlightsSegment() {
        scrollEnabled = false;
        textViews[16].setVisibility(View.INVISIBLE);
        textViews[17].setVisibility(View.INVISIBLE);
        postLayout.setVisibility(View.GONE);
        storyLayout.setVisibility(View.INVISIBLE);
        highlightLayout.setVisibility(View.VISIBLE);
        {
            if (highlightsItemArrayList.size() <= 0) {
                textViews[16].setVisibility(View.INVISIBLE);
                textViews[17].setVisibility(View.INVISIBLE);
            } else {
                textViews[16].setVisibility(View.VISIBLE);
                textViews[17].setVisibility(View.VISIBLE);
            }
        }
        {
            if (highlightsArrayList.size() <= 0) {
                textViews[20].setVisibility(View.INVISIBLE);
                textViews[21].setText(context.getString(R.string.lcl_no_highlights));
                textViews[21].setVisibility(View.VISIBLE);

            } else {
                textViews[20].setVisibility(View.VISIBLE);
                textViews[20].setText(highlightsArrayList.size() + "");
                textViews[21].setText(context.getString(R.string.lcl_highlights));
            }
        }

        findViewById(R.id.postText_segment).setAlpha(.5f);
        findViewById(R.id.postImage_segment).setAlpha(.5f);
        findViewById(R.id.storyText_segment).setAlpha(.5f);
        findViewById(R.id.storyImage_segment).setAlpha(.5f);
        findViewById(R.id.highlightText_segment).setAlpha(1);
        findViewById(R.id.highlightImage_segment).setAlpha(1);


    }

    /**
     * Same starting alphas as postsSegment, without changing visibility.
     */
    private void setSegmentsAlpha() {
        findViewById(R.id.postText_segment).setAlpha(1);
        findViewById(R.id.postImage_segment).setAlpha(1);
        findViewById(R.id.storyText_segment).setAlpha(.5f);
        findViewById(R.id.storyImage_segment).setAlpha(.5f);
        findViewById(R.id.highlightText_segment).setAlpha(.5f);
        findViewById(R.id.highlightImage_segment).setAlpha(.5f);
    }

    /**
     * Opens the Posts screen on the given picture address, marked as a profile picture.
     */
    private void gotoPost(String url) {
        Intent i = new Intent(context, Posts.class);
        i.putExtra("postUrl", "" + url);
        i.putExtra("isPost", 0);
        i.putExtra("type", "profile_pic");
        startActivity(i);
    }

    /**
     * Reads the extras userextra, userID and isprivate, which defaults to false. The local userID
     * shadows the static field, hence the qualified assignment.
     */
    private void getIntents() {
        Intent intent = this.getIntent();
        String extra = intent.getStringExtra("userextra");
        String userID = intent.getStringExtra("userID");
        Boolean isprivateExtra = intent.getBooleanExtra("isprivate", false);

        Log.d("gelenextrasssss", extra + (userID) + String.format("%s", isprivateExtra));

        username = extra;
        UserView.userID = userID;
        isprivate = isprivateExtra;
        if (isprivateExtra) {
            showHideProgressHud(false);
        }

    }

    /**
     * Rebuilt on every menu open so the adapter gets the current header fields. The full name is
     * read back from the header text.
     */
    private void setOptions_list() {
        final ArrayList<String> headers = new ArrayList<String>() {
            {
                add(context.getString(R.string.lcl_add_bookmark));
                add(context.getString(R.string.lcl_get_notified));
                add(context.getString(R.string.lcl_share));
                add(context.getString(R.string.lcl_instagram));
            }

        };
        final ArrayList<String> infos = new ArrayList<String>() {
            {
                add(context.getString(R.string.lcl_bookmark_info));
                add(context.getString(R.string.lcl_get_notified_info));
                add(context.getString(R.string.lcl_share_info));
                add(context.getString(R.string.lcl_instagram_info));
            }

        };
        // The three arrays are parallel: entry n of headers, infos and imgid describes row n, and
        // the click positions below follow the same order.
        final Integer[] imgid = {R.drawable.bookmark3x_2, R.drawable.alarm3x_2, R.drawable.share3x, R.drawable.instagramicon3x};
        fullname = textViews[0].getText().toString();
        OptionsAdapter adapter = new OptionsAdapter((Activity) context, headers, infos, imgid, username, fullname, profile_pic_url, userID, verify, isprivate, textViews[18], bookmarkImage);
        options_list.setAdapter(adapter);
        options_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Row 1 sends users who are not VIP to the purchase screen.
                if (position == 1 && !SharedData.getInstance(context).getIsVip()) {
                    Intent subsuccess = new Intent(context, NewPurchase.class);
                    context.startActivity(subsuccess);
                }
                // Order matters here. getBitmapImage fills image off the main thread, then
                // createFileFromCache writes it out and sets contentUri, and sharedynamicLink sends
                // contentUri on the main thread, so each step reads the field the previous one set.
                if (position == 2) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getBitmapImage();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    createFileFromCache();
                                    sharedynamicLink();
                                }
                            });
                        }
                    }).start();
                }
                // Row 3 opens the profile externally, the same as the header button.
                if (position == 3) {
                    goToInstagramPage();
                }


            }

        });

    }

    /**
     * Runs when the app was opened from a dynamic link. A link with a non-empty username replaces
     * username and userID, rebuilds the three story and highlight lists and loads the header
     * through getUserInfoCloud.
     */
    private void receiveDynamicLink() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {

            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                Log.d("gelenDynamicCevabı", "dynamic Link var");
                // Get deep link from result (may be null if no link is found)
                Uri deepLink = null;
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.getLink();
                    Log.d("gelenDeepLink", String.valueOf(deepLink));
                    // The query names match those written into the short link by setDynamicLink.
                    dynamicUser = deepLink == null ? null : deepLink.getQueryParameter("username");
                    dynamicId = deepLink == null ? null : deepLink.getQueryParameter("id");
                    try {
                        // A link without a username leaves dynamicUser null, so this throws and is
                        // caught, and the profile from the intent stays.
                        if (dynamicUser.length() > 0) {
                            username = dynamicUser;
                            userID = dynamicId;
                            setStoriesRecycler();
                            setHighlightsRecycler();
                            setHighlightsItemRecycler();
                            setSegmentsAlpha();

                            getUserInfoCloud getUserInfo = new getUserInfoCloud(activity, username, context, profile_picture, profile_pic_url, img_private, textViews, backbtn, bookmarkImage, post_stories_segment, threedot, bookmarkLayout);
                            getUserInfo.execute();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w("dynamicLink", "getDynamicLink:onFailure", e);
            }
        });
    }

    /**
     * Runs on the share worker thread and downloads the profile picture into image through a
     * connection instrumented for Firebase Performance Monitoring; on an IOException image keeps
     * its previous value, null if nothing was loaded yet.
     */
    private void getBitmapImage() {
        try {
            url = new URL(profile_pic_url);
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // try-with-resources closes the stream even when decoding fails.
            try (InputStream in = connection.getInputStream()) {
                image = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the picture as images/image.png in the app cache and turns it into a content Uri
     * through FileProvider, whose authority must match a provider declared for the app.
     */
    private void createFileFromCache() {
        // Without a picture there is nothing to write or share; the user is told.
        if (image == null) {
            Toast.makeText(context, context.getString(R.string.lcl_download_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            cachePath = new File(this.getCacheDir(), "images");
            cachePath.mkdirs(); // don't forget to make the directory
            stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
            try {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                image.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Points at the same file just written; contentUri is set even when the write above
        // failed.
        imagePath = new File(this.getCacheDir(), "images");
        newFile = new File(imagePath, "image.png");
        contentUri = FileProvider.getUriForFile(this, "com.bosphorus.fileprovider", newFile);
    }

    /**
     * Replaces the $username placeholder in the localized text and sends it with the picture
     * through the system chooser.
     */
    private void sharedynamicLink() {
        String username_line = getString(R.string.lcl_you_can_stalk_this_person_anonymously);
        username_line = username_line.replace("$username", username);
        // Until the short link exists (or when it failed) the text goes without a link.
        String text = username_line + (shortLink != null ? " " + shortLink : "") + "\n\n";
        if (contentUri != null) {

            // Construct a ShareIntent with link to image
            showHideProgressHud(false);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the content Uri.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.lcl_choose_an_app)));
        }

        showHideProgressHud(false);
    }

    /**
     * Looks up the views, fills textViews in textview_id order and wires the click listeners
     * handled by onClick.
     */
    private void findviewbyID() {
        scrollView = findViewById(R.id.sc_spots);
        scrollView.setScrollViewListener(this);
        postsRecyclerView = findViewById(R.id.post_list);
        storiesRecyclerView = findViewById(R.id.story_list);
        highlightsRecyclerView = findViewById(R.id.highlight_list);
        highlightsItemRecyclerView = findViewById(R.id.highlight_item_list);
        options_list = findViewById(R.id.options_list_view);
        bookmarkLayout = findViewById(R.id.bookmark_Layout);
        moreInfoMenu = findViewById(R.id.background_with_opacity);
        // The options overlay starts hidden and opens from the three-dot button.
        moreInfoMenu.setVisibility(View.INVISIBLE);

        postsLayout = findViewById(R.id.postsLayout);
        storiesLayout = findViewById(R.id.storiesLayout);
        highlightsLayout = findViewById(R.id.highlightsLayout);
        post_stories_segment = findViewById(R.id.post_stories_segment);
        storyLayout = findViewById(R.id.storyLayout);
        postLayout = findViewById(R.id.postLayout);
        highlightLayout = findViewById(R.id.highlightLayout);

        mainLayout = findViewById(R.id.main_layout);
        postRecyclerLayout = findViewById(R.id.postRecyclerLayout);

        postsLayout.setOnClickListener(this);
        storiesLayout.setOnClickListener(this);
        highlightsLayout.setOnClickListener(this);
        bookmarkLayout.setOnClickListener(this);
        moreInfoMenu.setOnClickListener(this);

        // The bookmark button stays hidden until SetVisiblityTextviews runs after the header
        // arrives.
        bookmarkLayout.setVisibility(View.INVISIBLE);
        bookmarkImage = findViewById(R.id.bookmark_image);
        profile_picture = findViewById(R.id.story_profile_img);
        img_private = findViewById(R.id.imgblock);
        //TextViews
        textViews = new TextView[textview_id.length];
        for (int i = 0; i < textview_id.length; i++) {
            textViews[i] = findViewById(textview_id[i]);
        }

        cancelButton = findViewById(R.id.cancelButton);
        threedot = findViewById(R.id.threedot);
        backbtn = findViewById(R.id.back_btn);

        cancelButton.setOnClickListener(this);
        threedot.setOnClickListener(this);
        profile_picture.setOnClickListener(this);
        backbtn.setOnClickListener(this);
        textViews[9].setOnClickListener(this);//goinstagram
        textViews[19].setOnClickListener(this);//back
    }

    /**
     * Hides the header controls and every label until getUserInfo has data to show.
     */
    private void setInvisibleTextviews() {
        storyLayout.setVisibility(View.INVISIBLE);
        highlightLayout.setVisibility(View.INVISIBLE);
        threedot.setVisibility(View.INVISIBLE);
        backbtn.setVisibility(View.INVISIBLE);
        img_private.setVisibility(View.INVISIBLE);
        post_stories_segment.setVisibility(View.INVISIBLE);
        for (int i = 0; i < textview_id.length; i++) {
            textViews[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps at most one hud. Showing while one exists does nothing. Hiding is delayed 500 ms and
     * acts on whatever hud exists then, so a show issued within that window is dismissed by the
     * earlier hide. For example, a hide at 0 ms and a show at 200 ms leave nothing on screen after
     * 500 ms.
     */
    public void showHideProgressHud(Boolean show) {
        if (show) {
            if (hud == null) {
                hud = KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(context.getString(R.string.Localization_Loading))
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
            }
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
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
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * The username comes from the header text. The intent is first limited to one package with
     * setPackage; if no activity there handles it, ActivityNotFoundException falls back to any app
     * that can view the link.
     */
    private void goToInstagramPage() {
        username = (String) (textViews[7].getText());
        Uri uri = Uri.parse("http://instagram.com/" + username);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");
        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + username)));
        }
    }

    /**
     * A profile counts as bookmarked when its username is a key in the usernameList file.
     */
    private void isBookmarked() {
        userValues = context.getSharedPreferences("usernameList", Context.MODE_PRIVATE);
        if (userValues.contains(username)) {
            textViews[18].setText(getString(R.string.lcl_bookmarked));
            bookmarkImage.setImageResource(R.drawable.bookmarked3x_2);
        } else {
            textViews[18].setText(getString(R.string.lcl_add_bookmark));
            bookmarkImage.setImageResource(R.drawable.bookmark3x_2);
        }
    }

    /**
     * Must run before isBookmarked, setSharedPref or UpdateBookmark, which use these files and
     * editors.
     */
    private void setBookmarks() {
        userValues = context.getSharedPreferences("usernameList", Context.MODE_PRIVATE);
        profilepicValues = context.getSharedPreferences("pictureList", Context.MODE_PRIVATE);
        isVerifiedValues = context.getSharedPreferences("verifiedList", Context.MODE_PRIVATE);
        userIDvalues = context.getSharedPreferences("userIDList", Context.MODE_PRIVATE);
        isPrivateValues = context.getSharedPreferences("isPrivateList", Context.MODE_PRIVATE);
        createdTimeValues = context.getSharedPreferences("createdTimeList", Context.MODE_PRIVATE);
        editorID = userIDvalues.edit();
        editor = userValues.edit();
        editorpicture = profilepicValues.edit();
        editorverified = isVerifiedValues.edit();
        editorprivate = isPrivateValues.edit();
        editorCreatedTime = createdTimeValues.edit();
    }

    /**
     * Takes the username and full name from the header text, records every field in the maps keyed
     * by username, then writes all map entries and commits each file synchronously. The saved time
     * is in Unix seconds.
     */
    private void setSharedPref() {
        username = textViews[7].getText().toString();
        fullname = textViews[0].getText().toString();
        String createdTime = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        fullnameArray.put(username, fullname);
        profileUrlArray.put(username, profile_pic_url + "");
        isVerifiedArray.put(username, verify + "");
        userIDArray.put(username, userID + "");
        isPrivateArray.put(username, isprivate + "");
        createdTimeArray.put(username, (createdTime == null ? "1287525600" : createdTime + ""));

        for (String key : fullnameArray.keySet()) {
            editor.putString(key, fullnameArray.get(key));
        }
        for (String key : profileUrlArray.keySet()) {
            editorpicture.putString(key, profileUrlArray.get(key));
        }
        for (String key : isVerifiedArray.keySet()) {
            editorverified.putString(key, isVerifiedArray.get(key));
        }
        for (String key : userIDArray.keySet()) {
            editorID.putString(key, userIDArray.get(key));
        }
        for (String key : isPrivateArray.keySet()) {
            editorprivate.putString(key, isPrivateArray.get(key));
        }
        for (String key : createdTimeArray.keySet()) {
            editorCreatedTime.putString(key, createdTimeArray.get(key));
        }
        editor.commit();
        editorpicture.commit();
        editorverified.commit();
        editorID.commit();
        editorprivate.commit();
        editorCreatedTime.commit();
        Log.d("kaydedilen data", "" + userValues.getAll());
        Log.d("kaydedilen pictures", "" + profilepicValues.getAll());
        Log.d("kaydedilen verifies", "" + isVerifiedValues.getAll());
        Log.d("kaydedilen idler", "" + userIDvalues.getAll());
        Log.d("kaydedilen private", "" + isPrivateValues.getAll());
        Log.d("kaydedilen createdTime", "" + createdTimeValues.getAll());
    }

    /**
     * Toggles the bookmark. Removing deletes the username from the maps and all six files, then
     * refreshes the Bookmarks list if it exists; any exception from that refresh is ignored.
     * Adding writes through setSharedPref and then puts and commits the same values again.
     */
    private void UpdateBookmark() {
        username = textViews[7].getText().toString();
        fullname = textViews[0].getText().toString();
        String createdTime = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        if (userValues.contains(username)) {
            fullnameArray.remove(username);
            profileUrlArray.remove(username);
            isVerifiedArray.remove(username);
            userIDArray.remove(username);
            isPrivateArray.remove(username);
            createdTimeArray.remove(username);
            editorID.remove(username);
            editor.remove(username);
            editorpicture.remove(username);
            editorverified.remove(username);
            editorprivate.remove(username);
            editorCreatedTime.remove(username);
            editorpicture.commit();
            editorverified.commit();
            editor.commit();
            editorID.commit();
            editorprivate.commit();
            editorCreatedTime.commit();
            try {
                Bookmarks.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.getMessage();
            }
            textViews[18].setText(getString(R.string.lcl_add_bookmark));
            bookmarkImage.setImageResource(R.drawable.bookmark3x_2);
        } else if (!userValues.contains(username)) {
            setSharedPref();
            editor.putString(username, fullname);
            editorpicture.putString(username, profile_pic_url);
            editorverified.putString(username, verify + "");
            editorID.putString(username, userID);
            editorprivate.putString(username, isprivate + "");
            editorCreatedTime.putString(username, "" + createdTime);
            editorID.commit();
            editor.commit();
            editorpicture.commit();
            editorverified.commit();
            editorprivate.commit();
            editorCreatedTime.commit();
            textViews[18].setText(getString(R.string.lcl_bookmarked));
            bookmarkImage.setImageResource(R.drawable.bookmarked3x_2);
        }
    }

    /**
     * Sends the installed versionCode as text to each cloud call.
     */
    private String getAppVersion() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(packageInfo.versionCode);
    }

    private void initScrollListener() {
        postsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading && linearLayoutManager != null) {
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == postModelArrayList.size() - 1) {
                        // bottom of list!
                        getPosts();
                    }
                }
            }
        });
    }

    /**
     * diff is the bottom of the last child minus the visible bottom. For example, a child bottom
     * of 3000, a height of 1800 and a scrollY of 1200 give 0, which means the end was reached. A
     * page is fetched only if more exist, none is loading, the posts tab is shown and the profile
     * is public; in every other case a bottom hit just hides the hud.
     */
    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                .getScrollY()));
        if (diff == 0) {
            if (!UserView.isAllDownloaded && !isLoading && scrollEnabled) {
                if (!isprivate) {
                    getPosts();
                }
            } else {
                showHideProgressHud(false);
            }
        }
    }

    /**
     * Forces the font scale to 1.0 so text ignores the system font-size setting, sets
     * scaledDensity to match density, sets densityDpi from the horizontal dpi, and applies all of
     * it to the base context resources.
     */
    private void setScreenSize() {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1.00f;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        configuration.densityDpi = (int) getResources().getDisplayMetrics().xdpi;

        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    public String coolNumberFormat(long number) {
        // Shortens numbers from 1000 on with a unit suffix, e.g. 12345 -> 12.3K
        if (number < 1000) return "" + number;
        // exp is the whole number of thousands powers: 2500000 gives log ratio 2.13, so exp 2, 2.5
        // from the format, and the character at index 1 of lcl_formatNumber, which must have one
        // character per power.
        int exp = (int) (Math.log(number) / Math.log(1000));
        String f = new DecimalFormat("0.#").format(number / Math.pow(1000, exp));
        char pre = context.getString(R.string.lcl_formatNumber).charAt(exp - 1);
        return String.format("%s%c", f, pre);
    }

    /**
     * Reveals the header once data is in. A private profile hides the post and story counters
     * (12–15) and shows the private-account label (10); a public one hides that label.
     */
    private void SetVisiblityTextviews() {

        threedot.setVisibility(View.VISIBLE);
        backbtn.setVisibility(View.VISIBLE);
        bookmarkLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setVisibility(View.VISIBLE);
        }

        if (isprivate) {
            textViews[12].setVisibility(View.INVISIBLE);
            textViews[13].setVisibility(View.INVISIBLE);
            textViews[14].setVisibility(View.INVISIBLE);
            textViews[15].setVisibility(View.INVISIBLE);
            textViews[10].setVisibility(View.VISIBLE);
        } else {
            textViews[10].setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {

    }
}
