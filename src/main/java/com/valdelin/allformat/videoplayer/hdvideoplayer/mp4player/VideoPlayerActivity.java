/*
 * Plays local video files from a shared playlist with ExoPlayer and draws its own overlay controls
 * on top. onCreate reads a playlist position, or turns the intent data into a one-item playlist,
 * then binds the views and installs a swipe listener that seeks, sets brightness or sets volume.
 * The player is built in initializePlayer and torn down in releasePlayer, and the lifecycle
 * callbacks call these at different points on API 23 and below than above. Player events come back
 * through the listener interfaces the class implements and redraw the play/pause, track, scale and
 * progress controls, while play, pause and seek requests go through the replaceable
 * playbackListener. The resume window, the position and wantsPlayback are saved on release and
 * restored on the next build, and the overlay hides itself through runnables posted on
 * controlsRoot.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.ActionMode;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.application.MyApp;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.exoplayer.AspectRatioFrameLayout;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.helpers.AdsManager;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.model.VideoItem;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.player.PlayerTimeBar;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.player.TrackSelectionHelper;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.AppUtils;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.CommonUtils;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.VideoData;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * An activity that plays video using ExoPlayer.
 */
public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, AudioManager.OnAudioFocusChangeListener, TextOutput, VideoListener, Player.EventListener, PlayerTimeBar.Listener {
    /**
     * Receives every play, pause and seek request that the buttons, swipes, audio focus changes
     * and the time bar make; onCreate sets it to defaultPlaybackListener.
     */
    public PlaybackListener playbackListener;
    public Activity activity = this;
    public AudioManager audioManager;
    /**
     * Result of the last audio focus request; initializePlayer builds or prepares a player only
     * when this equals AUDIOFOCUS_REQUEST_GRANTED.
     */
    public int audioFocusResult;
    public Window window;
    public LinearLayout controlsRoot;
    public AspectRatioFrameLayout aspectRatioLayout;
    public SurfaceView surfaceView;
    public View muteButton, playButton, pauseButton, rotateButton, lockButton, unlockButton, backButton, prevButton, nextButton, audioTrackButton, subtitleTrackButton, shareButton, cutNextButton, cutPrevButton;
    public ImageView scaleToggleButton, popupButton, screenshotButton, nightModeButton, timerButton;
    public TextView scaleToggleText, progressText, positionText, durationText, titleText;
    public PlayerTimeBar progressView;
    public FrameLayout overlayFrame;
    public ImageView indicatorImage;
    public LinearLayout shutterView;
    public SubtitleView subtitleView;
    /**
     * Display size in pixels: horizontal swipes are scaled against the width and vertical swipes
     * against half the height; onConfigurationChanged refreshes both.
     */
    public int screenWidth;
    public int screenHeight;
    public static String lastVideoPath;
    public int unusedCounter = 0;
    public int unusedCounterDefault = 0;
    /**
     * Index into the static VideoData.folderVideos list for the file being played; the next and
     * previous paths only move it inside the list bounds.
     */
    public int playlistIndex;
    public Drawable fitIcon, widthIcon, heightIcon, fillIcon, zoomIcon, volumeIcon, brightnessIcon;
    public String fitDescription, widthDescription, heightDescription, fillDescription, zoomDescription;
    /**
     * Overrides nothing, so each call falls through to the interface's default method, which acts
     * on the player directly.
     */
    public static final PlaybackListener defaultPlaybackListener = new PlaybackListener() {
    };
    /**
     * Static, so every instance of the activity shares one bandwidth meter and its estimate.
     */
    public static final DefaultBandwidthMeter bandwidthMeter =
            new DefaultBandwidthMeter();
    /**
     * Built once in onCreate; initializePlayer, playNextVideo and the previous button create all
     * their media sources from it.
     */
    public DataSource.Factory mediaSourceFactory;
    public SimpleExoPlayer player;
    public TrackSelectionHelper trackSelectionHelper;
    public DefaultTrackSelector trackSelector;
    /**
     * Track groups already checked for unsupported types; onTracksChanged compares by reference,
     * and a new player resets this to null.
     */
    public TrackGroupArray lastTrackGroups;
    /**
     * Set after a player error; while it is true, onPositionDiscontinuity keeps the resume point
     * current. The next initializePlayer clears it.
     */
    public boolean pendingResume;
    /**
     * -1 when no position is saved; otherwise initializePlayer seeks to this window and
     * resumePosition before preparing.
     */
    public int resumeWindow;
    public long resumePosition;
    /**
     * Delay in ms before the overlay hides itself; 0 or less turns auto-hide off in
     * scheduleHideControls.
     */
    public int controlsTimeoutMs = 3000;
    public Timeline.Window timelineWindow;
    /**
     * Scratch buffer for the time labels, written through timeFormatter by Util.getStringForTime.
     */
    public StringBuilder formatBuilder;
    public Formatter timeFormatter;
    /**
     * Play/pause state that releasePlayer reads from the old player and initializePlayer hands to
     * the next one.
     */
    public boolean wantsPlayback;
    public static long lastPlayedTime = 0;
    /**
     * Step sizes in ms for the forward and back buttons.
     */
    public int seekForwardMs = 10000;
    public int seekBackMs = 10000;
    /**
     * True while the user drags the time bar, so updateProgress leaves positionText to the drag.
     */
    public boolean scrubbing;
    /**
     * Uptime in ms at which the pending hide fires, or C.TIME_UNSET when no hide is pending.
     */
    public long hideControlsTime;
    /**
     * When true, swipes are ignored and the system bars stay hidden; only setLocked changes it.
     */
    public boolean locked = false;
    /**
     * File being played; set before each prepare and used for the title and the lastPlayed
     * preference.
     */
    public File currentFile;
    public boolean muted = true;
    /**
     * Player volume read when the player is built; the mute button restores it.
     */
    public float volumeBeforeMute;

    /**
     * Background task that turns the playlist entry at playlistIndex into a shareable Uri and
     * hands it to the app's share helper. A content Uri from FileProvider is tried first; if that
     * throws, a plain file Uri is used instead. If reading the playlist entry itself throws, the
     * list stays empty and shareFiles is still called with it.
     */
    public class ShareTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the worker thread and read in onPostExecute on the main thread; AsyncTask runs
         * those two steps in order, so no locking is used.
         */
        public ArrayList<Uri> uriList = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.uriList.clear();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // playlistIndex is read when the task runs, not when the button is pressed, so a
                // video change in between shares the newer file.
                File fileToBeShared = new File(VideoData.folderVideos.get(VideoPlayerActivity.this.playlistIndex).getData());
                try {
                    this.uriList.add(FileProvider.getUriForFile(VideoPlayerActivity.this.getApplication(), "com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.provider", fileToBeShared));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.uriList.add(Uri.fromFile(fileToBeShared));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Any contextual action mode held in the shared static field is closed before the
            // share sheet opens.
            ActionMode actionMode = ConstantPlay.actionMode;
            if (actionMode != null) {
                actionMode.finish();
            }
            AppUtils.shareFiles(VideoPlayerActivity.this.getApplicationContext(), this.uriList);
        }
    }

    // Activity lifecycle.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.apply(this, ThemeManager.themeColors);
        getWindow().setStatusBarColor(ThemeManager.selectedColor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // wantsPlayback starts true so the first player plays as soon as it is ready, and
        // resetResumeState marks that nothing is saved, so initializePlayer prepares from the
        // start.
        wantsPlayback = true;
        resetResumeState();

        // The HTTP factory gets the application's user agent; DefaultDataSourceFactory wraps it,
        // so the same factory reads both local file Uris and network ones.
        MyApp application = (MyApp) getApplication();
        String userAgent = application.userAgent;
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
        mediaSourceFactory = new DefaultDataSourceFactory(application, bandwidthMeter, httpDataSourceFactory);

        setContentView(R.layout.activity_exo_player);

        // The interstitial helper is a static field created by whichever activity gets here first;
        // finishWithAd calls it without a null check, so it must exist before any exit path runs.
        if (AdsManager.interstitialHelper == null) {
            AdsManager.interstitialHelper = new AdsManager.InterstitialHelper(this);
        }
        // Paints the status bar black, which overrides the theme colour set at the top of the
        // method.
        Window activityWindow = activity.getWindow();
        activityWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activityWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activityWindow.setStatusBarColor(ContextCompat.getColor(activity, android.R.color.black));
        AppUtils.log("onCreate");
        // When the intent carries no extras the exception path treats the intent data as a single
        // video and replaces the shared playlist with it; data that names no file closes the
        // player.
        try {
            playlistIndex = getIntent().getExtras().getInt("INT_VIDEO_POSITION", 0);
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
                Intent intent = getIntent();
                AppUtils.log(intent.toString());
                // requireNonNull turns a Uri that resolves to no path into an exception, so the
                // outer catch handles it like any other failure.
                String videoPath = Objects.requireNonNull(CommonUtils.getFilePath(activity, intent.getData()));
                AppUtils.log(videoPath);
                playlistIndex = 0;
                // VideoData.folderVideos is static, so clearing it here also changes the list
                // other screens read.
                VideoData.folderVideos.clear();
                VideoData.folderVideos.add(new VideoItem(videoPath, "VIDEO"));
            } catch (Exception ex2) {
                ex2.printStackTrace();
                showToast(R.string.error_opening_video);
                finish();
                return;
            }
        }

        window = getWindow();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Focus is asked for once here; with no audio service the result is marked failed, and
        // initializePlayer then does nothing because it only proceeds on a granted result.
        audioFocusResult = audioManager != null ? audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) : AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The saved brightness is a 0 to 100 string written by the vertical swipe; dividing by 100
        // gives the window's 0 to 1 scale, so the default "10" opens at 0.1.
        layoutParams.screenBrightness = Float.parseFloat(CommonUtils.getPreference(activity, "playerBrightness", "10")) / 100;
        window.setAttributes(layoutParams);

        nightModeButton = findViewById(R.id.exo_nightMode);
        screenshotButton = findViewById(R.id.exo_screenshot);
        timerButton = findViewById(R.id.exo_timer);
        popupButton = findViewById(R.id.exo_popup);

        aspectRatioLayout = findViewById(R.id.exo_content_frame);
        surfaceView = findViewById(R.id.exo_surfaceView);
        shutterView = findViewById(R.id.exo_shutter);
        subtitleView = findViewById(R.id.exo_subtitles);
        if (subtitleView != null) {
            subtitleView.setUserDefaultStyle();
            // The stored value maps 1 to bold, 2 to sans serif, 3 to serif and 4 to monospace; 0
            // and any other number use the default face, and a missing preference reads as 1, so
            // bold is the default.
            int selectedTypeFace = Integer.parseInt(activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("textTypeFace", "1"));
            Typeface textTypeFace;
            if (selectedTypeFace != 0) {
                if (selectedTypeFace == 1) {
                    textTypeFace = Typeface.DEFAULT_BOLD;
                } else if (selectedTypeFace == 2) {
                    textTypeFace = Typeface.SANS_SERIF;
                } else if (selectedTypeFace == 3) {
                    textTypeFace = Typeface.SERIF;
                } else if (selectedTypeFace == 4) {
                    textTypeFace = Typeface.MONOSPACE;
                } else {
                    textTypeFace = Typeface.DEFAULT;
                }
            } else {
                textTypeFace = Typeface.DEFAULT;
            }
            // Subtitles are drawn as white text with transparent background, window and edge
            // colours, in the chosen face.
            subtitleView.setStyle(new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.WHITE, textTypeFace));
            subtitleView.setUserDefaultTextSize();
        }
        overlayFrame = findViewById(R.id.exo_overlay);
        indicatorImage = findViewById(R.id.imgIndicator);
        progressText = findViewById(R.id.exo_progress_text_view);
        // Starts in fit mode; the scale button moves on from here through getNextResizeMode.
        aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        controlsRoot = findViewById(R.id.llControlRoot);
        titleText = findViewById(R.id.exo_title);
        positionText = findViewById(R.id.exo_position);
        durationText = findViewById(R.id.exo_duration);

        playbackListener = defaultPlaybackListener;
        timelineWindow = new Timeline.Window();
        formatBuilder = new StringBuilder();
        // Util.getStringForTime clears and refills formatBuilder through this Formatter, so the
        // duration, position and scrub labels all share this one pair.
        timeFormatter = new Formatter(formatBuilder, Locale.getDefault());
        nightModeButton.setOnClickListener(view -> {
        });
        screenshotButton.setOnClickListener(view -> {
        });
        timerButton.setOnClickListener(view -> {
        });
        popupButton.setOnClickListener(view -> {
        });
        // The time bar reports drags back to onScrubStart, onScrubMove and onScrubStop.
        progressView = findViewById(R.id.exo_progress);
        if (progressView != null) {
            progressView.setListener(this);
        }
        // Listeners are attached only when the layout has the view; onClick tells the buttons
        // apart by comparing the clicked view against these fields.
        backButton = findViewById(R.id.exo_back);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        audioTrackButton = findViewById(R.id.exo_audio_track);
        if (audioTrackButton != null) {
            audioTrackButton.setOnClickListener(this);
        }
        subtitleTrackButton = findViewById(R.id.exo_subtitle_track);
        if (subtitleTrackButton != null) {
            subtitleTrackButton.setOnClickListener(this);
        }
        unlockButton = findViewById(R.id.exo_unlock);
        if (unlockButton != null) {
            unlockButton.setOnClickListener(this);
        }
        lockButton = findViewById(R.id.exo_lock);
        if (lockButton != null) {
            lockButton.setOnClickListener(this);
        }
        rotateButton = findViewById(R.id.exo_rotate);
        if (rotateButton != null) {
            rotateButton.setOnClickListener(this);
        }
        muteButton = findViewById(R.id.exo_mute);
        if (muteButton != null) {
            muteButton.setOnClickListener(this);
        }
        shareButton = findViewById(R.id.exo_share);
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }
        playButton = findViewById(R.id.exo_play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        cutPrevButton = findViewById(R.id.exo_cutpre);
        if (cutPrevButton != null) {
            cutPrevButton.setOnClickListener(this);
        }
        cutNextButton = findViewById(R.id.exo_cutnext);
        if (cutNextButton != null) {
            cutNextButton.setOnClickListener(this);
        }
        pauseButton = findViewById(R.id.exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        prevButton = findViewById(R.id.exo_prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        nextButton = findViewById(R.id.exo_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        scaleToggleButton = findViewById(R.id.exo_scale_toggle);
        if (scaleToggleButton != null) {
            scaleToggleButton.setOnClickListener(this);
        }
        scaleToggleText = findViewById(R.id.exo_scale_toggle_text);
        // Hidden until the scale button is pressed; onClick then shows the mode name here for
        // three seconds.
        scaleToggleText.setVisibility(View.GONE);
        Resources resources = activity.getResources();
        fitIcon = resources.getDrawable(R.drawable.exo_control_scale_zoom);
        widthIcon = resources.getDrawable(R.drawable.exo_control_scale_width);
        heightIcon = resources.getDrawable(R.drawable.exo_control_scale_height);
        fillIcon = resources.getDrawable(R.drawable.exo_control_scale_fill);
        zoomIcon = resources.getDrawable(R.drawable.exo_control_scale_zoom);
        volumeIcon = resources.getDrawable(R.drawable.exo_control_volume);
        brightnessIcon = resources.getDrawable(R.drawable.exo_control_brightness);
        fitDescription = resources.getString(R.string.exo_controls_scale_fit_description);
        widthDescription = resources.getString(R.string.exo_controls_scale_width_description);
        heightDescription = resources.getString(R.string.exo_controls_scale_height_description);
        fillDescription = resources.getString(R.string.exo_controls_scale_fill_description);
        zoomDescription = resources.getString(R.string.exo_controls_scale_zoom_description);
        // Pixel sizes used only by the swipe math below; onConfigurationChanged refreshes them
        // after a rotation.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        /**
         * Swipe gestures: horizontal swipes seek, vertical swipes change brightness
         * on the left half of the screen and volume on the right half.
         */
        overlayFrame.setOnTouchListener(new SwipeTouchListener() {

            // Baselines taken at swipe start: each onSwipe call adds the total distance of the
            // swipe to these starting values instead of adding up small moves, so the level
            // depends only on how far the finger is from where it started.
            private int initialBrightness;
            private int maxBrightness;
            private int initialVolume;
            private int maxVolume;
            // A seekTarget of -1 means no seek is pending; onSwipeEnd only seeks when it holds a
            // position of 0 or more.
            private float seekDelta = -1;
            private float seekTarget = -1;

            @Override
            public void onSwipeStart(Direction direction) {
                if (!locked) {
                    // Only vertical swipes read the brightness and volume baselines; maxBrightness
                    // is fixed at 100 to match the percent scale that is stored in the preference.
                    if (direction != Direction.LEFT && direction != Direction.RIGHT) {
                        maxBrightness = 100;

                        if (window != null) {
                            initialBrightness = (int) (window.getAttributes().screenBrightness * 100);
                        }

                        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        indicatorImage.setVisibility(View.VISIBLE);
                    }
                    // The text label appears for every direction; the indicator icon appears only
                    // for vertical swipes.
                    progressText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSwipe(Direction direction, float distance) {
                if (!locked) {
                    if (direction == Direction.LEFT || direction == Direction.RIGHT) {
                        if (player == null) {
                            return;
                        }
                        // Horizontal distance is turned into time: when getDuration() is at most
                        // 60, a full-width swipe spans the whole duration; otherwise a full width
                        // equals 60000 ms. With screenWidth 1080, a 540 px swipe gives 540 × 60000
                        // / 1080 = 30000 ms, negated for a leftward swipe.
                        if (player.getDuration() <= 60L) {
                            seekDelta = player.getDuration() * distance / screenWidth;
                        } else {
                            seekDelta = distance * 60000f / screenWidth;
                        }
                        if (direction == Direction.LEFT)
                            seekDelta *= -1;
                        // The target is clamped to the media bounds, and seekDelta is then
                        // recomputed from the clamped target: at position 10000 a swipe of -30000
                        // targets -20000, which clamps to 0, so the label shows a distance of
                        // 10000 instead of 30000.
                        seekTarget = player.getCurrentPosition() + seekDelta;
                        if (seekTarget < 0)
                            seekTarget = 0;
                        else if (seekTarget > player.getDuration())
                            seekTarget = (float) player.getDuration();
                        seekDelta = seekTarget - player.getCurrentPosition();
                        // The sign in the label comes from the swipe direction, and the size comes
                        // from the clamped delta.
                        String text = VideoUtils.formatDuration((long) seekTarget, false) + " [" + (direction == Direction.LEFT ? "-" : "+") + VideoUtils.formatDuration((long) Math.abs(seekDelta), false) + "]";
                        progressText.setText(text);
                    } else {
                        // A vertical swipe drops any pending seek, so onSwipeEnd will not jump.
                        seekTarget = -1;
                        // startX, inherited from SwipeTouchListener, picks the half of the screen:
                        // the left half sets brightness, while the right half, or a missing
                        // window, sets volume.
                        if (startX < (screenWidth / 2) && window != null) {
                            int percent;

                            /**
                             * To Change screen brightness
                             */
                            percent = (int) (maxBrightness * distance / (screenHeight / 2f));
                            if (direction == Direction.DOWN) {
                                percent *= -1;
                            }
                            percent = percent + initialBrightness;
                            if (percent < 0) {
                                percent = 0;
                            } else if (percent > maxBrightness) {
                                percent = maxBrightness;
                            }

                            String text = "\t" + percent;
                            // The icon is set only if none is shown yet; onSwipeEnd clears it, so
                            // each swipe chooses its own icon.
                            if (indicatorImage.getDrawable() == null) {
                                indicatorImage.setImageDrawable(brightnessIcon);
                            }
                            progressText.setText(text);

                            WindowManager.LayoutParams layout = window.getAttributes();
                            layout.screenBrightness = percent / 100f;
                            window.setAttributes(layout);
                            // Stored as the 0 to 100 string that onCreate divides by 100 on the
                            // next launch.
                            CommonUtils.putPreference(activity, "playerBrightness", String.valueOf(percent));

                        } else {
                            /**
                             * To Change screen volume
                             */
                            int percent;

                            // Uses the same half-screen scale over the stream's range: with
                            // maxVolume 15 and screenHeight 2000, a 500 px upward swipe adds (int)
                            // 7.5 = 7, so a starting volume of 5 becomes 12.
                            percent = (int) (maxVolume * distance / (screenHeight / 2f));
                            if (direction == Direction.DOWN) {
                                percent *= -1;
                            }
                            percent += initialVolume;
                            if (percent < 0) {
                                percent = 0;
                            } else if (percent > maxVolume) {
                                percent = maxVolume;
                            }

                            String text = "\t" + percent;
                            if (indicatorImage.getDrawable() == null) {
                                indicatorImage.setImageDrawable(volumeIcon);
                            }
                            progressText.setText(text);

                            // Flags of 0 change the system music volume without showing the system
                            // volume panel.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, percent, 0);
                        }
                    }
                }
            }

            @Override
            public void onSwipeEnd() {
                // The seek happens once, when the finger lifts, so dragging only updates the
                // label; seekTo sends it through playbackListener.
                if (seekTarget >= 0) {
                    seekTo((long) seekTarget);
                    seekTarget = -1;
                }
                // Clearing the drawable lets the next vertical swipe choose its icon again.
                indicatorImage.setVisibility(View.GONE);
                indicatorImage.setImageDrawable(null);
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onTap() {
                // A tap toggles the overlay even while locked, because locked only blocks the
                // swipe handlers.
                if (isControlsShown()) {
                    hideControls();
                } else {
                    showControls();
                }
            }
        });

        // The overlay starts visible, and showing it also starts the hide timer.
        showControls();
    }

    /**
     * Builds, but does not create, a timestamped JPEG path in a subfolder of the public Pictures
     * directory, and makes the folder if it is missing. Returns null when the folder neither
     * exists nor can be made. The name uses day, month, year, then hour, minute and second, so two
     * calls within the same second return the same path.
     */
    public final File createScreenshotFile() {
        String path;
        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Ultra Video Player";
        File file = new File(path);
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        String imageFileName = "MI_" + timeStamp + ".jpg";
        return new File(file.getPath() + File.separator + imageFileName);
    }

    /**
     * Moves window brightness by percent on the 0 to 1 scale, relative to the brightness first
     * seen. The first call stores the window's value in originalBrightness, and a value of 0 or
     * below, which includes the unset -1, becomes 0.5. Later calls add to that fixed base, not to
     * the last result: a base of 0.5 with 0.3 gives 0.8, with 0.7 gives 1.2, which is clamped to
     * 1, and with -0.6 gives -0.1, which is raised to 0.01.
     */
    public static void adjustBrightness(VideoPlayerActivity instance, float percent) {
        if (instance.originalBrightness < 0) {
            instance.originalBrightness = instance.activity.getWindow().getAttributes().screenBrightness;
            if (instance.originalBrightness <= 0) {
                instance.originalBrightness = 0.5f;
            } else if (instance.originalBrightness < 0.01f) {
                instance.originalBrightness = 0.01f;
            }
        }
        Log.d(VideoPlayerActivity.class.getSimpleName(), "brightness:" + instance.originalBrightness + ",percent:" + percent);
        WindowManager.LayoutParams layoutParams = instance.activity.getWindow()
                .getAttributes();
        layoutParams.screenBrightness = instance.originalBrightness + percent;
        if (layoutParams.screenBrightness > 1f) {
            layoutParams.screenBrightness = 1f;
        } else if (layoutParams.screenBrightness < 0.01f) {
            layoutParams.screenBrightness = 0.01f;
        }
        instance.activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * -1 means no base has been captured yet; adjustBrightness fills it on its first call.
     */
    public float originalBrightness = -1f;

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A permanent loss releases the player, which also gives up focus. A transient loss,
        // ducking included, only pauses. Regaining focus resumes an existing player or builds a
        // new one if it was released.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            releasePlayer();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            playbackListener.onPause(player);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            playbackListener.onPause(player);
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (player != null)
                playbackListener.onPlay(player);
            else initializePlayer();
        }

    }

    /**
     * Releasing first stores the old video's position, so resetResumeState must come after it to
     * make the new video start from its beginning; the onResume that follows builds the player,
     * because it builds one whenever none exists.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        releasePlayer();
        wantsPlayback = true;
        resetResumeState();
        setIntent(intent);
        // Read like onCreate: a position in the shared playlist, or the one file that the data names.
        playlistIndex = intent.getIntExtra("INT_VIDEO_POSITION", 0);
        // Only an intent with no extras is read as a single file; an intent that has extras but no
        // position key plays index 0 of the existing list.
        if (intent.getExtras() == null) {
            try {
                VideoItem videoItem = new VideoItem(Objects.requireNonNull(CommonUtils.getFilePath(activity, intent.getData())), "VIDEO");
                VideoData.folderVideos.clear();
                VideoData.folderVideos.add(videoItem);
            } catch (Exception ex) {
                ex.printStackTrace();
                showToast(R.string.error_opening_video);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the interstitial helper, which is given finish as the callback to run
        // afterwards.
        finishWithAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the player lives from onResume to onPause; above that, from onStart
        // to onStop, so it keeps playing while the activity is visible but not focused, as in
        // multi-window.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
            AppUtils.log("onPause");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
            AppUtils.log("onStart");
        }
        // The theme is applied again on every start, not only in onCreate.
        ThemeManager.apply(this, ThemeManager.themeColors);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
            AppUtils.log("onStop");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any grant retries initializePlayer, which reuses the player built before the request; a
        // denial closes the activity. The request code is not checked.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            showToast(R.string.storage_permission_denied);
            finishWithAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Above API 23 this also rebuilds a player that was released while the activity stayed
        // started, for example after a permanent loss of audio focus.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();

            AppUtils.log("onResume");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the sizes used to scale swipe distances; other layout is left to the view
        // system.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

    }

    // Internal methods

    /**
     * Saves the current resume position.
     */
    public final void saveResumePosition() {
        // A negative position is raised to 0. A live player is needed here; releasePlayer,
        // onPlayerError and onPositionDiscontinuity all call it while one exists.
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0, player.getCurrentPosition());
    }

    /**
     * Resets the resume position to the default position.
     */
    public final void resetResumeState() {
        // A window of -1 tells initializePlayer there is nothing to restore, so it prepares with
        // the position reset.
        resumeWindow = -1;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Initializes the player
     */

    public final void initializePlayer() {
        // Nothing is initialized unless audio focus is granted; releasePlayer abandons focus, so
        // it is asked again for each new player.
        if (player == null && audioManager != null) {
            audioFocusResult = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // A new player comes with a new track selector and helper, and lastTrackGroups is
            // cleared so the unsupported-track toasts can fire again for it.
            boolean needNewPlayer = player == null;
            if (needNewPlayer) {
                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
                trackSelector = new DefaultTrackSelector(activity, trackSelectionFactory);
                trackSelectionHelper = new TrackSelectionHelper(trackSelector, trackSelectionFactory);
                lastTrackGroups = null;
                //set renderer
                DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity);
                DefaultLoadControl loadControl = new DefaultLoadControl();
                player = new SimpleExoPlayer.Builder(activity, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
                if (player != null) {
                    SurfaceHolder holder = surfaceView != null ? surfaceView.getHolder() : null;
                    // Attach the surface view's holder to the player.
                    player.setVideoSurfaceHolder(holder);
                    player.addListener(this); //add ExoPlayer.EventListener
                    player.addTextOutput(this); //add text output listener
                    player.addVideoListener(this);//add VideoListener

                    // refreshControls only draws while the overlay is shown; volumeBeforeMute
                    // takes the new player's starting volume, which the mute button later
                    // restores.
                    refreshControls();
                    volumeBeforeMute = player.getVolume();
                } else {
                    hideControls();
                }
                // wantsPlayback carries the play/pause state saved by releasePlayer into the new
                // player.
                player.setPlayWhenReady(wantsPlayback);
            }
            // Throws if playlistIndex is outside VideoData.folderVideos; the intent fallback in
            // onCreate leaves the one file there, or closes the player.
            final Uri[] uris = {Uri.fromFile(currentFile = new File(VideoData.folderVideos.get(playlistIndex).getData()))};
            boolean haveReadPermission = true;
            if (Util.SDK_INT >= 23) {
                // There is only one Uri, so the loop checks the read permission at most once; when
                // it has to ask, the method returns and the grant handler calls back in.
                for (int i = 0; i < uris.length; i++) {
                    if (Util.isLocalFileUri(uris[i])) {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                            haveReadPermission = false;
                        }
                        break;
                    }
                }
            }
            if (!haveReadPermission)
                return;
            // The title and the saved last-played path are written before preparing, so they name
            // the file even if preparing it fails.
            titleText.setText(currentFile.getName());
            CommonUtils.putPreference(activity, "lastPlayed", currentFile.getAbsolutePath());
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaSourceFactory, new DefaultExtractorsFactory())
                    .createMediaSource(MediaItem.fromUri(Uri.fromFile(currentFile)));
            // With a saved position the player seeks first and prepare keeps that position
            // (resetPosition is false); without one, prepare resets to the start. pendingResume is
            // cleared because a fresh prepare ends the recovery that onPlayerError started.
            boolean haveResumePosition = resumeWindow != -1;
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }
            player.prepare(mediaSource, !haveResumePosition, false);
            pendingResume = false;
            updateTrackButtons();
        }
    }

    /**
     * Releases the player.
     */

    public final void releasePlayer() {
        // Focus is given up, then the play state and position are read before release, because a
        // released player can no longer be queried. Setting player to null is what lets
        // initializePlayer build a new player and ask for focus again.
        if (player != null) {
            player.stop();
            audioManager.abandonAudioFocus(this);
            wantsPlayback = player.getPlayWhenReady();
            saveResumePosition();
            player.release();
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Every button acts only while a player exists; whatever was clicked, the hide timer
        // restarts at the end.
        if (player != null) {
            if (audioTrackButton == v) {
                // The button's tag is the renderer index set by updateTrackButtons, and the dialog
                // is offered only once the tracks have been mapped.
                if (trackSelector.getCurrentMappedTrackInfo() != null) {
                    trackSelectionHelper.showSelectionDialog(activity, v.getContentDescription(), trackSelector.getCurrentMappedTrackInfo(), (Integer) v.getTag());
                }
            } else if (subtitleTrackButton == v) {
                if (trackSelector.getCurrentMappedTrackInfo() != null) {
                    trackSelectionHelper.showSelectionDialog(activity, v.getContentDescription(), trackSelector.getCurrentMappedTrackInfo(), (Integer) v.getTag());
                }
            } else if (lockButton == v) {
                setLocked(true);
            } else if (unlockButton == v) {
                setLocked(false);
            } else if (rotateButton == v) {
                // Switches between forced portrait and sensor landscape based on the current
                // orientation; the activated state records which of the two was requested.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    rotateButton.setActivated(false);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    rotateButton.setActivated(true);
                }
            } else if (backButton == v) {
                finishWithAd();
            } else if (nextButton == v) {
                playNextVideo();
            } else if (prevButton == v) {
                // Plays the previous video, or seeks to the start when already at the first one.
                if (player != null) {
                    int previousIndex = playlistIndex - 1;
                    if (previousIndex >= 0) {
                        playlistIndex = previousIndex;
                        currentFile = new File(VideoData.folderVideos.get(playlistIndex).getData());
                        titleText.setText(currentFile.getName());
                        CommonUtils.putPreference(activity, "lastPlayed", currentFile.getAbsolutePath());
                        MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaSourceFactory, new DefaultExtractorsFactory())
                                .createMediaSource(MediaItem.fromUri(Uri.fromFile(currentFile)));
                        // Stopping, seeking to 0 and preparing replace the media so the previous
                        // file starts from its beginning, the same way playNextVideo does.
                        player.stop();
                        player.seekTo(0);
                        player.prepare(mediaSource);
                    } else {
                        player.seekToDefaultPosition();
                    }
                }
            } else if (playButton == v) {
                playbackListener.onPlay(player);
                // The keep-screen-on flag follows the play and pause buttons, so the screen can
                // sleep while a video is paused.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (pauseButton == v) {
                playbackListener.onPause(player);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (scaleToggleButton == v) {
                Assertions.checkState(aspectRatioLayout != null);
                // getNextResizeMode moves to the next mode; updateScaleButton then swaps the icon
                // and description, and that description becomes the three-second label.
                aspectRatioLayout.setResizeMode(aspectRatioLayout.getNextResizeMode());
                updateScaleButton();
                if (scaleToggleText.getVisibility() == View.GONE) {
                    scaleToggleText.setVisibility(View.VISIBLE);
                }
                scaleToggleText.setText(scaleToggleButton.getContentDescription().toString());
                scaleToggleText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scaleToggleText.setVisibility(View.GONE);
                    }
                }, 3000);
            } else if (muteButton == v) {
                // muted starts true, so the first click silences the player and clears the flag,
                // and the next click restores volumeBeforeMute. Only the player's volume changes,
                // not the device stream.
                if (muted) {
                    setPlayerVolume(0);
                    muteButton.setBackground(getResources().getDrawable(R.drawable.ic_v_mute));
                    muted = false;
                } else {
                    muteButton.setBackground(getResources().getDrawable(R.drawable.ic_v_full));
                    setPlayerVolume(volumeBeforeMute);
                    muted = true;
                }
            } else if (shareButton == v) {

                // A new AsyncTask is created on each click, because a task instance can be
                // executed only once.
                new ShareTask().execute();
            } else if (cutNextButton == v) {
                if (player != null) {
                    // Jumps forward by seekForwardMs but stops at the duration: at 5000 of 12000,
                    // 15000 would pass the end, so it seeks to 12000.
                    int curPos = (int) player.getCurrentPosition();
                    long duration = player.getDuration();
                    long movedPos = curPos + seekForwardMs;
                    player.seekTo(movedPos <= duration ? curPos + seekForwardMs : player.getDuration());
                }
            } else if (cutPrevButton == v) {
                if (player != null) {
                    // Jumps back by seekBackMs, with a floor of 0: from 4000, 4000 - 10000 is
                    // negative, so it seeks to 0.
                    int curPos = (int) player.getCurrentPosition();
                    int movedPos = curPos - seekBackMs;
                    if (movedPos >= 0) {
                        player.seekTo(curPos - seekBackMs);
                    } else {
                        player.seekTo(0);
                    }
                }
            }
        }
        scheduleHideControls();
    }

    // Exoplayer.EventListener implementation
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Every state change redraws play/pause and progress; reaching the end moves to the next
        // item, or closes the activity at the last one.
        updatePlayPauseButtons();
        updateProgress();
        if (playbackState == Player.STATE_ENDED) {
            playNextVideo();
        }
        updateTrackButtons();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        updateTrackButtons();
        // Track groups are compared by reference, so the unsupported-track toasts show once per
        // new set of tracks and not on every selection change.
        if (trackGroups != lastTrackGroups) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    showToast(R.string.error_unsupported_video);
                }
                if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    showToast(R.string.error_unsupported_audio);
                }
            }
            lastTrackGroups = trackGroups;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        String errorString = null;
        // Only a renderer error caused by a decoder that failed to start gets a message. Missing
        // codec info means no decoder was found, decoder querying failed, or a secure decoder was
        // needed; codec info that is present means a decoder was found but could not be created.
        // Any other error gets no dialog.
        if (error.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = (Exception) error.getCause();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.codecInfo.name);
                }
            }
        }
        if (errorString != null) {
            Dialog dialog = new Dialog(activity, R.style.ErrorDialog);
            dialog.setContentView(R.layout.dialog_error);

            TextView txtError = dialog.findViewById(R.id.txtError);
            txtError.setText(errorString);

            // Confirming the dialog closes the player through the ad path.
            dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(view -> {
                CommonUtils.dismissDialog(dialog);
                finishWithAd();
            });

            dialog.show();
        }
        // pendingResume makes onPositionDiscontinuity keep the saved position current until the
        // next initializePlayer clears it, and the overlay is shown so the stopped state can be
        // seen.
        pendingResume = true;
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            // Walks the source exception's cause chain without acting on it.
            for (Throwable cause = (IOException) error.getCause(); cause != null; cause = cause.getCause()) {
            }
        }
        saveResumePosition();
        updateTrackButtons();
        showControls();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // A new timeline can change seekability and duration, so the buttons and the progress bar
        // are redrawn.
        updateButtons();
        updateProgress();
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        updateButtons();
        updateProgress();
        // While an error is pending, each position jump keeps the resume point up to date.
        if (pendingResume) {
            saveResumePosition();
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
        // Cue lists come from the player's text output; an empty list clears the subtitles on
        // screen.
        if (subtitleView != null) {
            subtitleView.setCues(cues);
        }
    }

    /**
     * Moves to the next playlist item by preparing it on the same player. At the last item the
     * activity closes only if playback has ended, so pressing next on the last video while it
     * plays does nothing.
     */
    public final void playNextVideo() {
        if (player != null) {
            int nextIndex = playlistIndex + 1;
            if (nextIndex < VideoData.folderVideos.size()) {
                playlistIndex = nextIndex;
                currentFile = new File(VideoData.folderVideos.get(playlistIndex).getData());
                titleText.setText(currentFile.getName());
                CommonUtils.putPreference(activity, "lastPlayed", currentFile.getAbsolutePath());
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaSourceFactory, new DefaultExtractorsFactory())
                        .createMediaSource(MediaItem.fromUri(Uri.fromFile(currentFile)));
                player.stop();
                player.seekTo(0);
                player.prepare(mediaSource);
            } else {
                if (player.getPlaybackState() == Player.STATE_ENDED)
                    finishWithAd();
            }
        }
    }

    public final void finishWithAd() {
        // finish is passed as the callback, so the activity closes only when the helper runs it.
        AdsManager.interstitialHelper.showBackAd(this, this::finish);
    }

    /**
     * Replaces any pending hide with one that fires controlsTimeoutMs from now (3000 ms by
     * default) and records that moment in hideControlsTime; a timeout of 0 or less leaves no hide
     * pending.
     */
    public final void scheduleHideControls() {
        removeCallbacksSafely(hideControlsAction);
        if (controlsTimeoutMs > 0) {
            hideControlsTime = SystemClock.uptimeMillis() + controlsTimeoutMs;
            controlsRoot.postDelayed(hideControlsAction, controlsTimeoutMs);
        } else {
            hideControlsTime = C.TIME_UNSET;
        }
    }


    /**
     * Posted by updateProgress itself, so it keeps polling the position while the media plays or
     * buffers.
     */
    public Runnable updateProgressAction =
            new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            };

    public Runnable hideControlsAction = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Each update returns early while the overlay is hidden, so this only draws once controlsRoot
     * is visible.
     */
    public final void refreshControls() {
        updatePlayPauseButtons();
        updateButtons();
        updateScaleButton();
        updateProgress();
    }

    /**
     * Only a hidden overlay is redrawn and given focus; calling this while it is shown just lets
     * the system bars show and restarts the hide timer.
     */
    public final void showControls() {
        if (!isControlsShown()) {
            controlsRoot.setVisibility(View.VISIBLE);
            refreshControls();
            requestControlsFocus();
        }
        setSystemUiVisible(false);
        scheduleHideControls();
    }

    /**
     * Both posted runnables are removed, so progress polling stops while the overlay is hidden;
     * showControls starts it again through refreshControls.
     */
    public final void hideControls() {
        controlsRoot.setVisibility(View.GONE);
        removeCallbacksSafely(updateProgressAction);
        removeCallbacksSafely(hideControlsAction);
        hideControlsTime = C.TIME_UNSET;
        setSystemUiVisible(true);
    }

    /**
     * Focus goes to whichever of play or pause is showing for the current state: pause while
     * playing, play otherwise.
     */
    public final void requestControlsFocus() {
        boolean playing = player != null && player.getPlayWhenReady();
        if (!playing && playButton != null) {
            playButton.requestFocus();
        } else if (playing && pauseButton != null) {
            pauseButton.requestFocus();
        }
    }

    public final boolean isControlsShown() {
        return controlsRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * Maps the current resize mode to its icon and description; a mode outside the five listed
     * leaves the button unchanged.
     */
    public final void updateScaleButton() {
        if (!isControlsShown()) {
            return;
        }
        if (player == null) {
            return;
        }
        int aspectRatioFrameLayoutResizeMode = aspectRatioLayout.getResizeMode();
        if (aspectRatioFrameLayoutResizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
            scaleToggleButton.setImageDrawable(fitIcon);
            scaleToggleButton.setContentDescription(fitDescription);
        } else if (aspectRatioFrameLayoutResizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH) {
            scaleToggleButton.setImageDrawable(widthIcon);
            scaleToggleButton.setContentDescription(widthDescription);
        } else if (aspectRatioFrameLayoutResizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT) {
            scaleToggleButton.setImageDrawable(heightIcon);
            scaleToggleButton.setContentDescription(heightDescription);
        } else if (aspectRatioFrameLayoutResizeMode == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
            scaleToggleButton.setImageDrawable(fillIcon);
            scaleToggleButton.setContentDescription(fillDescription);
        } else if (aspectRatioFrameLayoutResizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
            scaleToggleButton.setImageDrawable(zoomIcon);
            scaleToggleButton.setContentDescription(zoomDescription);
        }
    }

    /**
     * Makes the audio and subtitle buttons visible for renderers that have tracks, and tags each
     * button with its renderer index for onClick. When several renderers share a type, the highest
     * index wins because the loop runs in order.
     */
    public final void updateTrackButtons() {
        if (player == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
            if (trackGroups.length != 0) {
                switch (player.getRendererType(i)) {
                    case C.TRACK_TYPE_AUDIO:
                        audioTrackButton.setVisibility(View.VISIBLE);
                        audioTrackButton.setTag(i);
                        break;

                    case C.TRACK_TYPE_TEXT:
                        subtitleTrackButton.setVisibility(View.VISIBLE);
                        subtitleTrackButton.setTag(i);
                        break;
                }
            }
        }
    }

    /**
     * Seeking on the time bar is enabled only when the current window is seekable; prev and next
     * are always enabled and made visible, since their handlers check the list ends themselves.
     */
    public final void updateButtons() {
        if (!isControlsShown()) {
            return;
        }
        boolean enableSeeking = false;
        Timeline timeline = player != null ? player.getCurrentTimeline() : null;
        boolean haveNonEmptyTimeline = timeline != null && !timeline.isEmpty();
        if (haveNonEmptyTimeline) {
            int windowIndex = player.getCurrentWindowIndex();
            timeline.getWindow(windowIndex, timelineWindow);
            enableSeeking =
                    timelineWindow.isSeekable;
        }

        setButtonEnabled(true, prevButton);
        setButtonEnabled(true, nextButton);
        if (progressView != null) {
            progressView.setEnabled(enableSeeking);
        }
    }

    /**
     * If the button about to be hidden holds focus, focus moves to the one now showing, so
     * keyboard or remote navigation keeps its place.
     */
    public final void updatePlayPauseButtons() {
        if (!isControlsShown()) {
            return;
        }
        boolean playing = player != null && player.getPlayWhenReady();
        boolean requestPlayPauseFocus = false;
        if (playButton != null) {
            requestPlayPauseFocus |= playing && playButton.isFocused();

            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
            requestPlayPauseFocus |= !playing && pauseButton.isFocused();
            pauseButton.setVisibility(!playing ? View.GONE : View.VISIBLE);
        }
        if (requestPlayPauseFocus) {
            requestControlsFocus();
        }
    }

    /**
     * Duration and position come from the current window only: the loop runs once, startPositionUs
     * stays 0, and an unknown window duration leaves the duration at 0.
     */
    public final void updateProgress() {
        if (!isControlsShown()) {
            return;
        }
        long duration = 0;
        long position = 0;
        long bufferedPosition = 0;
        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();
            long startPositionUs = 0;
            long durationUs = 0;
            if (!timeline.isEmpty()) {
                int windowIndex = player.getCurrentWindowIndex();
                for (int i = windowIndex; i <= windowIndex; i++) {
                    if (i == windowIndex) {
                        startPositionUs = durationUs;
                    }
                    timeline.getWindow(i, timelineWindow);
                    if (timelineWindow.durationUs == C.TIME_UNSET) {
                        break;
                    }
                    durationUs += timelineWindow.durationUs;
                }
            }
            duration = C.usToMs(durationUs);
            long startPositionMs = C.usToMs(startPositionUs);
            // Both values are offset by startPositionMs, which is 0 here, so they equal the
            // player's own position and buffered position.
            position = player.getCurrentPosition() + startPositionMs;
            bufferedPosition = startPositionMs + player.getBufferedPosition();
        }
        if (durationText != null) {
            durationText.setText(Util.getStringForTime(formatBuilder, timeFormatter, duration));
        }
        if (positionText != null && !scrubbing) {
            positionText.setText(Util.getStringForTime(formatBuilder, timeFormatter, position));
        }
        if (progressView != null) {
            progressView.setPosition(position);
            progressView.setBufferedPosition(bufferedPosition);
            progressView.setDuration(duration);
        }
        // Remove scheduled updates.
        removeCallbacksSafely(updateProgressAction);
        // Schedule an update if necessary.
        int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        // Polling continues only while the media buffers or is ready. While playing, the delay
        // lines up with the next 10 ms step of the position: at 1234 it is 10 - 4 = 6 ms, while at
        // 1239 it would be 1, so 10 is added for 11. For media of 120000 ms or more every delay is
        // multiplied by 10.
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            long delayMs = 10L;
            if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                delayMs = 10 - position % 10;
                if (delayMs < 2) {
                    delayMs += 10;
                }
            }
            if (player.getDuration() >= 120000L) {
                delayMs = delayMs * 10;
            }
            controlsRoot.postDelayed(updateProgressAction, delayMs);
        }
    }

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
        // scrubbing stops updateProgress from overwriting the dragged time, and the hide timer is
        // cancelled so the overlay stays up during the drag.
        scrubbing = true;
        removeCallbacksSafely(hideControlsAction);
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
        positionText.setText(Util.getStringForTime(formatBuilder, timeFormatter, position));
    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        scrubbing = false;
        // A cancelled drag keeps the old position; in both cases the hide timer restarts.
        if (!canceled && player != null) {
            seekTo(position);
        }
        scheduleHideControls();
    }

    /**
     * Seeks within the current window through playbackListener, so a replacement listener would
     * receive the seeks from swipes and from the time bar.
     */
    public final void seekTo(long positionMs) {
        int windowIndex = player.getCurrentWindowIndex();
        playbackListener.onSeekTo(player, windowIndex, positionMs);
    }

    /**
     * A true argument dims the bars and hides status and navigation in sticky immersive mode;
     * false keeps the full-screen layout but lets the bars show, unless locked, which keeps them
     * hidden. controlsRoot fits the system windows only when the argument is false.
     */
    public final void setSystemUiVisible(boolean hideSystemUi) {
        ViewCompat.setFitsSystemWindows(controlsRoot, !hideSystemUi);
        int mask = (hideSystemUi ? View.SYSTEM_UI_FLAG_LOW_PROFILE : 0)
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (hideSystemUi || locked) {
            mask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        aspectRatioLayout.setSystemUiVisibility(mask);
    }

    /**
     * A disabled view stays on screen at 30 percent opacity, and every call also makes the view
     * visible.
     */
    public final void setButtonEnabled(boolean enabled, View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1.0f : 0.3f);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Both runnables are posted on controlsRoot, so removing them there cancels them.
     */
    public void removeCallbacksSafely(Runnable cb) {
        if (cb != null)
            controlsRoot.removeCallbacks(cb);
    }

    /**
     * Locking hides the top and bottom bars and every side button except unlock, then hides the
     * overlay; unlocking reverses this and shows the overlay. While locked, swipes are ignored and
     * the system bars stay hidden.
     */
    public final void setLocked(boolean lock) {
        locked = lock;
        findViewById(R.id.llControlTop).setVisibility(locked ? View.GONE : View.VISIBLE);
        findViewById(R.id.llControlBottom).setVisibility(locked ? View.GONE : View.VISIBLE);
        rotateButton.setVisibility(locked ? View.GONE : View.VISIBLE);
        shareButton.setVisibility(locked ? View.GONE : View.VISIBLE);
        unlockButton.setVisibility(locked ? View.VISIBLE : View.GONE);
        lockButton.setVisibility(locked ? View.GONE : View.VISIBLE);
        muteButton.setVisibility(locked ? View.GONE : View.VISIBLE);
        popupButton.setVisibility(locked ? View.GONE : View.VISIBLE);
        screenshotButton.setVisibility(locked ? View.GONE : View.VISIBLE);
        nightModeButton.setVisibility(locked ? View.GONE : View.VISIBLE);
        timerButton.setVisibility(locked ? View.GONE : View.VISIBLE);
        if (locked) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Hooks for play, pause and seek; the default methods act on the player they are given
     * directly.
     */
    public interface PlaybackListener {

        default void onPlay(SimpleExoPlayer player) {
            player.setPlayWhenReady(true);
        }

        default void onPause(SimpleExoPlayer player) {
            player.setPlayWhenReady(false);
        }

        default void onSeekTo(SimpleExoPlayer player, int windowIndex, long positionMs) {
            player.seekTo(windowIndex, positionMs);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (aspectRatioLayout != null) {
            // Width is multiplied by the pixel aspect ratio before dividing: 1920 × 1080 with
            // square pixels gives about 1.78, and a height of 0 falls back to 1 so there is no
            // division by zero.
            float aspectRatio =
                    height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            aspectRatioLayout.setAspectRatio(aspectRatio);

        }
    }

    @Override
    public void onRenderedFirstFrame() {
        // The shutter covers the surface until the first frame is drawn; nothing here shows it
        // again, so later files play without it.
        if (shutterView != null) {
            shutterView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the application context, so the long toast outlives the activity when it finishes right
     * after, as in the error path of onCreate.
     */
    public final void showToast(int messageId) {
        String message = getString(messageId);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Sets the player's own volume, from 0 (silent) to 1; the device's stream volume is left as it is.
     */
    public void setPlayerVolume(float volume) {
        player.setVolume(volume);
    }
}
