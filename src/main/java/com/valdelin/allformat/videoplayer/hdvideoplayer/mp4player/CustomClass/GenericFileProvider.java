package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.CustomClass;

import d.i.f.b;

/**
 * Adds no behaviour and exists only as its own class name.
 */
public class GenericFileProvider extends b {
}
