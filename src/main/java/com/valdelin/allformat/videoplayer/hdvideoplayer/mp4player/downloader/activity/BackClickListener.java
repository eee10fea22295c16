/*
 * Hands a press of the gallery's back button to GalleryActivity.finishWithAd, with the gallery it
 * was made for.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.activity;

import android.view.View;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.VideoDownloader.activity.GalleryActivity;

/**
 * The gallery's back button.
 */
public class BackClickListener implements View.OnClickListener {
    public final GalleryActivity activity;

    public BackClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The method is static, so the activity is passed in explicitly.
        GalleryActivity.finishWithAd(activity);
    }
}
