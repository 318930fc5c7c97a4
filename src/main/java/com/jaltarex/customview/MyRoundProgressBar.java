/*
 * Draws a ring chart of up to three coloured segments that grows clockwise from the top as an
 * animation, with a number and a caption in the middle. setData turns three amounts into
 * percentages of their total and sets the number and caption. start resets progress and posts a
 * Handler runnable that raises progress by 2 and invalidates every 10 ms. Each onDraw recomputes
 * centre and radius from the width, draws a thin inner circle, then draws as many segments as
 * progress has reached. It clamps progress at 100 and removes the runnable once it gets there.
 */
package com.jaltarex.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.jaltarex.omniksolar.R;

public class MyRoundProgressBar extends View {

	private int roundColor;

	private int firstColor;
	private int secondColor;
	private int thirdColor;

	private int textColor;
	private int numColor;

	private int roundWidth;

	private int textSize;
	private int textSizeContent;

	// 画笔
	private Paint paint;

	/**
	 * Animation step from 0 to 100. The runnable advances it and onDraw clamps it; segments are
	 * drawn only up to this value.
	 */
	private int progress = 0;
	/**
	 * Divisor that maps progress and percentages to degrees. With 100, each unit is 3.6 degrees.
	 */
	private int max = 100;

	/**
	 * Both are set on every onDraw from getWidth(). For a width of 200 and roundWidth 10, centre
	 * is 100 and radius 95, so the stroke's outer edge meets the view's edge.
	 */
	private int centre = 0;
	private int radius = 0;
	/**
	 * Segment shares in percent, filled by setData. The defaults 20, 50 and 30 add up to 100.
	 */
	private float firstPercent = 20;
	private float secondPercent = 50;
	private float thirdPercent = 30;

	/**
	 * Number shown in the middle. setData replaces it with the truncated total.
	 */
	private int textNum = 19;
	private String textContent;

	private RectF oval;

