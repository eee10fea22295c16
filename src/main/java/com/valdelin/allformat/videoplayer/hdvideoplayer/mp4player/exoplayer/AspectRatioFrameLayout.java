package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that sizes its content to the video's aspect ratio in one of five resize modes.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;

    private int resizeMode = RESIZE_MODE_FIT;
    private float aspectRatio;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        requestLayout();
    }

    /** The mode after the current one, from ZOOM back to FIT. */
    public int getNextResizeMode() {
        // RESIZE_MODE_ZOOM + 1 is the number of modes, so 4 wraps to 0 and 2 goes to 3.
        return (resizeMode + 1) % (RESIZE_MODE_ZOOM + 1);
    }

    /** Width over height of the video; 0 or less leaves the frame its own size. */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Without a ratio or a measured size, and in FILL, the frame keeps the size its parent
        // gave.
        if (aspectRatio <= 0 || width == 0 || height == 0 || resizeMode == RESIZE_MODE_FILL) {
            return;
        }
        // Compares the video's ratio with the frame's. A 16:9 video in a 1080x1920 frame is wider,
        // since 1.78 > 0.56.
        boolean wider = aspectRatio > (float) width / height;
        // FIT shrinks the side that overflows and ZOOM stretches the other, so ZOOM overflows and
        // crops. In that frame FIT gives 1080x607 and ZOOM gives 3413x1920.
        if (resizeMode == RESIZE_MODE_FIXED_WIDTH || (resizeMode != RESIZE_MODE_FIXED_HEIGHT && (resizeMode == RESIZE_MODE_FIT) == wider)) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        // Measured again with EXACTLY specs so the children get the adjusted size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
