/*
 * Turns a SeekBar upright by swapping width and height during measuring and sizing, and by
 * rotating the canvas before SeekBar draws. Touches are mapped from the vertical position to
 * progress here, with the top edge as the maximum.
 */
package com.pelnotra.imusic10.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar laid out and drawn rotated by 90 degrees: the minimum at the bottom, the maximum at
 * the top, dragged vertically.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The sizes are swapped so SeekBar lays its track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The parent measured against swapped specs, so swapping the result back gives a tall
        // view.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // Rotating by -90 degrees alone would draw above the view. Shifting by the height first
        // maps a track position x to height minus x, so the minimum lands at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * Reaches the OnSeekBarChangeListener as SeekBar's does, then moves the thumb to the new
     * progress.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Reruns the sizing with the swapped dimensions so the thumb is placed for the new
        // progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero height would be the divisor in the progress formula below.
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Example: with max 100 and height 200, y 50 gives 100 - 25 = 75, y 0 gives 100,
                // and y 200 gives 0.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;
        }
        return true;
    }
}
