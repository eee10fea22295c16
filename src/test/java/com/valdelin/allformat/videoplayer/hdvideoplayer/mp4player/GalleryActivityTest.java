/*
 * Robolectric tests of the downloads gallery opened from Home: tab titles, which differ by API
 * level, a page reading its source folder again when its tab is selected, a tap playing the file,
 * and both ways out. The after-method sets SDK_INT back to 35 because ReflectionHelpers changes a
 * static field that later tests would otherwise see.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.VideoDownloader.activity.GalleryActivity;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.fragment.DownloadsFragment;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.util.DownloadUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @After
    public void restoreApiLevel() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /**
     * Goes through Home's button so the gallery gets the intent Home really sends; idling runs
     * work posted during setup.
     */
    private static GalleryActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnGallery).performClick();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    private static List<String> tabs(GalleryActivity gallery) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < gallery.binding.tabLayout.getTabCount(); i++) {
            // Each tab carries a custom TextView, so the title is read from that view.
            titles.add(((TextView) gallery.binding.tabLayout.getTabAt(i).getCustomView()).getText().toString());
        }
        return titles;
    }

    private static DownloadsFragment page(GalleryActivity gallery, int position) {
        // Takes the page from the pager adapter by position and expects every page to be a
        // DownloadsFragment.
        return (DownloadsFragment) ((GalleryActivity.TabPagerAdapter) gallery.binding.viewPager.getAdapter()).getItem(position);
    }

    @Test
    public void tabsListTheirSourceAndAreReadAgainWhenSelected() throws Exception {
        GalleryActivity gallery = openFromHome();
        // At API 35 there is no Whatsapp tab.
        assertEquals(Arrays.asList("instagram", "Facebook", "twitter"), tabs(gallery));
        File clip = new File(DownloadUtils.folder("Facebook"), "clip.mp4");
        assertTrue(clip.createNewFile());
        // A text file beside the clip; the clip must still be the first entry.
        new File(DownloadUtils.folder("Facebook"), "notes.txt").createNewFile();
        // The page was filled before these files existed, so it shows nothing until its tab is
        // selected.
        assertEquals(0, page(gallery, 1).adapter.getCount());
        gallery.binding.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gallery.binding.viewPager.getCurrentItem());
        // Selecting the tab made the page read the Facebook folder again.
        assertEquals("clip.mp4", page(gallery, 1).adapter.getItem(0));

        ListView list = (ListView) page(gallery, 1).getView();
        // Only the position matters for this click; view and id are unused.
        list.performItemClick(null, 0, 0);
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.fromFile(clip), play.getData());
        // The player gets just a file uri and no extras, unlike the folder list, which passes a
        // position.
        assertNull(play.getExtras());
    }

    @Test
    public void belowApi30WhatsappHasItsTab() {
        // Pretends API 29; the after-method restores 35.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        assertEquals(Arrays.asList("instagram", "Whatsapp", "Facebook", "twitter"), tabs(openFromHome()));
    }

    @Test
    public void backAndTheBackButtonClose() {
        GalleryActivity gallery = openFromHome();
        // The layout's back button and system back are each tried on a fresh gallery.
        gallery.binding.backButton.performClick();
        assertTrue(gallery.isFinishing());
        gallery = openFromHome();
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }
}
