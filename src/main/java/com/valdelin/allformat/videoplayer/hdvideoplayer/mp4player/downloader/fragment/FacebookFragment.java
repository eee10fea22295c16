/*
 * Shows the Facebook download folder; "Facebook" is also the folder's name under VideoDownloader.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.fragment;

/**
 * The Facebook downloads.
 */
public class FacebookFragment extends DownloadsFragment {
    @Override
    public String source() {
        return "Facebook";
    }
}
