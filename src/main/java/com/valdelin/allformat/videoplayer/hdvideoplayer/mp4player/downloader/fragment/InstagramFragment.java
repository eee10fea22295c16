/*
 * Shows the Instagram download folder; "Instagram" is also the folder's name under
 * VideoDownloader.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.fragment;

/**
 * The Instagram downloads.
 */
public class InstagramFragment extends DownloadsFragment {
    @Override
    public String source() {
        return "Instagram";
    }
}
