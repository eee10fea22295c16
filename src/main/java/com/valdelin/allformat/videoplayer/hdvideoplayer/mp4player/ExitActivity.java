package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks whether to leave the app: yes closes every screen of the app, no returns.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // finishAffinity closes this screen and every activity below it in the same task.
        findViewById(R.id.btnYes).setOnClickListener(v -> finishAffinity());
        // finish closes only this screen, so the one beneath shows again.
        findViewById(R.id.btnNo).setOnClickListener(v -> finish());
    }
}
