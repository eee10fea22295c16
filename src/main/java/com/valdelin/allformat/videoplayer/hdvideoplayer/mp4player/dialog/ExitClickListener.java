package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The update prompt's Exit button: closes the screen that shows it.
 */
public class ExitClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ExitClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Finishes only this activity. Earlier screens in the task remain.
        activity.finish();
    }
}
