package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.dialog;

/**
 * How a dialog enters the screen; each one has its own dialog theme.
 */
public enum DialogAnimation {
    /**
     * Adding a value also needs a matching dialog theme.
     */
    POP, SIDE, SLIDE
}
