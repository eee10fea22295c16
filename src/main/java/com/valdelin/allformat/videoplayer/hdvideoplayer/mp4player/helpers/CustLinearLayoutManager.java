/*
 * Subclasses RecyclerView's LinearLayoutManager without overriding anything, so it lays items out
 * exactly as the parent class does.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.helpers;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list.
 */
public class CustLinearLayoutManager extends LinearLayoutManager {
    public CustLinearLayoutManager(Context context) {
        super(context);
    }
}
