/*
 * Draws the bar's progress as a whole-number percentage string, centered over the bar in white.
 * setProgress recomputes the text before delegating to ProgressBar. onDraw draws the bar first,
 * then measures the text and draws it on top.
 */
package com.teltator.cleaner.pwrcleaner.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.core.text.TextUtilsCompat
import com.teltator.cleaner.pwrcleaner.util.dpToPx
import java.text.DecimalFormat
import java.util.Locale

class MyProgressBar : ProgressBar {
    private val rect: Rect = Rect()
    lateinit var mPaint: Paint
    var text: String = ""
        set

    // region override default views
    constructor(context: Context?) : super(context) {
        initText()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initText()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initText()
    }
    //endregion

    private fun initText() {
        mPaint = Paint()
        mPaint.color = Color.WHITE
    }

    private fun setText() {
        setText(progress)
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Text size is recomputed as 18 dp on every draw, so it follows the current display
        // density.
        mPaint.textSize = 18.dpToPx(context)

        mPaint.getTextBounds(text, 0, text.length, rect)

        // getTextBounds gives a box relative to the text origin on the baseline, so subtracting
        // its center places the glyphs' center on the view's center.
        val x = width / 2 - rect.centerX()
        val y = height / 2 - rect.centerY()
        canvas.drawText(text, x.toFloat(), y.toFloat(), mPaint)
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        setText(progress)
        super.setProgress(progress)
    }

    private fun setText(progress: Int) {
        val df =
            DecimalFormat("0")
        // Integer math truncates: progress 45 with max 200 gives 4500 / 200 = 22, shown as "22%".
        val percent = progress * 100 / this.max
        val result = df.format(percent.toLong())
        // Right-to-left locales put the percent sign first
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            this.text = "%$result"
        } else {
            this.text = "$result%"
        }
    }
}
