/*
 * Shows one swatch per palette colour and marks the one equal to ThemeManager.selectedColor. A tap
 * writes that colour into the static selectedColor and rebinds every swatch, so the mark moves;
 * nothing here saves the colour to preferences.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.CustomClass.TintableImageView;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.R;
import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.ThemeManager;

/**
 * One swatch per colour; a tap makes its colour the selected one and marks it.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {
    public final Context context;
    public final int[] colors;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        holder.swatch.setColorFilter(ColorStateList.valueOf(colors[position]));
        // Selection compares colour values, so a palette with a repeated colour marks each copy.
        holder.mark.setSelected(colors[position] == ThemeManager.selectedColor);
        holder.mark.setColorFilter(holder.mark.tint);
        holder.itemView.setOnClickListener(view -> {
            // The position is read at tap time rather than captured at bind, so it follows the
            // holder if rows move.
            ThemeManager.selectedColor = colors[holder.getAdapterPosition()];
            // A full refresh is needed because the old mark sits on another row.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    /**
     * Looks up the swatch and mark views once per row view.
     */
    public static class SwatchHolder extends RecyclerView.ViewHolder {
        public final TintableImageView swatch;
        public final TintableImageView mark;

        public SwatchHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.swatch);
            mark = itemView.findViewById(R.id.mark);
        }
    }
}
