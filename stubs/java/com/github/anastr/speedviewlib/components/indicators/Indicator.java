// Stand-in for SpeedView's Indicator: the gauge's needle, a line from the centre drawn in one colour.
package com.github.anastr.speedviewlib.components.indicators;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Indicator {
    public enum Indicators {
        NormalIndicator
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Indicator(float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        paint.setColor(Color.RED);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /** Draws the needle from (cx, cy) with the given length, pointing at degree (0 = 3 o'clock, clockwise). */
    public void draw(Canvas canvas, float cx, float cy, float length, float degree) {
        double radians = Math.toRadians(degree);
        canvas.drawLine(cx, cy,
                cx + (float) (length * Math.cos(radians)),
                cy + (float) (length * Math.sin(radians)),
                paint);
    }
}
