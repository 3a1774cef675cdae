// The host's part: stands in for the device's media store ("media" authority), which Robolectric
// lacks. Rows stay in memory; each row's file lives in the app's cache directory.
package com.bm.profileviewer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class TestMediaStore extends ContentProvider {
    final Map<Uri, ContentValues> rows = new LinkedHashMap<>();

    static TestMediaStore register() {
        return Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    /** The files written under the given collection, e.g. MediaStore.Images.Media.EXTERNAL_CONTENT_URI. */
    int filesUnder(Uri collection, long minBytes) {
        int count = 0;
        for (Uri row : rows.keySet()) {
            if (row.toString().startsWith(collection + "/") && file(row).length() >= minBytes) {
                count++;
            }
        }
        return count;
    }

    File file(Uri row) {
        File dir = new File(getContext().getCacheDir(), "media");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(row.toString().hashCode()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
        rows.put(row, new ContentValues(values));
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        rows.get(uri).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return rows.remove(uri) != null ? 1 : 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A media store that takes no new entry: insert gives null, as a device's may. */
    public static class Refusing extends TestMediaStore {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }
}
