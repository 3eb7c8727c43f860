/*
 * Draws a vertical temperature gauge from four drawable bitmaps sized to the view width: a full
 * background, two coloured bands clipped to the range set by setSettingTemp, and a marker placed
 * at progressValues. The bitmaps are decoded in onMeasure once the size is known, and the draw
 * methods skip any bitmap that is null. cancel recycles and nulls them, and the next measure pass
 * loads them again. Temperatures map linearly to a fraction of the height measured up from the
 * bottom: 34 degrees maps to 175/1090 and 44 degrees to 930/1090.
 */
package com.selviro.lixunbra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ys.module.utils.BitmapUtils;
import com.selviro.lixunbra.R;

public class TempView extends View {

    private Bitmap bgTempOneBitmap, bgTempTwoBitmap, bgTempThreeBitmap, bgTempCurretBitmap;
    private int canvasH, canvasW;
    /**
     * Fractions of the height, from the bottom, where the lower and the upper band end.
     */
    private float lowProgressValue = 0;
    private float highProgressValue = 0;
    private int setting = 0;
    private float progressValues = 0;
    /**
     * Separate from the View's own clickable flag; the overrides below read and write this field,
     * and only onTouchEvent uses it.
     */
    private boolean isClickable = false;

    private int bgTempOne = R.drawable.ico_bg_low;
    private int bgTempTwo = R.drawable.ico_bg_normal;
    private int bgTempThree = R.drawable.ico_bg_high_c;
    private int bgTempCurret = R.drawable.ico_curret;

    public TempView(Context context) {
        this(context, null);
    }

    public TempView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TempView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initBitmap();
    }

    private void initBitmap() {
        canvasH = getMeasuredHeight();
        canvasW = getMeasuredWidth();
        // Decodes only while any of the four bitmaps is missing, so later measure passes reuse the
        // scaled copies.
        if (bgTempOneBitmap == null || bgTempTwoBitmap == null || bgTempThreeBitmap == null || bgTempCurretBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmapT1 = BitmapFactory.decodeResource(getResources(), bgTempOne, options);
            Bitmap bitmapT2 = BitmapFactory.decodeResource(getResources(), bgTempTwo, options);
            Bitmap bitmapT3 = BitmapFactory.decodeResource(getResources(), bgTempThree, options);
            Bitmap bitmapCurret = BitmapFactory.decodeResource(getResources(), bgTempCurret, options);
            // Each bitmap is resized using the measured width, and the decoded originals are then
            // recycled.
            bgTempOneBitmap = BitmapUtils.resizeBitmap(bitmapT1, canvasW);
            bgTempTwoBitmap = BitmapUtils.resizeBitmap(bitmapT2, canvasW);
            bgTempThreeBitmap = BitmapUtils.resizeBitmap(bitmapT3, canvasW);
            bgTempCurretBitmap = BitmapUtils.resizeBitmap(bitmapCurret, canvasW);
            if (bitmapT1 != null) {
                bitmapT1.recycle();
                System.gc();
            }
            if (bitmapT2 != null) {
                bitmapT2.recycle();
                System.gc();
            }
            if (bitmapT3 != null) {
                bitmapT3.recycle();
                System.gc();
            }
            if (bitmapCurret != null) {
                bitmapCurret.recycle();
                System.gc();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawSrc(canvas);
        drawCurret(canvas);

    }

    private void drawCurret(Canvas canvas) {
        if (bgTempCurretBitmap == null) {
            return;
        }
        int bmh = bgTempCurretBitmap.getHeight();
        // Sets the marker's top a third of its height above the level; for example, canvasH 1090,
        // progress 0.5 and bitmap height 60 give 545 - 20 = 525.
        canvas.drawBitmap(bgTempCurretBitmap, 0, canvasH * (1 - progressValues) - bmh / 3f, null);
    }

    private void drawBg(Canvas canvas) {
        if (bgTempThreeBitmap == null) {
            return;
        }
        // The full background is drawn first, so the two bands below cover it only inside their
        // clip areas.
        canvas.drawBitmap(bgTempThreeBitmap, 0, 0, null);
    }

    private void drawSrc(Canvas canvas) {
        if (bgTempTwoBitmap == null || bgTempOneBitmap == null) {
            return;
        }

        canvas.save();
        // The lower band fills from the low level down to the bottom; for example, canvasH 1090
        // and low 0.5 clip to rows 545 through 1090.
        canvas.clipRect(0, (1 - lowProgressValue) * canvasH, canvasW, canvasH);
        canvas.drawBitmap(bgTempOneBitmap, 0, 0, null);
        canvas.restore();
        canvas.save();
        // The upper band fills only between the high level and the low level.
        canvas.clipRect(0, (1 - highProgressValue) * canvasH, canvasW, (1 - lowProgressValue) * canvasH);
        canvas.drawBitmap(bgTempTwoBitmap, 0, 0, null);
        canvas.restore();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClickable) {
            // Maps the touch x to fifths by integer division and then adds one fifth; for example,
            // width 500 and x 230 give 1150 / 500 = 2, so the progress is 3 / 5 = 0.6.
            setProgressValues((float) ((((int) (event.getX()) * 5) / canvasW + 1) / 5.0));
        }
        // Every touch is consumed, even when the gauge does not respond to it.
        return true;
    }

    /**
     * After this call every draw step returns early until onMeasure decodes the bitmaps again.
     */
    public void cancel() {
        if (bgTempOneBitmap != null) {
            bgTempOneBitmap.recycle();
            bgTempOneBitmap = null;
        }
        if (bgTempTwoBitmap != null) {
            bgTempTwoBitmap.recycle();
            bgTempTwoBitmap = null;
        }
        if (bgTempThreeBitmap != null) {
            bgTempThreeBitmap.recycle();
            bgTempThreeBitmap = null;
        }
        if (bgTempCurretBitmap != null) {
            bgTempCurretBitmap.recycle();
            bgTempCurretBitmap = null;
        }
        System.gc();

    }

    @Override
    public boolean isClickable() {
        return this.isClickable;
    }

    @Override
    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    /**
     * 获取进度
     */
    public float getProgressValues() {
        return progressValues;
    }

    /**
     * 设置进度
     *
     * @param progressValues
     *            0<=progress<=1.0f;
     */
    public void setProgressValues(float progressValues) {
        // Negative values become 0; values above 1 are kept as given.
        this.progressValues = progressValues < 0 ? 0 : progressValues;
        invalidate();
    }

    public void setTemp(float temp) {
        // Readings outside 34 to 44 are held at the fractions that the formula gives at those two
        // ends.
        if (temp <34f){
            progressValues = 0.16055046f;
        }else if (temp >44f){
            progressValues = 0.853211f;
        }else {
            // For example, 37 degrees gives (0.3 * 755 + 175) / 1090 = 401.5 / 1090, about 0.368.
            progressValues = (float) (((((temp - 34) / 10.0 * 755) +175))/1090);
        }
        invalidate();
    }

    public void setSettingTemp(float lowTemp, float highTemp, int setting){
        // Uses the same mapping as setTemp but without the 34 to 44 limits.
        lowProgressValue = (float) (((((lowTemp - 34) / 10.0 * 755) +175))/1090);
        highProgressValue = (float) (((((highTemp - 34) / 10.0 * 755) +175))/1090);
        this.setting = setting;
        invalidate();
    }
}
