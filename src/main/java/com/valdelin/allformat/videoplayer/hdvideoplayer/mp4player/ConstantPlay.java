package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.view.ActionMode;

/**
 * The action mode of the video list, when one is open.
 */
public class ConstantPlay {
    /**
     * Static, so one value is shared by every screen and every instance.
     */
    public static ActionMode actionMode;
}
