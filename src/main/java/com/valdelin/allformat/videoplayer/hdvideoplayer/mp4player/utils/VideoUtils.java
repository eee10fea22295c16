package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.util.Locale;

/**
 * Formats the size and duration of videos.
 */
public class VideoUtils {
    /**
     * Holds the application context set by init, which must run before formatSize.
     */
    public static Context context;

    public static void init(Context context) {
        VideoUtils.context = context.getApplicationContext();
    }

    public static String formatSize(long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    /** "m:ss", with hours in front when there are any or when showHours is set. */
    public static String formatDuration(long ms, boolean showHours) {
        // The part below one second is dropped: 61999 ms gives 1:01, and 3661000 ms gives 1:01:01.
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0 || showHours) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
