package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.application;

import android.app.Application;
import android.content.pm.PackageManager;

import com.google.android.exoplayer2.util.Util;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.R;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.helpers.AdsManager;

/**
 * The application: reads the installed package once for the version check of the start screen,
 * and names the player in its HTTP requests.
 */
public class MyApp extends Application {
    public String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once at startup from the app name.
        userAgent = Util.getUserAgent(this, getString(R.string.app_name));
        try {
            // Set statically before any activity starts. If the lookup fails, packageInfo stays
            // null and readers must allow for that.
            AdsManager.packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
