/*
 * Opens the store's page for this app when Update is tapped, through a market link.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The update prompt's Update button: opens the app's page in the store.
 */
public class UpdateClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public UpdateClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package name comes from the activity, so the link follows the installed app's id.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
