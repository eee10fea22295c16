/*
 * Lists the videos of one media bucket and runs per-item actions on them: delete, move into an
 * app-private folder, share, rename and a properties view. LoadVideosTask fills the shared
 * VideoData.folderVideos from VideoData.allVideos by bucket id, and the adapter is attached only
 * after that. onMenuClick stores the tapped position in selectedIndex, and every menu action reads
 * it, so onMenuClick has to run before any action. On API 30 and up, delete, move and rename need
 * user consent through MediaStore.createWriteRequest, and the work finishes in onActivityResult.
 * Request code 3 is delete, 5 is rename and 6 is move. Fields such as uris, deleteIndex, moveItem
 * and renameIndex carry state from the request to that result.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.adapters.VideoAdapter;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.helpers.AdsManager;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.helpers.CustLinearLayoutManager;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.model.VideoItem;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.CommonUtils;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.MediaUtils;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.PrivateDatabase;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.VideoData;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.VideoUtils;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Serves both as the adapter's item, menu and long-click listener and as the click handler for the
 * rows of the menu dialog.
 */
public class ListVideoActivity extends AppCompatActivity implements VideoAdapter.OnItemClickListener, View.OnClickListener {

    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public String bucketName;
    /**
     * Bucket id passed in the launching intent; LoadVideosTask keeps only the videos whose
     * getBucketID equals it.
     */
    public String bucketID;
    /**
     * Position in VideoData.folderVideos of the item whose menu was last opened, written only by
     * onMenuClick.
     */
    public int selectedIndex;
    public TextView dialogTitle;
    public Dialog menuDialog;
    public Dialog dialog;
    public static VideoAdapter.OnItemClickListener listener;
    public SpotsDialog progressDialog;

