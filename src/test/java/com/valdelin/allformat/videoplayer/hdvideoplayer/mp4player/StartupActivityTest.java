/*
 * Robolectric tests of the start screen. The first press of Start shows a disclaimer: agreeing
 * stores "key_is_agreed" and opens Home, Exit closes without storing, and once agreed Start goes
 * straight to Home. A stored version code of 4 shows a non-cancelable update prompt that blocks
 * Start, and 3 does not. Back opens an exit screen whose Yes and No both finish it.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.TextView;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.helpers.AdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Before
    public void resetPreferences() {
        // The holder is static; clearing it makes each test read stored preferences afresh.
        AdsManager.appPreferences = null;
    }

    private StartupActivity start() {
        return Robolectric.buildActivity(StartupActivity.class).setup().get();
    }

    private SharedPreferences preferences() {
        // Called only after start(); the holder is cleared before each test.
        return AdsManager.appPreferences.sharedPreferences;
    }

    @Test
    public void firstStartShowsDisclaimerAndAgreeingOpensHome() {
        StartupActivity activity = start();
        activity.findViewById(R.id.btnStart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("App Disclaimer", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().startsWith("Night Video Player"));
        Button agree = dialog.findViewById(R.id.positiveBtn);
        Button exit = dialog.findViewById(R.id.negativeBtn);
        assertEquals("I Agree", agree.getText().toString());
        assertEquals("Exit", exit.getText().toString());
        // The button backgrounds are GradientDrawables, so each colour is read from the drawable's
        // fill.
        assertEquals(0xFFFF4081, ((GradientDrawable) agree.getBackground()).getColor().getDefaultColor());
        assertEquals(0xFFA9A7A8, ((GradientDrawable) exit.getBackground()).getColor().getDefaultColor());

        agree.performClick();
        // Lets posted work run before checking the stored flag and the started activity.
        ShadowLooper.idleMainLooper();
        assertTrue(preferences().getBoolean("key_is_agreed", false));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disclaimerExitClosesAndAgreementIsAskedOnlyOnce() {
        StartupActivity activity = start();
        activity.findViewById(R.id.btnStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeBtn).performClick();
        assertTrue(activity.isFinishing());
        // Exit must not store agreement.
        assertFalse(preferences().getBoolean("key_is_agreed", false));

        // commit writes at once, so the next start reads the flag.
        preferences().edit().putBoolean("key_is_agreed", true).commit();
        // Clearing remembered dialogs lets a null latest dialog prove that no disclaimer appeared
        // the second time.
        ShadowDialog.reset();
        activity = start();
        activity.findViewById(R.id.btnStart).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerStoredVersionBlocksBehindUpdatePrompt() {
        // Written straight into the preferences file before start, as if a newer version had been
        // recorded.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", 0).edit().putInt("key_app_version_code", 4).commit();
        StartupActivity activity = start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // Not cancelable, so back cannot dismiss the prompt.
        assertFalse(shadowOf(prompt).isCancelable());
        activity.findViewById(R.id.btnStart).performClick();
        // While the prompt shows, Start neither opens anything nor replaces the prompt with the
        // disclaimer.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSame(prompt, ShadowDialog.getLatestDialog());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens this package's store page through a market uri.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button closes the start screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedVersionThreeIsNotBlocked() {
        // A stored 3 brings no prompt, so Start shows the disclaimer.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", 0).edit().putInt("key_app_version_code", 3).commit();
        start().findViewById(R.id.btnStart).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backAsksToExitAndItsAnswersLeaveOrReturn() {
        StartupActivity activity = start();
        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Back opens the exit screen without finishing the start screen itself.
        assertFalse(activity.isFinishing());

        // Two exit screens are built from the same intent, one for each answer.
        ExitActivity no = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        no.findViewById(R.id.btnNo).performClick();
        assertTrue(no.isFinishing());
        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        yes.findViewById(R.id.btnYes).performClick();
        assertTrue(yes.isFinishing());
    }
}
