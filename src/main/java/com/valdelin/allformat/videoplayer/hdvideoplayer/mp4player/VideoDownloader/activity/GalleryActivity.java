/*
 * Hosts the downloaded-media gallery as a swipeable tab pager with one fragment per source.
 * onCreate applies the theme, keeps the screen on and preloads an interstitial. It then fills the
 * adapter's parallel fragment and title lists, links the TabLayout to the pager and gives each tab
 * a custom view. Back navigation from the system back or the back button goes through the
 * interstitial helper before finishing.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.VideoDownloader.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity {

    public ActivityGalleryBinding binding;
    /**
     * Set to this in onCreate and used as the inflater context for tab views.
     */
    public GalleryActivity host;

    /**
     * Finishes the given gallery only from the back interstitial's callback.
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
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setStatusBarColor(ThemeManager.selectedColor);
        binding = ActivityGalleryBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        host = this;

        TabPagerAdapter adapter;

        // Creates the shared helper only if no earlier screen has, then starts loading an ad early
        // so one can be ready by back time.
        if (AdsManager.interstitialHelper == null) {
            AdsManager.interstitialHelper = new AdsManager.InterstitialHelper(GalleryActivity.this);
        }

        AdsManager.interstitialHelper.loadAd(GalleryActivity.this);

        ViewPager viewPager = binding.viewPager;
        // With this behaviour only the visible page's fragment reaches the resumed state, and the
        // others stay started.
        adapter = new TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        InstagramFragment instagramFragment = new InstagramFragment();
        adapter.fragments.add(instagramFragment);
        adapter.titles.add("instagram");
        // The WhatsApp tab is added only below API 30. The pager has four tabs there and three
        // from API 30 on, so later indices shift by one: Facebook sits at 2 or 1.
        if (Build.VERSION.SDK_INT < 30) {
            WhatsappFragment whatsappFragment = new WhatsappFragment();
            adapter.fragments.add(whatsappFragment);
            adapter.titles.add("Whatsapp");
        }
        FacebookFragment facebookFragment = new FacebookFragment();
        adapter.fragments.add(facebookFragment);
        adapter.titles.add("Facebook");
        TwitterFragment twitterFragment = new TwitterFragment();
        adapter.fragments.add(twitterFragment);
        adapter.titles.add("twitter");
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so every fragment stays alive instead of being
        // destroyed when scrolled away.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // Tabs take their labels from getPageTitle, so they follow the titles list order.
        binding.tabLayout.setupWithViewPager(binding.viewPager);

        binding.backButton.setOnClickListener(new BackClickListener(this));
        TextView tabView,tabView2,tabView3,tabView4,tabView5;
        // Gives each tab a fresh TextView inflated from custom_tab. Every branch does the same
        // thing, and the index only picks which local holds the view.
        for (int i = 0; i < binding.tabLayout.getTabCount(); i++) {
            if (i == 0) {
                tabView = (TextView) LayoutInflater.from(host).inflate(R.layout.custom_tab, null);
                TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
                tab.setCustomView(tabView);
            } else if (i == 1) {
                tabView2 = (TextView) LayoutInflater.from(host).inflate(R.layout.custom_tab, null);
                TabLayout.Tab tab2 = binding.tabLayout.getTabAt(i);
                tab2.setCustomView(tabView2);
            } else if (i == 2) {
                tabView3 = (TextView) LayoutInflater.from(host).inflate(R.layout.custom_tab, null);
                TabLayout.Tab tab3 = binding.tabLayout.getTabAt(i);
                tab3.setCustomView(tabView3);
            } else if (i == 3) {
                tabView4= (TextView) LayoutInflater.from(host).inflate(R.layout.custom_tab, null);
                TabLayout.Tab tab4 = binding.tabLayout.getTabAt(i);
                tab4.setCustomView(tabView4);
            } else {
                tabView5 = (TextView) LayoutInflater.from(host).inflate(R.layout.custom_tab, null);
                TabLayout.Tab tab5 = binding.tabLayout.getTabAt(i);
                tab5.setCustomView(tabView5);
            }

        }
        // Page changes are handled by TabPageChangeListener with this activity as context.
        binding.viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

        // Runs after the pager and fragments are set up.
        DownloadUtils.init();

    }

    /**
     * Serves fragments and titles from two lists filled in parallel, so index i of one matches
     * index i of the other. The count comes from the fragment list.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }
    }
}
