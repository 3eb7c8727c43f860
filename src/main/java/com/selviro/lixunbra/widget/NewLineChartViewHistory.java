/*
 * Plays back a stored list of integer samples as a black waveform over a light-green grid drawn by
 * the view itself. setValue replaces the whole list and redraws. onDraw recalculates the
 * size-dependent values, draws the grid, and then draws the current page of samples from the left
 * edge. The page selection, clamping and scaling follow the live chart view, but without carrying
 * over the previous page. The constructor casts the Context to Activity, so the view must be
 * created with an Activity.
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

/**
 * 历史回看的图表绘制view
 */
@SuppressLint("ResourceAsColor")
public class NewLineChartViewHistory extends View {

	Context context;

	/** 宽复位值 */
	private float screenW = 0f;
	/** 高复位值 */
	private float screenH = 0f;
	/** 画笔 */
	private Paint paint;
	/** 是否刷新 */
	private boolean isRefresh = true;
	/** 临时数据存储 */
	List<Integer> timeValue = new ArrayList<Integer>();
	/** 峰值 */
	private int peak = 2000;
	/** 最大点数 */
	private int maxPoint = 0;
	private boolean isDraw = true;
	/** 网格线绘制起点 */
	float startW, startH;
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
	/** 50dp */
	float px_50 = 50.0f;
	/** 刻度间隔 */
	float unitWidth;
	/** 波形 */
	float unitx;
	/** 刻度 */
	float unit;
	/** 刻度值 */
	private int intervalValue = 200 / 2;

	Canvas canvas;

	public NewLineChartViewHistory(Context context) {
		this(context, null);
	}

	public NewLineChartViewHistory(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewLineChartViewHistory(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFF000000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setPathEffect(new CornerPathEffect(20));
		paint.setStrokeWidth(3);

		// The grid spacing and the vertical scale step are the same value, getPxUnitCm / 5, so one
		// grid square spans one intervalValue of amplitude.
		unitWidth = DisplayUtils.getPxUnitCm((Activity) context) / 5.0f;
		unitx = DisplayUtils.getPxUnitCm((Activity) context) / 5.0f;
		// Horizontal step per sample: getPxUnitCm * 5 / 50, which is one tenth of the DisplayUtils
		// value.
		unit = DisplayUtils.getPxUnitCm((Activity) context) * 5.0f / 50.0f;

		px_1 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_1PX), (Activity) context) / 4.0f;
		px_2 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_2PX), (Activity) context) / 4.0f;
		px_3 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_3PX), (Activity) context) / 4.0f;
		px_5 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_5PX), (Activity) context) / 4.0f;
		px_50 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_50PX), (Activity) context) / 4.0f;
	}

	/**
	 * 绘制
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		screenW = getWidth();
		screenH = getHeight();
		// The clamp limit is 15 * 100 = 1500, so the tallest trace rises 15 grid squares above the
		// midpoint.
		peak = 15 * intervalValue;
		px_50 = unitx * 2;

		this.canvas = canvas;

		//视图上的最大点数 = 宽度/点间距
		maxPoint = (int) (screenW / unit) + 1;
		isRefresh = false;

		// The grid is drawn first; drawChartNew then resets the paint to black and a 3 px-based
		// width, so this order keeps the trace on top and in the right colour.
		drawLinear(canvas);
		drawChartNew(canvas);

		isRefresh = true;

	}
	
	public void drawChartNew(Canvas canvas) {
		
		Path path = new Path();
		
		// Chooses the page start the same way as the live chart: an exact multiple of maxPoint
		// keeps the last full page, the page's first sample is skipped, and an empty list clamps
		// to 0.
		int end = 0;
		if (timeValue.size() % maxPoint == 0) {
			end = (timeValue.size() - maxPoint);
		} else {
			end = (timeValue.size() / maxPoint) * maxPoint;
		}
		end++;
		if(end<0){
			end=0;
		}
		
		float tempDraw = 0;
		float tempValue = 0f;
		
		for (int i = end; i < timeValue.size(); i++) {
			
			/** 限制在峰值范围内 */
			Integer integer = timeValue.get(i);
			if (integer > peak) {
				integer = peak;
			} else if (integer < 0 - peak) {
				integer = 0 - peak;
			} 
			// For example, a sample of 300 is raised unitx * 3 px, that is three grid squares
			// above the midpoint.
			tempValue = (float) (unitx * (integer *1.0/ intervalValue) );
			
			if (i - end == 0) {
				path.moveTo(tempDraw, (screenH*1.0f/2) - tempValue);
			} else {	
				path.lineTo( tempDraw + unit, (screenH*1.0f/2) - tempValue);
				tempDraw += unit;
			}
		}
		paint.setStrokeWidth(px_3);
		paint.setColor(Color.BLACK);

		canvas.drawPath(path, paint);

	}

	/**
	 * 绘制网格线
	 * 
	 * @param canvas
	 */
	private void drawLinear(Canvas canvas) {
		// Switches the shared paint to the grid colour; the widths set here are replaced line by
		// line in the loops below.
		paint.setStrokeWidth(px_5);
		paint.setColor(Color.rgb(168, 217, 160));

		startW = screenW;
		startH = screenH / 2;

		lineIndex = 1;
		startH -= unitWidth;
		while (startH > 0) {
			if (lineIndex % 5 == 0) {
				paint.setStrokeWidth(px_2);
			} else {
				paint.setStrokeWidth(px_1);
			}
			canvas.drawLine(0, startH, screenW, startH, paint);
			startH -= unitWidth;
			lineIndex++;
		}

		startH = screenH / 2;
		lineIndex = 1;
		startH += unitWidth;
		while (startH < screenH) {
			if (lineIndex % 5 == 0) {
				paint.setStrokeWidth(px_2);
			} else {
				paint.setStrokeWidth(px_1);
			}
			canvas.drawLine(0, startH, screenW, startH, paint);
			startH += unitWidth;
			lineIndex++;
		}

		lineIndex = 0;
		while (startW >= 0) {
			if (lineIndex % 5 == 0) {
				paint.setStrokeWidth(px_2);
			} else {
				paint.setStrokeWidth(px_1);
			}
			// Vertical lines run past the bottom edge by intervalValue * 2 = 200 px.
			canvas.drawLine(startW, 0, startW, screenH + intervalValue * 2, paint);
			startW -= unitWidth;
			lineIndex++;
		}

		paint.setStrokeWidth(px_2);
		canvas.drawLine(0, screenH / 2, screenW, screenH / 2, paint);
	}

	/**
	 * 设置显示数据
	 * 
	 * @param value
	 */
	public void setValue(ArrayList<Integer> value) {
		timeValue.clear();
		timeValue.addAll(value);
		invalidate();
	}

	/**
	 * 清空图形
	 */
	public synchronized void clear() {
		// Clearing only happens outside a draw pass; a call made while onDraw is running leaves
		// the data unchanged.
		if (isRefresh) {
			timeValue.clear();
			invalidate();
		}
	}

}
