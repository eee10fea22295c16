package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.view.View;

/**
 * The delete dialog's Cancel: closes it and keeps the video.
 */
public class CancelDeleteListener implements View.OnClickListener {
    public final ListVideoActivity activity;

    public CancelDeleteListener(ListVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only dismisses the dialog. No DeleteVideoTask starts, so the video and the list stay as
        // they are.
        activity.dialog.dismiss();
    }
}
