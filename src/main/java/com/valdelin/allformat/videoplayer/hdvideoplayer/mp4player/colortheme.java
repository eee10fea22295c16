/*
 * Colour theme picker screen. It shows ThemeManager.themeColors in a five-column grid through
 * ColorAdapter. The OK button marks a pending "APPLY" and runs applyTheme after an interstitial.
 * Back paths show the back ad, then finish without saving.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.adapter.ColorAdapter;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.helpers.AdsManager;

import androidx.appcompat.app.AppCompatActivity;

public class colortheme extends AppCompatActivity {
    public ImageView backButton;

    /**
     * Starts empty, so applyTheme does nothing until the OK button sets it to "APPLY".
     */
    public String pendingAction = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.apply(this, ThemeManager.themeColors);
        getWindow().setStatusBarColor(ThemeManager.selectedColor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.colordialog);

        if (AdsManager.interstitialHelper == null) {
            AdsManager.interstitialHelper = new AdsManager.InterstitialHelper(this);
        }

        AdsManager.interstitialHelper.loadAd(this);



        // Marks the current screen as "main" both on entry and on system back.
        ThemeManager.currentScreen="main";
        backButton = findViewById(R.id.bck1);
        Button btnok = findViewById(R.id.btnok);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Five colour swatches per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setAdapter(new ColorAdapter(this, ThemeManager.themeColors));
        btnok.setOnClickListener(view -> {
            pendingAction = "APPLY";
            // The theme is saved only from the interstitial's callback, after the flag is set.
            AdsManager.interstitialHelper.showInterstitial(colortheme.this, this::applyTheme);
        });

        backButton.setOnClickListener(this::onBackClicked);
    }

    /**
     * Saves selectedColor under "Color_mode", reapplies the theme and returns RESULT_OK
     * before finishing.
     */
    public void applyTheme(){
        // Guards against the callback running without the OK button having been pressed.
        if (this.pendingAction.equals("APPLY")) {
            SharedPreferences.Editor edit = ThemeManager.preferences.edit();
            edit.putInt("Color_mode", ThemeManager.selectedColor);
            edit.apply();
            ThemeManager.apply(this, ThemeManager.themeColors);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The toolbar back button finishes through the back ad, but unlike system back it leaves
     * currentScreen unchanged.
     */
    public void onBackClicked(View view) {
        AdsManager.interstitialHelper.showBackAd(colortheme.this, this::finish);
    }

    @Override
    public void onBackPressed() {
        ThemeManager.currentScreen = "main";
        AdsManager.interstitialHelper.showBackAd(colortheme.this, this::finish);
    }
}
