/*
 * Binds StoryModel items into a grid of thumbnails and decides per position whether each item is
 * open or locked behind a blur. getItemViewType reads the VIP flag from SharedData: VIP users get
 * every item open; otherwise a highlight list is fully locked and any other list opens only its
 * first three positions. Tapping a locked item opens NewPurchase, an open type-1 item opens Zoom,
 * and any other type shows an action sheet to watch or save the video. Saving runs DownloadTask,
 * which streams the URL into MediaStore on Android 10 and later or into a folder on external
 * storage before that, then raises a shared counter. That counter decides when a rewarded ad must
 * come before the next save.
 */
package com.bm.profileviewer.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.actionsheet.ActionSheet;
import com.bm.profileviewer.Activities.NewPurchase;
import com.bm.profileviewer.Activities.VideoPlayer;
import com.bm.profileviewer.Activities.Zoom;
import com.bm.profileviewer.Models.StoryModel;
import com.bm.profileviewer.R;
import com.bm.profileviewer.views.SharedData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StoryRecyclerAdapter extends RecyclerView.Adapter<StoryRecyclerAdapter.ViewHolder> {
    Context context;
    private ArrayList<StoryModel> modelList;
    /**
     * When true and the user is not VIP, every position is locked, not just those after the third.
     */
    private boolean isHighliht;
    /**
     * Holds the link of the last video item whose action sheet was opened.
     */
    public String link;
    ActionSheet actionSheet;
    /**
     * Assigned and closed inside DownloadTask.doInBackground; as a field it is shared by every
     * task this adapter starts.
     */
    OutputStream output;
    private static final String TAG = "postAdapter";
    File destination;
    /**
     * Replaced each time a view holder is created and reloaded after an ad opens, closes or grants
     * a reward; showRewardedVideo shows it only once it has finished loading.
     */
    RewardedAd rewardedAd;
    Activity activity;
    /**
     * VISIBLE hides the blur overlay when bound; INVISIBLE keeps the overlay and sends taps to
     * NewPurchase.
     */
    private static final int VISIBLE_ITEM_TYPE = 1;
    private static final int INVISIBLE_ITEM_TYPE = 2;
    private static final int HIGHLIGHT_ITEM_TYPE = 3;
    /**
     * Set on the background thread in doInBackground and read again in onPostExecute to rebuild
     * the saved path for the log.
     */
    private String fileName;

    public StoryRecyclerAdapter(ArrayList<StoryModel> modelList, Context context, Activity activity, Boolean isHighliht) {
        this.context = context;
        this.modelList = modelList;
        this.activity = activity;
        this.isHighliht = isHighliht;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.story_item, viewGroup, false);
        // A new RewardedAd and load request are made for each view holder created, so the field
        // always points at the most recent one.
        rewardedAd = new RewardedAd(context, context.getString(R.string.rewarded_id));
        getRewardedVideo();
        return new ViewHolder(view);
    }

    /**
     * Starts loading the current rewardedAd. Both callbacks are empty, so a successful load is
     * only seen later through isLoaded in showRewardedVideo.
     */
    private void getRewardedVideo() {
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        if (holder != null) {
            // RecyclerView reuses holders only within the same view type, so a locked holder never
            // arrives with its blur already hidden.
            if (holder.getItemViewType() == VISIBLE_ITEM_TYPE){
                holder.blur_view.setVisibility(View.INVISIBLE);
            }
            final StoryModel item = modelList.get(i);
            final int type = item.getType();
            // Type 1 marks a still image: its camera icon is hidden and a tap opens Zoom. Every
            // other type is handled as a video.
            if (type == 1){
                holder.cameraIcon.setVisibility(View.INVISIBLE);
            }else{
                holder.cameraIcon.setVisibility(View.VISIBLE);
            }
            // Decodes at 250x250 with center crop and keeps only the transformed result in the
            // disk cache. A 20% thumbnail is shown first and no crossfade runs.
            RequestOptions requestOptions = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .centerCrop()
                    .apply(new RequestOptions().override(250, 250))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(context).asBitmap().load(item.getImage()).apply(requestOptions).thumbnail(0.2f).dontAnimate().into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The view type is read from the holder at tap time, so a locked item goes to
                    // NewPurchase whatever its media type.
                    if (holder.getItemViewType() == INVISIBLE_ITEM_TYPE) {
                        Intent intent = new Intent(context, NewPurchase.class);
                        context.startActivity(intent);
                    } else {
                        if (type == 1) {

                            String imageUrl = item.getImage();
                            String header = item.getTitle();
                            String headerImage = item.getHeaderImage();
                            gotoPost(imageUrl, header, headerImage);
                        } else {
                            link = item.getLink();
                            // Requires the adapter's context to be an AppCompatActivity; any other
                            // Context throws ClassCastException on this cast.
                            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                            ActionSheet.ActionSheetListener mActionSheetListener = new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                    Log.d("dismiss", "tıklandı");
                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    String video_url = item.getVideo();
                                    // Index 0 is the watch button and index 1 the save button, in
                                    // the order passed to setOtherButtonTitles below.
                                    if (index == 0) {
                                        gotoVideo(video_url);
                                    } else if (index == 1) {
                                        Log.d("gelenVideoUrl", video_url);
                                        int rewardedCounterPosts = SharedData.getInstance(context).getRewardedCount();
                                        if (!SharedData.getInstance(context).getIsVip()) {
                                            // For example, with 3, 6 or 9 finished downloads the
                                            // rewarded ad runs first, while with 0, 1, 2 or 4 the
                                            // download starts at once. The count is raised in
                                            // onPostExecute.
                                            if ((rewardedCounterPosts % 3 == 0) && rewardedCounterPosts > 0) {

                                                showRewardedVideo(video_url);
                                            } else {
                                                new DownloadTask().execute(video_url);
                                            }
                                        }


                                    }
                                }
                            };
                            ActionSheet.createBuilder(context, fm)
                                    .setCancelButtonTitle(R.string.lcl_cancel)
                                    .setOtherButtonTitles(context.getString(R.string.lcl_watch),context.getString(R.string.lcl_save))
                                    .setCancelableOnTouchOutside(true)
                                    .setListener(mActionSheetListener)
                                    .show();
                            context.setTheme(R.style.ActionSheetStyleiOS7);
                        }
                    }

                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {

        if (SharedData.getInstance(context).getIsVip()) {
            return VISIBLE_ITEM_TYPE;
        } else {
            if (isHighliht) {
                return INVISIBLE_ITEM_TYPE;
            } else {
                if (position >= 3) {
                    return INVISIBLE_ITEM_TYPE;
                } else {
                    return VISIBLE_ITEM_TYPE;
                }
            }


        }

    }


    @Override
    public int getItemCount() {
        return modelList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView cameraIcon;
        View blur_view;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.story_image);
            cameraIcon = itemView.findViewById(R.id.cameraIconStory);
            blur_view = itemView.findViewById(R.id.blur_view);

        }
    }


    /**
     * Passes the image URL, title and header image to Zoom with isStory set to 1; the "" prefix
     * turns null values into the text "null".
     */
    private void gotoPost(String imageUrl, String header, String headerImageUrl) {
        Intent intent = new Intent(context, Zoom.class);
        intent.putExtra("postZoomUrl", "" + imageUrl);
        intent.putExtra("header", "" + header);
        intent.putExtra("headerUrl", "" + headerImageUrl);
        intent.putExtra("isStory", 1);
        context.startActivity(intent);
    }

    /**
     * A download starts when the reward is earned, when the ad fails to show, or when no ad is
     * loaded yet. Closing the ad shows a toast asking the user to watch the full video. The
     * opened, closed and reward callbacks each load the next ad through getRewardedVideo.
     */
    private void showRewardedVideo(final String video_url) {

        RewardedAdCallback adCallback = new RewardedAdCallback() {

            @Override
            public void onRewardedAdOpened() {
                // Ad opened.
                getRewardedVideo();
            }

            @Override
            public void onRewardedAdClosed() {
                // Ad closed.
                getRewardedVideo();
                Toast.makeText(activity, context.getString(R.string.lcl_you_must_watch_full_video), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                // User earned reward.
                getRewardedVideo();
                new DownloadTask().execute(video_url);
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                // Ad failed to display.
                new DownloadTask().execute(video_url);
            }
        };
        // If no ad has finished loading, the save goes ahead without one.
        if (rewardedAd.isLoaded()) {
            rewardedAd.show(activity, adCallback);
        } else {
            new DownloadTask().execute(video_url);
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");
        }
    }

    public void gotoVideo(String videoUrl) {
        Intent intent = new Intent(context, VideoPlayer.class);
        intent.putExtra("postvideoUrl", "" + videoUrl);
        context.startActivity(intent);
    }

    /**
     * Takes one URL and shows a horizontal progress dialog on the UI thread. It copies the bytes
     * on a background thread and returns a non-null string only when the whole copy finished.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the 0 to 100 percentage published by doInBackground.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ProgressDialog needs a context that can host a window, so the adapter's context must
            // be an Activity here.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getString(R.string.lcl_download_in_progress));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            String path = strings[0];
            Log.i("Info: path", path);
            int file_length = 0;
            InputStream input = null;
            ParcelFileDescriptor pfd = null;
            try {
                URL url = new URL(path);

                // This connection only supplies the content length; the bytes come through a
                // separate stream opened further down.
                URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.connect();

                // getContentLength gives -1 when the server sends no length, which turns off the
                // percentage below.
                file_length = urlConnection.getContentLength();

                //Specify what directory to save in
                File new_folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Stalky Video");
                // A failed mkdir is only logged. Before Android 10 the FileOutputStream below then
                // throws, and the task returns null.
                if (!new_folder.exists()) {
                    if (new_folder.mkdir()) {
                        Log.i("Info", "Folder succesfully created");
                    } else {
                        Log.i("Info", "Failed to create folder");
                    }
                } else {
                    Log.i("Info", "Folder already exists");
                }

                // A timestamp down to the second keeps names apart for saves made in different
                // seconds.
                String format = "yyyy.MM.dd.HH.mm.ss";
                SimpleDateFormat sdf = new SimpleDateFormat(format);


                // Takes the last URL path segment, without the query, and prefixes it with a
                // "yyyy.MM.dd.HH.mm.ss" timestamp. For example, ".../clip.mp4?sig=1" becomes
                // "<timestamp>_clip.mp4". The result is stored in a field so onPostExecute can
                // rebuild the same path.
                fileName = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
                String date = sdf.format(new Date());
                fileName = date + "_" + fileName;
                // Used only before Android 10 (Q); from Q on the video goes through MediaStore
                // into the shared Download folder.
                File file = new File(new_folder, fileName + ".mp4");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    destination = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                    ContentValues values = new ContentValues();
                    // Appends .mp4 only when the URL name lacks it: "<timestamp>_clip.mp4" stays
                    // as is, while "<timestamp>_clip" gets the extension.
                    String name = fileName.endsWith(".mp4") ? fileName : fileName + ".mp4";
                    // The MediaStore.Images column constants hold the same names as the shared
                    // media columns, so they apply to this Files row too.
                    values.put(MediaStore.Images.Media.TITLE, name);
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
                    values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/Stalky Video");
                    // The new MediaStore row's URI is opened in write mode below and wrapped as
                    // the output stream. A row that can't be made or opened fails the task.
                    Uri external = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                    if (external == null) {
                        return null;
                    }
                    try {
                        // A FileNotFoundException is only printed here; the null check that
                        // follows then ends the task.
                        pfd = context.getContentResolver().openFileDescriptor(external, "w");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (pfd == null) {
                        return null;
                    }
                    FileDescriptor fileDescriptor = pfd.getFileDescriptor();


                    //Create OutputStream to write
                    output = new FileOutputStream(fileDescriptor);


                } else {
                    output = new FileOutputStream(file);
                }


                // Reads through an 8192-byte buffer in 1024-byte chunks, and the running byte
                // total drives the percentage.
                input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);
                byte data[] = new byte[1024];
                int count;
                int progress = 0;
                while ((count = input.read(data)) != -1) {
                    progress += count;
                    output.write(data, 0, count);
                    // Widening to long keeps progress * 100 from overflowing int on files larger
                    // than about 21 MB. For example, 512000 of 1024000 bytes gives 50. With no
                    // length known, no progress is shown.
                    if (file_length > 0) {
                        int progress_temp = (int) ((long) progress * 100 / file_length);
                        publishProgress(progress_temp);
                        Log.i("Info", "Progress: " + Integer.toString(progress_temp));
                    }
                }
                // Closed here on success and again in finally; closing an already closed stream
                // has no effect.
                input.close();

                output.close();
                Log.i("Info", "file_length: " + Integer.toString(file_length));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs after both success and failure, closing pfd after the output stream that
                // wraps its descriptor.
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                    if (pfd != null) pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A failed copy returns null instead, and onPostExecute tells the user so.
            return "Download complete.";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground, whether it returned a result or null.
            progressDialog.dismiss();

            Toast.makeText(context, context.getString(result != null ? R.string.lcl_download_result : R.string.lcl_download_failed), Toast.LENGTH_LONG).show();
            // The counter goes up after every attempt, failed or not, which moves the
            // multiple-of-three ad check in onOtherButtonClick.
            int rewardedCounterPosts = SharedData.getInstance(context).getRewardedCount();
            rewardedCounterPosts += 1;
            SharedData.getInstance(context).setRewardedCount(rewardedCounterPosts);
            // Rebuilds the path used before Android 10 from fileName, only for the log line.
            File new_folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Stalky Video");
            File file = new File(new_folder, fileName + ".mp4");
            Log.i("Info", "Path: " + file.toString());
        }
    }
}
