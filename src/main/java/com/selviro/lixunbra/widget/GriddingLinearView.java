/*
 * Draws a grid of horizontal and vertical lines across the whole view in light green, making every
 * fifth line thicker and drawing a thick line across the vertical midpoint. Horizontal lines are
 * laid out outward from the midpoint in both directions; vertical lines are laid out leftward from
 * the right edge. The spacing and line widths are worked out once in the constructor, which casts
 * the Context to Activity, so the view must be created with an Activity.
 */
package com.selviro.lixunbra.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ys.module.utils.DisplayUtils;
import com.selviro.lixunbra.R;

@SuppressLint("ResourceAsColor")
/**
 * 网格线
 */
public class GriddingLinearView extends View {
	/** 绘制起点 */
	float startW,startH;
	/** 宽复位值 */
	private float screenW = 0f;
	/** 高复位值 */
	private float screenH = 0f;
	/** 每5条刻度线线宽改变 */
	int lineIndex = 0;
	/** 1dp */
	float px_1 = 1.0f;
	/** 2dp */
	float px_2 = 2.0f;
	/** 3dp */
	float px_3 = 3.0f;
	/** 5dp */
	float px_5 = 5.0f;
	/** 画笔 */
	private Paint paint = new Paint();
	/** 刻度间隔 */
	float unit;

	public GriddingLinearView(Context context) {
		this(context, null);
	}

	public GriddingLinearView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GriddingLinearView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(168, 217, 160));
		paint.setStrokeWidth(5);

		// Grid spacing is the DisplayUtils.getPxUnitCm value divided by five; for example, a value
		// of 160 gives a 32 px step.
		unit = DisplayUtils.getPxUnitCm((Activity) context) / 5.0f;
		// Each line width is the dp2px result of a dimension resource divided by four.
		px_1 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_1PX), (Activity) context) / 4.0f;
		px_2 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_2PX), (Activity) context) / 4.0f;
		px_3 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_3PX), (Activity) context) / 4.0f;
		px_5 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_5PX), (Activity) context) / 4.0f;
	}

	/**
	 * 绘制
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		screenW = getWidth();
		screenH = getHeight();
		drawLinear(canvas);
	}

	/**
	 * 绘制网格线
	 * @param canvas
	 */
	private void drawLinear(Canvas canvas) {
		

		startW = screenW;
		startH = screenH/2;

		// Counting starts at 1 so the fifth line away from the midpoint is the first thick one;
		// the midpoint line itself is drawn last.
		lineIndex = 1;
		startH -= unit;
		// Stops at the top edge. A zero or negative unit would never reach it, so spacing must be
		// positive.
		while (startH > 0) {
			if (lineIndex % 5 == 0) {
				paint.setStrokeWidth(px_2);
			} else {
				paint.setStrokeWidth(px_1);
			}
			canvas.drawLine(0, startH, screenW, startH, paint);
			startH -= unit;
			lineIndex++;
		}

		startH = screenH/2;
		lineIndex = 1;
		startH += unit;
		while (startH < screenH) {
			if (lineIndex % 5 == 0) {
				paint.setStrokeWidth(px_2);
			} else {
				paint.setStrokeWidth(px_1);
			}
			canvas.drawLine(0, startH, screenW, startH, paint);
			startH += unit;
			lineIndex++;
		}

		// Counting starts at 0 here, so the line at the right edge is thick and then every fifth
		// line to its left.
		lineIndex = 0;
		while (startW >= 0) {
			
			if (lineIndex % 5 == 0) {
				paint.setStrokeWidth(px_2);
			} else {
				paint.setStrokeWidth(px_1);
			}
			canvas.drawLine(startW, 0, startW, screenH, paint);
			startW -= unit;
			lineIndex++;
		}
		
		// Drawn after all other lines so that the thick midpoint line sits on top of the grid.
		paint.setStrokeWidth(px_2);
		canvas.drawLine(0, screenH/2, screenW, screenH/2, paint);
	}

	/**
	 * 刷新视图
	 */
	public void refresh(int i) {
		// The argument is ignored; the call only requests a redraw.
		invalidate();
	}

	
	
}
