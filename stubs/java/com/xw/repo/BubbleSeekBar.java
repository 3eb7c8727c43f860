// Stand-in for BubbleSeekBar (com.xw.repo), which no registry serves here: the members this app calls, written from its callers.
// A horizontal slider over whole numbers in [bsb_min, bsb_max] that shows its value in a bubble while it is dragged.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Touches map the finger's x between trackLeft and trackRight onto [min, max], snap it to a whole
 * number and report each change through the listener; lifting the finger reports the final value,
 * and onDraw repaints from progress and dragging.
 */
public class BubbleSeekBar extends View {

    /**
     * onProgressChanged: the value moved (while dragging, or by setProgress).
     * getProgressOnActionUp: the finger was lifted (or the gesture cancelled).
     * getProgressOnFinally: the change is over (after the finger is lifted, and after setProgress).
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    private float min = 0;
    private float max = 100;
    private float progress = 0;
    /**
     * These two colours are fixed in this stub, unlike the public BubbleSeekBar, which takes its
     * track colours from layout attributes.
     */
    private final int trackColor = 0xFFD6D6D6;
    private final int secondTrackColor = 0xFFFF6B9B;
    private boolean dragging;
    private OnProgressChangedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float thumbRadiusPressed;
    private final float bubbleRadius;
    private final float gap;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        thumbRadiusPressed = 11 * density;
        bubbleRadius = 15 * density;
        gap = 4 * density;
        if (attrs != null) {
            readAttributes(attrs);
        }
        if (max < min) {
            float t = min;
            min = max;
            max = t;
        }
        progress = clamp(progress);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(13 * density);
    }

    // Layout attributes are read by name (app namespace), so no styleable resources are needed.
    private void readAttributes(AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            // Only these three attributes are read; the public library also reads many other bsb_
            // attributes (colours, sections, text), which this stub ignores.
            if ("bsb_min".equals(name)) {
                min = parseFloat(attrs.getAttributeValue(i), min);
            } else if ("bsb_max".equals(name)) {
                max = parseFloat(attrs.getAttributeValue(i), max);
            } else if ("bsb_progress".equals(name)) {
                progress = parseFloat(attrs.getAttributeValue(i), progress);
            }
        }
    }

    private static float parseFloat(String value, float fallback) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    /** Moves the slider from code (clamped to [min, max]) and reports it like a finished change. */
    public void setProgress(float value) {
        progress = clamp(value);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress);
            listener.getProgressOnFinally(this, getProgress(), progress);
        }
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float trackLeft() {
        return getPaddingLeft() + Math.max(thumbRadiusPressed, bubbleRadius);
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - Math.max(thumbRadiusPressed, bubbleRadius);
    }

    private float thumbX() {
        float left = trackLeft();
        if (max <= min) {
            return left;
        }
        return left + (trackRight() - left) * (progress - min) / (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = (int) (180 * getResources().getDisplayMetrics().density) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) (getPaddingTop() + 2 * bubbleRadius + gap + 2 * thumbRadiusPressed + getPaddingBottom());
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        float right = trackRight();
        float cy = getHeight() - getPaddingBottom() - thumbRadiusPressed;
        float x = thumbX();
        float density = getResources().getDisplayMetrics().density;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * density);
        paint.setColor(trackColor);
        canvas.drawLine(x, cy, right, cy, paint);
        paint.setStrokeWidth(3 * density);
        paint.setColor(secondTrackColor);
        canvas.drawLine(left, cy, x, cy, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, cy, dragging ? thumbRadiusPressed : thumbRadius, paint);

        if (dragging) {
            float by = getPaddingTop() + bubbleRadius;
            canvas.drawCircle(x, by, bubbleRadius, paint);
            paint.setColor(Color.WHITE);
            float textY = by - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(getProgress()), x, textY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    invalidate();
                    if (listener != null) {
                        listener.getProgressOnActionUp(this, getProgress(), progress);
                        listener.getProgressOnFinally(this, getProgress(), progress);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // Snaps the touched position to a whole number and reports it when it differs from the current value.
    private void moveTo(float x) {
        float left = trackLeft();
        float right = trackRight();
        if (right <= left) {
            return;
        }
        float ratio = Math.max(0f, Math.min(1f, (x - left) / (right - left)));
        // The value is always rounded to a whole number here, while the public library can also
        // report fractional values when set to its float type.
        float value = clamp(Math.round(min + ratio * (max - min)));
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, getProgress(), progress);
            }
        }
    }
}
