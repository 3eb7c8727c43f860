/*
 * Draws a line chart with a horizontal grid from max down to min in steps of cut, 24 vertical grid
 * columns, and up to 25 data points joined by segments. onDraw recomputes the plot height and row
 * spacing, then draws the vertical grid and data shifted by translateX. After that it draws the
 * left label strip, the borders, the rows, the x axis and a translucent gradient overlay. The
 * update methods store the values and the point count, then redraw.
 */
package com.selviro.lixunbra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.selviro.lixunbra.R;

public class LineTableView extends View {
	private float width;
	private float height;
	private Context context;
	float topMargin = 0;
	float bottomMargin = 0;
	float totalHeight = 0;
	float hDistance = 0;

	private Paint paint;
	/**
	 * (max - min) / cut is integer division giving the row count, so 100, 0 and 10 give 10 rows.
	 */
	private  int max = 100;
	private  int min = 0;
	private  int cut = 10;
	private  String unit = "";

	private  float leftMargin = 100;
	private float rightMargin = 100;

	float xDis = 0;
	private int pointCount = 0;
	private float[] valueArr = new float[1];

	private float downX = 0;
	private float moveX = 0;
	private float translateX = 0;
	private float lastX = 0;

	public LineTableView(Context context) {
		super(context);
		init(context);
	}

	public LineTableView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public void initCfg(int max,int min,int cut,String unit){
		this.max = max;
		this.min = min;
		this.unit = unit;
		this.cut = cut;
		invalidate();

	}

