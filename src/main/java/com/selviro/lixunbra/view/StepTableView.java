/*
 * Draws a step-count line chart over a gradient-filled grid, with x-axis labels that depend on
 * pointCount: weekday names for 7, hours for 24 and day numbers for any other count. onMeasure
 * derives the plot height and the spacing of ten grid bands from the margins. onDraw then paints
 * the mask, the axes, grid and labels, and finally the data line with ring markers, all with one
 * shared Paint whose shader, dash effect, colour and alignment each step sets for itself. The
 * update methods replace the values and set maxValue, the top of the scale, to at least 100. Every
 * draw reads valueArr at indices 0 to pointCount - 1.
 */
package com.selviro.lixunbra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.selviro.lixunbra.R;
import com.selviro.lixunbra.utils.MathUtil;

/**
 * 这个view主要为了展示计步的柱状折线图
 */
public class StepTableView extends View
{

    private float width;
    private float height;
    private Paint paint;
    private Context context;
    private String[] week_arr = null;

    /**
     * Margins are replaced in init by dimension resources.
     */
    private float topMargin = 0f;
    private float leftMargin = 100f;
    private float rightMargin = 100f;
    private float bottomMargin = 0f;

    private float totalHeight = 0f;
    private float hDistance = 0f;
    private float textSize = 0f;
    private float lineDis = 0f;

    /**
     * Value drawn at the top of the plot; values are scaled linearly from 0 at the bottom.
     */
    private int maxValue = 100;
    /**
     * Until an update method runs, these defaults draw 24 zero values along the bottom axis.
     */
    private int valueArr[] = new int[31];
    private int pointCount = 24;

    public StepTableView(Context context)
    {
        super(context);
        init(context);

    }

    public StepTableView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public StepTableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化默认参数
     */
    private void init(Context context)
    {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        leftMargin = context.getResources().getDimension(R.dimen.DIMEN_100PX);
        rightMargin = context.getResources().getDimension(R.dimen.DIMEN_60PX);

        topMargin = context.getResources().getDimension(R.dimen.DIMEN_20PX);
        bottomMargin = context.getResources().getDimension(R.dimen.DIMEN_40PX);

        textSize = context.getResources().getDimension(R.dimen.text_size24);
        paint.setTextSize(textSize);
        lineDis = context.getResources().getDimension(R.dimen.DIMEN_4PX);

        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

        // Copied after the text size is set, so labels share that size but are centred on their x
        // position.
        textPaint = new Paint(paint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        week_arr = context.getResources().getStringArray(R.array.week_arr);
    }

    /**
     * 其他相关参数初始化
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        totalHeight = height - topMargin - bottomMargin;
        // For example, height 440 with margins 20 and 40 gives totalHeight 380 and a band height
        // of 38.
        hDistance = totalHeight / 10f;
    }

    /**
     * 绘画
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawMask(canvas);
        drawUnitAndLine(canvas);
        drawData(canvas);
    }

    /**
     * 绘画遮罩
     */
    private void drawMask(Canvas canvas)
    {
        int maskColorBefore = 0x50FDFFFF;
        int maskColor = 0x50C6FFF6;

        // The vertical gradient runs from y 50 to height - 50 and is clamped beyond that; the
        // shader stays on the shared paint until the next step clears it.
        LinearGradient linearGradient = new LinearGradient(50f, 50f, 50f, height - 50f, maskColorBefore, maskColor, Shader.TileMode.CLAMP);

        paint.setShader(linearGradient);

        RectF rectF = new RectF(leftMargin, topMargin, width - rightMargin, height - bottomMargin);
        canvas.drawRect(rectF, paint);
    }


    private Paint textPaint;

    /**
     * 绘制数据
     */
    private void drawData(Canvas canvas)
    {
        paint.setShader(null);

        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.DIMEN_2PX));
        paint.setColor(0XffACF2E8);

