/*
 * Draws a history strip chart: a light green grid centred on the view's horizontal midline, with
 * two black traces taken from timeValue and timeValue2. setValue replaces both sample lists and
 * invalidates the view. Each onDraw then recomputes the view size, the ±peak clamp and how many
 * samples fit across the width (maxPoint). It draws the grid first and both traces over it. Each
 * trace shows only its last page of samples, starting at the left edge and advancing one unit per
 * sample; both use the same midline, scale and colour, so they overlap where their values match.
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
public class NewLineChartViewHistoryTwo extends View {
    /**
     * Shared by the grid and both traces; each draw method sets its own stroke width and colour
     * before use, and the corner effect rounds every path joint.
     */
    private Paint paint;
    private float screenW = 0, screenH = 0;
    /**
     * False only while onDraw runs; clear() skips its work when it is false.
     */
    private boolean isRefresh = true;
    public NewLineChartViewHistoryTwo(Context context) {
        this(context, null);
    }

    public NewLineChartViewHistoryTwo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewLineChartViewHistoryTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setPathEffect(new CornerPathEffect(20));
        paint.setStrokeWidth(3);

        // The context must be an Activity; the cast throws ClassCastException otherwise.
        Activity activity = (Activity) context;
        // Grid cell (unitWidth) and vertical scale (unitx) are a fifth of getPxUnitCm, and the
        // per-sample step unit is a tenth; with getPxUnitCm of 100 px, a cell is 20 px and a
        // sample advances 10 px.
        unitWidth = DisplayUtils.getPxUnitCm(activity) / 5.0f;
        unitx = DisplayUtils.getPxUnitCm(activity) / 5.0f;
        unit = DisplayUtils.getPxUnitCm(activity) * 5.0f / 50;

        // Line widths: each dimension resource is converted by dp2px and then quartered.
        px_1 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_1PX), activity) / 4.0f;
        px_2 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_2PX), activity) / 4.0f;
        px_3 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_3PX), activity) / 4.0f;
        px_5 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_5PX), activity) / 4.0f;
        px_50 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_50PX), activity) / 4.0f;

    }

    List<Integer> timeValue = new ArrayList<Integer>();
    List<Integer> timeValue2 = new ArrayList<Integer>();

    Context context;
    float unitx, unit, unitWidth;
    float startW, startH;
    Canvas canvas;
    private int maxPoint = 0;
    private int peak = 200;
    private int intervalValue = 100;
    private boolean isDraw = true;

    @Override
    public void onDraw(Canvas canvas) {


        screenW = getWidth();
        screenH = getHeight();


        // Clamp bound of 15 intervals (1500 with intervalValue 100), so a trace rises at most 15
        // unitx from the midline.
        peak = 15 * intervalValue;
        px_50 = unitx * 2;

        this.canvas = canvas;
        // Example: screenW 1000 and unit 10 give maxPoint 101; with a positive unit it is at least
        // 1, so the modulo and division in the trace methods never divide by zero.
        maxPoint = (int) (screenW / unit) + 1;//一屏能放下的点数
        isRefresh = false;

        drawLinear(canvas);
        drawChartNew(canvas);
        drawChartNew2(canvas);

        isRefresh = true;
    }

    float px_1 = 1;
    float px_2 = 2;
    float px_3 = 3;
    float px_5 = 5;
    float px_50=50;

    /**
     * Plots timeValue's last page from the left edge; samples are grouped into pages of maxPoint,
     * and the start index picks the final page.
     */
    public void drawChartNew(Canvas canvas) {
        Path path = new Path();
        int index_start;
        // With maxPoint 100: size 250 gives start 200+1 = 201 and plots 49 samples; size 200 gives
        // 100+1 = 101, showing the completed page; size 0 gives -99, clamped to 0, and nothing is
        // drawn.
        if (timeValue.size()  % maxPoint == 0) {
            index_start = timeValue.size()  - maxPoint ;
        } else {
            index_start = timeValue.size() / maxPoint * maxPoint ;
        }
        index_start = index_start + 1 ;
        if(index_start < 0){
            index_start = 0;
        }

        float paceW = 0;//当前点的x坐标
        for (int i = index_start; i < timeValue.size(); i++) {
            int value = 0;
            //控制显示范围。不超过最大峰值
            if (timeValue.get(i) > peak) {
                value = peak;
            } else if (timeValue.get(i) < -peak) {
                value = -peak;
            } else {
                value = timeValue.get(i);
            }
            // intervalValue units rise one unitx; e.g. 250 with unitx 20 is 50 px above the
            // midline, subtracted because screen y grows downward.
            float y = (float) (value * 1.0 / intervalValue * unitx);
            // The first sample only moves the pen; each later one draws a segment one unit to the
            // right.
            if (i - index_start == 0) {
                path.moveTo(paceW, (float) (screenH * 1.0 / 2) - y);
            } else {
                path.lineTo(paceW + unit, (float) (screenH * 1.0 / 2) - y);
                paceW += unit;
            }

        }
        paint.setStrokeWidth(px_3);
        paint.setColor(Color.BLACK);
        canvas.drawPath(path, paint);
    }

    /**
     * Same paging, clamp and scaling as drawChartNew, applied to timeValue2 with the same black
     * stroke.
     */
    public void drawChartNew2(Canvas canvas) {
        Path path = new Path();
        int index_start;
        if (timeValue2.size() % maxPoint == 0) {
            index_start = timeValue2.size() - maxPoint;
        } else {
            index_start = timeValue2.size() / maxPoint * maxPoint  ;
        }
        index_start = index_start + 1 ;
        if(index_start < 0){
            index_start = 0;
        }
        float paceW = 0;//当前点的x坐标
        for (int i = index_start; i < timeValue2.size(); i++) {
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
            if (i - index_start == 0) {
                path.moveTo(paceW, (float) (screenH * 1.0 / 2) - y);
            } else {
                path.lineTo(paceW + unit, (float) (screenH * 1.0 / 2) - y);
                paceW += unit;
            }

        }
        paint.setStrokeWidth(px_3);
        paint.setColor(Color.BLACK);
        canvas.drawPath(path, paint);
    }

    int lineIndex = 0;

    /**
     * 绘制网格线
     *
     * @param canvas
     */
    private void drawLinear(Canvas canvas) {
        // Lines step by unitWidth outward from the midline in both directions and leftward from
        // the right edge, so the grid is anchored there rather than at the top-left corner.
        paint.setStrokeWidth(px_5);
        paint.setColor(Color.rgb(168, 217, 160));
        startW = screenW;
        startH = screenH / 2;
        lineIndex = 1;
        // lineIndex starts at 1, so the fifth line from the midline is drawn thick, not the
        // midline itself, which is drawn last.
        for (startH -= unitWidth; startH > 0; startH -= unitWidth, lineIndex++) {
            if (lineIndex % 5 == 0) {
                paint.setStrokeWidth(px_2);
            } else {
                paint.setStrokeWidth(px_1);
            }
            canvas.drawLine(0, startH, screenW, startH, paint);//横线
        }
        startH = screenH / 2;
        lineIndex = 1;
        for (startH += unitWidth; startH < screenH; startH += unitWidth, lineIndex++) {
            if (lineIndex % 5 == 0) {
                paint.setStrokeWidth(px_2);
            } else {
                paint.setStrokeWidth(px_1);
            }
            canvas.drawLine(0, startH, screenW, startH, paint);//横线
        }
        lineIndex = 0;
        // Starts at the right edge with lineIndex 0, so the rightmost vertical line is a thick
        // one.
        for (; startW >= 0; startW -= unitWidth, lineIndex++) {
            if (lineIndex % 5 == 0) {
                paint.setStrokeWidth(px_2);
            } else {
                paint.setStrokeWidth(px_1);
            }
            canvas.drawLine(startW, 0, startW, screenH + intervalValue * 2, paint);//竖线
        }

        paint.setStrokeWidth(px_2);
        // Drawn after the other lines so the midline stays on top at the wider stroke.
        canvas.drawLine(0, screenH / 2, screenW, screenH / 2, paint);//横线

    }

    /**
     * 设置 值
     */
    public void setValue(ArrayList<Integer> value, ArrayList<Integer> value2) {
        // Copies the elements, so later changes to the passed lists do not reach the chart; a null
        // list throws NullPointerException from addAll.
        timeValue.clear();
        timeValue.addAll(value);
        timeValue2.clear();
        timeValue2.addAll(value2);
        invalidate();
    }

    /**
     * Does nothing while isRefresh is false; the lock only orders calls to clear(), since onDraw
     * and setValue do not take it.
     */
    public synchronized void clear() {
        if (isRefresh) {
            timeValue.clear();
            invalidate();

            timeValue2.clear();
            invalidate();
        }
    }

}