    public PrivateDatabase db;
    /**
     * Carry a pending API 30+ move from PrivateMoveTask to request code 6 in onActivityResult;
     * below API 30 the task uses its own locals instead.
     */
    public File sourceFile;
    public File destinationFile;
    /**
     * Snapshot of the position and item being deleted, read back when request code 3 returns.
     */
    public int deleteIndex;
    public VideoItem deleteItem;
    public int moveIndex;
    public VideoItem moveItem;
    public File renamedFile;
    public int renameIndex;
    public static List<Integer> selectedPositions;
    /**
     * Content uris passed to the latest write request; onActivityResult walks or indexes this same
     * list once access is granted.
     */
    public ArrayList<Uri> uris;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.apply(this, ThemeManager.themeColors);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setStatusBarColor(ThemeManager.selectedColor);
        // Activity-level private database; onActivityResult case 6 writes to it and then closes
        // it.
        db = new PrivateDatabase(this);
        setContentView(R.layout.activity_list_video);
        // With no "bucketID" extra, bucketID.equals in LoadVideosTask throws inside its try, so
        // the folder list stays empty and VideoUtils.init is skipped.
        bucketID = getIntent().getStringExtra("bucketID");
        bucketName = getIntent().getStringExtra("bucketName");
        // The menu dialog is built once here and reused; onMenuClick only changes its title before
        // showing it.
        menuDialog = new Dialog(this, R.style.CustomDialog);
        menuDialog.setContentView(R.layout.layout_menu_video);
        dialogTitle = menuDialog.findViewById(R.id.txtDialogTitle);
        menuDialog.findViewById(R.id.llDialogPrivate).setOnClickListener(this);
        menuDialog.findViewById(R.id.llDialogDelete).setOnClickListener(this);
        menuDialog.findViewById(R.id.llDialogShare).setOnClickListener(this);
        menuDialog.findViewById(R.id.llDialogRename).setOnClickListener(this);
        menuDialog.findViewById(R.id.llDialogProperties).setOnClickListener(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(bucketName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Static reference so other screens can reach this activity as the item click listener;
        // onDestroy clears it.
        listener = this;
        progressDialog = new SpotsDialog(this, "Please Wait...", R.style.CustomSpotDialog);
        recyclerView = findViewById(R.id.rvVideo);
        recyclerView.setLayoutManager(new CustLinearLayoutManager(this));
        // Loading starts after the layout manager is set, but the adapter is attached only in
        // onPostExecute, so the list is blank until then.
        new LoadVideosTask().execute();
        // The interstitial helper is a shared static, created only by the first screen that finds
        // it null, then asked to load an ad.
        if (AdsManager.interstitialHelper == null) {
            AdsManager.interstitialHelper = new AdsManager.InterstitialHelper(this);
        }
        AdsManager.interstitialHelper.loadAd(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llDialogDelete:

                // Each case dismisses the menu dialog first, so the dialog that follows is not
                // stacked on top of it.
                menuDialog.dismiss();
                dialog = new Dialog(this, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_delete_video);
                TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                // String.format with no arguments returns the resource text unchanged; the file
                // name, without its folder, is appended to it.
                txtWarning.setText(String.format(getResources().getString(R.string.confirm_delete_dialog)) + (new File(VideoData.folderVideos.get(selectedIndex).getData())).getName());
                dialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new CancelDeleteListener(this));
                dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new ConfirmDeleteListener(this));
                dialog.show();
                break;
            case R.id.llDialogPrivate:
                menuDialog.dismiss();
                // The move task starts only in the interstitial callback, so it runs after the ad
                // step finishes.
                AdsManager.interstitialHelper.showInterstitial(this, () -> new ListVideoActivity.PrivateMoveTask().execute());
                break;
            case R.id.llDialogProperties:
                menuDialog.dismiss();
                // Uses the hh/a pattern, which gives a 12-hour clock with an AM/PM marker in the
                // device locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.getDefault());
                VideoItem videoItem = VideoData.folderVideos.get(selectedIndex);
                dialog = new Dialog(this, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_video_detail);
                ((TextView) dialog.findViewById(R.id.txtTitle)).setText(new File(videoItem.getData()).getName());
                ((TextView) dialog.findViewById(R.id.txtSize)).setText(VideoUtils.formatSize(videoItem.getSize()));
                ((TextView) dialog.findViewById(R.id.txtDuration)).setText(VideoUtils.formatDuration(videoItem.getDuration(), false));
                ((TextView) dialog.findViewById(R.id.txtResolution)).setText(videoItem.getResolution());
                ((TextView) dialog.findViewById(R.id.txtType)).setText(videoItem.getMimeType());
                ((TextView) dialog.findViewById(R.id.txtDate)).setText(dateFormat.format(new Date(videoItem.getDateTaken())));
                ((TextView) dialog.findViewById(R.id.txtLocation)).setText(videoItem.getData());
                // The properties dialog is stored in the shared dialog field, the same one used by
                // the delete and rename dialogs.
                dialog.findViewById(R.id.txtDialogClose).setOnClickListener(new CloseDetailListener(this));
                dialog.show();
                break;
            case R.id.llDialogRename:
                menuDialog.dismiss();
                AdsManager.interstitialHelper.showInterstitial(this, this :: showRenameDialog);
                break;
            case R.id.llDialogShare:
                menuDialog.dismiss();
                try {
                    // The share uri comes from FileProvider with the authority
                    // "<package>.provider". A path outside the provider's roots makes
                    // getUriForFile throw, the catch takes it, and nothing is shared.
                    File file = new File(VideoData.folderVideos.get(selectedIndex).getData());
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Share"));
                    break;
                } catch (Exception e) {
                    break;
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points at this instance, so a newer instance that
        // registered itself keeps its reference.
        if (listener == this) {
            listener = null;
        }
    }

    /**
     * Returns true for every item, so any menu selection counts as handled here, not only Home.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            AdsManager.interstitialHelper.showBackAd(this, this::finish);
        }
        return true;
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        public void onPreExecute() {
            super.onPreExecute();
            // Clearing here, before the background step, means a reload never appends onto an
            // older folder list.
            VideoData.folderVideos.clear();
        }

        public Void doInBackground(Void... voids) {
            try {
                // Keeps the allVideos order; an item is added only when its bucket id equals
                // bucketID exactly.
                for (VideoItem videoItem : VideoData.allVideos) {
                    if (bucketID.equals(videoItem.getBucketID())) {
                        VideoData.folderVideos.add(videoItem);
                    }
                }
                VideoUtils.init(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A new adapter is made on each load, with this activity as both context and click
            // listener.
            adapter = new VideoAdapter(ListVideoActivity.this, ListVideoActivity.this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new CustLinearLayoutManager(ListVideoActivity.this));
            recyclerView.setItemAnimator(null);
            // Caches one view per video plus 30 more: a folder of 12 videos gets a cache size of
            // 42.
            recyclerView.setItemViewCacheSize(VideoData.folderVideos.size() + 30);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Deletes the video at selectedIndex, directly below API 30 or through a consent request at
     * API 30 and up.
     */
    public class DeleteVideoTask extends AsyncTask<Void, Void, Void> {
        public boolean deleted;

        public void onPreExecute() {
            super.onPreExecute();

        }

        public Void doInBackground(Void... voids) {
            try {
                int i = selectedIndex;
                // Position and item are saved in activity fields so onActivityResult can remove
                // the same entry after consent.
                deleteIndex = selectedIndex;
                VideoItem videoItem = VideoData.folderVideos.get(i);
                deleteItem = videoItem;
                // On this branch deleted stays false, so onPostExecute shows no toast and the
                // lists are left untouched until request code 3 returns.
                if (Build.VERSION.SDK_INT >= 30) {
                    // Android 11+: the user has to grant write access first, see onActivityResult
                    uris = new ArrayList<>();
                    uris.add(getVideoUri(new File(videoItem.getData())));
                    PendingIntent pendingIntent = MediaStore.createWriteRequest(getContentResolver(), uris);
                    try {
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 3, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else if (MediaUtils.deleteVideo(ListVideoActivity.this, videoItem.getId(), videoItem.getData())) {
                    // The folder list is trimmed by position, while allVideos drops the same
                    // object by equals, since its positions differ.
                    VideoData.folderVideos.remove(i);
                    VideoData.allVideos.remove(videoItem);
                    deleted = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (ConstantPlay.actionMode != null) {
                ConstantPlay.actionMode.finish();
            }
            // From API 30 onActivityResult (code 3) tells of the delete once it is granted.
            if (deleted) {
                Toast.makeText(ListVideoActivity.this, "Delete successful", Toast.LENGTH_LONG).show();
            }
            // Refreshes the list in every case, even when nothing was removed.
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class PrivateMoveTask extends AsyncTask<Void, Void, Void> {
        /**
         * A task-local database, opened in onPreExecute and closed in onPostExecute; it is
         * separate from the activity's db used on the API 30+ path.
         */
        public PrivateDatabase db;
        public boolean moved;

        public void onPreExecute() {
            super.onPreExecute();
            db = new PrivateDatabase(ListVideoActivity.this);
            selectedPositions = adapter.getSelectedItems();
            // The progress dialog cannot be dismissed by the user; onPostExecute closes it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        public Void doInBackground(Void... voids) {
            try {
                int videoPosition = selectedIndex;
                VideoItem videoItem = VideoData.folderVideos.get(videoPosition);
                File sourceFile = new File(videoItem.getData());
                moveIndex = selectedIndex;
                moveItem = videoItem;
                // The target folder is the app-specific external directory named by the
                // private_folder_name resource, created with its parents if missing.
                File destinationFile = new File(String.valueOf(getExternalFilesDir(getResources().getString(R.string.private_folder_name))));
                if (!destinationFile.exists()) {
                    destinationFile.mkdirs();
                }
                // The private copy keeps the source file name: clip.mp4 goes to <private
                // folder>/clip.mp4. FileOutputStream overwrites a file already there.
                File targetFile = new File(destinationFile, sourceFile.getName());
                if (Build.VERSION.SDK_INT >= 30) {
                    // Android 11+: the copy and delete happen in onActivityResult once access is granted
                    ListVideoActivity.this.destinationFile = targetFile;
                    ListVideoActivity.this.sourceFile = sourceFile;
                    uris = new ArrayList<>();
                    uris.add(getVideoUri(sourceFile));
                    PendingIntent pendingIntent = MediaStore.createWriteRequest(getContentResolver(), uris);
                    try {
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 6, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Copy, then delete, then record: if copyFile throws, the catch skips the
                    // delete and the list changes, and moved stays false.
                    copyFile(sourceFile, targetFile);
                    MediaUtils.deleteVideo(ListVideoActivity.this, videoItem.getId(), videoItem.getData());
                    db.addVideo(videoItem, targetFile.getAbsolutePath());
                    VideoData.folderVideos.remove(videoPosition);
                    VideoData.allVideos.remove(videoItem);
                    moved = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closes only the task's own database; the activity's db stays open for a later
            // request code 6.
            CommonUtils.dismissDialog(progressDialog);
            db.close();
            if (ConstantPlay.actionMode != null) {
                ConstantPlay.actionMode.finish();
            }
            // From API 30 onActivityResult (code 6) tells of the move once it is granted.
            if (moved) {
                Toast.makeText(ListVideoActivity.this, "Added to private", Toast.LENGTH_SHORT).show();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the rename dialog for the video at selectedIndex. renameIndex records that position so
     * a later result can still find the item after selectedIndex changes. The prefilled title is
     * the file name up to its last dot: "clip.v2.mp4" becomes "clip.v2", and a name with no dot
     * stays whole.
     */
    public void showRenameDialog() {
        int index = selectedIndex;
        VideoItem videoItem = VideoData.folderVideos.get(index);
        renameIndex = index;
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_rename);
        EditText editText = dialog.findViewById(R.id.txtRename);
        try {
            File file = new File(videoItem.getData());
            int dot = file.getName().lastIndexOf(".");
            String videoTitle = dot < 0 ? file.getName() : file.getName().substring(0, dot);
            editText.setText(videoTitle);
            editText.setSelection(videoTitle.length());
            dialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new CancelRenameListener(this));
            // The confirm listener gets the edit box, the original file and the item, so it can
            // read the new title when it is pressed.
            dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new ConfirmRenameListener(this, editText, file, videoItem));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    public void onBackPressed() {
        AdsManager.interstitialHelper.showBackAd(this, this::finish);
    }

    @Override
    public void onItemClick(View view, int i, VideoItem videoItem) {
        AdsManager.interstitialHelper.showInterstitial(this, () -> {
        // getPreferences uses a preferences file tied to this activity class, so only readers of
        // that same file see these values.
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(videoItem);
        prefsEditor.putString("MyObject", json);
        // The folder size is stored as text: a folder of 7 videos stores "7".
        prefsEditor.putString("folderItem", String.valueOf(VideoData.folderVideos.size()));
        prefsEditor.apply();
        Intent playVideo = new Intent(this, VideoPlayerActivity.class);
        // The position is an index into VideoData.folderVideos, which is the list the size above
        // was taken from.
        playVideo.putExtra("INT_VIDEO_POSITION", i);
        startActivity(playVideo);
    });
    }


    /**
     * Only RESULT_OK results are handled; a declined request leaves the files, the lists and the
     * database unchanged.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (result == RESULT_OK) {
            switch (request) {
                case 3:
                    // delete access granted
                    Iterator<Uri> uriIterator = uris.iterator();
                    while (uriIterator.hasNext()) {
                        Uri uri = uriIterator.next();
                        getContentResolver().delete(uri, null);

                        VideoData.folderVideos.remove(deleteIndex);
                        VideoData.allVideos.remove(deleteItem);
                        if (ConstantPlay.actionMode != null) {
                            ConstantPlay.actionMode.finish();
                        }

                        Toast.makeText(ListVideoActivity.this, "Delete successful", Toast.LENGTH_LONG).show();
                        adapter.notifyDataSetChanged();
                    }

                    return;

                case 5:
                    // rename access granted
                    String fileName = renamedFile.getName();
                    ContentValues updateValues = new ContentValues();
                    // The MediaStore _display_name and title columns both get the full new name,
                    // extension included.
                    updateValues.put("_display_name", fileName);
                    updateValues.put("title", fileName);
                    getContentResolver().update(uris.get(0), updateValues, null, null);
                    String filepath = renamedFile.getAbsolutePath();
                    if (filepath != null) {
                        // Updates the entry at renameIndex, the position saved when the dialog
                        // opened, not the current selectedIndex.
                        VideoData.folderVideos.get(renameIndex).setData(filepath);
                        adapter.notifyDataSetChanged();
                        CommonUtils.dismissDialog(dialog);
                    }
                    return;
                case 6:
                    // move-to-private access granted
                    try {
                        // The copy runs before the MediaStore delete below. A failed copy keeps
                        // the original and stops here.
                        copyFile(sourceFile, destinationFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Could not add to private", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reuses uriIterator, now over the uris built by PrivateMoveTask for the
                    // source video.
                    uriIterator = uris.listIterator();
                    while (uriIterator.hasNext()) {
                        Uri uri = uriIterator.next();


                        // getVideoUri returns null when no MediaStore row matches the path; then
                        // nothing is deleted and only a toast appears.
                        if (uri != null) {
                            getContentResolver().delete(uri, null);
                            // Removes the saved moveIndex and moveItem, mirroring what the
                            // below-API-30 branch of PrivateMoveTask does.
                            VideoData.folderVideos.remove(moveIndex);
                            VideoData.allVideos.remove(moveItem);
                            if (ConstantPlay.actionMode != null) {
                                ConstantPlay.actionMode.finish();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Records the private copy's path against the moved item, whatever happened to
                    // the delete above.
                    db.addVideo(moveItem, destinationFile.getAbsolutePath());
                    adapter.notifyDataSetChanged();
                    // The task's onPostExecute has normally dismissed this dialog already;
                    // CommonUtils.dismissDialog is called again here anyway.
                    CommonUtils.dismissDialog(progressDialog);
                    // Closes the activity-level db opened in onCreate, the one addVideo just wrote
                    // to.
                    db.close();
                    if (ConstantPlay.actionMode != null) {
                        ConstantPlay.actionMode.finish();
                    }
                    Toast.makeText(this, "Added to private", Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;


            }
        }
    }

    @Override
    public void onMenuClick(View view, int position) {
        // Every menu action reads this index, so it must be stored before the menu dialog opens.
        selectedIndex = position;

        String filename = new File(VideoData.folderVideos.get(selectedIndex).getData()).getName();
        // Looks up the title view again in the reused menu dialog and sets it to the file name,
        // without its folder.
        dialogTitle = menuDialog.findViewById(R.id.txtDialogTitle);
        dialogTitle.setText(filename);
        menuDialog.show();
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    // Copies srcFile to destFile and asks the media scanner to index the copy.
    public void copyFile(File srcFile, File destFile) throws IOException {
        // Channels start as null so the finally block closes only the ones actually opened.
        FileChannel src = null;
        FileChannel dst = null;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(destFile);

            dst = fileOutputStream.getChannel();
            FileInputStream fileInputStream = new FileInputStream(srcFile);

            src = fileInputStream.getChannel();
            // Copies the whole source in one transferTo call, from position 0 for src.size()
            // bytes.
            src.transferTo(0, src.size(), dst);
            src.close();
        } finally {
            // The finally block closes both channels whether the copy finished or threw; an
            // IOException still reaches the caller.
            if (src != null) {
                src.close();
            }
            if (dst != null) {
                dst.close();
            }
        }

        // Reached only when the copy did not throw; it broadcasts a media scan for the new file so
        // it can be indexed.
        Uri uri = Uri.fromFile(destFile);

        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanFileIntent);
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the absolute path, and builds a content
     * uri from its _ID. It returns null when the cursor is null or nothing matches.
     */
    public Uri getVideoUri(File f) {
        String filePath = f.getAbsolutePath();
        Uri videoUri = null;
        // Matches on the DATA column with the exact absolute path, so a path that differs in any
        // way finds no row.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/video/media");
            videoUri = Uri.withAppendedPath(baseUri, "" + id);
        }
        // The cursor is closed whether or not a row matched.
        if (cursor != null) {
            cursor.close();
        }
        return videoUri;
    }


}
