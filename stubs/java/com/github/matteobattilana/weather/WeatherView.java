// Stand-in for WeatherView's WeatherView: RAIN draws drops falling down the view, redrawn every
// animation frame while shown; CLEAR draws nothing.
package com.github.matteobattilana.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class WeatherView extends View {
    private static final int DROP_COUNT = 60;

    private final Paint dropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] dropX = new float[DROP_COUNT];
    private final float[] dropY = new float[DROP_COUNT];
    private final float[] dropSpeed = new float[DROP_COUNT];
    private final float dropLength;
    private PrecipType precipType = PrecipType.CLEAR;
    private long lastFrameTime;

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dropLength = 12f * density;
        dropPaint.setColor(Color.argb(160, 255, 255, 255));
        dropPaint.setStrokeWidth(1.5f * density);
        dropPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setWeatherData(PrecipType type) {
        precipType = type;
        for (int i = 0; i < DROP_COUNT; i++) {
            placeDrop(i, random.nextFloat());
        }
        lastFrameTime = 0;
        invalidate();
    }

    public PrecipType getPrecipType() {
        return precipType;
    }

    /** Puts drop i at a random column, at the given fraction of the height. */
    private void placeDrop(int i, float heightFraction) {
        float density = getResources().getDisplayMetrics().density;
        dropX[i] = random.nextFloat();
        dropY[i] = heightFraction * getHeight();
        dropSpeed[i] = (400f + random.nextFloat() * 400f) * density; // pixels per second
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < DROP_COUNT; i++) {
            placeDrop(i, random.nextFloat());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (precipType != PrecipType.RAIN) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float seconds = lastFrameTime == 0 ? 0f : Math.min(now - lastFrameTime, 100) / 1000f;
        lastFrameTime = now;
        for (int i = 0; i < DROP_COUNT; i++) {
            dropY[i] += dropSpeed[i] * seconds;
            if (dropY[i] - dropLength > getHeight()) {
                placeDrop(i, 0f);
            }
            float x = dropX[i] * getWidth();
            canvas.drawLine(x, dropY[i] - dropLength, x, dropY[i], dropPaint);
        }
        postInvalidateOnAnimation();
    }
}
