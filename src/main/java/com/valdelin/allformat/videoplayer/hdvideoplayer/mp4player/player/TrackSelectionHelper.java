package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.player;

import android.app.Activity;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;

/**
 * Lets the user pick the tracks of one renderer through ExoPlayer's track selection dialog.
 */
public class TrackSelectionHelper {
    public final DefaultTrackSelector selector;
    public final ExoTrackSelection.Factory trackSelectionFactory;

    public TrackSelectionHelper(DefaultTrackSelector selector, ExoTrackSelection.Factory trackSelectionFactory) {
        this.selector = selector;
        this.trackSelectionFactory = trackSelectionFactory;
    }

    /** Shows the dialog for the renderer's track groups; the choice goes to the selector. */
    public void showSelectionDialog(Activity activity, CharSequence title, MappingTrackSelector.MappedTrackInfo trackInfo, int rendererIndex) {
        // This builder form reads the track groups from the selector itself and applies the user's
        // choice as selector parameters, so tracks must already be mapped when it is called.
        new TrackSelectionDialogBuilder(activity, title, selector, rendererIndex).build().show();
    }
}
