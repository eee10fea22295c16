/*
 * Checks the storage permission, reads every video from MediaStore into the shared
 * VideoData.allVideos list, and groups the videos by bucket into one row per folder. The rows and
 * the folders list are filled in the same order, so a tapped row's position picks its folder's
 * first video, whose bucket id and name go to ListVideoActivity. The videos are read again on each
 * onResume, which also covers the return from the permission prompt. A colour chosen in the picker
 * recreates the screen.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.VideoDownloader.activity.GalleryActivity;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.model.VideoItem;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.VideoData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen: loads every video of the device and lists their folders with a count each.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * The column order here fixes the indexes 0 to 8 that loadVideos reads from the cursor, so the
     * two must change together.
     */
    public static final String[] PROJECTION = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

    /** The first video of each folder, in the order of the list's rows. */
    public final List<VideoItem> folders = new ArrayList<>();
    public ArrayAdapter<String> folderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme colour is read before the status bar and the layout use it.
        ThemeManager.apply(this, ThemeManager.themeColors);
        getWindow().setStatusBarColor(ThemeManager.selectedColor);
        setContentView(R.layout.activity_home);
        // Request code 1 is the one onActivityResult checks before recreating.
        findViewById(R.id.btnTheme).setOnClickListener(v -> startActivityForResult(new Intent(this, colortheme.class), 1));
        findViewById(R.id.btnGallery).setOnClickListener(v -> startActivity(new Intent(this, GalleryActivity.class)));
        folderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView folderList = findViewById(R.id.lvFolders);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, ListVideoActivity.class)
                .putExtra("bucketID", folders.get(position).getBucketID())
                .putExtra("bucketName", folders.get(position).getBucketName())));
        // Without the permission nothing is loaded here; onResume loads the videos once it is
        // granted.
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /** Also runs once the user has answered the permission prompt. */
    @Override
    public void onResume() {
        super.onResume();
        if (hasStoragePermission()) {
            loadVideos();
        }
    }

    /** A colour saved by the picker shows once the screen is made again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            recreate();
        }
    }

    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads MediaStore into VideoData.allVideos, then shows one row per folder: its name and count.
     */
    public void loadVideos() {
        // Clearing first keeps repeated onResume calls from adding the same videos twice.
        VideoData.allVideos.clear();
        // try-with-resources closes the cursor, and a null cursor leaves the list empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                VideoData.allVideos.add(new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getLong(2),
                        cursor.getLong(3), cursor.getString(4), cursor.getString(5), cursor.getLong(6),
                        cursor.getString(7), cursor.getString(8)));
            }
        }
        // Linked maps keep the buckets in the order their first video appears.
        Map<String, VideoItem> firsts = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (VideoItem videoItem : VideoData.allVideos) {
            // Example: buckets A, B, A give the rows "A (2)" and "B (1)", and A's row takes its
            // name from A's first video.
            firsts.putIfAbsent(videoItem.getBucketID(), videoItem);
            counts.merge(videoItem.getBucketID(), 1, Integer::sum);
        }
        folders.clear();
        folders.addAll(firsts.values());
        // The adapter is cleared and refilled so its rows match folders index for index.
        folderAdapter.clear();
        for (VideoItem folder : folders) {
            folderAdapter.add(folder.getBucketName() + " (" + counts.get(folder.getBucketID()) + ")");
        }
    }
}
