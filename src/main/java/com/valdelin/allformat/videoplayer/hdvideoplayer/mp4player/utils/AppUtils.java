/*
 * Static helpers: log writes debug lines under one fixed tag, and shareFiles builds a send intent
 * for video uris and starts it through a chooser.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * Logging and sharing.
 */
public class AppUtils {

    public static void log(String message) {
        Log.d("VideoPlayer", message);
    }

    /** Opens the share chooser for one file or several. */
    public static void shareFiles(Context context, ArrayList<Uri> uris) {
        // One uri uses ACTION_SEND with a single EXTRA_STREAM; an empty list or several uris use
        // ACTION_SEND_MULTIPLE with the whole list.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Lets the receiving app read the content uris it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "Share");
        // Starting an activity from a context that is not an Activity requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
