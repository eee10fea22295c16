package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.application;

import android.app.Application;
import android.content.pm.PackageManager;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.helpers.AdsManager;

/**
 * The application: reads the installed package once for the version check of the start screen.
 */
public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            AdsManager.packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
