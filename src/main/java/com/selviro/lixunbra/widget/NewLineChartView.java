/*
 * Plots a growing list of integer samples as a black waveform centred vertically, filling the view
 * from left to right one page at a time. setValue appends one sample and redraws, showValue
 * replaces the whole list, and clear empties it. Each onDraw recalculates the sample step and
 * maxPoint, the number of samples that fit across the width. drawChartNew then draws the current
 * page from the left edge, and once at least a full page exists, drawChart redraws the end of the
 * previous page to its right. Values are clamped to ±peak and scaled so that every intervalValue
 * units rise unitx pixels above the midpoint.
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
public class NewLineChartView extends View {
	/** 文字大小 */
	private int textSize = 10;
	Context context;
	/** Y刻度总数 */
	private final int twoLinesInterval = 20;
	/** 宽复位值 */
	private float screenW = 0f;
	/** 高复位值 */
	private float screenH = 0f;
	/** 画笔 */
	private Paint paint;
	/** 是否刷新 */
	private boolean isRefresh = true;
	/** 采样率 */
	int samplingRate = 50;
	/** 临时数据存储 */
	List<Integer> timeValue = new ArrayList<Integer>();
	/** 最大点数 */
	private int maxPoint = 0;
	/** 峰值*/
	private int peak = 2000;
	private int pulsePeak = 3000;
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
	/** 刻度线 */
	float unit;
	/** 波形 */
	float unitx;
	/** 刻度间隔 */
	private final int intervalValue = 100;
	
	private boolean isDraw = false;

	public NewLineChartView(Context context) {
		this(context, null);
	}

	public NewLineChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NewLineChartView(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// 创建画笔
		paint = new Paint();
		paint.setColor(0xFF000000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setPathEffect(new CornerPathEffect(90));  
		paint.setStrokeWidth(3);
		
		// The Context is cast to Activity here and in onDraw, so the view must be created with an
		// Activity.
		textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size16);
		
		unitx = DisplayUtils.getPxUnitCm((Activity) context)/ 5.0f;
		// Horizontal step per sample: getPxUnitCm * 5 / samplingRate; with a value of 160 and a
		// rate of 50, this is 16 px.
		unit = DisplayUtils.getPxUnitCm((Activity) context)*5.0f/ samplingRate;
		px_1 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_1PX), (Activity) context) / 4.0f;
		px_2 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_2PX), (Activity) context) / 4.0f;
		px_3 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_3PX), (Activity) context) / 4.0f;
		px_5 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_5PX), (Activity) context) / 4.0f;
		px_50 = DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_50PX), (Activity) context) / 4.0f;
	}

	/**
	 * 绘制
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		//刻度线
		unit = DisplayUtils.getPxUnitCm((Activity) context)*5.0f/ samplingRate;
		screenW = getWidth();
		screenH = getHeight();
		//峰值
		peak = 1500;
		pulsePeak = 1500;
		px_50 = unitx*2;
		//视图上的最大点数 = 宽度/点间距
		maxPoint = (int) (screenW/unit)+1;
		// Clearing isRefresh for the length of the draw makes refreshView skip invalidation while
		// a frame is being drawn.
		isRefresh = false;
		drawChartNew(canvas);
		// Older samples are only overlaid once the list holds at least one full page.
		if(timeValue.size() >= maxPoint)
			drawChart(canvas);
		isRefresh = true;
		
	}

	
	 /**
	 * 绘制图形
	 * @param canvas
	 */
	public void drawChart(Canvas canvas) {

		Path path = new Path();
		Path path2 = new Path();
		
		
		float start = 0.0f, end = 0.0f,tempValue = 0.0f,tempValue2 = 0.0f,tempDraw=0.0f;
		boolean isDraw = true;
		//start index值与位移
		start = (timeValue.size()-maxPoint+20);	
		//end index值与位移
		end = (timeValue.size()/maxPoint)*maxPoint;	
		//偏移量
		tempDraw = start%maxPoint*(unit) - unit;
		
		for (int i=(int)start; i<end; i++) {
			
			if(i >= timeValue.size()||!isDraw){
				break;
			}
			/** 限制在峰值范围内 */
			Integer integer = timeValue.get(i);
			if (integer > peak) {
				integer = peak;
			} else if (integer < 0 - peak) {
				integer = 0 - peak;
			} 
			// For example, a sample of 1500 with unitx at 32 px is raised 32 * 15 = 480 px above
			// the midpoint; negative samples fall below it.
			tempValue = (float) (unitx * (integer *1.0/ intervalValue) );
			tempValue2 = (float) (unitx * (0 *1.0/ intervalValue) );
			
			// Once the x position passes the width, the flag ends the loop at the next sample, so
			// at most one point past the right edge is added.
			if(tempDraw>screenW){
				isDraw = false;
			}
			if (i - start == 0) {
				path.moveTo( +tempDraw, (screenH*1.0f/2) - tempValue);
				path2.moveTo( +tempDraw, (screenH*1.0f/2) - tempValue2);
			} else {	
				path.lineTo( tempDraw + unit, (screenH*1.0f/2) - tempValue);
				path2.lineTo( tempDraw + unit, (screenH*1.0f/2) - tempValue2);
				tempDraw += unit;
			}
		}
		paint.setStrokeWidth(px_3);
		paint.setColor(Color.BLACK);

		canvas.drawPath(path, paint);

	}
	
	/**
	 * 绘制图形
	 * @param canvas
	 */
	public void drawChartNew(Canvas canvas) {
		
		Path path = new Path();
		Path path2 = new Path();
		
		// Finds where the current page begins; when the size is an exact multiple of maxPoint, the
		// last full page is shown instead of an empty new one.
		int end = 0;
		if (timeValue.size() % maxPoint == 0) {
			end = (timeValue.size() - maxPoint);
		} else {
			end = (timeValue.size() / maxPoint) * maxPoint;
		}
		// The page's first sample is skipped; for example, with maxPoint 100, 250 samples start at
		// index 201 and 200 samples start at index 101.
		end++;
		// Only an empty list yields a negative value (1 - maxPoint), which is clamped to 0, and
		// the loop then draws nothing.
		if(end<0){
			end=0;
		}
		
		float tempDraw = 0;
		float tempValue = 0f;
		float tempValue2 = 0f;
		boolean isDraw = true;
		
		for (int i = end; i < timeValue.size(); i++) {
			
			if(!isDraw){
				break;
			}
			/** 限制在峰值范围内 */
			Integer integer = timeValue.get(i);
			if (integer > peak) {
				integer = peak;
			} else if (integer < 0 - peak) {
				integer = 0 - peak;
			} 
			tempValue = (float) (unitx * (integer *1.0/ intervalValue) );
			tempValue2 = (float) (unitx * (0 *1.0/ intervalValue) );
			
			if(tempDraw>screenW){
				isDraw = false;
			}
			if (i - end == 0) {
				path.moveTo(tempDraw, (screenH*1.0f/2) - tempValue);
				path2.moveTo(tempDraw, (screenH*1.0f/2) - tempValue2);
			} else {	
				path.lineTo( tempDraw + unit, (screenH*1.0f/2) - tempValue);
				path2.lineTo( tempDraw + unit, (screenH*1.0f/2) - tempValue2);
				tempDraw += unit;
			}
		}
		paint.setStrokeWidth(px_3);
		paint.setColor(Color.BLACK);

		canvas.drawPath(path, paint);

	}

	/**
	 * 设置插入值
	 * 
	 * @param value
	 */
	public void setValue(Integer value) {
		// Each appended sample triggers a full redraw; the list is never trimmed, so it grows
		// until showValue or clear replaces or empties it.
		timeValue.add(value);
		invalidate();
	}

	/**
	 * 设置显示数据
	 * 
	 * @param value
	 */
	public void showValue(ArrayList<Integer> value) {
		timeValue.clear();
		timeValue.addAll(value);
		invalidate();
	}


	/**
	 * 清空图形 
	 */
	public synchronized void clear() {
			timeValue.clear();
			invalidate();
	}
	
	/**
	 * Requests a redraw only when no onDraw pass is in progress.
	 */
	public void refreshView(){
		if(isRefresh)
			invalidate();
	}
	
}
