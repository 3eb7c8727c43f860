/*
 * Draws a countdown ring: a full background circle plus a clockwise arc from twelve o'clock whose
 * sweep grows by one step each second. start sets the step to 360/totalTime degrees and drives a
 * Handler that increments elapsedSeconds and redraws. Once the count passes totalTime, the Handler
 * calls ProgressCallback.onFinish. stop clears the arc without calling back.
 */
package com.selviro.lixunbra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.selviro.lixunbra.R;

public class CutProgressView extends View {
	private int bgCircleColor = 0xFF53D3C6;
	private int progressColor = 0xFF61EFDA;
	private float circleWidth = 0;

	private Paint paint = null;
	private RectF rectF = new RectF();
	private int totalTime = 0;
	private float addValue = 0;
	private int elapsedSeconds = 0;

	public CutProgressView(Context context) {
		super(context);
		init(context);
	}

	public CutProgressView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CutProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	void init(Context context){
		circleWidth = context.getResources().getDimension(R.dimen.DIMEN_18PX);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(circleWidth);
		paint.setStyle(Paint.Style.STROKE);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rectF = new RectF(circleWidth,circleWidth,getWidth()-circleWidth,getHeight()-circleWidth);
		drawBgCircle(canvas);
		drawProgress(canvas);

	}

	private void drawProgress(Canvas canvas) {
		paint.setColor(progressColor);
		// Radius is half the shorter side less one stroke width; a 200 by 200 view with
		// circleWidth 18 gives a 164 square inset and r = 82 - 18 = 64.
		float r = (rectF.width()>=rectF.height() ? rectF.height():rectF.width())/2 - circleWidth;

		RectF rectFProgress = new RectF(rectF.centerX()-r,rectF.centerY()-r,
				rectF.centerX()+r,rectF.centerY()+r);

        // With totalTime 60, each second adds 6 degrees to the sweep.
        canvas.drawArc(rectFProgress,-90,
        		addValue * elapsedSeconds,false,paint);
	}

	private void drawBgCircle(Canvas canvas) {
		paint.setColor(bgCircleColor);
		float r = (rectF.width()>=rectF.height() ? rectF.height():rectF.width())/2 - circleWidth;
		canvas.drawCircle(rectF.centerX(),rectF.centerY(),r,paint);
	}

	// ticks once per second until totalTime is exceeded
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With totalTime 3 the ticks give 1, 2 and 3, which draws the full circle, then 4,
			// which stops the ticks and fires onFinish without another redraw.
			elapsedSeconds ++;
			if (elapsedSeconds > totalTime){

				handler.removeCallbacksAndMessages(null);
				if (progressCallback!=null){
					progressCallback.onFinish();
				}
			}else {
				handler.sendEmptyMessageDelayed(0,1000);
				invalidate();
			}
		}
	};
	/**
	 * When called on the handler's thread, the immediate message is handled after this method
	 * returns, so elapsedSeconds is already 0 and the first tick makes it 1.
	 */
	public void start(int totalTime) {
		this.totalTime = totalTime;
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessage(0);
		addValue = 360f/totalTime;
		elapsedSeconds = 0;
		invalidate();
	}

	/**
	 * Zeroing addValue and elapsedSeconds leaves only the background circle on the next draw.
	 */
	public void stop() {
		this.addValue = 0;
		this.elapsedSeconds = 0;
		handler.removeCallbacksAndMessages(null);
		invalidate();
	}

	public void initCfgColor(int bgColor,int progressColor) {
		this.bgCircleColor = bgColor;
		this.progressColor = progressColor;
		invalidate();
	}

	/**
	 * The inset and the radius both use circleWidth, so a new width changes the ring's size as
	 * well as its thickness.
	 */
	public void initCfgWidth(float circleWidth) {
		this.circleWidth = circleWidth;
		paint.setStrokeWidth(circleWidth);
		invalidate();
	}

	public void setProgressCallback(ProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	public interface ProgressCallback {
		void onFinish();
	}
	private ProgressCallback progressCallback;
}
