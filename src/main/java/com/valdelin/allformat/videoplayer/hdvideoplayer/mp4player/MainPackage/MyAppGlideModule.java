/*
 * Marks Glide's app module so Glide's annotation processor generates the app's API.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.MainPackage;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
