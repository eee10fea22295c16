package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * Stand-in for the ad network, which is not rebuilt here: no ad is loaded or shown, and each show
 * runs its callback at once. It also holds the app's preferences and the installed package info.
 */
public class AdsManager {
    /**
     * These static fields are null until something sets them; MyApp.onCreate sets packageInfo.
     */
    public static AppPreferences appPreferences;
    public static PackageInfo packageInfo;
    public static InterstitialHelper interstitialHelper;

    public static class AppPreferences {
        public SharedPreferences sharedPreferences;

        public AppPreferences(Context context) {
            sharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        }
    }

    public static class InterstitialHelper {
        public InterstitialHelper(Context context) {
        }

        public void loadAd(Activity activity) {
        }

        public void showInterstitial(Activity activity, Runnable onClosed) {
            // Runs the callback on the calling thread before returning, so the caller's follow-up
            // happens at once.
            onClosed.run();
        }

        public void showBackAd(Activity activity, Runnable onClosed) {
            onClosed.run();
        }
    }
}
