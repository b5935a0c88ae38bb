/*
 * Circular gauge that draws three faint concentric dashed rings and, over them, a dashed arc whose
 * sweep matches a percentage. Its appearance comes from PercentageCircle styleable attributes,
 * read once in init. setPercentage jumps straight to a value, while setPercentageAnimated animates
 * the sweep from wherever the arc currently is. The arc's bounds are set in onSizeChanged, which
 * layout runs before the first onDraw.
 */
package com.teltator.cleaner.pwrcleaner.customview

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathDashPathEffect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.teltator.cleaner.pwrcleaner.R
import kotlin.math.ceil
import kotlin.math.min

class PercentageCircle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var rectF: RectF? = null
    private var centerPaint = Paint()
    private var progressPaint = Paint()
    private var progressBackgroundPaint = Paint()
    private var isSmooth = true
    private val pathShape = Path()

    // Percentage Attribute
    private var percentage = 33
    /**
     * Canvas angles run clockwise from 3 o'clock, so 270 starts the arc at 12 o'clock; 25 percent
     * sweeps 90 degrees, ending at 3 o'clock.
     */
    private var percentageStartAngle = 270F
    private var percentageSweepAngle = 360F
    private var percentageWidth = 50F
    private var animationDuration = 1000
    /**
     * Sweep in whole degrees that is actually drawn; during an animation it trails
     * percentageSweepAngle, the target.
     */
    private var currentSweepAngle = 0
    private var animator: ValueAnimator? = null
    private var currentPercentage = 0f

    // AttributeSet
    private var typedArray: TypedArray? = null
    // dashPath
    private var dashPath: PathDashPathEffect? = null

    init {
        typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PercentageCircle,
            0,
            0
        )

        initAttributes()
        pathShape.addRect(0.0f, 0.0f, 5f, 25f, Path.Direction.CCW)

        // Stamps the 5 by 25 pixel rectangle every 17 pixels along each stroked shape, starting 10
        // pixels in and rotated to follow the curve, so the rings and the arc appear as tick
        // marks.
        dashPath = PathDashPathEffect(pathShape, 17f, 10.0f, PathDashPathEffect.Style.ROTATE)
        progressPaint.pathEffect = dashPath
        progressPaint.style = Paint.Style.FILL_AND_STROKE

        progressBackgroundPaint.pathEffect = dashPath
        progressBackgroundPaint.style = Paint.Style.FILL_AND_STROKE
        setPercentage(percentage)
    }

    private fun initAttributes() {
        typedArray?.apply {
            // Negative attribute values are made positive, and the sweep follows from the
            // percentage: 40 gives 144 degrees.
            percentage = Math.abs(getInt(R.styleable.PercentageCircle_percentage, 0))
            percentageSweepAngle = (percentage * 360F) / 100
            animationDuration =
                Math.abs(getInt(R.styleable.PercentageCircle_percentageAnimationDuration, 1000))
            percentageWidth =
                Math.abs(getFloat(R.styleable.PercentageCircle_percentageWidth, 50F))

            centerPaint.color =
                getColor(R.styleable.PercentageCircle_centerCircleBackground, Color.WHITE)

            progressPaint.color =
                getColor(
                    R.styleable.PercentageCircle_percentageColor,
                    Color.parseColor("#E58A2E")
                )
            progressBackgroundPaint.color =
                getColor(
                    R.styleable.PercentageCircle_percentageBackgroundColor,
                    Color.parseColor("#50E58A2E")
                )
            isSmooth = getBoolean(R.styleable.PercentageCircle_percentageSmooth, true)
            // Recycling frees the TypedArray, so it must not be read after this point.
            recycle()
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The arc's box is a square of the smaller side, anchored top-left; a 300 by 400 view
        // gives a 300 by 300 box centered at (150, 150).
        val size = if (width < height) width else height
        rectF = RectF(0F, 0F, size.toFloat(), size.toFloat())
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Ring radii use integer halves of the measured size; the second and third rings are 25
        // and 50 pixels smaller.
        val defaultRadius = min(measuredWidth / 2, measuredHeight / 2).toFloat()

        // The shared background paint is recolored before each ring, so these fixed colors replace
        // the attribute background color on every draw.
        progressBackgroundPaint.color = Color.parseColor("#50E58A2E")
        canvas?.drawCircle(
            rectF!!.centerX(),
            rectF!!.centerY(),
            defaultRadius,
            progressBackgroundPaint
        )

        progressBackgroundPaint.color = Color.parseColor("#1AE58A2E")
        canvas?.drawCircle(
            rectF!!.centerX(),
            rectF!!.centerY(),
            defaultRadius - 25,
            progressBackgroundPaint
        )

        progressBackgroundPaint.color = Color.parseColor("#08E58A2E")
        canvas?.drawCircle(
            rectF!!.centerX(),
            rectF!!.centerY(),
            defaultRadius - 50,
            progressBackgroundPaint
        )



        // Draw percentage according to values provided
        canvas?.drawArc(
            rectF!!,
            percentageStartAngle,
            currentSweepAngle.toFloat(),
            false,
            progressPaint
        )

        if (isSmooth) {
            drawFill()
        }

    }

    private fun drawFill() {
        val progressFillPaint = Paint(progressPaint)
        if (percentage == 0) progressFillPaint.color =
            progressBackgroundPaint.color
    }

    private fun startPercentageBarAnimation() {
        // Cancelling first stops an earlier animation from also writing currentSweepAngle.
        // Starting from the current sweep lets a new target continue from where the arc is drawn.
        animator?.cancel()

        animator = ValueAnimator.ofInt(currentSweepAngle, percentageSweepAngle.toInt()).apply {
            duration = animationDuration.toLong()
            interpolator = LinearInterpolator()
            // Each frame stores the interpolated whole-degree sweep and redraws; animating from 0
            // to 180 over 1000 ms, the arc shows 90 degrees at 500 ms.
            addUpdateListener {
                currentSweepAngle = it.animatedValue as Int
                val rotatedPercentage =
                    ((currentSweepAngle.toFloat() * (percentage.toFloat() / percentageSweepAngle)))
                currentPercentage = ceil(rotatedPercentage.toDouble()).toFloat()
                invalidate()
            }
        }
        animator?.start()
    }

    fun setPercentage(percentage: Int) {
        this.percentage = percentage
        val sweepAngle = (percentage * 360F) / 100
        // The drawn sweep is set directly, so the arc jumps to the new value on the next draw.
        currentSweepAngle = sweepAngle.toInt()
        this.percentageSweepAngle = sweepAngle
        val rotatedPercentage =
            ((percentage.toFloat() * (percentage.toFloat() / percentageSweepAngle)))
        currentPercentage = ceil(rotatedPercentage.toDouble()).toFloat()
        invalidate()
    }

    fun setPercentageAnimated(percentage: Int) {
        this.percentage = percentage
        this.percentageSweepAngle = (percentage * 360F) / 100
        startPercentageBarAnimation()
    }

    fun setProgressColor(color: Int) {
        // Takes a color resource id, not a color value, and does not invalidate, so the change
        // shows on the next redraw.
        progressPaint.color = ContextCompat.getColor(context, color)
    }

    fun setAnimationDuration(duration: Int) {
        // Applies to the next animation started, not to one already running.
        this.animationDuration = duration
    }

    fun setProgressColor(color: String) {
        // A string that Color.parseColor rejects leaves the current color unchanged.
        try {
            progressPaint.color = Color.parseColor(color)
            invalidate()
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
}
