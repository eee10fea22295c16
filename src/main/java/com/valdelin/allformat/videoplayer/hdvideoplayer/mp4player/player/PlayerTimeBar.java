/*
 * Extends ExoPlayer's DefaultTimeBar so that a scrub listener is registered through this class's
 * own Listener type.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.player;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;

/**
 * ExoPlayer's time bar with one listener for the user's scrubbing.
 */
public class PlayerTimeBar extends DefaultTimeBar {

    public interface Listener extends TimeBar.OnScrubListener {
    }

    public PlayerTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds rather than replaces, so any listener set earlier keeps receiving scrub events too.
     */
    public void setListener(Listener listener) {
        addListener(listener);
    }
}
