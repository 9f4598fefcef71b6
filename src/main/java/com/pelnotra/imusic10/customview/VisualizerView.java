package com.pelnotra.imusic10.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest waveform capture as joined lines across the view's width. Each byte is an
 * unsigned 8-bit sample, 128 being silence on the centre line.
 */
public class VisualizerView extends View {
    private byte[] mBytes;
    private float[] mPoints;
    private Paint mPaint = new Paint();

    public VisualizerView(Context context) {
        super(context);
        init();
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStrokeWidth(2f);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.rgb(0, 150, 255));
    }

    /**
     * Keeps the capture and redraws the view with it.
     */
    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBytes == null || mBytes.length < 2) {
            return;
        }
        if (mPoints == null || mPoints.length < (mBytes.length - 1) * 4) {
            mPoints = new float[(mBytes.length - 1) * 4];
        }
        float half = getHeight() / 2f;
        float step = getWidth() / (float) (mBytes.length - 1);
        // Each line joins sample i to sample i + 1.
        for (int i = 0; i < mBytes.length - 1; i++) {
            mPoints[i * 4] = step * i;
            mPoints[i * 4 + 1] = half - ((mBytes[i] & 0xFF) - 128) * half / 128f;
            mPoints[i * 4 + 2] = step * (i + 1);
            mPoints[i * 4 + 3] = half - ((mBytes[i + 1] & 0xFF) - 128) * half / 128f;
        }
        canvas.drawLines(mPoints, 0, (mBytes.length - 1) * 4, mPaint);
    }
}
