/*
 * SQLite store, version 1, with one table recording each video moved to private storage: its
 * former path, new path, size, duration and mime type. addVideo inserts one row per call and takes
 * everything except the private path from the VideoItem.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.model.VideoItem;

/**
 * The videos moved into the app's private folder, with where each came from.
 */
public class PrivateDatabase extends SQLiteOpenHelper {

    public PrivateDatabase(Context context) {
        super(context, "private_videos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; a schema change here needs a higher
        // version in the constructor to reach databases that already exist.
        db.execSQL("CREATE TABLE private_videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, original_path TEXT, private_path TEXT, size INTEGER, duration INTEGER, mime_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addVideo(VideoItem videoItem, String privatePath) {
        ContentValues values = new ContentValues();
        values.put("original_path", videoItem.getData());
        values.put("private_path", privatePath);
        values.put("size", videoItem.getSize());
        values.put("duration", videoItem.getDuration());
        values.put("mime_type", videoItem.getMimeType());
        // No column besides _id is unique, so recording the same original path twice adds a second
        // row.
        getWritableDatabase().insert("private_videos", null, values);
    }
}
