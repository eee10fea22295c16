/*
 * Each subclass names a source, and the page lists the video files of that source's download
 * folder by name. A tap opens VideoPlayerActivity with the tapped file's URI. reload rebuilds
 * files and the rows in the same order, so a row's position indexes files.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.VideoPlayerActivity;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.util.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the video files of one source's download folder; a tap plays the file.
 */
public abstract class DownloadsFragment extends Fragment {
    public final List<File> files = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    /** The source whose download folder this page shows. */
    public abstract String source();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(getContext(), VideoPlayerActivity.class).setData(Uri.fromFile(files.get(position)))));
        // Called after the adapter exists, so the first read fills the rows.
        reload();
        return list;
    }

    /** Reads the folder again. */
    public void reload() {
        // listFiles returns null when the folder is missing or cannot be read, which leaves the
        // list empty.
        File[] children = DownloadUtils.folder(source()).listFiles();
        files.clear();
        if (children != null) {
            // Files sort by their path names.
            Arrays.sort(children);
            for (File file : children) {
                // Lowercasing with Locale.ROOT lets "CLIP.MP4" match ".mp4" whatever the device
                // language.
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (Arrays.stream(DownloadUtils.VIDEO_EXTENSIONS).anyMatch(name::endsWith)) {
                    files.add(file);
                }
            }
        }
        // The adapter is null until onCreateView runs, as when a page change reloads a page not
        // yet built; files is still refreshed then.
        if (adapter != null) {
            adapter.clear();
            for (File file : files) {
                adapter.add(file.getName());
            }
        }
    }
}