	public MyRoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(); // 初始化画笔
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		roundColor = typedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.GRAY);
		firstColor = typedArray.getColor(R.styleable.RoundProgressBar_firstColor, Color.GREEN);
		secondColor = typedArray.getColor(R.styleable.RoundProgressBar_secondColor, Color.BLUE);
		thirdColor = typedArray.getColor(R.styleable.RoundProgressBar_thirdColor, Color.RED);
		textColor = typedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GRAY);
		numColor = typedArray.getColor(R.styleable.RoundProgressBar_numColor, Color.BLACK);
		roundWidth = typedArray.getColor(R.styleable.RoundProgressBar_roundWidth, 10);
		textSize = typedArray.getColor(R.styleable.RoundProgressBar_textSize, 55);
		textSizeContent = typedArray.getColor(R.styleable.RoundProgressBar_textSizeContent, 20);
		typedArray.recycle();
	}

	public MyRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(); // 初始化画笔
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		roundColor = typedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.GRAY);
		firstColor = typedArray.getColor(R.styleable.RoundProgressBar_firstColor, Color.GREEN);
		secondColor = typedArray.getColor(R.styleable.RoundProgressBar_secondColor, Color.BLUE);
		thirdColor = typedArray.getColor(R.styleable.RoundProgressBar_thirdColor, Color.RED);
		textColor = typedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GRAY);
		numColor = typedArray.getColor(R.styleable.RoundProgressBar_numColor, Color.BLACK);
		roundWidth = typedArray.getColor(R.styleable.RoundProgressBar_roundWidth, 10);
		textSize = typedArray.getColor(R.styleable.RoundProgressBar_textSize, 55);
		textSizeContent = typedArray.getColor(R.styleable.RoundProgressBar_textSizeContent, 20);
		typedArray.recycle();
	}

	public MyRoundProgressBar(Context context) {
		// Delegates with no XML attributes, so the fields take the defaults passed to getColor.
		this(context, null);
	}

	/**
	 * Restarts the animation from an empty ring after 300 ms and returns this, so it can be
	 * chained after setData. Calling it while an animation is running posts a second chain of the
	 * same runnable, and ticks then arrive twice as often.
	 */
	public MyRoundProgressBar start() {
		progress = 0;
		handler.postDelayed(runnable, 300);
		return this;
	}

	private void circle(Canvas canvas) {
		paint.setStrokeWidth(2);
		// The inner guide circle sits three stroke widths inside the centre. With centre 100 and
		// roundWidth 10 its radius is 70, spanning 30 to 170, which is inside the progress ring's
		// inner edge at radius 90.
		int centreCircle = centre - roundWidth * 3;
		RectF ovalCircle = new RectF(centre - centreCircle, centre
				- centreCircle, centre + centreCircle, centre + centreCircle);
		// 用于定义的圆弧的形状和大小的界限
		paint.setColor(roundColor); // 设置整个圆弧的颜色
		canvas.drawArc(ovalCircle, -90, 360, false, paint);
	}

	private void setting() {
		// Must run after onDraw has set centre and radius. It builds the bounds of the progress
		// ring so the stroke is centred on radius.
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		oval = new RectF(centre - radius, centre - radius, centre + radius,
				centre + radius);
	}

	public MyRoundProgressBar setData(float first, float second, float third, float max,
			String content) {
		// Each amount becomes its percent of max: first 5, second 10, third 5 and max 20 give 25,
		// 50 and 25. A max of zero gives infinite or NaN percentages.
		this.firstPercent = (first / max) * 100;
		this.secondPercent = (second / max) * 100;
		this.thirdPercent = (third / max) * 100;
		// The number in the middle is the total, cast down, so 20.7 shows as 20.
		this.textNum = (int) max;
		this.textContent = content;
		return this;
	}

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// invalidate only schedules a redraw, so onDraw sees progress already raised by 2.
			// From 0 it takes 50 ticks to reach 100, after which the runnable stops posting
			// itself.
			if (progress < 100) {
				invalidate();
				handler.postDelayed(runnable, 10);
				progress += 2;
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Clamps and cancels here as well, so any pending tick is dropped once the ring is full.
		if (progress >= 100) {
			progress = 100;
			handler.removeCallbacks(runnable);
		}
		centre = getWidth() / 2; // 获取圆心的x坐标
		radius = centre - roundWidth / 2; // 圆环的半径
		paint.setAntiAlias(true); // 消除锯齿
		paint.setStyle(Paint.Style.STROKE);
		// 画圆环
		circle(canvas);
		setting();
		// 根据进度区分颜色
		// 0%------------------firstPercent----------firstPercent+secondPercent----------firstPercent+secondPercent+thirdPercent--------100%
		// firstColor--------firstPercent----------secondColor--------secondPercent--------thirdColor-------thirdPercent
		if (progress <= firstPercent) {
			// Still inside the first segment, so only one arc is drawn from 12 o'clock. The sweep
			// uses integer maths: with max 100, progress 10 sweeps 36 degrees.
			paint.setColor(firstColor);
			canvas.drawArc(oval, -90, 360 * progress / max, false, paint); // 根据进度画圆弧
		} else if (progress <= (firstPercent + secondPercent)) {
			// 0% - firstPercent
			paint.setColor(firstColor);
			canvas.drawArc(oval, -90, 360 * firstPercent / max, false, paint);
			// firstPercent - firstPercent + secondPercent
			paint.setColor(secondColor);
			// The second arc starts where the first ends. With first 20 and progress 60, the first
			// arc sweeps 72 degrees from -90, and the second starts at -18 and sweeps 144.
			canvas.drawArc(oval, (360 * firstPercent / max) - 90, (360 * (progress - firstPercent)) / max, false, paint);
		} else if (progress <= (firstPercent + secondPercent + thirdPercent)) {
			// 0% - firstPercent
			paint.setColor(firstColor);
			canvas.drawArc(oval, -90, 360 * firstPercent / max, false, paint);
			if (secondPercent != 0) {
				paint.setColor(secondColor);
				canvas.drawArc(oval, (360 * firstPercent / max) - 90, 360 * secondPercent / max, false, paint);
			}
			if (thirdPercent != 0) {
				paint.setColor(thirdColor);
				// The third arc sweeps from the end of the second to progress plus 0.1 percent,
				// which adds 0.36 degrees with max 100.
				canvas.drawArc(oval, (360 * (firstPercent + secondPercent) / max) - 90, (360 * (progress - firstPercent - secondPercent+0.1f)) / max, false, paint);
			}
		} else {
			// 0% - firstPercent
			paint.setColor(firstColor);
			// Reached when progress passes the sum of the shares, which happens when they total
			// under 100. The third arc then keeps growing up to progress instead of stopping at
			// its share.
			canvas.drawArc(oval, -90, 360 * firstPercent / max, false, paint);
			// firstPercent - firstPercent + secondPercent
			paint.setColor(secondColor);
			canvas.drawArc(oval, (360 * firstPercent / max) - 90, 360 * secondPercent / max, false, paint);
			// firstPercent + secondPercent - firstPercent + secondPercent+thirdPercent
			paint.setColor(thirdColor);
			canvas.drawArc(oval, (360 * (firstPercent + secondPercent) / max) - 90, (360 * (progress - firstPercent - secondPercent+0.1f)) / max, false, paint);
			
		}
		// 数字
		paint.setStrokeWidth(0);
		paint.setColor(numColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT); // 设置字体
		float textWidth = paint.measureText(textNum + "");
		// The number is centred horizontally with its baseline on the centre line, so it sits in
		// the upper half of the ring.
		canvas.drawText(textNum + "", centre - textWidth / 2, centre, paint);
		// 文本说明
		paint.setColor(textColor);
		paint.setTextSize(textSizeContent);
		paint.setTypeface(Typeface.DEFAULT); // 设置字体
		textWidth = paint.measureText(textContent);
		// The caption's baseline lies two caption sizes below the centre, which is 40 px for the
		// default size of 20.
		canvas.drawText(textContent, centre - textWidth / 2,
				centre + textSizeContent * 2, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}
}
