/*
 * Binds rows from the shared VideoData.folderVideos list, which also gives the item count. Clicks,
 * menu taps and long presses go to the listener with the row's current position. Long presses
 * toggle positions in selectedItems, and each row reads that list back to set its activated state.
 * The list holds positions, not videos, so it refers to the rows as they stand.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.R;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.model.VideoItem;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.VideoData;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the open folder's videos: thumbnail, name, duration and a menu button. A long press
 * marks a row as selected or clears it.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, VideoItem videoItem);

        void onMenuClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public final Context context;
    public final OnItemClickListener listener;
    /**
     * The adapter positions of the marked rows, in the order they were marked.
     */
    public final List<Integer> selectedItems = new ArrayList<>();

    public VideoAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<Integer> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        VideoItem videoItem = VideoData.folderVideos.get(position);
        File file = new File(videoItem.getData());
        // Glide loads a thumbnail from the file's URI and shows the video icon until it is ready.
        Glide.with(context).load(Uri.fromFile(file)).placeholder(R.drawable.ic_video).into(holder.thumbnail);
        // The shown name is the file name from the path, extension included.
        holder.name.setText(file.getName());
        holder.duration.setText(VideoUtils.formatDuration(videoItem.getDuration(), false));
        // The activated state follows the selection, so a rebind after a toggle shows the change.
        holder.itemView.setActivated(selectedItems.contains(position));
        holder.itemView.setOnClickListener(view -> listener.onItemClick(view, holder.getAdapterPosition(), videoItem));
        holder.menu.setOnClickListener(view -> listener.onMenuClick(view, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(view -> {
            // Boxing the index makes remove pick remove(Object), which drops that value instead of
            // the element at that index.
            Integer index = holder.getAdapterPosition();
            // Example: long-pressing row 3 adds 3, and a second long press removes it.
            if (!selectedItems.remove(index)) {
                selectedItems.add(index);
            }
            // Only this row rebinds, and the listener hears of the press after the selection has
            // changed.
            notifyItemChanged(index);
            listener.onItemLongClick(view, index);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the same shared list onBindViewHolder reads, so that list must be
        // set before the adapter is told of changes.
        return VideoData.folderVideos.size();
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView name;
        public final TextView duration;
        public final View menu;

        public VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgThumbnail);
            name = itemView.findViewById(R.id.txtName);
            duration = itemView.findViewById(R.id.txtDuration);
            menu = itemView.findViewById(R.id.imgMenu);
        }
    }
}
