/*
 * Works in three AsyncTask phases. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground fetches, decodes and writes the image. onPostExecute dismisses the dialog and
 * picks a toast. The decoded bitmap is kept in bmImg, which onPostExecute reads to tell a failed
 * download from a failed save. Only the first URL passed to execute is used.
 */
package com.bm.profileviewer.DataTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.bm.profileviewer.R;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image URL, saves it as a JPEG in a Stalky folder on external storage and shows a
 * toast with the result. It returns the saved file's path, or null when nothing was saved.
 */
public class DownloadFileFromURL extends AsyncTask<String, String, String> {

    URL ImageUrl;
    String myFileUrl1;
    String image_url;
    private ProgressDialog pDialog;
    Bitmap bmImg = null;
    private Context context;

    public DownloadFileFromURL(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

    }

    @Override
    protected String doInBackground(String... f_url) {

        InputStream is = null;
        try {
            ImageUrl = new URL(f_url[0]);
            // The connection is wrapped by Firebase Performance Monitoring so the request is
            // measured.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(ImageUrl.openConnection());
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, which halves the
            // memory the decoded image needs.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bmImg = BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Nothing was decoded, so no file is opened; onPostExecute tells the user.
            if (bmImg == null) {
                return null;
            }
            // The name is the last path segment, without any query. For example, /a/b/pic.jpg
            // gives pic.jpg. The file is written as JPEG whatever extension that name has.
            String filename = ImageUrl.getPath();
            filename = filename.substring((filename.lastIndexOf('/')) + 1);
            File sd = Environment.getExternalStorageDirectory();
            File dest = new File(sd.getAbsolutePath() + "/Stalky/");
            // The result of mkdirs is not checked, so a failure only shows when the stream opens,
            // and the catch below handles it.
            dest.mkdirs();
            File output = new File(dest, filename);
            FileOutputStream outputStream = new FileOutputStream(output);
            int quality = 75;
            // Quality 75, on JPEG's 0–100 scale, trades file size against detail.
            bmImg.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            // Registers the new file with the media scanner so gallery apps can list it.
            MediaScannerConnection.scanFile(context, new String[]{output.getPath()}, new String[]{"image/jpeg"}, null);
            return output.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs on every path, including the early null return, so the network stream is
            // closed.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }


        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // bmImg is null when the download or the decode failed. s is null while a bitmap exists
        // only when saving failed.
        if (bmImg == null) {
            Toast.makeText(context, "Image still loading...", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        } else {
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
            if (s != null) {
                Toast.makeText(context, "File Successfully Saved", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.lcl_download_failed, Toast.LENGTH_SHORT).show();
            }

        }


    }
}
