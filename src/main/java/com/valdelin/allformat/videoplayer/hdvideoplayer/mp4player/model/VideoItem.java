/*
 * Holds one video's metadata in plain fields read back through getters; after construction only
 * the path can change, through setData.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.model;

/**
 * One video as MediaStore describes it.
 */
public class VideoItem {
    private long id;
    /**
     * File path of the video; PrivateDatabase stores it as original_path, and the tests take the
     * file name from it.
     */
    private String data;
    private long size;
    private long duration;
    private String resolution;
    private String mimeType;
    private long dateTaken;
    private String bucketID;
    private String bucketName;

    public VideoItem(long id, String data, long size, long duration, String resolution, String mimeType,
                     long dateTaken, String bucketID, String bucketName) {
        this.id = id;
        this.data = data;
        this.size = size;
        this.duration = duration;
        this.resolution = resolution;
        this.mimeType = mimeType;
        this.dateTaken = dateTaken;
        this.bucketID = bucketID;
        this.bucketName = bucketName;
    }

    /**
     * Leaves id, size, duration and dateTaken at 0 and resolution, bucketID and bucketName null,
     * so callers reading them get those defaults.
     */
    public VideoItem(String data, String mimeType) {
        this.data = data;
        this.mimeType = mimeType;
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    /**
     * The only mutator, so a changed path can be stored without building a new item.
     */
    public void setData(String data) {
        this.data = data;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getBucketID() {
        return bucketID;
    }

    public String getBucketName() {
        return bucketName;
    }
}
