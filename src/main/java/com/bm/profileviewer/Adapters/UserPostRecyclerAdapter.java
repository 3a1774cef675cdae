/*
 * Shows posts as thumbnail tiles with shortened like counts and opens a post screen when a tile
 * that isn't a video is tapped. A video tile opens an action sheet with watch and save buttons.
 * Both call a cloud function to get the video's address, then either start the player or download
 * the file. The tapped item's link, type and video address are kept in adapter fields, so the
 * sheet, the ad callbacks and the download act on the last tile tapped. For users without VIP
 * status, a shared save counter decides when a rewarded ad must come first. The download runs in
 * an AsyncTask that writes through MediaStore on Android Q and later, or straight to a folder in
 * external storage before that.
 */
package com.bm.profileviewer.Adapters;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.actionsheet.ActionSheet;
import com.bm.profileviewer.Activities.Posts;
import com.bm.profileviewer.Activities.VideoPlayer;
import com.bm.profileviewer.Models.PostModel;
import com.bm.profileviewer.R;
import com.bm.profileviewer.views.SharedData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserPostRecyclerAdapter extends RecyclerView.Adapter<UserPostRecyclerAdapter.ViewHolder> {

    /**
     * Request code for the runtime storage permission. Because the request goes through
     * Activity.requestPermissions, the result is delivered to the host activity, not to this
     * adapter.
     */
    private static final int PERMISSION_STORAGE_CODE = 999;
    /**
     * Cast to Activity and AppCompatActivity further down, so it must be an AppCompatActivity, the
     * same one the ad and the Firebase listeners are bound to.
     */
    Context context;
    private ArrayList<PostModel> modelList;
    Activity activity;
    public String type;
    /**
     * Set from the item on each tap, then overwritten with the address the cloud function returns.
     */
    public String video_url;
    private AppEventsLogger logger;
    int start =15;
    /**
     * Replaced every time a holder is created, so only the ad made for the most recent holder is
     * ever checked or shown.
     */
    RewardedAd rewardedAd;
    ActionSheet actionSheet;
    File destination;
    /**
     * Written on the background thread and read again in onPostExecute to build the logged path.
     */
    private String fileName;
    /**
     * Kept as a field so the finally block can close it whichever branch opened it.
     */
    OutputStream output;
    FirebaseFunctions mFunctions;

    /**
     * Link of the last tapped item. The action sheet and ad callbacks read it later instead of
     * getting it as an argument.
     */
    String link;

    /**
     * The list is kept by reference, so addListToAdapter also grows the caller's list.
     */
    public UserPostRecyclerAdapter(ArrayList<PostModel> modelList, Context context, Activity activity) {

        this.context =context;
        this.modelList = modelList;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.post_item, viewGroup , false);
        ViewHolder viewHolder = new ViewHolder(v);
        // Each new holder creates and loads a fresh rewarded ad. The field always ends up pointing
        // at the newest one.
        rewardedAd = new RewardedAd(context,
                context.getString(R.string.rewarded_id));
        getRewardedVideo();

        return viewHolder;
    }

    /**
     * Loads an ad into whatever object rewardedAd holds now. Both callbacks are empty, so the load
     * result is seen only through isLoaded in showRewardedVideo.
     */
    private void getRewardedVideo() {
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
            }
        };

        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder,final int i) {

        final PostModel item = modelList.get(i);

        // Decodes at full ARGB_8888 quality, crops to fill the tile and skips the memory cache.
        // The combined options add a 250 by 250 size limit and cache every variant on disk.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .skipMemoryCache(true);

        RequestOptions sizeOptions = new RequestOptions();
        sizeOptions=sizeOptions.override(250,250);


        // Loads the low-resolution image and shows a thumbnail at a fifth of that size first.
        Glide.with(context)
                .asBitmap()
                .load(item.getImageLow())
                .thumbnail(0.2f)
                .apply(requestOptions.apply(sizeOptions)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(viewHolder.image);


        // The like count arrives as a string and must hold a plain integer, or parseLong throws
        // while binding.
        viewHolder.likesCount.setText(coolNumberFormat(Long.parseLong(item.getLikesCount())));

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String post_url = item.getImage();
                String likesCount = item.getLikesCount();
                String caption = item.getCaption();
                int createdTime = item.getCreatedTime();
                // Kept in fields, not locals, because the action sheet and ad callbacks read them
                // after this handler returns.
                link = item.getLink();
                type = item.getType();
                video_url =item.getVideo();

                // Only the exact type "video" opens the sheet. Every other type goes straight to
                // the post screen with the values read above.
                if (type.equals("video")){

                    openActionSheet();

                }
                else{

                    gotoPost(post_url, likesCount,createdTime,caption,link, type);
                }


            }
        });

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);


    }


    /**
     * Button indexes follow the order given to setOtherButtonTitles: 0 is watch and 1 is save.
     * Cancel and outside touches only dismiss the sheet.
     */
    private void openActionSheet() {
        // This cast needs the context to be an AppCompatActivity.
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {


                if (index == 0) {
                    // save=0 makes getVideos open the player instead of downloading.
                    getVideos(link , 0);
                } else if (index == 1) {


                    // The counter goes up after each finished download. Traced: count 0 downloads
                    // directly, 3 or 6 goes through showRewardedVideo, and 1, 2 or 4 downloads
                    // directly.
                    int rewardedCount = SharedData.getInstance(context).getRewardedCount();
                    if(!(SharedData.getInstance(context).getIsVip())){
                        // every third save (after the first) requires a rewarded ad
                        if(rewardedCount%3==0){

                            if (rewardedCount > 0){
                                showRewardedVideo();
                            }
                            else {
                                getVideos(link , 1);
                            }


                        }
                        else{
                            getVideos(link , 1);
                        }
                    }

                }

            }
        };

        ActionSheet.createBuilder(context, fragmentManager)
                .setCancelButtonTitle(R.string.lcl_cancel)
                .setOtherButtonTitles(context.getString(R.string.lcl_watch),context.getString(R.string.lcl_save))
                .setCancelableOnTouchOutside(true)
                .setListener(actionSheetListener).show();
        // The theme is set on the context after show() is called.
        context.setTheme(R.style.ActionSheetStyleiOS7);
    }

    /**
     * Shows the ad only if it has finished loading. Every callback starts loading a replacement,
     * because a shown rewarded ad cannot be shown again.
     */
    private void showRewardedVideo() {

        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    getRewardedVideo();
                    getVideos(link , 1);

                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    getRewardedVideo();
                    // Closing the ad only shows a message about watching the whole video. The
                    // download is started by the other callbacks.
                    Toast.makeText(activity,context.getString(R.string.lcl_you_must_watch_full_video),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    getRewardedVideo();
                    getVideos(link , 1);
                    // The app event is logged only when the reward is earned.
                    logger = AppEventsLogger.newLogger(context);
                    logger.logEvent("add_reward");
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display.
                    getRewardedVideo();
                    // If the ad can't be shown, the save goes ahead anyway.
                    getVideos(link , 1);
                }
            };
            rewardedAd.show(activity, adCallback);

        } else {
            // When no ad is ready, another load starts and the save goes ahead without an ad.
            getRewardedVideo();
            getVideos(link , 1);
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the model's id as the item id, in place of the position.
        return modelList.get(position).getId();
    }
    @Override
    public int getItemCount() {
        return modelList.size();
    }


    public void addListToAdapter(ArrayList<PostModel> itemList){

        // The diff runs from the old items to the old items followed by itemList, before addAll.
        ArrayList<PostModel> newList = new ArrayList<>(modelList);
        newList.addAll(itemList);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtilPosts(newList, modelList));
        modelList.addAll(itemList);
        // Dispatched after addAll, so the adapter's list already has the new size when the
        // RecyclerView queries it for the inserted rows.
        diffResult.dispatchUpdatesTo(UserPostRecyclerAdapter.this);

    }



    /**
     * Each string extra is built by concatenating with "", so a null value arrives as the text
     * "null", not as a missing extra. isPost is always 1 from here.
     */
    private void gotoPost(String post_url, String likesCount,int createdTime,String caption,String link,String type){

        Intent intent = new Intent(context, Posts.class);
        intent.putExtra("postUrl", ""+post_url);
        intent.putExtra("caption", ""+caption);
        intent.putExtra("likeCount", ""+likesCount);
        intent.putExtra("createdTime", createdTime);
        intent.putExtra("isPost", 1);
        intent.putExtra("postLink", ""+link);
        intent.putExtra("type", ""+type);
        context.startActivity(intent);


    }

    /**
     * As in gotoPost, a null address becomes the text "null".
     */
    public void gotoVideo(String video_url){
        Intent intent = new Intent(context, VideoPlayer.class);
        intent.putExtra("postvideoUrl", ""+video_url);
        context.startActivity(intent);
    }


    /**
     * Finds the tile's views once per holder, so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image,imageVideoicon,imageSidecaricon;
        public TextView likesCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.post_image);
            likesCount = itemView.findViewById(R.id.likesCountTextview);
            imageVideoicon = itemView.findViewById(R.id.cameraİcon);
            imageSidecaricon = itemView.findViewById(R.id.sidecar_icon);


        }


    }

    /**
     * Leaves numbers under 1000 unchanged. Otherwise exp is the power of 1000 taken from the
     * logarithm, and the suffix is character exp-1 of the format resource string. Example: 1500
     * gives exp 1, 1.5 and suffix character 0. 2,340,000 gives exp 2, "2.3" after the "0.#"
     * pattern rounds, and suffix character 1.
     */
    public String coolNumberFormat(long number) {
        if(number < 1000) return "" + number;
        int exp = (int) (Math.log(number) / Math.log(1000));
        return String.format("%s%c",
                new DecimalFormat("0.#").format(number / Math.pow(1000,exp)),
                context.getString(R.string.lcl_formatNumber).charAt(exp-1));
    }


    /**
     * Sends the post link to the getVideoLinkCloud callable. save=1 downloads the returned address
     * and any other value plays it.
     */
    private void getVideos(String link , int save){

        mFunctions = FirebaseFunctions.getInstance();

        Map<String, String> postData = new HashMap<>();
        postData.put("link" , link);

        // The listeners are registered with the activity, so the Tasks API removes them when that
        // activity stops.
        mFunctions.getHttpsCallable("getVideoLinkCloud")
                .call(postData)
                .addOnSuccessListener((Activity) context, new OnSuccessListener<HttpsCallableResult>() {
                    @Override
                    public void onSuccess(HttpsCallableResult httpsCallableResult) {
                        try {

                            // The result must be a list whose first element is the video address.
                            // Any other shape throws here and is only logged.
                            ArrayList<?> result =(ArrayList<?>)  httpsCallableResult.getData();
                            video_url = String.valueOf(result.get(0));

                            if(save==1){

                                // From Marshmallow on, write access is checked at runtime. If it
                                // is denied, this call only asks for it and does not start a
                                // download.
                                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                                    if(context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_DENIED){
                                        //permission denied
                                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                        //show popup to request runtime permission
                                        ((Activity)context).requestPermissions(permissions,PERMISSION_STORAGE_CODE);
                                    }
                                    else{
                                        //permission already granted
                                        new DownloadTask().execute(video_url);
                                    }
                                }
                                else{
                                    //system os is older than marshmallow
                                    new DownloadTask().execute(video_url);
                                }

                            }
                            else{
                                gotoVideo(video_url);
                            }

                        }
                        catch (Exception e){
                            Log.d("Error" , e.toString());
                        }


                    }
                })
                .addOnFailureListener((Activity) context, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Error" , e.toString());
                        // Every failure of the callable is shown to the user as a missing
                        // connection.
                        Toast.makeText(context, context.getString(R.string.lcl_no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Runs one download per execute call. onPreExecute shows the dialog on the UI thread,
     * doInBackground copies the bytes, progress reaches the dialog through publishProgress, and
     * onPostExecute reports the result and bumps the save counter.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getString(R.string.lcl_download_in_progress));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String FileUrlString = strings[0];
            Log.i("Info: path", FileUrlString);
            InputStream input = null;
            ParcelFileDescriptor pfd = null;

            try {
                URL url = new URL(FileUrlString);
                // This instrumented connection is used only to learn the content length. The body
                // is read through a separate stream opened later.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();

                // for progress bar
                int filesize = connection.getContentLength();

                // The folder is made under the external storage root on every Android version, but
                // only the pre-Q path writes into it. A failed mkdir is only logged.
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Stalky Video");

                if (!folder.exists()) {
                    if (folder.mkdir()) {
                        Log.i("Info", "Folder succesfully created");
                    } else {
                        Log.i("Info", "Failed to create folder");
                    }
                } else {
                    Log.i("Info", "Folder already exists");
                }


                // The timestamp goes down to the second, so two saves of the same file name in
                // different seconds get different names.
                String timeStamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
                // The file name is everything after the last '/' in the URL's path (the query
                // left out), prefixed with the timestamp. For example, ".../clip.mp4?sig=1"
                // becomes "<timestamp>_clip.mp4", and the pre-Q path adds another ".mp4".
                fileName = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
                fileName = timeStamp +"_"+fileName;
                File file = new File(folder, fileName + ".mp4");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android Q and later: a MediaStore row is inserted and its file descriptor is
                    // opened for writing, instead of writing to a path.
                    destination = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                    ContentValues values = new ContentValues();
                    // Adds ".mp4" only when the name lacks it, so the display name has exactly one
                    // extension.
                    String name = fileName.endsWith(".mp4") ? fileName : fileName + ".mp4";
                    values.put(MediaStore.Video.Media.TITLE, name);
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, the
                        // units these MediaStore columns use.
                        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // RELATIVE_PATH puts the file under the shared Download directory, in a
                        // subfolder with the same name as the pre-Q folder.
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Download/" + "Stalky Video");
                    }
                    // Inserted into the external Files collection, with the MIME type and relative
                    // path set above.
                    Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                    // A row that can't be made or opened fails the task.
                    if (uri == null) {
                        return null;
                    }

                    try {
                        pfd = context.getContentResolver().openFileDescriptor(uri, "w");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (pfd == null) {
                        return null;
                    }

                    FileDescriptor fileDescriptor = pfd.getFileDescriptor();
                    // Writes through the descriptor. pfd stays open until the finally block closes
                    // it after the stream.
                    output = new FileOutputStream(fileDescriptor);

                } else {
                    // Before Q, the file is written straight into the external folder, with ".mp4"
                    // appended to the name.
                    output = new FileOutputStream(file);
                }


                // Copies in 1 KB chunks from a stream buffered in 8 KB blocks. total is a long so
                // the bytes times 100 can't overflow an int.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);

                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);

                    // Percent of bytes so far. For example, 512000 of 1024000 gives 50. With no
                    // length known, no progress is shown.
                    if (filesize > 0) {
                        int progress = (int) ((total * 100) / filesize);
                        publishProgress(progress);
                        Log.i("Info", "Progress: " + Integer.toString(progress));
                    }

                }

                input.close();
                output.close();

                Log.i("Info", "file_length: " + Integer.toString(filesize));

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Closes whatever was opened, on success or failure. Errors while closing are only
                // printed.
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                    if (pfd != null) pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A failed download returns null instead, and onPostExecute tells the user so.
            return "Download complete.";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread and takes the latest percent from publishProgress.
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // A null result, from any failed step in doInBackground, picks the failure message.
            Toast.makeText(context, context.getString(result != null ? R.string.lcl_download_result : R.string.lcl_download_failed) , Toast.LENGTH_LONG).show();

            // The counter goes up after every finished task, whether it succeeded or not. That is
            // the count the save button checks for the rewarded ad.
            int rewardedCount = SharedData.getInstance(context).getRewardedCount();
            SharedData.getInstance(context).setRewardedCount(rewardedCount + 1);


            // Rebuilds the pre-Q folder path from fileName just to log it.
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Stalky Video");
            File file = new File(folder, fileName + ".mp4");
            Log.i("Info", "Path: " + file.toString());
        }
    }

}
