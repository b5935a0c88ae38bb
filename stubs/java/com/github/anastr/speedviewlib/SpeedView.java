// Stand-in for SpeedView's SpeedView gauge: a 270-degree dial whose sections are drawn as arcs
// and whose current speed is shown by a needle; speedTo animates the needle with a ValueAnimator.
package com.github.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.anastr.speedviewlib.components.Section;
import com.github.anastr.speedviewlib.components.indicators.Indicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpeedView extends View {
    private static final float START_DEGREE = 135f;
    private static final float SWEEP_DEGREES = 270f;

    private final List<Section> sections = new ArrayList<>();
    private final Paint sectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private Indicator indicator;
    private ValueAnimator speedAnimator;
    private float maxSpeed = 100f;
    private float currentSpeed;

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sectionPaint.setStyle(Paint.Style.STROKE);
        setIndicator(Indicator.Indicators.NormalIndicator);
    }

    public void setMaxSpeed(float maxSpeed) {
        if (maxSpeed <= 0f) {
            throw new IllegalArgumentException("maxSpeed must be positive");
        }
        this.maxSpeed = maxSpeed;
        currentSpeed = Math.min(currentSpeed, maxSpeed);
        invalidate();
    }

    public void clearSections() {
        sections.clear();
        invalidate();
    }

    public void addSections(Section... newSections) {
        sections.addAll(Arrays.asList(newSections));
        invalidate();
    }

    /**
     * The type argument is ignored here and a plain needle is always built; in the SpeedView
     * library, setIndicator builds the indicator of the chosen type.
     */
    public void setIndicator(Indicator.Indicators type) {
        // NormalIndicator is the only kind: a plain needle.
        indicator = new Indicator(4f * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public Indicator getIndicator() {
        return indicator;
    }

    /** Moves the needle from the current speed to speed (clamped to 0..max) over moveDuration ms. */
    public void speedTo(float speed, long moveDuration) {
        if (speedAnimator != null) {
            speedAnimator.cancel();
        }
        float target = Math.max(0f, Math.min(speed, maxSpeed));
        speedAnimator = ValueAnimator.ofFloat(currentSpeed, target);
        speedAnimator.setDuration(moveDuration);
        speedAnimator.addUpdateListener(animation -> {
            currentSpeed = (float) animation.getAnimatedValue();
            invalidate();
        });
        speedAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (speedAnimator != null) {
            speedAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        for (Section section : sections) {
            float half = Math.min(section.getWidth(), radius) / 2f;
            arcBounds.set(cx - radius + half, cy - radius + half, cx + radius - half, cy + radius - half);
            sectionPaint.setColor(section.getColor());
            sectionPaint.setStrokeWidth(half * 2f);
            float start = START_DEGREE + SWEEP_DEGREES * section.getStartOffset();
            float sweep = SWEEP_DEGREES * (section.getEndOffset() - section.getStartOffset());
            canvas.drawArc(arcBounds, start, sweep, false, sectionPaint);
        }
        float degree = START_DEGREE + SWEEP_DEGREES * (currentSpeed / maxSpeed);
        indicator.draw(canvas, cx, cy, radius * 0.9f, degree);
    }
}
