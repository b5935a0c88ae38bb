// Stand-in for the battery-meter library's BatteryMeterView: an upright battery outline filled
// from the bottom to the charge level (0..100); a null level draws the outline only.
package eo.view.batterymeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws with fixed white paints and reads none of the XML attributes that the library's view
 * accepts, such as batteryMeterChargeLevel or batteryMeterColor, so colours, theme and charging
 * state set in a layout have no effect; only setChargeLevel changes the drawing.
 */
public class BatteryMeterView extends View {
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Integer chargeLevel;

    public BatteryMeterView(Context context) {
        this(context, null);
    }

    public BatteryMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        outlinePaint.setColor(Color.WHITE);
        fillPaint.setColor(Color.WHITE);
    }

    public void setChargeLevel(Integer level) {
        chargeLevel = level == null ? null : Math.max(0, Math.min(level, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = outlinePaint.getStrokeWidth();
        float left = getPaddingLeft() + stroke / 2f;
        float top = getPaddingTop() + stroke / 2f;
        float right = getWidth() - getPaddingRight() - stroke / 2f;
        float bottom = getHeight() - getPaddingBottom() - stroke / 2f;
        float width = right - left;
        float capHeight = (bottom - top) * 0.08f;
        float corner = width * 0.1f;

        // Terminal cap: a third of the body's width, centred on top.
        rect.set(left + width / 3f, top, right - width / 3f, top + capHeight);
        canvas.drawRect(rect, fillPaint);

        float bodyTop = top + capHeight;
        rect.set(left, bodyTop, right, bottom);
        canvas.drawRoundRect(rect, corner, corner, outlinePaint);

        if (chargeLevel != null && chargeLevel > 0) {
            float inset = stroke * 1.5f;
            float innerTop = bodyTop + inset;
            float innerBottom = bottom - inset;
            float fillTop = innerBottom - (innerBottom - innerTop) * chargeLevel / 100f;
            rect.set(left + inset, fillTop, right - inset, innerBottom);
            canvas.drawRect(rect, fillPaint);
        }
    }
}
