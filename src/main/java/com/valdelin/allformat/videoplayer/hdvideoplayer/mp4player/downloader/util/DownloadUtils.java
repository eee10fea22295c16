/*
 * Maps each source to the folder Downloads/VideoDownloader/<source> on shared storage, and lists
 * the file endings counted as video.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.util;

import android.os.Environment;

import java.io.File;

/**
 * The download folders, one per source, under Downloads.
 */
public class DownloadUtils {
    public static final String[] VIDEO_EXTENSIONS = {".mp4", ".mkv", ".3gp", ".webm", ".avi", ".mov"};

    public static File folder(String source) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VideoDownloader/" + source);
    }

    public static void init() {
        for (String source : new String[]{"Instagram", "Whatsapp", "Facebook", "Twitter"}) {
            // mkdirs also creates missing parents, and its result is ignored, so a folder that
            // already exists causes no trouble.
            folder(source).mkdirs();
        }
    }
}
