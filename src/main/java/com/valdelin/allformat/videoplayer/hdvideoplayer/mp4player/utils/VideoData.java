package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the device and those of the folder that is open.
 */
public class VideoData {
    /**
     * Shared by all screens. The lists themselves are never replaced, only their contents.
     */
    public static final List<VideoItem> allVideos = new ArrayList<>();
    public static final List<VideoItem> folderVideos = new ArrayList<>();
}
