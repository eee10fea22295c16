/*
 * Robolectric tests that drive VideoPlayerActivity through its buttons, touch gestures and
 * lifecycle, using silent WAV files written into a temporary folder as the media. openList fills
 * the static VideoData.folderVideos list and opens the activity on one position. open builds the
 * activity through the shared controller field with wantsPlayback cleared, so playback starts
 * paused, and then awaitReady pumps the main looper until the player reports READY. Later
 * lifecycle steps in a test go through that same controller, and storage permission is granted
 * before each test.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.model.VideoItem;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.VideoData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import host.MediaStoreStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the WAV and AMR files
     * never outlive their test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A mono 16-bit PCM WAV of 8 kHz silence, ms long. */
    private File wav(String name, int ms) throws IOException {
        // A second call with the same name overwrites the earlier file.
        File file = new File(folder.getRoot(), name);
        // 8000 samples per second at 2 bytes each is 16000 bytes per second, or 16 per ms: 1000 ms
        // gives 16000 data bytes. An int ms above about 134 million overflows here.
        int data = ms * 16;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // WAV fields are little-endian but DataOutputStream writes big-endian, so each int and
            // short is byte-reversed first. The RIFF size counts the 36 header bytes after this
            // field plus the data: 16036 for 1000 ms.
            out.writeInt(Integer.reverseBytes(36 + data));
            out.writeBytes("WAVEfmt ");
            // The fmt chunk is 16 bytes, followed by format tag 1 (PCM) and a channel count of 1.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            // Sample rate 8000, byte rate 16000 (8000 × 1 channel × 2 bytes), block align 2 and 16
            // bits per sample.
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data));
            // All-zero samples are silence in signed 16-bit PCM.
            out.write(new byte[data]);
        }
        return file;
    }

    /**
     * Polls the condition before each step, so an already true condition returns at once. Each
     * step runs 10 ms of main-looper time and sleeps briefly so player threads can progress, and
     * the assertion fails the test after 10 s of wall time.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
    }

    private static void awaitReady(VideoPlayerActivity activity) throws InterruptedException {
        // The null check matters because the tests expect the player to be released (null) after
        // stop.
        await(() -> activity.player != null && activity.player.getPlaybackState() == Player.STATE_READY);
    }

    /**
     * Set by open and used by the tests to pause, stop, resume or deliver new intents to the last
     * opened activity.
     */
    private ActivityController<VideoPlayerActivity> controller;

    /** Starts the player paused, as after a pause, and waits until its media is ready. */
    private VideoPlayerActivity open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).create();
        // Cleared between create and start so the later lifecycle steps see it, and the tests can
        // then expect getPlayWhenReady to be false.
        controller.get().wantsPlayback = false;
        VideoPlayerActivity activity = controller.start().postCreate(null).resume().visible().get();
        awaitReady(activity);
        return activity;
    }

    /** Opens the player on item position of a list of WAV files lasting the given seconds. */
    private VideoPlayerActivity openList(int position, int... seconds) throws Exception {
        // folderVideos is static and persists across tests, so it is emptied before the new clips
        // are added.
        VideoData.folderVideos.clear();
        for (int i = 0; i < seconds.length; i++) {
            // Seconds become milliseconds, so openList(1, 1, 2, 1) makes clip0 1000 ms, clip1 2000
            // ms and clip2 1000 ms long.
            VideoData.folderVideos.add(new VideoItem(wav("clip" + i + ".wav", 1000 * seconds[i]).getPath(), "VIDEO"));
        }
        // The position is an index into folderVideos.
        return open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("INT_VIDEO_POSITION", position));
    }

    private static void click(VideoPlayerActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String title(VideoPlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.exo_title)).getText().toString();
    }

    /**
     * Sends a down, two moves and an up 10 ms apart, in the view's own coordinates. Passing dx =
     * dy = 0 makes a tap at (x, y).
     */
    private static void swipe(View view, float x, float y, float dx, float dy) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Each test starts with the permission granted. The last test denies it explicitly to reach
     * the refusal path.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void playsTheListFromTheChosenItemAndClosesAfterTheLast() throws Exception {
        // Starts on index 1, the 2-second clip, which the duration check confirms.
        VideoPlayerActivity activity = openList(1, 1, 2, 1);
        assertEquals("clip1.wav", title(activity));
        assertEquals(2000, activity.player.getDuration());
        click(activity, R.id.exo_next);
        awaitReady(activity);
        assertEquals("clip2.wav", title(activity));
        assertEquals(1000, activity.player.getDuration());
        // Two prev clicks from clip2 land on clip0. A single wait after both is enough.
        click(activity, R.id.exo_prev);
        click(activity, R.id.exo_prev);
        awaitReady(activity);
        assertEquals("clip0.wav", title(activity));
        // While paused, a new intent with position 1 switches the item when the activity resumes.
        controller.pause().newIntent(new Intent().putExtra("INT_VIDEO_POSITION", 1)).resume();
        awaitReady(activity);
        assertEquals("clip1.wav", title(activity));

        // Two next clicks from clip1 reach clip2, the last item. Playing it to the end must finish
        // the activity.
        click(activity, R.id.exo_next);
        click(activity, R.id.exo_next);
        awaitReady(activity);
        click(activity, R.id.exo_play);
        await(activity::isFinishing);
    }

    @Test
    public void playsTheOneFileThatAnotherAppOpens() throws Exception {
        // The WAV content is renamed to .mp4 because the MediaStore stub lists files by extension.
        // The stub reads no duration from a non-ISO file, so the 3000 ms must come from the player
        // itself.
        File clip = wav("clip.wav", 3000);
        File movie = new File(folder.newFolder("Movies"), "movie.mp4");
        assertTrue(clip.renameTo(movie));
        // The stub scans the Movies folder, and the movie is its only row, with _id 1, which
        // matches the content URI below.
        MediaStoreStub.install(movie.getParentFile());
        Uri content = Uri.parse("content://media/external/video/media/1");
        // Both a file URI and a content URI must open as exactly one list item, so the list is
        // emptied before each run.
        for (Uri uri : Arrays.asList(Uri.fromFile(movie), content)) {
            VideoData.folderVideos.clear();
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
            // Checks that the manifest routes a video/mp4 ACTION_VIEW to this activity.
            assertEquals(VideoPlayerActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
            VideoPlayerActivity activity = open(view);
            assertEquals("movie.mp4", title(activity));
            assertEquals(3000, activity.player.getDuration());
            assertEquals(1, VideoData.folderVideos.size());
        }
        // No row in the stub has id 9.
        Intent unknown = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/video/media/9"), "video/mp4");
        // setup() runs the whole start-up without waiting for the player. The activity must finish
        // at once and show the error toast.
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, unknown).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.error_opening_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPauseAndTenSecondSeeksClampToTheFile() throws Exception {
        // A 12-second clip, so the 10-second seeks reach both ends.
        VideoPlayerActivity activity = openList(0, 12);
        assertFalse(activity.player.getPlayWhenReady());
        click(activity, R.id.exo_play);
        assertTrue(activity.player.getPlayWhenReady());
        click(activity, R.id.exo_pause);
        // 1000 + 10000 gives 11000. The next forward seek would be 21000 and clamps to the 12000
        // duration.
        activity.player.seekTo(1000);
        click(activity, R.id.exo_cutnext);
        assertEquals(11000, activity.player.getCurrentPosition());
        click(activity, R.id.exo_cutnext);
        assertEquals(12000, activity.player.getCurrentPosition());
        // 3000 − 10000 clamps to 0, while 11000 − 10000 gives 1000.
        activity.player.seekTo(3000);
        click(activity, R.id.exo_cutpre);
        assertEquals(0, activity.player.getCurrentPosition());
        activity.player.seekTo(11000);
        click(activity, R.id.exo_cutpre);
        assertEquals(1000, activity.player.getCurrentPosition());

        View timeBar = activity.findViewById(R.id.exo_progress);
        View root = activity.getWindow().getDecorView();
        // Lays out the whole window at 480×800 so the time bar has a real width and height to tap
        // on.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        activity.updateProgress();
        // A tap at the bar's midpoint should land near half of 12000 ms. The 600 ms tolerance
        // allows for the bar's insets, and scrubbing must end with the finger up.
        swipe(timeBar, timeBar.getWidth() / 2f, timeBar.getHeight() / 2f, 0, 0);
        assertFalse(activity.scrubbing);
        assertEquals(6000, activity.player.getCurrentPosition(), 600);
    }

    @Test
    public void lockHidesEveryControlButUnlockAndRotateTurnsTheScreen() throws Exception {
        VideoPlayerActivity activity = openList(0, 1);
        // The controls that locking must hide and unlocking must restore.
        int[] hidden = {R.id.llControlRoot, R.id.exo_lock, R.id.exo_rotate, R.id.exo_share, R.id.exo_mute};
        click(activity, R.id.exo_lock);
        for (int id : hidden) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exo_unlock).getVisibility());
        click(activity, R.id.exo_unlock);
        for (int id : hidden) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.exo_unlock).getVisibility());

        click(activity, R.id.exo_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // The landscape qualifier changes the reported configuration, so the second click must
        // request portrait.
        RuntimeEnvironment.setQualifiers("+land");
        click(activity, R.id.exo_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void muteTogglesTheVolumeAndScaleCyclesTheFiveModes() throws Exception {
        VideoPlayerActivity activity = openList(0, 1);
        click(activity, R.id.exo_mute);
        assertEquals(0f, activity.player.getVolume(), 0);
        click(activity, R.id.exo_mute);
        assertEquals(1f, activity.player.getVolume(), 0);

        TextView scaleText = activity.findViewById(R.id.exo_scale_toggle_text);
        // Five clicks walk the whole cycle and end back on Fit. Fit is resize mode 0 in
        // ExoPlayer's AspectRatioFrameLayout.
        for (String mode : new String[]{"Fixed width", "Fixed height", "Fill", "Zoom", "Fit"}) {
            click(activity, R.id.exo_scale_toggle);
            assertEquals(mode, scaleText.getText().toString());
        }
        assertEquals(0, activity.aspectRatioLayout.getResizeMode());
    }

    @Test
    public void audioTrackButtonOpensTheTrackDialogOfItsRenderer() throws Exception {
        VideoPlayerActivity activity = openList(0, 1);
        View audio = activity.findViewById(R.id.exo_audio_track);
        assertEquals(View.VISIBLE, audio.getVisibility());
        // The button's tag holds a renderer index, and renderer type 1 is ExoPlayer's audio track
        // type.
        assertEquals(1, activity.player.getRendererType((Integer) audio.getTag()));
        audio.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void swipesSeekAndSetBrightnessOnTheLeftAndVolumeOnTheRight() throws Exception {
        // A 30-second clip leaves room for a 15-second forward seek.
        VideoPlayerActivity activity = openList(0, 30);
        View overlay = activity.findViewById(R.id.exo_overlay);
        activity.player.seekTo(1000);
        // A quarter-width swipe right near the left edge moves 1000 ms to 16000 ms, so one full
        // screen width stands for 60 s.
        swipe(overlay, 10, 200, activity.screenWidth / 4f, 0);
        assertEquals(16000, activity.player.getCurrentPosition(), 5);
        // A full-width swipe left from 16000 ms would reach −44000 ms and clamps to 0. The
        // progress text must be hidden once the finger lifts.
        swipe(overlay, 200, 200, -activity.screenWidth, 0);
        assertEquals(0, activity.player.getCurrentPosition());
        assertEquals(View.GONE, activity.progressText.getVisibility());

        // A quarter-height upward swipe on the left edge sets window brightness to 0.6. The
        // indicator icon is hidden and cleared after the gesture.
        swipe(overlay, 10, 300, 0, -activity.screenHeight / 4f);
        assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(View.GONE, activity.indicatorImage.getVisibility());
        assertNull(activity.indicatorImage.getDrawable());
        AudioManager audio = activity.audioManager;
        // Starting from volume 2, a quarter-height upward swipe on the right edge adds half the
        // maximum with integer division. A maximum of 15 would give 2 + 7 = 9.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        swipe(overlay, activity.screenWidth - 10, 300, 0, -activity.screenHeight / 4f);
        assertEquals(2 + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The brightness survives destroying the activity and opening a new one, so it is kept
        // outside the activity instance.
        controller.pause().stop().destroy();
        activity = openList(0, 1);
        assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.001);
    }

    @Test
    public void audioFocusLossPausesAndEachNewPlayerAsksForFocus() throws Exception {
        VideoPlayerActivity activity = openList(0, 5);
        click(activity, R.id.exo_play);
        ShadowAudioManager audio = shadowOf(activity.audioManager);
        // Invokes the listener of the activity's latest focus request directly. A transient loss
        // must pause playback.
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(activity.player.getPlayWhenReady());

        controller.pause().stop();
        // With the next focus request refused, resuming creates no player. A seek swipe must then
        // neither fail nor show progress text.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        controller.start().resume();
        assertNull(activity.player);
        swipe(activity.findViewById(R.id.exo_overlay), 10, 200, activity.screenWidth / 4f, 0);
        assertEquals(View.GONE, activity.progressText.getVisibility());
    }

    @Test
    public void tapOnTheVideoTogglesTheControls() throws Exception {
        VideoPlayerActivity activity = openList(0, 1);
        View overlay = activity.findViewById(R.id.exo_overlay);
        // The controls are shown after opening, so the first tap hides them and the second shows
        // them again.
        swipe(overlay, 100, 100, 0, 0);
        assertFalse(activity.isControlsShown());
        swipe(overlay, 100, 100, 0, 0);
        assertTrue(activity.isControlsShown());
    }

    @Test
    public void shareOffersTheFileByContentUri() throws Exception {
        VideoPlayerActivity activity = openList(0, 1);
        click(activity, R.id.exo_share);
        // Pumps the looper until a started activity is recorded. Peek leaves it in place, and the
        // next call removes it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The shared stream must be a content URI under the app's own ".provider" authority.
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
    }

    @Test
    public void decoderErrorsUnplayableTracksAndDeniedStorageAreReported() throws Exception {
        VideoPlayerActivity activity = openList(0, 1);
        // The decoder error message is built from this format's sample MIME type.
        Format format = new Format.Builder().setSampleMimeType("audio/3gpp").build();
        activity.onPlayerError(ExoPlaybackException.createForRenderer(new MediaCodecRenderer.DecoderInitializationException(format, null, false, -1)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This device has no decoder for audio/3gpp", ((TextView) dialog.findViewById(R.id.txtError)).getText().toString());
        // Confirming the error dialog dismisses it and finishes the activity.
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        // The file starts with the AMR magic line, followed by 50 frames, each one header byte and
        // 31 data bytes.
        File amr = folder.newFile("speech.amr");
        try (FileOutputStream out = new FileOutputStream(amr)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            for (int frame = 0; frame < 50; frame++) {
                out.write(0x3C);
                out.write(new byte[31]);
            }
        }
        VideoData.folderVideos.clear();
        VideoData.folderVideos.add(new VideoItem(amr.getPath(), "VIDEO"));
        activity = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("INT_VIDEO_POSITION", 0)).setup().get();
        // An effectively final copy so the lambda can read it.
        VideoPlayerActivity amrActivity = activity;
        // Waits until tracks are known, after which the unsupported-audio toast is expected.
        await(() -> amrActivity.lastTrackGroups != null);
        assertEquals(activity.getString(R.string.error_unsupported_audio), ShadowToast.getTextOfLatestToast());

        // Once the permission is denied, a new activity must ask for it. Answering with denial
        // shows a toast and finishes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("INT_VIDEO_POSITION", 0)).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesAndLeavingTheAppResumesWhereItWas() throws Exception {
        VideoPlayerActivity activity = openList(0, 5);
        // Stopping releases the player. Restarting must restore the 2500 ms position and the
        // paused state.
        activity.player.seekTo(2500);
        controller.pause().stop();
        assertNull(activity.player);
        controller.start().resume();
        awaitReady(activity);
        assertEquals(2500, activity.player.getCurrentPosition());
        assertFalse(activity.player.getPlayWhenReady());

        // After play, a full stop and restart keeps playWhenReady true.
        click(activity, R.id.exo_play);
        controller.pause().stop().start().resume();
        assertTrue(activity.player.getPlayWhenReady());

        // Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
