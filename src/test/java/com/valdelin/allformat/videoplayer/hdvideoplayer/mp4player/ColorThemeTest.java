/*
 * Robolectric tests of the colour picker opened from Home. A swatch choice takes effect only
 * through OK, which stores it under "Color_mode", returns RESULT_OK and makes Home come back with
 * that status bar colour; leaving by system back or the layout's back button stores nothing.
 * Before each test ThemeManager's static state is cleared so it is read again as after a restart.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.adapter.ColorAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColorThemeTest {
    /**
     * The colour of the swatch at position 3, which both tests click.
     */
    private static final int PICKED = ThemeManager.themeColors[3];

    @Before
    public void restartApp() {
        // These static fields outlive a test within one JVM; nulling them makes the next read come
        // from stored preferences.
        ThemeManager.preferences = null;
        ThemeManager.selectedColor = 0;
    }

    /**
     * Returns null when the swatch at that position has not been laid out.
     */
    private static ColorAdapter.SwatchHolder swatch(colortheme picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        return (ColorAdapter.SwatchHolder) grid.findViewHolderForAdapterPosition(position);
    }

    private static int homeStatusBarColor() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get().getWindow().getStatusBarColor();
    }

    @Test
    public void pickedColourSavedByOkColoursTheNextScreens() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.btnTheme).performClick();
        // Home starts the picker for a result; keeping this intent lets the result be delivered
        // back for the same request.
        Intent open = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        colortheme picker = Robolectric.buildActivity(colortheme.class, open).setup().get();
        // With no colour stored yet, the first swatch is marked.
        assertTrue(swatch(picker, 0).mark.isSelected());

        swatch(picker, 3).itemView.performClick();
        // Lets posted adapter updates run so the marks are rebound.
        shadowOf(picker.getMainLooper()).idle();
        assertTrue(swatch(picker, 3).mark.isSelected());
        assertFalse(swatch(picker, 0).mark.isSelected());
        picker.findViewById(R.id.btnok).performClick();
        assertEquals(PICKED, ThemeManager.preferences.getInt("Color_mode", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        HomeActivity before = home.get();
        // Delivers RESULT_OK to Home, which must recreate itself: the old instance is destroyed
        // and the controller then holds a new one.
        shadowOf(before).receiveResult(open, Activity.RESULT_OK, null);
        shadowOf(picker.getMainLooper()).idle();
        assertTrue(before.isDestroyed());
        assertEquals(PICKED, home.get().getWindow().getStatusBarColor());
        // Clearing static state mid-test makes the last check prove the colour was persisted, not
        // just kept in memory.
        restartApp();
        assertEquals(PICKED, homeStatusBarColor());
    }

    @Test
    public void leavingWithoutOkKeepsTheOldColour() {
        // Way 0 is the system back, way 1 the back button in the layout; neither may store a
        // colour or change Home's first colour.
        for (int way = 0; way < 2; way++) {
            colortheme picker = Robolectric.buildActivity(colortheme.class).setup().get();
            swatch(picker, 3).itemView.performClick();
            if (way == 0) {
                picker.onBackPressed();
            } else {
                picker.findViewById(R.id.bck1).performClick();
            }
            assertTrue(picker.isFinishing());
            assertFalse(ThemeManager.preferences.contains("Color_mode"));
            assertEquals(ThemeManager.themeColors[0], homeStatusBarColor());
        }
    }
}
