/*
 * Builds the new file from the typed name and the old extension, then renames it in one of two
 * ways. From API 30 it stores the target and the video's URI on the activity and asks for write
 * access, leaving the rename to the activity's result. Below that it renames the file directly,
 * updates its MediaStore row and refreshes the list.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.IntentSender;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.model.VideoItem;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The rename dialog's Confirm: gives the file the typed name with its old extension, if it has
 * one. From API 30 the app asks for write access first and onActivityResult (code 5) renames it
 * in MediaStore.
 */
public class ConfirmRenameListener implements View.OnClickListener {
    public final ListVideoActivity activity;
    public final EditText editText;
    public final File file;
    public final VideoItem videoItem;

    public ConfirmRenameListener(ListVideoActivity activity, EditText editText, File file, VideoItem videoItem) {
        this.activity = activity;
        this.editText = editText;
        this.file = file;
        this.videoItem = videoItem;
    }

    @Override
    public void onClick(View view) {
        String name = file.getName();
        // lastIndexOf takes the last dot, so "a.b.mkv" keeps ".mkv", and a name with no dot gets
        // no extension.
        int dot = name.lastIndexOf('.');
        // Example: the file "clip.mp4" and the typed text "  trip " give "trip.mp4" in the same
        // folder.
        File renamed = new File(file.getParentFile(), editText.getText().toString().trim() + (dot < 0 ? "" : name.substring(dot)));
        if (Build.VERSION.SDK_INT >= 30) {
            // These two fields carry the target and the URI over to the result of request code 5.
            activity.renamedFile = renamed;
            activity.uris = new ArrayList<>();
            activity.uris.add(activity.getVideoUri(file));
            PendingIntent pendingIntent = MediaStore.createWriteRequest(activity.getContentResolver(), activity.uris);
            try {
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 5, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
            return;
        }
        // When renameTo fails, nothing is updated and the dialog still closes.
        if (file.renameTo(renamed)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, renamed.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, renamed.getName());
            // Finds the row by the old path and writes the new path and display name into it.
            activity.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            videoItem.setData(renamed.getAbsolutePath());
            activity.adapter.notifyDataSetChanged();
        }
        CommonUtils.dismissDialog(activity.dialog);
    }
}
