/*
 * Lets the user draw one finger stroke as a red line and, when the finger lifts, turns the
 * stroke's vertical positions into ten height levels for a registered callback. onTouchEvent
 * starts a new path on each press, extends it on each move and stores every move's y value in
 * moveY. onDraw paints the path and records the view height in totalHeight, which calculPointerY
 * then uses to scale the stored y values. The callback receives the ten levels only if one has
 * been set before the finger lifts.
 */
package com.selviro.lixunbra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.ble.utils.BleUtil;

import java.util.ArrayList;

public class MyBoard extends View
{

    private Paint mPaint;
    private Path mPath;
    private float currentX;
    private float currentY;

    private float totalHeight = 0;

    /**
     * Y values of the move events of the current stroke only; the press point is not included.
     */
    private ArrayList<Float> moveY;
    /**
     * Set on the first finger lift and never cleared here, so it stays true after that.
     */
    private boolean hasPath = false;

    public boolean isHasPath()
    {
        return hasPath;
    }

    public MyBoard(Context context) {
        super(context);
        moveY = new ArrayList<Float>();
        init(context);
    }

    public MyBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        moveY = new ArrayList<Float>();

        init(context);
    }

    public MyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        moveY = new ArrayList<Float>();

        init(context);
    }

    private void init(Context context)
    {
        mPaint = new Paint();
        mPaint.setColor(0XFFFF0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.DIMEN_4PX));
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        totalHeight = this.getHeight();

        if (mPath != null)
            canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        currentX = event.getX();
        currentY = event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Each press discards the earlier stroke's samples and path, so levels describe
                // only the newest stroke.
                moveY.clear();
                mPath = new Path();// 实例化路径
                mPath.moveTo(currentX, currentY);// 指定初始触碰的x坐标与y坐标
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                currentY = event.getY();
                moveY.add(currentY);
                mPath.lineTo(currentX, currentY);
                break;

            case MotionEvent.ACTION_UP:
                hasPath = true;
                calculPointerY();
                break;
        }
        // Redraws after every event so the path grows while the finger moves.
        this.invalidate();
        return true;
    }

    //计算用户手指画出的线
    private void calculPointerY()
    {
        int levels[] = new int[moveY.size()];

        for (int i = 0; i < levels.length; i++)
        {
            // Level is 10 times the fraction of the height above the point, truncated; for
            // example, with height 500 and y 200 it is (int)(10 * 0.6) = 6, so y 0 gives 10 and
            // the bottom gives 0.
            levels[i] = (int) (10 * (1.0f - moveY.get(i) / totalHeight));
        }

        byte top[] = new byte[10];

        // More than ten samples are thinned to ten evenly spaced ones; for example, 25 samples
        // give indices 0, 2, 5, 7, 10, 12, 15, 17, 20 and 22.
        if (levels.length > 10)
        {
            for (int i = 0; i < 10; i++)
            {
                top[i] = (byte) (levels[levels.length * i / 10]);
            }
        } else if (levels.length == 10)
        {

            for (int i = 0; i < 10; i++)
            {
                top[i] = (byte) (levels[i]);
            }
        } else
        {
            // With fewer than ten samples, including a tap with no moves, the stroke is ignored
            // and the fixed ramp 0 to 9 is sent instead.
            for (int i = 0; i < 10; i++)
            {
                top[i] = (byte) (i);
            }
        }

        if (onDrawPathCallback != null)
        {

            LogUtils.e(BleUtil.byte2HexStr(top, ";"));
            onDrawPathCallback.onLevelCalcul(top);
        }
    }

    /**
     * Receives the ten levels computed when the finger lifts.
     */
    public interface OnDrawPathCallback
    {
        void onLevelCalcul(byte value[]);
    }

    OnDrawPathCallback onDrawPathCallback;

    public void setOnDrawPathCallback(OnDrawPathCallback onDrawPathCallback)
    {
        this.onDrawPathCallback = onDrawPathCallback;
    }
}
