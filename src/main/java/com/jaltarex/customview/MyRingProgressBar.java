/*
 * Draws a gauge of 17 radial ticks around a ring with a gap at the bottom and animates them up to
 * a target count. start resets progress and posts a runnable. Every 50 ms that runnable redraws
 * and adds one tick until progress reaches max. onDraw paints all ticks in the background colour,
 * then the first progress ticks in the accent colour.
 */
package com.jaltarex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jaltarex.omniksolar.R;

public class MyRingProgressBar extends View{

    private Paint paint;//画笔
    private RectF oval; //为弧形设置一个边界
    private float radius; //设置大圆的半径
    private float centreX; //圆心的x坐标
    private float centreY; //圆心的y坐标
    private float progress;
    private int width; //弧的宽度
    private int max; //弧的最大值
    private float sin,cos; //三角函数
    private int bgColor;//背景色
    private int color;//颜色

    Handler handler = new Handler();
    /**
     * Example: start(10) finishes about 300 + 10 × 50 = 800 ms after the call.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(progress < max){
                invalidate();
                handler.postDelayed(runnable,50);
                progress++;
            }
        }
    };

    public MyRingProgressBar(Context context) {
        this(context, null);
    }

    public MyRingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        width = 15;
        bgColor = Color.WHITE;
        color = ContextCompat.getColor(context, R.color.EPblue);
    }

    public MyRingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        width = 15;
        bgColor = Color.WHITE;
        color = ContextCompat.getColor(context, R.color.EPblue);
    }

    public MyRingProgressBar start(int max){
        this.progress = 0;
        this.max = max;
        handler.postDelayed(runnable,300);
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clamps progress so that no frame draws more than max highlighted ticks.
        if(progress >= max){
            progress = max;
            handler.postDelayed(runnable,0);
        }
        // Runs only while the centre or radius is still zero, normally on the first draw, so a
        // later size change keeps this geometry. Example: a 300 by 300 view gives centre (150,
        // 170) and radius (int)(170 − 7) − 5 = 158, because width / 2 is integer division.
        if(centreX==0 || radius==0){
            centreX = getWidth()/2;
            centreY = getHeight()/2 + 20;
            radius = (int)(centreY - width /2 ) - 5;

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(16);
            paint.setAntiAlias(true); //消除锯齿

            paint.setColor(bgColor);
        }
        // 刻度从 5π/6 开始，每格 π/12
        for (int i = 0; i < 17; i++) {
            paint.setColor(bgColor);
            // Tick i sits at angle 5π/6 + iπ/12. With y growing downward, the ticks run from 150°
            // over the top to 390°, spanning 240°.
            sin = (float)Math.sin(Math.PI*i / 12+Math.PI*5/6);
            cos = (float)Math.cos(Math.PI*i / 12+Math.PI*5/6);
            Path path = new Path();
            path.moveTo((int)(centreX+radius*cos),(int)(centreY + radius*sin));
            path.lineTo((int)(centreX+(radius-40)*cos),(int)(centreY+(radius-40)*sin));
            canvas.drawPath(path,paint);
        }
        // progress counts highlighted ticks, so a max of 17 lights the whole scale.
        for (int i = 0; i < progress; i++) {
            paint.setColor(color);
            sin = (float)Math.sin(Math.PI*i / 12+Math.PI*5/6);
            cos = (float)Math.cos(Math.PI*i / 12+Math.PI*5/6);
            Path path = new Path();
            path.moveTo((int)(centreX+radius*cos),(int)(centreY + radius*sin));
            path.lineTo((int)(centreX+(radius-40)*cos),(int)(centreY+(radius-40)*sin));
            canvas.drawPath(path,paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
