package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's colour: the palette the picker shows, and the colour saved under "Color_mode".
 */
public class ThemeManager {
    public static final int[] themeColors = {
            0xFF303F9F, 0xFFD32F2F, 0xFFC2185B, 0xFF7B1FA2, 0xFF512DA8,
            0xFF1976D2, 0xFF0288D1, 0xFF0097A7, 0xFF00796B, 0xFF388E3C,
            0xFF689F38, 0xFFAFB42B, 0xFFFBC02D, 0xFFFFA000, 0xFFF57C00,
            0xFFE64A19, 0xFF5D4037, 0xFF616161, 0xFF455A64, 0xFF000000};
    public static int selectedColor;
    public static String currentScreen;
    public static SharedPreferences preferences;

    /** Sets selectedColor to the saved colour, or to the palette's first when none is saved. */
    public static void apply(Activity activity, int[] colors) {
        // Loaded once through the application context, so the static field holds no activity.
        if (preferences == null) {
            preferences = activity.getApplicationContext().getSharedPreferences("theme", Context.MODE_PRIVATE);
        }
        // colors[0] is the default, so colors must not be empty.
        selectedColor = preferences.getInt("Color_mode", colors[0]);
    }
}
