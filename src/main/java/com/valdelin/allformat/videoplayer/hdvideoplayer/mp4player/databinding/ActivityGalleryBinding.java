/*
 * Inflates activity_gallery and looks up its pager, tab bar and back button once, so callers reach
 * them as fields. The private constructor leaves inflate as the only way to make one.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.R;

/**
 * The views of layout activity_gallery.
 */
public class ActivityGalleryBinding {
    public final View root;
    public final ViewPager viewPager;
    public final TabLayout tabLayout;
    public final ImageView backButton;

    private ActivityGalleryBinding(View root) {
        this.root = root;
        viewPager = root.findViewById(R.id.viewPager);
        tabLayout = root.findViewById(R.id.tabLayout);
        backButton = root.findViewById(R.id.backButton);
    }

    public static ActivityGalleryBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not turned into layout parameters.
        return new ActivityGalleryBinding(inflater.inflate(R.layout.activity_gallery, null, false));
    }
}
