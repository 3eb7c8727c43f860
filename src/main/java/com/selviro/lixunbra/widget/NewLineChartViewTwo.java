/*
 * Draws a live, sweeping two-trace chart: setValue appends one sample to each of timeValue and
 * timeValue2 and invalidates, so the traces grow one step per call. onDraw recomputes the sample
 * step, clamp and page size (maxPoint), then draws each list's current page from the left edge.
 * Once timeValue holds at least one full page, it also redraws the previous page's tail to the
 * right of the newest sample, leaving a gap of about 20 samples as the sweep cursor. showValue
 * replaces both lists at once, clear empties them, and refreshView asks for a redraw only outside
 * a draw pass.
 */
package com.selviro.lixunbra.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ys.module.utils.DisplayUtils;
import com.selviro.lixunbra.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class NewLineChartViewTwo extends View {
    private int textSize = 10;
    private float screenW = 0, screenH = 0;
    private final int twoLinesInterval = 20;
    /**
     * Cleared at the start of onDraw and set again at its end; refreshView checks it.
     */
    private boolean isRefresh = true;

    public NewLineChartViewTwo(Context context) {
        this(context, null);
    }

    public NewLineChartViewTwo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewLineChartViewTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Rounds path corners with radius 90, smoothing the segments between samples of both
        // traces.
        paint.setPathEffect(new CornerPathEffect(90));
        paint.setStrokeWidth(3);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size16);

        // The context must be an Activity; the cast throws ClassCastException otherwise, and
        // onDraw repeats the cast.
        Activity activity = (Activity) context;
        unitx = DisplayUtils.getPxUnitCm(activity) / 5.0f;
        // Per-sample step so that samplingRate samples span five getPxUnitCm units; with 100 px
        // and a rate of 50, each sample advances 10 px.
        unit = DisplayUtils.getPxUnitCm(activity) * 5.0f / samplingRate;
        px_1 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_1PX), activity) / 4.0f;
        px_2 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_2PX), activity) / 4.0f;
        px_3 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_3PX), activity) / 4.0f;
        px_5 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_5PX), activity) / 4.0f;
        px_50 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_50PX), activity) / 4.0f;


    }

    /**
     * Read by the constructor and again by each onDraw, so a changed value takes effect on the
     * next draw.
     */
    int samplingRate = 50;
    List<Integer> timeValue = new ArrayList<Integer>();
    List<Integer> timeValue2 = new ArrayList<Integer>();

    Context context;
    private Paint paint;
    float unitx, unit;
    private int maxPoint = 0;
    private int peak = 200;
    private int pulsePeak = 3000;
    private final int intervalValue = 100;
    private boolean isDraw = false;

    @Override
    public void onDraw(Canvas canvas) {

        unit = DisplayUtils.getPxUnitCm((Activity) context) * 5.0f / samplingRate;
        screenW = getWidth();
        screenH = getHeight();

        // Clamp bound for both traces: ±1500 reaches 15 unitx above or below the midline.
        peak = 1500;
        pulsePeak = peak;
        px_50 = unitx * 2;

        // Example: screenW 1000 and unit 10 give maxPoint 101 samples per page.
        maxPoint = (int) (screenW / unit) + 1;//一屏能放下的点数
        isRefresh = false;
        drawChartNew(canvas);
        drawChartNew2(canvas);
        // Only timeValue's length is tested; the old-page tail needs at least one complete page to
        // exist.
        if (timeValue.size() >= maxPoint) {
            drawChart(canvas);
            drawChart2(canvas);
        }

        isRefresh = true;
    }
    /**
     * Draws the previous page's samples that lie right of the sweep cursor, each at the x it had
     * on its own page. With maxPoint 100 and size 250: startNo 170 and endNo 200, and writeX
     * starts at 69 units, so samples 170..199 span 69–98 units, while drawChartNew covers 201..249
     * over 0–48. At size 200, startNo 120 and the span 120..199 coincides with the current page's
     * tail.
     */
    public void drawChart(Canvas canvas) {
        Path path = new Path();
        Path pathZero = new Path();
        int startNo = timeValue.size() - maxPoint + 20;
        int endNo = timeValue.size() / maxPoint * maxPoint;
        // Subtracting one unit matches drawChartNew, whose page starts at index page*maxPoint+1 at
        // x 0, so each sample keeps its x from one pass to the next.
        float writeX = (startNo % maxPoint * 1.0f) * unit - unit;//每次从固定位置开始往右开始画，每绘制完一屏，清除画笔换到0位置开始画
        boolean flag = true;
        for (int i = startNo; i < endNo; i++) {
            // Ends at the list's end, or one sample after writeX has passed the right edge.
            if (i >= timeValue.size() || !flag) {
                break;
            }
            int value = 0;
            //控制显示范围。不超过最大峰值
            if (timeValue.get(i) > peak) {
                value = peak;
            } else if (timeValue.get(i) < -peak) {
                value = -peak;
            } else {
                value = timeValue.get(i);
            }
            float y = (float) (value * 1.0 / intervalValue * unitx);

            float x = (float) (0 * 1.0 / intervalValue * unitx);
            // The point crossing screenW is still added; the check at the loop head ends the walk
            // at the next sample.
            if (writeX > screenW) {
                flag = false;
            }
            if (i - startNo == 0) {
                path.moveTo(writeX, (float) (screenH * 1.0 / 2) - y);
                pathZero.moveTo(writeX, screenH / 2 - x);
            } else {
                path.lineTo(writeX + unit, (float) (screenH * 1.0 / 2) - y);
                pathZero.lineTo(writeX + unit, (float) (screenH * 1.0 / 2) - x);
                writeX += unit;
            }

        }
        paint.setStrokeWidth(px_3);
        paint.setColor(Color.BLACK);
        canvas.drawPath(path, paint);

    }

    /**
     * Same as drawChart, but takes startNo and endNo from timeValue2's size.
     */
    public void drawChart2(Canvas canvas) {
        Path path = new Path();
        Path pathZero = new Path();
        int startNo = timeValue2.size() - maxPoint + 20;
        int endNo = timeValue2.size() / maxPoint * maxPoint;
        float writeX = (startNo % maxPoint * 1.0f) * unit - unit;//每次从固定位置开始往右开始画，每绘制完一屏，清除画笔换到0位置开始画
        boolean flag = true;
        for (int i = startNo; i < endNo; i++) {
            if (i >= timeValue2.size() || !flag) {
                break;
            }
            int value = 0;
            //控制显示范围。不超过最大峰值
            if (timeValue2.get(i) > peak) {
                value = peak;
            } else if (timeValue2.get(i) < -peak) {
                value = -peak;
            } else {
                value = timeValue2.get(i);
            }
            float y = (float) (value * 1.0 / intervalValue * unitx);

            float x = (float) (0 * 1.0 / intervalValue * unitx);
            if (writeX > screenW) {
                flag = false;
            }
            if (i - startNo == 0) {
                path.moveTo(writeX, (float) (screenH * 1.0 / 2) - y);
                pathZero.moveTo(writeX, screenH / 2 - x);
            } else {
                path.lineTo(writeX + unit, (float) (screenH * 1.0 / 2) - y);
                pathZero.lineTo(writeX + unit, (float) (screenH * 1.0 / 2) - x);
                writeX += unit;
            }

        }
        paint.setStrokeWidth(px_3);
        paint.setColor(Color.BLACK);
        canvas.drawPath(path, paint);

    }

    float px_1 = 1;
    float px_2 = 2;
    float px_3 = 3;
    float px_5 = 5;
    float px_50 = 50;


    /**
     * Plots timeValue's current page from the left edge. With maxPoint 100, size 250 starts at
     * 201; size 200 starts at 101 and still shows the whole completed page; size 0 clamps to 0 and
     * draws nothing.
     */
    public void drawChartNew(Canvas canvas) {
        Path path = new Path();
        Path pathZero = new Path();
        int index_start;
        if (timeValue.size() % maxPoint == 0) {
            index_start = timeValue.size() - maxPoint;
        } else {
            index_start = timeValue.size() / maxPoint * maxPoint;
        }
        index_start = index_start + 1;
        if (index_start < 0) {
            index_start = 0;
        }

        float paceW = 0;//当前点的x坐标
        boolean flag = true;
        for (int i = index_start; i < timeValue.size(); i++) {
            if (!flag) {
                break;
            }
            int value = 0;
            //控制显示范围。不超过最大峰值
            if (timeValue.get(i) > peak) {
                value = peak;
            } else if (timeValue.get(i) < -peak) {
                value = -peak;
            } else {
                value = timeValue.get(i);
            }
            // For example, 250 with unitx 20 lies 50 px above the midline.
            float y = (float) (value * 1.0 / intervalValue * unitx);


            float x = (float) (0 * 1.0 / intervalValue * unitx);


            // Stops one sample after paceW passes screenW.
            if (paceW > screenW) {
                flag = false;
            }

            if (i - index_start == 0) {
                path.moveTo(paceW, (float) (screenH * 1.0 / 2) - y);
                pathZero.moveTo(paceW, (float) (screenH * 1.0 / 2) - x);
            } else {
                path.lineTo(paceW + unit, (float) (screenH * 1.0 / 2) - y);
                pathZero.lineTo(paceW + unit, (float) (screenH * 1.0 / 2) - x);
                paceW += unit;
            }

        }
        paint.setStrokeWidth(px_3);
        paint.setColor(Color.BLACK);
        canvas.drawPath(path, paint);


    }

    /**
     * Same as drawChartNew for timeValue2.
     */
    public void drawChartNew2(Canvas canvas) {
        Path path = new Path();
        Path pathZero = new Path();
        int index_start;
        if (timeValue2.size() % maxPoint == 0) {
            index_start = timeValue2.size() - maxPoint;
        } else {
            index_start = timeValue2.size() / maxPoint * maxPoint;
        }
        index_start = index_start + 1;
        if (index_start < 0) {
            index_start = 0;
        }
        float paceW = 0;//当前点的x坐标
        boolean flag = true;
        for (int i = index_start; i < timeValue2.size(); i++) {

            if (!flag) {
                break;
            }
            int value = 0;
            //控制显示范围。不超过最大峰值
            if (timeValue2.get(i) > peak) {
                value = peak;
            } else if (timeValue2.get(i) < -peak) {
                value = -peak;
            } else {
                value = timeValue2.get(i);
            }
            float y = (float) (value * 1.0 / intervalValue * unitx);


            float x = (float) (0 * 1.0 / intervalValue * unitx);

            if (paceW > screenW) {
                flag = false;
            }

            if (i - index_start == 0) {
                path.moveTo(paceW, (float) (screenH * 1.0 / 2) - y);
                pathZero.moveTo(paceW, (float) (screenH * 1.0 / 2) - x);
            } else {
                path.lineTo(paceW + unit, (float) (screenH * 1.0 / 2) - y);
                pathZero.lineTo(paceW + unit, (float) (screenH * 1.0 / 2) - x);
                paceW += unit;
            }

        }
        paint.setStrokeWidth(px_3);
        paint.setColor(Color.BLACK);
        canvas.drawPath(path, paint);


    }

    /**
     * 设置 值
     */
    public void setValue(Integer value, Integer value2) {
        // Appending to both lists together keeps them the same length; this matters because onDraw
        // decides from timeValue's size alone whether to draw both old-page tails.
        timeValue.add(value);
        timeValue2.add(value2);
        invalidate();
    }

    /**
     * Replaces both lists with copies of the given elements and invalidates; a null list throws
     * NullPointerException from addAll.
     */
    public void showValue(ArrayList<Integer> value, ArrayList<Integer> value2) {
        timeValue.clear();
        timeValue.addAll(value);
        timeValue2.clear();
        timeValue2.addAll(value2);
        invalidate();
    }

    /**
     * Empties both traces whatever isRefresh holds; the lock only orders calls to clear().
     */
    public synchronized void clear() {
        timeValue.clear();
        timeValue2.clear();
        invalidate();
    }

    /**
     * Invalidates only when isRefresh is true, that is, not while onDraw is between its two
     * assignments.
     */
    public void refreshView() {
        if (isRefresh) {
            invalidate();
        }
    }

}
