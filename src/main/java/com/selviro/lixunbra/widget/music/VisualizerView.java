/*
 * Draws the latest FFT bytes as bars across the view's width, one bar for each real and imaginary
 * pair.
 */
package com.selviro.lixunbra.widget.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 频谱图：Visualizer 采到的 FFT（实部、虚部成对）按幅值画成柱
 */
public class VisualizerView extends View {

    private byte[] mFft;
    private Paint mPaint = new Paint();

    public VisualizerView(Context context) {
        super(context);
        mPaint.setColor(Color.parseColor("#46CCB8"));
    }

    public void updateVisualizer(byte[] fft) {
        mFft = fft;
        // postInvalidate schedules onDraw and can be called from any thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFft == null || mFft.length < 2) {
            return;
        }
        int n = mFft.length / 2;
        float width = getWidth() / (float) n;
        for (int i = 0; i < n; i++) {
            // 幅值最大约 128*√2
            float height = (float) Math.hypot(mFft[2 * i], mFft[2 * i + 1]) / 182f * getHeight();
            // Bars stand on the bottom edge, and the -1 leaves a one-pixel gap between them. A
            // pair (127, 127) has a magnitude of about 179.6, nearly the full height.
            canvas.drawRect(i * width, getHeight() - height, (i + 1) * width - 1, getHeight(), mPaint);
        }
    }
}
