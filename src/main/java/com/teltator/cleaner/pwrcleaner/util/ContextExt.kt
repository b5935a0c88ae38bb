/*
 * Context and Activity helpers: a long toast built from a custom layout, dp-to-pixel conversion
 * rounded to whole pixels, and the screen width with a fallback.
 */
package com.teltator.cleaner.pwrcleaner.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.teltator.cleaner.pwrcleaner.R
import kotlin.math.roundToInt

fun Context.showToast(message: String) {
    val toast = Toast(this)
    val layout = LayoutInflater.from(this).inflate(R.layout.my_toast, null)
    val text = layout.findViewById(R.id.textView1) as TextView
    text.text = message
    // Centered vertically, with a y offset of 70 pixels.
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 70)
    toast.duration = Toast.LENGTH_LONG
    toast.view = layout
    toast.show()
}

fun Int.dpToPx(context: Context): Float {
    val density = context.resources.displayMetrics.density
    // Rounds to whole pixels: for example, 3 dp at density 2.625 is 7.875, which is returned as
    // 8.0.
    return (this * density).roundToInt().toFloat()
}

fun Activity.screenWidth(): Int {
    return try {
        val display = windowManager.defaultDisplay
        val size = Point()
        display?.getSize(size)
        size.x
    }catch (e: Exception){
        Resources.getSystem().displayMetrics.widthPixels
    }
}
