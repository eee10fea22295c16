/*
 * Shows the Whatsapp download folder; "Whatsapp" is also the folder's name under VideoDownloader.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.downloader.fragment;

/**
 * The Whatsapp downloads.
 */
public class WhatsappFragment extends DownloadsFragment {
    @Override
    public String source() {
        return "Whatsapp";
    }
}
