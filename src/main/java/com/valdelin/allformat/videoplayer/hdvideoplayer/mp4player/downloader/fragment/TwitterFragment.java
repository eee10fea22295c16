/*
 * Shows the Twitter download folder; "Twitter" is also the folder's name under VideoDownloader.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.fragment;

/**
 * The Twitter downloads.
 */
public class TwitterFragment extends DownloadsFragment {
    @Override
    public String source() {
        return "Twitter";
    }
}
