/*
 * Robolectric test that Home requests storage read permission at start, lists nothing until it is
 * granted, and after a grant and resume lists each folder holding videos with its count. The files
 * are created in a temporary folder handed to MediaStoreStub before Home starts.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.MediaStoreStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static List<String> rows(HomeActivity home) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < home.folderAdapter.getCount(); i++) {
            rows.add(home.folderAdapter.getItem(i));
        }
        return rows;
    }

    @Test
    public void listsVideoFoldersWithCountsOnceStorageIsGranted() throws Exception {
        // notes.txt is not a video, so Movies counts b.mkv and c.3gp, giving "Movies (2)", and
        // Camera counts a.mp4, giving "Camera (1)".
        for (String path : new String[]{"Camera/a.mp4", "Movies/b.mkv", "Movies/c.3gp", "Movies/notes.txt"}) {
            File file = new File(folder.getRoot(), path);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        MediaStoreStub.install(folder.getRoot());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // The request happens during setup, before any grant.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, home.folderAdapter.getCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Pausing and resuming makes Home read the media again now that the permission is held.
        controller.pause().resume();
        assertEquals(Arrays.asList("Camera (1)", "Movies (2)"), rows(home));
    }
}
