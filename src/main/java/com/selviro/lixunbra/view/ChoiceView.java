/*
 * Draws five icon columns with captions, joined by a zigzag line, and lets the user pick one by
 * touch or shows a preset set of highlighted columns. init decodes every bitmap and caption once.
 * Each onDraw rebuilds the column rectangles in rectFS, and the touch path then hit-tests those
 * rectangles. enableClick decides whether the single tapped index or the selectIndexes array
 * chooses which columns get the selected bitmap over the normal one.
 */
package com.selviro.lixunbra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ys.module.utils.BitmapUtils;
import com.selviro.lixunbra.R;

import java.util.ArrayList;

public class ChoiceView extends View {
    /**
     * Indexed 0 to 4 by column and filled in init from normalId and selectId, so both resource
     * arrays must keep five entries in matching order.
     */
    private Bitmap[] normals = new Bitmap[5];
    private Bitmap[] selects = new Bitmap[5];
    private OnChoiceCallback onChoiceCallback;
    private int[] normalId = new int[]{R.drawable.bmg_inner_1_normal, R.drawable.bmg_inner_2_normal, R.drawable.bmg_inner_3_normal,
            R.drawable.bmg_inner_4_normal, R.drawable.bmg_inner_5_normal};
    private int[] selectId = new int[]{R.drawable.bmg_inner_1_select, R.drawable.bmg_inner_2_select, R.drawable.bmg_inner_3_select,
            R.drawable.bmg_inner_4_select, R.drawable.bmg_inner_5_select};

    private String[] modeText = new String[5];
    private int[] modeTextIds = new int[]{R.string.model_1, R.string.model_2, R.string.model_3, R.string.model_4, R.string.model_5};

    Paint paint = null;
    private float textSize = 0;
    int screenWidth = 0;

    /**
     * When true, touches are handled and the tapped column is highlighted; when false, touches are
     * ignored and selectIndexes decides the highlight.
     */
    private boolean enableClick = true;
    private float downX, downY;
    /**
     * Zero-based column numbers to highlight while clicks are off; null or empty highlights
     * nothing.
     */
    private int[] selectIndexes = null;


    public ChoiceView(Context context) {
        super(context);
        init(context);
    }

    public ChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        paint = new Paint();
        paint.setAntiAlias(true);
        textSize = getResources().getDimension(R.dimen.text_size26);
        paint.setTextSize(textSize);
        for (int i = 0; i < 5; i++) {
            normals[i] = BitmapFactory.decodeResource(getResources(), normalId[i], null);
            selects[i] = BitmapFactory.decodeResource(getResources(), selectId[i], null);
            modeText[i] = getResources().getString(modeTextIds[i]);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenWidth = this.getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBoxInnerLine(canvas);
    }

    private void drawBoxInnerLine(Canvas canvas) {

        paint.setStyle(Paint.Style.STROKE);
        float w = getWidth();
        float h = getHeight();
        // Refilled on every draw so the hit-test rectangles match the current width; before the
        // first draw the list is empty and touches select nothing.
        rectFS.clear();

        paint.setStrokeWidth(getResources().getDimension(R.dimen.DIMEN_8PX));

        // Example: width 1000 and height 400 give columns 200 wide; column 0 spans 0 to 200 with
        // its icon centre at (100, 100), and column 1 has its centre at (300, 300).
        float itemWidth = w / 5f;
        // items alternate between the upper and lower half, joined by a zigzag line
        for (int i = 0; i < 5; i++) {
            RectF rectF = new RectF(0, 0, 0, h);
            rectF.left = i * itemWidth;
            rectF.right = (i + 1) * itemWidth;
            rectFS.add(rectF);
            paint.setColor(0xFFAFFEF2);

            // Both lines leave the column edges at mid-height and meet at the icon centre, at h/4
            // for even columns and 3h/4 for odd ones, so neighbouring columns share end points.
            canvas.drawLine(rectF.left, rectF.bottom / 2, rectF.centerX(), i % 2 == 0 ? rectF.centerY() / 2f : rectF.centerY() * 1.5f, paint);
            canvas.drawLine(rectF.right, rectF.bottom / 2, rectF.centerX(), i % 2 == 0 ? rectF.centerY() / 2f : rectF.centerY() * 1.5f, paint);

            // The normal icon is drawn first so that any selected bitmap is painted over it.
            drawNormalBmp(rectF, i, canvas, i % 2 == 0);

            if (enableClick) {
                if (index == i) {
                    drawSelectBmp(rectF, index, canvas, i % 2 == 0);
                }
            } else {
                // Indexes outside 0 to 4 never equal i and are ignored; a duplicate draws the
                // overlay twice in the same place.
                if (selectIndexes != null && selectIndexes.length > 0) {
                    for (int j = 0; j < selectIndexes.length; j++) {

                        int selectIndex = selectIndexes[j];
                        if (selectIndex == i) {
                            drawSelectBmp(rectF, selectIndex, canvas, i % 2 == 0);
                        }
                    }
                }

            }


            drawText(rectF, i, canvas, i % 2 == 0);


        }

    }

