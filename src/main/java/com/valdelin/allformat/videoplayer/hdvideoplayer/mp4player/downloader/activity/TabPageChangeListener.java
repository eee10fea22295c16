/*
 * When a gallery tab is selected, makes that page's fragment read its download folder again, so
 * files added since the page was built appear.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.activity;

import androidx.viewpager.widget.ViewPager;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.VideoDownloader.activity.GalleryActivity;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.fragment.DownloadsFragment;

/**
 * Reads the selected page's folder again.
 */
public class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final GalleryActivity activity;

    public TabPageChangeListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Page positions index the adapter's fragments list, and each entry must be a
        // DownloadsFragment for the cast.
        GalleryActivity.TabPagerAdapter adapter = (GalleryActivity.TabPagerAdapter) activity.binding.viewPager.getAdapter();
        ((DownloadsFragment) adapter.fragments.get(position)).reload();
    }
}
