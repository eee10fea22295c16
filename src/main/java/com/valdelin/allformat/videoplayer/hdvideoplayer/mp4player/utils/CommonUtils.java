package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Dialog, uri and preference helpers.
 */
public class CommonUtils {

    /** Dismisses the dialog when it is showing. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The file path of a file uri, or of a content uri through its provider's data column. */
    public static String getFilePath(Context context, Uri uri) {
        // A file uri already holds the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Null when the provider returns no cursor, has no row, or the data column is null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Reads a string preference. */
    public static String getPreference(Context context, String key, String defaultValue) {
        // Reads and writes share the "MyPref" file, so a key here is the same key as in
        // putPreference.
        return context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /** Writes a string preference. */
    public static void putPreference(Context context, String key, String value) {
        // apply() writes to disk in the background, but a read right after in this process already
        // sees the value.
        context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
