package com.bm.profileviewer.utils;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bm.profileviewer.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * Picasso target that stores the loaded picture in the gallery under the given name and
 * description, then closes the waiting dialog and tells the user how it went.
 */
public class SaveImageHelper implements Target {
    /**
     * Picasso holds its targets weakly and callers hand a new helper straight to it, so each save
     * is kept here until its picture has arrived or failed.
     */
    private static final Set<SaveImageHelper> pending = new HashSet<>();

    private final Context context;
    private final AlertDialog dialog;
    private final ContentResolver contentResolver;
    private final String name;
    private final String description;

    public SaveImageHelper(Context context, AlertDialog dialog, ContentResolver contentResolver, String name, String description, String type) {
        this.context = context;
        this.dialog = dialog;
        this.contentResolver = contentResolver;
        this.name = name;
        this.description = description;
        pending.add(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        pending.remove(this);
        String uri = MediaStore.Images.Media.insertImage(contentResolver, bitmap, name, description);
        dialog.dismiss();
        Toast.makeText(context, uri != null ? R.string.lcl_download_result : R.string.lcl_download_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        pending.remove(this);
        dialog.dismiss();
        Toast.makeText(context, R.string.lcl_download_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
