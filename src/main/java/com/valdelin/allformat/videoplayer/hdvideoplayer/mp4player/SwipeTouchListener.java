package com.valdelin.allformat.videoplayer.hdvideoplayer.mp4player;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a drag into a swipe along the axis it starts on: the direction and the distance from the
 * touch's start. A touch that never moves past the touch slop is a tap.
 */
public abstract class SwipeTouchListener implements View.OnTouchListener {

    public enum Direction {
        LEFT, RIGHT, UP, DOWN
    }

    public float startX;
    public float startY;
    /** The swipe's axis once it has started; null while the touch is still a tap. */
    public Boolean horizontal;

    public abstract void onSwipeStart(Direction direction);

    public abstract void onSwipe(Direction direction, float distance);

    public abstract void onSwipeEnd();

    public abstract void onTap();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Computed before the switch. On ACTION_DOWN they still use the previous touch's start,
        // but that case does not read them.
        float dx = event.getX() - startX;
        float dy = event.getY() - startY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                // Reset on each new touch so the axis is chosen afresh.
                horizontal = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (horizontal == null) {
                    // Movement within the touch slop on both axes still counts as a tap.
                    if (Math.max(Math.abs(dx), Math.abs(dy)) <= ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        return true;
                    }
                    // The axis is fixed once per touch. A tie, |dx| == |dy|, counts as vertical.
                    horizontal = Math.abs(dx) > Math.abs(dy);
                    onSwipeStart(direction(dx, dy));
                }
                // The distance is along the locked axis only, from where the touch went down. The
                // direction flips if the finger crosses back over the start.
                onSwipe(direction(dx, dy), Math.abs(horizontal ? dx : dy));
                return true;
            case MotionEvent.ACTION_UP:
                if (horizontal == null) {
                    onTap();
                } else {
                    onSwipeEnd();
                }
                return true;
            // A cancelled tap reports nothing, but a cancelled swipe still ends.
            case MotionEvent.ACTION_CANCEL:
                if (horizontal != null) {
                    onSwipeEnd();
                }
                return true;
            default:
                return true;
        }
    }

    private Direction direction(float dx, float dy) {
        // horizontal is non-null here, because direction is only called after it is set.
        if (horizontal) {
            return dx < 0 ? Direction.LEFT : Direction.RIGHT;
        }
        return dy < 0 ? Direction.UP : Direction.DOWN;
    }
}
