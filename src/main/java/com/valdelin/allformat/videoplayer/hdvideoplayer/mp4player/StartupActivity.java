/*
 * Startup screen that gates entry to the home screen. On create it sets up the shared AdsManager
 * preferences and interstitial helper if they are absent. It then either shows a non-cancelable
 * update prompt or wires the start button. The start button opens the home screen directly once
 * the "key_is_agreed" flag is stored. Otherwise it first builds and shows a disclaimer dialog,
 * whose agree button stores that flag and opens the home screen. Back presses show an interstitial
 * before launching the exit screen.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.dialog.DialogAnimation;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.dialog.DisclaimerDialog;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.dialog.ExitClickListener;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.dialog.UpdateClickListener;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.helpers.AdsManager;

import androidx.appcompat.app.AppCompatActivity;

public class StartupActivity extends AppCompatActivity {

    /**
     * Finishes after starting HomeActivity, so back from home does not return to this screen.
     */
    public static void openHome(StartupActivity startupActivity) {
        Intent intent = new Intent(startupActivity,HomeActivity.class);
        startupActivity.startActivity(intent);
        startupActivity.finish();
    }


    /**
     * Configures a DisclaimerDialog's fields, then builds, fills and shows its Dialog here. That
     * lets the HTML message and button colours be applied directly to the inflated views.
     */
    public static void showDisclaimer(final StartupActivity startupActivity) {
        DisclaimerDialog disclaimer = new DisclaimerDialog(startupActivity);
        disclaimer.title = "App Disclaimer";
        disclaimer.backgroundColor = Color.parseColor("#303F9F");
        disclaimer.negativeText = "Exit";
        disclaimer.positiveColor = Color.parseColor("#FF4081");
        disclaimer.positiveText = "I Agree";
        disclaimer.negativeColor = Color.parseColor("#FFA9A7A8");
        disclaimer.animation = DialogAnimation.POP;
        // Back or an outside tap cannot dismiss the dialog, so the user must press a button.
        disclaimer.cancelable = false;
        disclaimer.iconRes = R.drawable.ic_star_border_black_24dp;
        disclaimer.iconColor = 0;
        // Agree persists consent and moves on, while Exit just closes the activity.
        disclaimer.onPositive = dialog -> startupActivity.onDisclaimerAgreed(dialog);
        disclaimer.onNegative = dialog -> startupActivity.finish();
        // Picks the dialog theme from the animation field and falls back to a plain Dialog for any
        // other value. With POP set above, PopTheme is used. The context comes from the
        // disclaimer's contextRef.
        disclaimer.dialog = disclaimer.animation == DialogAnimation.POP ? new Dialog(disclaimer.contextRef.get(), R.style.PopTheme) : disclaimer.animation == DialogAnimation.SIDE ? new Dialog(disclaimer.contextRef.get(), R.style.SideTheme) : disclaimer.animation == DialogAnimation.SLIDE ? new Dialog(disclaimer.contextRef.get(), R.style.SlideTheme) : new Dialog(disclaimer.contextRef.get());

        // Android requires requestWindowFeature before setContentView. The transparent window
        // background leaves only the layout's own background visible.
        disclaimer.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        disclaimer.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        disclaimer.dialog.setCancelable(disclaimer.cancelable);
        disclaimer.dialog.setContentView(R.layout.custom_disclaimer_dialog);
        final View backgroundView = disclaimer.dialog.findViewById(R.id.background);
        final TextView titleView = disclaimer.dialog.findViewById(R.id.title);
        final TextView messageView = disclaimer.dialog.findViewById(R.id.message);
        ImageView imageView = disclaimer.dialog.findViewById(R.id.icon);
        final Button negativeButton = disclaimer.dialog.findViewById(R.id.negativeBtn);
        final Button positiveButton = disclaimer.dialog.findViewById(R.id.positiveBtn);
        titleView.setText(disclaimer.title);
        StringBuilder builder = new StringBuilder();
        builder.append("<b>Night Video Player : All Format Video Player does not contains any sexual activity or sexual content. And App do not displaying any kind of Sexual videos and images in this application. User can only watch videos stored on their mobile device.</b>");
        builder.append("<br><br>");
        builder.append("<b>This is just a normal video player, User must not consider as porn app or sexual app.</b>");
        builder.append("<br><br>");
        builder.append("By downloading this video downloader you are agree that you will not use this app to download copyrighted video. Copyrighted video is prohibited and regulated by the respective owner.");
        builder.append("<br><br>");
        builder.append("Video Downloader functionality is not affiliated with any social platform. It is a tool to download video and photo from social media.");
        builder.append("<br><br>");
        builder.append("Before you download/repost videos or photos, please get PERMISSION from the respected owner.");
        builder.append("<br><br>");
        builder.append("We are not responsible for any intellectual property violations resulting from unauthorized repost of videos or photos.\"");
        builder.append("<br><br>");
        builder.append("Accept this Disclaimer if you are agree with above.");
        builder.append("<br><br>");
        builder.append("Are You Agree ??");
        builder.append("<br><br>");
        String disclaimerText = builder.toString();

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24, so older
        // devices use the single-argument form. The <br><br> pairs become the paragraph breaks.
        if (Build.VERSION.SDK_INT >= 24) {
            messageView.setText(Html.fromHtml(disclaimerText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            messageView.setText(Html.fromHtml(disclaimerText));
        }
        String positiveText = disclaimer.positiveText;
        if (positiveText != null) {
            positiveButton.setText(positiveText);
        }
        // A colour of 0 keeps the layout's default. The cast assumes the button background from
        // the layout is a GradientDrawable.
        if (disclaimer.positiveColor != 0) {
            ((GradientDrawable) positiveButton.getBackground()).setColor(disclaimer.positiveColor);
        }
        if (disclaimer.negativeColor != 0) {
            ((GradientDrawable) negativeButton.getBackground()).setColor(disclaimer.negativeColor);
        }
        String negativeText = disclaimer.negativeText;
        if (negativeText != null) {
            negativeButton.setText(negativeText);
        }
        int background = disclaimer.backgroundColor;
        if (background != 0) {
            backgroundView.setBackgroundColor(background);
        }
        // Because onPositive is always set above, the agree button routes through onPositiveClick,
        // and onDismissClick is only the fallback.
        positiveButton.setOnClickListener(disclaimer.onPositive != null ? disclaimer::onPositiveClick : disclaimer::onDismissClick);
        // The Exit button is made visible and wired only when a negative callback exists.
        if (disclaimer.onNegative != null) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(disclaimer::onNegativeClick);
        }
        disclaimer.dialog.show();
    }


    /**
     * Writes the agreement flag before leaving, so the next start button press goes straight to
     * openHome. apply() saves asynchronously.
     */
    public void onDisclaimerAgreed(Dialog dialog) {
        // Relies on appPreferences having been created in onCreate.
        AdsManager.appPreferences.sharedPreferences.edit().putBoolean("key_is_agreed", true).apply();
        dialog.dismiss();
        startActivity(new Intent(StartupActivity.this, HomeActivity.class));
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        // These static helpers are created only when null, so an instance made by an earlier
        // activity is reused.
        if (AdsManager.appPreferences == null) {
            AdsManager.appPreferences = new AdsManager.AppPreferences(getApplicationContext());
        }
        if (AdsManager.interstitialHelper == null) {
            AdsManager.interstitialHelper = new AdsManager.InterstitialHelper(this);
        }
        // When the key is absent, the installed versionCode is the default. For example, a build
        // with versionCode 5 and nothing stored gives 5 > 3 and shows the prompt.
        int isLatestVersion = AdsManager.appPreferences.sharedPreferences.getInt("key_app_version_code", AdsManager.packageInfo.versionCode);

        // A stored version code above 3 blocks the app behind an update prompt
        boolean c = isLatestVersion > 3;

        // In the update branch the start button gets no listener, so the Update or Exit buttons
        // are the only way forward.
        if (c){
            new AlertDialog.Builder(StartupActivity.this)
                    .setTitle("Update Your App")
                    .setMessage("New App Version is Available on Play Store, Please Update to access this app.")
                    .setCancelable(false)
                    .setPositiveButton("Update", new UpdateClickListener(StartupActivity.this))
                    .setNegativeButton("Exit", new ExitClickListener(StartupActivity.this))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
        else {
            findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing flag reads as false, so a first run always shows the disclaimer.
                    if (!AdsManager.appPreferences.sharedPreferences.getBoolean("key_is_agreed", false)) {
                        showDisclaimer(StartupActivity.this);
                    } else {
                        openHome(StartupActivity.this);
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Starts ExitActivity only after the ad callback runs. This activity is not finished here.
        AdsManager.interstitialHelper.showBackAd(StartupActivity.this, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(StartupActivity.this,ExitActivity.class);
                startActivity(intent);
            }
        });
    }

}
