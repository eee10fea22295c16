package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.VideoDownloader.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.R;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.ThemeManager;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.databinding.ActivityGalleryBinding;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.activity.BackClickListener;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.activity.TabPageChangeListener;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.fragment.FacebookFragment;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.fragment.InstagramFragment;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.fragment.TwitterFragment;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.fragment.WhatsappFragment;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.util.DownloadUtils;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.helpers.AdsManager;

import d.b.k.l;
import d.p.d.c0;
import d.p.d.h0;
import d.p.d.m;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the downloader tabs in a ViewPager with a custom tab view for each page.
 */
public class GalleryActivity extends l {

    public ActivityGalleryBinding binding;
    public GalleryActivity host;

    /**
     * The activity finishes only once the back ad callback runs.
     */
    public static void finishWithAd(GalleryActivity galleryActivity) {
        AdsManager.interstitialHelper.showBackAd(galleryActivity, () -> galleryActivity.finish());
    }

    @Override
    public void onBackPressed() {
        AdsManager.interstitialHelper.showBackAd(GalleryActivity.this, this::finish);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.apply(this, ThemeManager.themeColors);
        getWindow().addFlags(128);
        getWindow().setStatusBarColor(ThemeManager.selectedColor);
        // The binding call inflates the layout and sets it as the content view.
        binding = (ActivityGalleryBinding) d.l.e_2.d(this,R.layout.activity_gallery);
        host = this;

        TabPagerAdapter adapter;

        if (AdsManager.interstitialHelper == null) {
            AdsManager.interstitialHelper = new AdsManager.InterstitialHelper(GalleryActivity.this);
        }

        AdsManager.interstitialHelper.loadAd(GalleryActivity.this);

        ViewPager viewPage = binding.viewPager;
        adapter = new TabPagerAdapter(com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.R(), 1);
        InstagramFragment instaFragment = new InstagramFragment();
        adapter.fragments.add(instaFragment);
        adapter.titles.add("instagram");
        // The WhatsApp tab is added only below API 30. That makes three or four pages, so every
        // tab after Instagram shifts position between versions.
        if (Build.VERSION.SDK_INT < 30) {
            WhatsappFragment fragWhatsapp = new WhatsappFragment();
            adapter.fragments.add(fragWhatsapp);
            adapter.titles.add("Whatsapp");
        }
        FacebookFragment fbF = new FacebookFragment();
        adapter.fragments.add(fbF);
        adapter.titles.add("Facebook");
        TwitterFragment twitterF = new TwitterFragment();
        adapter.fragments.add(twitterF);
        adapter.titles.add("twitter");
        viewPage.setAdapter(adapter);
        // The offscreen limit equals the page count, so every fragment stays alive while swiping.
        viewPage.setOffscreenPageLimit(adapter.c());
        binding.tabLayout.setupWithViewPager(binding.viewPager);

        binding.backButton.setOnClickListener(new BackClickListener(this));
        TextView tabView,tabView2,tabView3,tabView4,tabView5;
        // Every tab gets its own custom_tab view. All branches do the same work, and the else
        // branch covers index 4 and above.
        for (int i = 0; i < binding.tabLayout.getTabCount(); i++) {
            if (i == 0) {
                tabView = (TextView) LayoutInflater.from(host).inflate(R.layout.custom_tab, null);
                TabLayout.g_2 tab = binding.tabLayout.g(i);
                tab.e = tabView;
                tab.b();
            } else if (i == 1) {
                tabView2 = (TextView) LayoutInflater.from(host).inflate(R.layout.custom_tab, null);
                TabLayout.g_2 tab2 = binding.tabLayout.g(i);
                tab2.e = tabView2;
                tab2.b();
            } else if (i == 2) {
                tabView3 = (TextView) LayoutInflater.from(host).inflate(R.layout.custom_tab, null);
                TabLayout.g_2 tab3 = binding.tabLayout.g(i);
                tab3.e = tabView3;
                tab3.b();
            } else if (i == 3) {
                tabView4= (TextView) LayoutInflater.from(host).inflate(R.layout.custom_tab, null);
                TabLayout.g_2 tab4 = binding.tabLayout.g(i);
                tab4.e = tabView4;
                tab4.b();
            } else {
                tabView5 = (TextView) LayoutInflater.from(host).inflate(R.layout.custom_tab, null);
                TabLayout.g_2 tab5 = binding.tabLayout.g(i);
                tab5.e = tabView5;
                tab5.b();
            }

        }
        ViewPager pager = binding.viewPager;
        TabPageChangeListener pageChangeListener = new TabPageChangeListener(this);
        // The pager's listener list is created lazily, so it is built here before adding to it.
        if (pager.f0 == null) {
            pager.f0 = new ArrayList<>();
        }
        pager.f0.add(pageChangeListener);

        DownloadUtils.init();

    }

    public class TabPagerAdapter extends h0 {
        /**
         * fragments and titles are parallel lists indexed by page position. Each page must add one
         * entry to both, in the same order.
         */
        public final List<m> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(c0 fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int c() {
            return this.fragments.size();
        }

        @Override
        public CharSequence e(int position) {
            return this.titles.get(position);
        }

        @Override
        public m l(int position) {
            return this.fragments.get(position);
        }
    }
}
