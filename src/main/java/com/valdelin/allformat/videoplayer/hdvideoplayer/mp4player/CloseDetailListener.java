/*
 * Closes the properties dialog that the activity keeps in its dialog field when Close is tapped,
 * and does nothing else.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.view.View;

/**
 * The properties dialog's Close.
 */
public class CloseDetailListener implements View.OnClickListener {
    public final ListVideoActivity activity;

    public CloseDetailListener(ListVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
