package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils;

import android.content.ContentUris;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Changes to the videos that MediaStore lists.
 */
public class MediaUtils {

    /** Removes the video's MediaStore row and its file; true when the file is gone. */
    public static boolean deleteVideo(Context context, long id, String path) {
        // The number of rows deleted is not checked. The result depends only on the file.
        context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), null, null);
        File file = new File(path);
        // A file that is already missing counts as success.
        return !file.exists() || file.delete();
    }
}
