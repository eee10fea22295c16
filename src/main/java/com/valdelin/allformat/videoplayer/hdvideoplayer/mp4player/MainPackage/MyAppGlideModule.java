package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.MainPackage;

import e.c.a.p.a;

/**
 * Adds no behaviour and exists only as its own class name.
 */
public final class MyAppGlideModule extends a {
}