    private void drawText(RectF rectF, int i, Canvas canvas, boolean isPlus) {

        paint.setTextAlign(Paint.Align.CENTER);


        paint.setColor(Color.parseColor("#00483d"));
        paint.setStyle(Paint.Style.FILL);

        // Even columns have their icon above the middle, so the caption goes 1.2 text sizes below
        // centre; odd columns have it below, so the caption sits one text size above centre.
        canvas.drawText(modeText[i], rectF.centerX(), isPlus ?
                rectF.centerY() + textSize * 1.2f : rectF.centerY() - textSize, paint);

    }

    private void drawNormalBmp(RectF rectF, int i, Canvas canvas, boolean isAdd) {

        Bitmap source = Bitmap.createBitmap(normals[i]);
        source = BitmapUtils.resizeBitmap(source, (int) getResources().getDimension(R.dimen.DIMEN_106PX));

        // Centres the bitmap returned by resizeBitmap on the column centre, at the same h/4 or
        // 3h/4 height the connecting lines use.
        canvas.drawBitmap(source, rectF.centerX() - source.getWidth() / 2, //x
                isAdd ? rectF.centerY() / 2f - source.getHeight() / 2 : rectF.centerY() * 1.5f - source.getHeight() / 2
                , paint);
    }

    private void drawSelectBmp(RectF rectF, int i, Canvas canvas, boolean isAdd) {

        Bitmap source = Bitmap.createBitmap(selects[i]);
        source = BitmapUtils.resizeBitmap(source, (int) getResources().getDimension(R.dimen.DIMEN_106PX));

        canvas.drawBitmap(source, rectF.centerX() - source.getWidth() / 2, //x
                isAdd ? rectF.centerY() / 2f - source.getHeight() / 2 : rectF.centerY() * 1.5f - source.getHeight() / 2
                , paint);


    }

    /**
     * Zero-based tapped column; it starts at 0, so the first column shows as selected before any
     * touch.
     */
    private int index = 0;

    public void initCfg(boolean enableClick) {
        this.enableClick = enableClick;
        invalidate();

    }

    /**
     * Keeps the array passed in, so later writes to it show on the next redraw; it is read only
     * while clicks are disabled.
     */
    public void highlightSelectIndexes(int[] indexes) {
        this.selectIndexes = indexes;
        invalidate();
    }

    public void setOnChoiceCallback(OnChoiceCallback onChoiceCallback) {
        this.onChoiceCallback = onChoiceCallback;
    }

    private ArrayList<RectF> rectFS = new ArrayList<>();

    /**
     * Each event passed in while clicks are enabled is hit-tested by its own coordinates; the
     * return value comes from View.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableClick) {

            downX = event.getX();
            downY = event.getY();
            calculRange();
        }
        return super.onTouchEvent(event);
    }

    private void calculRange() {

        int size = rectFS.size();
        for (int i = 0; i < size; i++) {
            RectF rectF = rectFS.get(i);
            // RectF.contains includes the left edge but not the right, so a touch on a shared edge
            // goes to the right-hand column; the first match ends the loop.
            if (rectF.contains(downX, downY)) {

                index = i;
                invalidate();
                if (onChoiceCallback != null) {//点选时回调，而非每次重绘
                    // Reports a 1-based number: a touch in the third column gives onChoice(3).
                    onChoiceCallback.onChoice(index + 1);
                }
                break;

            }
        }
    }

    public interface OnChoiceCallback {
        void onChoice(int index);
    }

}