	public LineTableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);

	}

	private void init(Context context) {
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		leftMargin = context.getResources().getDimension(R.dimen.DIMEN_80PX);
		rightMargin = context.getResources().getDimension(R.dimen.DIMEN_20PX);
		topMargin = context.getResources().getDimension(R.dimen.DIMEN_20PX);
		bottomMargin = context.getResources().getDimension(R.dimen.DIMEN_40PX);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = getWidth();
		height = getHeight();
		totalHeight = height - topMargin - bottomMargin;
		// Example: height 440 with topMargin 20 and bottomMargin 40 leaves 380, and 10 rows give
		// 38 per row.
		hDistance = totalHeight / ((max-min)/cut);
		// Only the vertical grid and the data move with translateX; the white left strip drawn
		// after restore covers anything shifted into the left margin.
		canvas.save();
		canvas.translate(translateX,0);
		drawOther(canvas);
		canvas.restore();

		drawUnitAndLine(canvas);
		drawXZhou(canvas);
		drawMask(canvas);
	}

	private void drawMask(Canvas canvas) {

		// This shader is left set on paint, so each other drawing method clears the shader first.
		Shader shader = new LinearGradient(50,50,50,height-50,0x50FDFFFF,0x50C6FFF6, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		RectF rectFLeft = new RectF(leftMargin,
				topMargin,width-rightMargin,height-bottomMargin
		);
		canvas.drawRect(rectFLeft,paint);
	}


	private void drawOther(Canvas canvas) {
		paint.setShader(null);
		paint.setStrokeWidth(context.getResources().getDimension(R.dimen.DIMEN_1PX));
		paint.setColor(0xFFACF2E8);

		// The plot width is split into 24 steps; lines are drawn at steps 0 to 23, and the right
		// border closes step 24.
		xDis = (getWidth()-rightMargin-leftMargin) / 24 ;
		for (int i = 0; i < 24; i++) {
			float x = leftMargin + i * xDis ;
			canvas.drawLine(x,0, x,height-bottomMargin,paint);
		}

		paint.setStrokeWidth(context.getResources().getDimension(R.dimen.DIMEN_4PX));
		float radius = context.getResources().getDimension(R.dimen.DIMEN_2PX);
		paint.setColor(0xFF46CCB8);
		// 25 points fill steps 0 to 24; values past that stay undrawn, and the stored count stays
		// capped.
		if (pointCount > 25){
			pointCount = 25;
		}
		for (int i = 0; i < pointCount-1; i++) {
			// Normalises against the range and flips it, so max maps to topMargin and min maps to
			// height - bottomMargin; for 0 to 100 with a plot height of 380, value 75 gives 0.25
			// and y = 20 + 95 = 115. Values are not clamped.
			float y1 = 1-(valueArr[i] - min * 1f) / (max - min);
			float x1 = leftMargin + i * xDis;
			float yTop1 = totalHeight * y1 + topMargin;

			float y2 = 1-(valueArr[i+1] - min * 1f) / (max - min);
			float x2 = leftMargin + (i+1) * xDis;
			float yTop2 = totalHeight * y2 + topMargin;

			canvas.drawLine(x1,yTop1,x2,yTop2,paint);
		}
		// Markers come after all segments so they sit on top: a disc of twice radius in the line
		// colour with a white disc of radius inside, both filled because the paint keeps its
		// default style.
		for (int i = 0; i < pointCount; i++) {
			float y = 1-(valueArr[i] - min * 1f) / (max - min);
			float x = leftMargin + i * xDis;

			float yTop = totalHeight * y + topMargin;
			paint.setColor(0xFF46CCB8);
			canvas.drawCircle(x,yTop,radius*2,paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(x,yTop,1f*radius,paint);
		}
	}

	private void drawXZhou(Canvas canvas) {
		paint.setShader(null);
		paint.setStrokeWidth(context.getResources().getDimension(R.dimen.DIMEN_2PX));
		paint.setColor(0xFF46CCB8);
		canvas.drawLine(leftMargin,height-bottomMargin,
				width-rightMargin,height-bottomMargin,paint);
	}

	private void drawUnitAndLine(Canvas canvas) {
		paint.setShader(null);
		paint.setColor(Color.WHITE);
		RectF rectFLeft = new RectF(0,0, leftMargin,height
		);
		canvas.drawRect(rectFLeft,paint);

		paint.setStrokeWidth(context.getResources().getDimension(R.dimen.DIMEN_2PX));
		paint.setColor(0xFF46CCB8);
		canvas.drawLine(leftMargin,0,
				leftMargin,height-bottomMargin,paint);

		canvas.drawLine(getWidth()-rightMargin,0,
				getWidth()-rightMargin,height-bottomMargin,paint);



		paint.setStrokeWidth(context.getResources().getDimension(R.dimen.DIMEN_1PX));
		paint.setColor(0xFFACF2E8);

		// The bottom edge at height - bottomMargin gets no row here; drawXZhou draws it as the x
		// axis.
		int count = (max-min)/cut;
		for (int i = 0; i < count; i++) {
			float y = topMargin + i * hDistance ;
			canvas.drawLine(leftMargin,y,width-rightMargin,y,paint);
		}

		paint.setColor(0xff666666);
		paint.setTextSize(context.getResources().getDimension(R.dimen.text_size20));
		// label every second grid line
		int dis = 2;
		for (int i = 0; i < count; i+=dis) {
			float y = topMargin + i * hDistance +20;

			// With 100, 0, 10 the labelled rows read 100, 80, 60, 40 and 20 plus unit, each 20 px
			// below its line.
			String label =  max - i*cut +""+unit;

			canvas.drawText(label,leftMargin/3,y,paint);
		}
	}
	/**
	 * Stores the array reference itself, so later writes to it show on the next redraw.
	 */
	public void updateShow(float[] arr) {
		pointCount = arr.length;
		this.valueArr = arr;
		invalidate();

	}
	/**
	 * Copies into a new float array, so the caller's array can change without affecting the chart.
	 */
	public void updateShow(int[] arr) {
		pointCount = arr.length;
		valueArr = new float[arr.length];
		for (int i = 0; i < pointCount; i++) {
			valueArr[i] = arr[i];
		}
		invalidate();

	}
	/**
	 * arr is only compared by length; mismatched lengths leave the chart unchanged, and at most 7
	 * points are shown.
	 */
	public void updateWeek(String[] arr,float[] value) {
		if (arr.length!=value.length){
			return;
		}
		pointCount = Math.min(7, value.length);
		this.valueArr = value;
		invalidate();
	}

	private void drawWeek(Canvas canvas) {


	}
	/**
	 * Same length check as updateWeek but without the 7-point limit, while drawOther still caps
	 * the count at 25.
	 */
	public void updateMonth(String[] arr,float[] value) {
		if (arr.length!=value.length){
			return;
		}
		pointCount = value.length;
		this.valueArr = value;
		invalidate();
	}
}
