package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.view.View;

/**
 * The rename dialog's Cancel: closes it and keeps the name.
 */
public class CancelRenameListener implements View.OnClickListener {
    public final ListVideoActivity activity;

    public CancelRenameListener(ListVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only dismisses the dialog. The typed text is dropped, and neither the file nor
        // MediaStore is touched.
        activity.dialog.dismiss();
    }
}
