/*
 * Robolectric tests of the video list for one folder, reached by tapping Movies on Home: row text,
 * playing a row, and each action of a row's menu. Every test starts with three generated MP4
 * headers, two in Movies and one in Camera, and with AsyncTasks running inline so loads finish
 * during idle. At API 35 delete, rename and move-to-private wait for a write-access request,
 * matched by its request code, to come back with RESULT_OK; at API 29 they act at once. Checks
 * cover the file on disk, MediaStore rows, VideoData.folderVideos and the adapter.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.adapters.VideoAdapter;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.PrivateDatabase;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.VideoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;

import host.MediaStoreStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListVideoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File movies;
    private ListVideoActivity activity;

    /** An MP4 header whose movie box gives the duration and whose track box gives the size. */
    private File mp4(File dir, String name, int ms, int width, int height) throws Exception {
        // 60 bytes: moov header 8, mvhd 28 (header 8, version and flags 4, two zeroed time fields
        // 8, timescale 4, duration 4), trak header 8, tkhd 16 (header 8, width 4, height 4).
        // Timescale 1000 makes the duration count milliseconds, so 61000 is 61 s; width and height
        // are shifted left 16 as 16.16 fixed point, so 1280 becomes 1280 << 16.
        ByteBuffer box = ByteBuffer.allocate(60);
        box.putInt(60).put("moov".getBytes()).putInt(28).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(ms)
                .putInt(24).put("trak".getBytes()).putInt(16).put("tkhd".getBytes()).putInt(width << 16).putInt(height << 16);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(box.array());
        }
        return file;
    }

    @Before
    public void openMoviesFromHome() throws Exception {
        // Runs AsyncTask work on the calling thread so background loads finish inside the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        movies = folder.newFolder("Movies");
        // a.mp4 lasts 61 s and b.mp4 5 s, shown later as 1:01 and 0:05.
        mp4(movies, "a.mp4", 61000, 1280, 720);
        mp4(movies, "b.mp4", 5000, 640, 360);
        // The Camera video makes a second folder, so Movies is Home's row 1, and MediaStore starts
        // with three videos in all.
        mp4(folder.newFolder("Camera"), "c.mp4", 1000, 320, 240);
        MediaStoreStub.install(folder.getRoot());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView folders = home.findViewById(R.id.lvFolders);
        assertEquals("Movies (2)", home.folderAdapter.getItem(1));
        folders.performItemClick(null, 1, 1);
        // Replays the intent Home started into a real ListVideoActivity.
        activity = Robolectric.buildActivity(ListVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
    }

    @After
    public void restoreApiLevel() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 50 ms, covering short posted delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = activity.findViewById(R.id.rvVideo);
        // Forces a layout pass; findViewHolderForAdapterPosition returns null for rows not laid
        // out.
        list.requestLayout();
        list.layout(0, 0, list.getWidth(), list.getHeight());
        return list.findViewHolderForAdapterPosition(position);
    }

    private Dialog menu(int position, int action) {
        ((VideoAdapter.VideoHolder) row(position)).menu.performClick();
        // The menu title must be the file name of that row's path, proving the menu opened for the
        // intended row.
        assertEquals(new File(VideoData.folderVideos.get(position).getData()).getName(), ((TextView) activity.menuDialog.findViewById(R.id.txtDialogTitle)).getText().toString());
        activity.menuDialog.findViewById(action).performClick();
        idle();
        // The most recently shown dialog; for actions that open none of their own it may be an
        // earlier one.
        return ShadowDialog.getLatestDialog();
    }

    /** The user grants the write access that the activity last asked for. */
    private void grantWriteAccess(int requestCode) {
        // Fails unless the last IntentSender request carries this code: these tests use 3 for
        // delete, 5 for rename and 6 for move to private.
        assertEquals(requestCode, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Feeds RESULT_OK straight into onActivityResult, as after the user allows the change.
        activity.onActivityResult(requestCode, Activity.RESULT_OK, null);
        idle();
    }

    private int mediaStoreRows() {
        // Counts every video row the resolver returns, across all folders.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void listsTheFolderAndATapPlaysThatRow() {
        assertEquals("Movies", activity.getSupportActionBar().getTitle().toString());
        VideoAdapter.VideoHolder second = (VideoAdapter.VideoHolder) row(1);
        assertEquals("b.mp4", second.name.getText().toString());
        // 5000 ms is 0 min 5 s, so "0:05"; 61000 ms is 1 min 1 s, so "1:01".
        assertEquals("0:05", second.duration.getText().toString());
        assertEquals("1:01", ((VideoAdapter.VideoHolder) row(0)).duration.getText().toString());
        second.itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the row's index in the folder list, here 1.
        assertEquals(1, play.getIntExtra("INT_VIDEO_POSITION", -1));
    }

    @Test
    public void propertiesDescribeTheChosenVideo() {
        Dialog dialog = menu(0, R.id.llDialogProperties);
        File a = new File(movies, "a.mp4");
        // Each pair holds the expected text and the view id as a string, parsed back below; size
        // is compared with Formatter's output for the file's real length.
        String[][] fields = {{"a.mp4", "" + R.id.txtTitle}, {Formatter.formatFileSize(activity, a.length()), "" + R.id.txtSize},
                {"1:01", "" + R.id.txtDuration}, {"1280x720", "" + R.id.txtResolution}, {"video/mp4", "" + R.id.txtType},
                {a.getAbsolutePath(), "" + R.id.txtLocation}};
        for (String[] field : fields) {
            assertEquals(field[0], ((TextView) dialog.findViewById(Integer.parseInt(field[1]))).getText().toString());
        }
        // The date is only required to be non-empty.
        assertFalse(((TextView) dialog.findViewById(R.id.txtDate)).getText().toString().isEmpty());
        dialog.findViewById(R.id.txtDialogClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteAsksWriteAccessThenRemovesTheItemItWasAskedFor() {
        Dialog dialog = menu(0, R.id.llDialogDelete);
        assertTrue(((TextView) dialog.findViewById(R.id.txtWarning)).getText().toString().endsWith("a.mp4"));
        // Cancel must leave the list as it was.
        dialog.findViewById(R.id.txtDialogCancel).performClick();
        assertEquals(2, VideoData.folderVideos.size());

        menu(0, R.id.llDialogDelete).findViewById(R.id.txtDialogConfirm).performClick();
        idle();
        // At API 35 confirming only asks for write access, so the file is still there.
        assertTrue(new File(movies, "a.mp4").exists());
        // Opening another row's menu before the grant checks that the grant deletes a.mp4, the
        // item asked for, and not the row touched last.
        menu(1, R.id.llDialogProperties).dismiss();
        grantWriteAccess(3);
        assertFalse(new File(movies, "a.mp4").exists());
        assertEquals(1, VideoData.folderVideos.size());
        assertTrue(VideoData.folderVideos.get(0).getData().endsWith("b.mp4"));
        // Three rows at start, minus the deleted a.mp4.
        assertEquals(2, mediaStoreRows());
        assertEquals(1, activity.adapter.getItemCount());
    }

    @Test
    public void renameKeepsTheExtensionOnDiskInMediaStoreAndInTheList() {
        Dialog dialog = menu(1, R.id.llDialogRename);
        EditText name = dialog.findViewById(R.id.txtRename);
        // The edit box shows the name without its extension; confirm adds ".mp4" back, giving
        // holiday.mp4.
        assertEquals("b", name.getText().toString());
        name.setText("holiday");
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        grantWriteAccess(5);
        File renamed = new File(movies, "holiday.mp4");
        assertTrue(renamed.exists());
        assertFalse(new File(movies, "b.mp4").exists());
        assertEquals(renamed.getAbsolutePath(), VideoData.folderVideos.get(1).getData());
        // The new path must map to the MediaStore row with id 3, so MediaStore was updated along
        // with the file.
        assertEquals(Uri.parse("content://media/external/video/media/3"), activity.getVideoUri(renamed));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moveToPrivateCopiesRecordsAndDropsTheRow() {
        File moved = new File(activity.getExternalFilesDir("Private"), "a.mp4");
        // A directory with the target's name makes the copy fail, so the failure path is tried
        // first.
        assertTrue(moved.mkdir());
        menu(0, R.id.llDialogPrivate);
        grantWriteAccess(6);
        assertTrue("a failed copy keeps the original", new File(movies, "a.mp4").exists());
        assertEquals(2, VideoData.folderVideos.size());

        // Removing the blocking directory lets the second attempt copy the file.
        assertTrue(moved.delete());
        menu(0, R.id.llDialogPrivate);
        grantWriteAccess(6);
        assertTrue(moved.isFile());
        assertFalse(new File(movies, "a.mp4").exists());
        assertEquals(1, VideoData.folderVideos.size());
        // Looks up the record by a.mp4's old absolute path, which must map to the new private
        // file.
        try (PrivateDatabase db = new PrivateDatabase(activity);
             Cursor cursor = db.getReadableDatabase().rawQuery("SELECT private_path FROM private_videos WHERE original_path = ?", new String[]{new File(movies, "a.mp4").getAbsolutePath()})) {
            assertTrue(cursor.moveToFirst());
            assertEquals(moved.getAbsolutePath(), cursor.getString(0));
        }
    }

    @Test
    public void belowApi30DeleteRenameAndMoveActAtOnce() {
        // API 29: no write-access request, every action acts at once; the after-method restores
        // 35.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        menu(0, R.id.llDialogDelete).findViewById(R.id.txtDialogConfirm).performClick();
        idle();
        assertFalse(new File(movies, "a.mp4").exists());
        assertEquals(1, VideoData.folderVideos.size());
        // Three rows at start, minus a.mp4.
        assertEquals(2, mediaStoreRows());

        // With a.mp4 gone, b.mp4 is now row 0, so rename and move both act on it.
        Dialog dialog = menu(0, R.id.llDialogRename);
        ((EditText) dialog.findViewById(R.id.txtRename)).setText("holiday");
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        File renamed = new File(movies, "holiday.mp4");
        assertTrue(renamed.exists());
        assertEquals(renamed.getAbsolutePath(), VideoData.folderVideos.get(0).getData());
        assertEquals(Uri.parse("content://media/external/video/media/3"), activity.getVideoUri(renamed));

        menu(0, R.id.llDialogPrivate);
        // The file keeps its new name in the private folder; the list is left with 0 items and
        // MediaStore with 1 row, the Camera video.
        assertTrue(new File(activity.getExternalFilesDir("Private"), "holiday.mp4").exists());
        assertFalse(renamed.exists());
        assertEquals(0, VideoData.folderVideos.size());
        assertEquals(1, mediaStoreRows());
    }

    @Test
    public void shareOffersAContentUriAndUpOrBackClose() {
        menu(1, R.id.llDialogShare);
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri is a content uri under the app's own authority, its package name plus
        // ".provider".
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Movies/b.mp4"));

        // Up in the action bar finishes; a fresh instance from the same intent then checks system
        // back.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        ListVideoActivity again = Robolectric.buildActivity(ListVideoActivity.class, activity.getIntent()).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
