package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.view.View;

/**
 * The delete dialog's Confirm: closes it and deletes the chosen video.
 */
public class ConfirmDeleteListener implements View.OnClickListener {
    public final ListVideoActivity activity;

    public ConfirmDeleteListener(ListVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes first, so it is no longer showing while DeleteVideoTask works on the
        // chosen video.
        activity.dialog.dismiss();
        activity.new DeleteVideoTask().execute();
    }
}
