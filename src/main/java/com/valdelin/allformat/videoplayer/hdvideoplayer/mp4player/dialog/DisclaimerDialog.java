/*
 * Holds the text, colours, icon, animation and callbacks of a disclaimer dialog, plus the handlers
 * its buttons call. The dialog and both listeners must be set before a button is pressed.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * The settings of the disclaimer dialog and the handlers of its buttons.
 */
public class DisclaimerDialog {

    public interface Listener {
        void onClick(Dialog dialog);
    }

    /**
     * A weak reference, so holding this object does not keep the context alive.
     */
    public final WeakReference<Context> contextRef;
    public Dialog dialog;
    public String title;
    public String positiveText;
    public String negativeText;
    public int backgroundColor;
    public int positiveColor;
    public int negativeColor;
    public int iconRes;
    public int iconColor;
    public boolean cancelable;
    public DialogAnimation animation;
    public Listener onPositive;
    public Listener onNegative;

    public DisclaimerDialog(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void onPositiveClick(View view) {
        // Positive leaves the dialog open; the listener gets it and decides.
        onPositive.onClick(dialog);
    }

    public void onNegativeClick(View view) {
        // Negative closes first, then passes the closed dialog to its listener.
        dialog.dismiss();
        onNegative.onClick(dialog);
    }

    public void onDismissClick(View view) {
        dialog.dismiss();
    }
}
