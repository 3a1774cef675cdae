/*
 * Downloads one video URL on a background thread into shared storage while a horizontal progress
 * dialog shows the percentage. doInBackground opens the connection to get the content length and
 * builds a timestamped file name. On Android 10 and later it writes through a MediaStore entry
 * under Download; on older versions it writes to a plain file under external storage.
 * onProgressUpdate feeds the dialog, and onPostExecute dismisses it, picks a success or failure
 * toast from the returned string and raises the shared rewarded counter.
 */
package com.bm.profileviewer.Activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.bm.profileviewer.R;
import com.bm.profileviewer.views.SharedData;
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
import java.util.Date;

/**
 * Downloads the URL given as the first parameter into a "Stalky Video" folder and shows percent
 * progress. The result is null when the download fails.
 */
class DownloadTaskVideo extends AsyncTask<String, Integer, String> {
    Context context;
    ProgressDialog progressDialog;
    /**
     * Set in doInBackground and closed in its finally block.
     */
    OutputStream output;
    File destination;
    /**
     * Set during doInBackground and read again in onPostExecute to build the logged path. It stays
     * null if the task fails before the name is built.
     */
    private String fileName;

    public DownloadTaskVideo(ProgressDialog progressDialog, Context applicationContext) {
        this.progressDialog = progressDialog;
        context = applicationContext;
    }

    @Override
    protected void onPreExecute() {
        // A new dialog is created here on the UI thread, replacing the one passed to the
        // constructor. Its maximum of 100 matches the percentages published below.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.lcl_download_in_progress));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... f_url) {
        int count;
        String path = f_url[0];
        Log.i("Info: path", path);
        InputStream input = null;
        ParcelFileDescriptor pfd = null;
        try {
            URL url = new URL(path);
            // This connection only supplies the content length; the bytes themselves are read
            // below from a second stream opened on the same URL.
            URLConnection conection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conection.connect();

            // this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = conection.getContentLength();
            // The folder is created on every version, even though on Android 10 and later the
            // bytes go through MediaStore instead.
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root.getAbsolutePath(), "Stalky Video");
            if (dir.exists() == false) {
                if (dir.mkdir()) Log.i("Info", "Folder succesfully created");
                else Log.i("Info", "Failed to create folder");
            } else {
                Log.i("Info", "Folder already exists");
            }
            // The timestamp prefix keeps repeated downloads of one URL from sharing a name.
            String timeStamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
            // Takes everything after the last '/' of the URL's path, without its query string.
            fileName = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
            // For a URL path ending in "/media/clip.mp4", fileName becomes T + "_clip.mp4", where
            // T is the timestamp.
            fileName = timeStamp + "_" + fileName;


            // Used only below Android 10. With the example name this file is T_clip.mp4.mp4,
            // because ".mp4" is always appended here.
            File file = new File(dir, fileName + ".mp4");

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                destination = new File(
                        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        fileName
                );

                // Adds ".mp4" only when it is missing, so the example keeps the single name
                // T_clip.mp4.
                String videoName = fileName.endsWith(".mp4") ? fileName : fileName + ".mp4";
                ContentValues values = new ContentValues();
                values.put(MediaStore.Files.FileColumns.TITLE, videoName);
                values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, videoName);
                values.put(MediaStore.Files.FileColumns.MIME_TYPE, "video/mp4");
                // DATE_ADDED is in seconds, while DATE_TAKEN on the next line is in milliseconds,
                // as MediaStore defines them.
                values.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                values.put(MediaStore.Files.FileColumns.DATE_TAKEN, System.currentTimeMillis());
                // RELATIVE_PATH places the entry under Download/Stalky Video in shared storage
                // without needing a direct file path.
                values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, "Download/Stalky Video");

                Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                // If the insert is refused or the descriptor cannot be opened, the task ends with
                // null after the finally block closes whatever was opened.
                if (uri == null) return null;
                try {
                    pfd = context.getContentResolver().openFileDescriptor(uri, "w");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (pfd == null) return null;
                FileDescriptor fileDescriptor = pfd.getFileDescriptor();
                // The stream writes through the descriptor, which stays open until the finally
                // block closes pfd.
                output = new FileOutputStream(fileDescriptor);

            } else {
                output = new FileOutputStream(file);
            }

            // The buffered stream reads from the network 8192 bytes at a time, while the loop
            // copies 1024-byte chunks.
            input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);

            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // writing data to file
                output.write(data, 0, count);
                // Only a known length (above zero) gives a percentage. total is a long, so
                // total*100 cannot overflow before the division. For example, 256000 of 512000
                // bytes gives 50.
                if (lenghtOfFile > 0) {
                    int currentProgress = (int) ((total * 100) / lenghtOfFile);
                    //// publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(currentProgress);

                    Log.i("Info", "Progress: " + Integer.toString(currentProgress));
                }
            }

            // closing streams
            input.close();
            output.close();
            Log.i("Info", "file_length: " + Integer.toString(lenghtOfFile));
            // onPostExecute treats any non-null string as success.
            return "Download complete.";

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also runs on success, after the explicit closes; closing the input and output
            // streams a second time has no effect.
            try {
                if (input != null) input.close();
                if (output != null) output.close();
                if (pfd != null) pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A failed download gives null, so onPostExecute tells the user it failed.
        return null;
    }

    private void downloadForApı29() {
        fileName = "denemeismi";

        destination = new File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                fileName
        );

        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.TITLE, fileName);
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Files.FileColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, "Download/deneme");

        Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        ParcelFileDescriptor pfd = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "w");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        FileDescriptor fileDescriptor = pfd.getFileDescriptor();
        output = new FileOutputStream(fileDescriptor);
    }


    /**
     * Runs on the UI thread with the values from publishProgress, which are 0 to 100 when the
     * length was known.
     */
    protected void onProgressUpdate(Integer... progress) {
        // setting progress percentage
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String file_url) {

        // dismiss the dialog once the task has ended
        progressDialog.dismiss();
        Toast.makeText(context, context.getString(file_url != null ? R.string.lcl_download_result : R.string.lcl_download_failed), Toast.LENGTH_LONG).show();
        // The counter rises on every finished task, whether the download succeeded or not.
        int rewarded_counter = SharedData.getInstance(context).getRewardedCount();
        SharedData.getInstance(context).setRewardedCount(rewarded_counter + 1);
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath(), "Stalky Video");
        // Rebuilds the pre-Android-10 path for the log only; on newer versions the file was
        // written through MediaStore.
        File file = new File(dir, fileName + ".mp4");
        Log.i("Info", "Path: " + file.toString());

    }
}