        // Spacing that puts the first point on the left edge of the plot and the last on the right
        // edge.
        float eachWidth = (width - rightMargin - leftMargin) / (pointCount - 1f);

        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.DIMEN_4PX));
        float radius = context.getResources().getDimension(R.dimen.DIMEN_3PX);

        paint.setColor(0Xff46CCB8);

        for (int i = 0; i < pointCount - 1; i++)
        {
            float startX = leftMargin + i * eachWidth;
            // For example, with topMargin 20, totalHeight 380, maxValue 200 and value 50, y is 20
            // + 380 * 0.75 = 305.
            float startY = topMargin + totalHeight * (1f - valueArr[i] / (maxValue * 1f));

            float endX = leftMargin + (i + 1) * eachWidth;
            float endY = topMargin + totalHeight * (1f - valueArr[i + 1] / (maxValue * 1f));

            canvas.drawLine(startX, startY, endX, endY, paint);
        }

        // Markers are drawn after all segments so they cover the line ends: a teal disc of twice
        // the radius with a white disc inside, which forms a ring.
        for (int i = 0; i < pointCount; i++)
        {
            float startX = leftMargin + i * eachWidth;
            float startY = topMargin + totalHeight * (1f - valueArr[i] / (maxValue * 1f));

            paint.setColor(0Xff46CCB8);
            canvas.drawCircle(startX, startY, radius * 2f, paint);

            paint.setColor(Color.WHITE);
            canvas.drawCircle(startX, startY, radius * 1f, paint);
        }
    }

    /**
     * 绘制单位线条
     */
    private void drawUnitAndLine(Canvas canvas)
    {
        // Clears the gradient left by drawMask so axes are solid colour.
        paint.setShader(null);

        paint.setColor(0Xff46CCB8);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.DIMEN_2PX));
        // The bottom axis is solid; the two side lines run from the very top of the view, not from
        // topMargin.
        canvas.drawLine(leftMargin, height - bottomMargin, width - rightMargin, height - bottomMargin, paint);
        canvas.drawLine(leftMargin, 0f, leftMargin, height - bottomMargin, paint);
        canvas.drawLine(width - rightMargin, 0f, width - rightMargin, height - bottomMargin, paint);


        // Every line drawn after this point is dashed until the effect is cleared below.
        paint.setPathEffect(new DashPathEffect(new float[]{lineDis, lineDis}, 0F));

        // Draws bands 0 to 9 only; the bottom line, band 10, is the solid axis already drawn.
        for (int i = 0; i < 10; i++)
        {
            float y = topMargin + hDistance * i;
            canvas.drawLine(leftMargin, y, width - rightMargin, y, paint);
        }

        float eachWidth = (width - leftMargin - rightMargin) / (pointCount - 1f);

        // The weekday layout reads week_arr[0..6], so that resource must hold at least seven
        // names.
        if (pointCount == 7)
        {
            for (int i = 0; i < pointCount; i++)
            {
                float x = leftMargin + i * eachWidth;
                canvas.drawLine(x, 0f, x, height - bottomMargin, paint);
                canvas.drawText(week_arr[i], x, height - bottomMargin + textSize * 1.2f, textPaint);
            }
        } else if (pointCount == 24)
        {

            for (int i = 0; i < pointCount; i++)
            {
                float x = leftMargin + i * eachWidth;

                // The hour layout marks 0, 4, 8, 12, 16, 20 and also 23, the last point.
                if (i % 4 == 0 || i == 23)
                {
                    canvas.drawLine(x, 0f, x, height - bottomMargin, paint);

                    canvas.drawText("" + i, x, height - bottomMargin + textSize * 1.2f, textPaint);
                }
            }

        } else
        {

            // For other counts, day i sits at point i - 1; days 1 and each multiple of 7 below
            // pointCount are marked, and pointCount itself is added at the right edge, giving 1,
            // 7, 14, 21, 28 and 30 for a 30-day month.
            for (int i = 1; i < pointCount; i++)
            {
                float x = leftMargin + (i - 1) * eachWidth;

                if (i == 1 || i % 7 == 0)
                {
                    canvas.drawLine(x, 0f, x, height - bottomMargin, paint);
                    canvas.drawText("" + (i), x, height - bottomMargin + textSize * 1.2f, textPaint);
                }

            }


            float x = leftMargin + eachWidth * (pointCount - 1);
            canvas.drawLine(x, 0f, x, height - bottomMargin, paint);

            canvas.drawText("" + pointCount, x, height - bottomMargin + textSize * 1.2f, textPaint);

        }
        paint.setPathEffect(null);
        paint.setColor(Color.BLACK);
        // The value labels are right-aligned so they end at 85% of the left margin.
        paint.setTextAlign(Paint.Align.RIGHT);

        // Labels every second band from maxValue down to 0, shifted 20 pixels down; for example,
        // maxValue 100 gives 100, 80, 60, 40, 20 and 0.
        float step = maxValue / 10f;
        for (int i = 0; i <= 10; i += 2)
        {
            float y = topMargin + hDistance * i + 20f;
            canvas.drawText("" + Math.round(maxValue - step * i), leftMargin * 0.85f, y, paint);
        }
    }

    /**
     * The point count follows the array length; maxValue comes from MathUtil.getMax and is raised
     * to 100 when it is lower.
     */
    public void updateDayShow(int[] valueArr)
    {
        this.pointCount = valueArr.length;
        this.valueArr = valueArr;
        this.maxValue = MathUtil.getMax(this.valueArr);

        if (maxValue <= 100)
        {
            maxValue = 100;
        }
        invalidate();
    }


    public void updateWeek(int valueArr[])
    {
        // Arrays that are not exactly seven long are ignored, leaving the chart unchanged.
        if (valueArr.length != 7) return;
        this.pointCount = 7;
        this.valueArr = valueArr;
        this.maxValue = MathUtil.getMax(this.valueArr);

        if (maxValue <= 100)
        {
            maxValue = 100;
        }
        invalidate();
    }

    /**
     * The body matches updateDayShow; the day count of the month comes from the array length.
     */
    public void updateMonth(int[] valueArr)
    {
        this.pointCount = valueArr.length;
        this.valueArr = valueArr;
        this.maxValue = MathUtil.getMax(this.valueArr);

        if (maxValue <= 100)
        {
            maxValue = 100;
        }
        invalidate();
    }


    /**
     * 设置配置
     * 如果是星期则传7
     * 如果是按月则传月多少天如30
     * 如果是天传24
     */
    public void initCfg(int pointCount)
    {
        // Only the count changes, so the current valueArr must already hold at least pointCount
        // entries.
        this.pointCount = pointCount;


        //重新绘制view
        invalidate();
    }
}
