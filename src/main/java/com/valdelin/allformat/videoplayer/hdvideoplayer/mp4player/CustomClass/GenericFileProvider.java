/*
 * Exposes the AndroidX FileProvider under the app's own class name for manifest registration.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.CustomClass;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
