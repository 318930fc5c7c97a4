/*
 * Draws one day's power readings as a line. setReadings stores the list, finds its largest power
 * and requests a redraw. onDraw draws two axes, then maps each reading's time of day to x and its
 * power, relative to that maximum, to y.
 */
package com.jaltarex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jaltarex.omniksolar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一天的功率曲线：横轴 0 点到 24 点，纵轴按最大功率缩放
 * 每个读数是含 "time"（HH:mm）和 "power" 的 Map
 */
public class PowerCurveView extends View {

    /**
     * Pixels kept free inside the padding on every side, so the axes sit 20 px in from the padded
     * edges.
     */
    private static final int MARGIN = 20;
    private Paint axisPaint, linePaint;
    private List<Map<String, Object>> readings = new ArrayList<>();
    private double maxPower;

    public PowerCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        axisPaint = new Paint();
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(2);
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(context, R.color.EPblue));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setAntiAlias(true);
    }

    public void setReadings(List<Map<String, Object>> readings) {
        // The list is kept as passed, not copied, so later changes to it show on the next redraw
        // while maxPower stays as computed here.
        this.readings = readings;
        maxPower = 0;
        for (Map<String, Object> reading : readings) {
            maxPower = Math.max(maxPower, power(reading));
        }
        invalidate();
    }

    public List<Map<String, Object>> getReadings() {
        return readings;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + MARGIN;
        float top = getPaddingTop() + MARGIN;
        float right = getWidth() - getPaddingRight() - MARGIN;
        float bottom = getHeight() - getPaddingBottom() - MARGIN;
        //坐标轴
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        canvas.drawLine(left, top, left, bottom, axisPaint);
        if (readings.isEmpty()) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < readings.size(); i++) {
            // With left 20 and right 1020, a reading at 12:00 (720 minutes) lands at x = 20 + 1000
            // * 720 / 1440 = 520.
            float x = left + (right - left) * minuteOfDay(readings.get(i)) / (24 * 60f);
            // The highest reading touches the top line and zero sits on the axis; when every power
            // is 0, the guard keeps the line on the bottom instead of dividing by zero.
            float y = maxPower > 0 ? bottom - (float) ((bottom - top) * power(readings.get(i)) / maxPower) : bottom;
            // Points are joined in list order, so the line runs left to right only when readings
            // are sorted by time.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
    }

    private static double power(Map<String, Object> reading) {
        return ((Number) reading.get("power")).doubleValue();
    }

    // "HH:mm" 转成当天的分钟数
    private static int minuteOfDay(Map<String, Object> reading) {
        // Hours and minutes are parsed from the two sides of the colon; "7:05" gives 7 * 60 + 5 =
        // 425.
        String[] hm = reading.get("time").toString().split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }
}
