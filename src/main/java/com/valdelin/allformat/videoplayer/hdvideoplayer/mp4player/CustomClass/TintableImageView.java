/*
 * An ImageView that reads a colour state list from its XML attributes and recolours its image with
 * the colour that matches the current drawable state. It recolours whenever that state changes or
 * a new list is set.
 */
package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.CustomClass;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.R;

public class TintableImageView extends ImageView {
    public ColorStateList tint;
    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray is recycled right after the read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, 0, 0);
        tint = attributes.getColorStateList(R.styleable.TintableImageView_tint);
        attributes.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Skips null or non-stateful tints, since one colour would give the same filter in every
        // state.
        if (tint != null && tint.isStateful())
            updateTintColor();
    }

    public void setColorFilter(ColorStateList tint) {
        this.tint = tint;
        updateTintColor();
    }

    private void updateTintColor() {
        // Falls back to 0 when no entry matches the current state.
        super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }
}
