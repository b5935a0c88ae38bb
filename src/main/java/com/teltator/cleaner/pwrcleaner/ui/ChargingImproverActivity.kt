/*
 * Shows a window pinned to the top of the screen that runs a five-second analysis animation and
 * then offers to open the main power screen. onCreate sets up the window and content, then
 * initView starts one animator counting 0 to 100. Its update callback moves the progress bar, and
 * its end callback swaps the loading views (progress bar, Lottie animation) for the result views
 * (button, image, tip text). The Later text closes the window at any time. The button appears only
 * after the animation ends and hands off to NavHostActivity through openActivity.
 */
package com.teltator.cleaner.pwrcleaner.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.airbnb.lottie.LottieAnimationView
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.customview.MyProgressBar
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.receivers.PowerConnectedReceiver
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity
import com.teltator.cleaner.pwrcleaner.util.dpToPx
import com.teltator.cleaner.pwrcleaner.util.screenWidth

class ChargingImproverActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cancels the charging notification only on API levels above 28; on older levels it stays
        // posted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            NotificationManagerCompat.from(this).cancel(PowerConnectedReceiver.NOTIFICATION_ID)
        }
        // requestWindowFeature has to be called before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_charging_improver)
        initStyle()
        initView()
    }

    private fun initStyle() {
        val wmlp: WindowManager.LayoutParams = window.attributes
        wmlp.gravity = Gravity.TOP
        // The width is the screen width minus 18 dp; for example, 1080 px at density 3 gives 1080
        // - 54 = 1026 px, and the height wraps the content.
        wmlp.width = (this.screenWidth() - 18.dpToPx(this)).toInt()

        window.setLayout(wmlp.width, WindowManager.LayoutParams.WRAP_CONTENT)
        window.attributes = wmlp
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it
        // instead of being consumed here.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )

    }

    private fun initView(){
        findViewById<TextView>(R.id.chargingImproverLater).setOnClickListener(){
            this.finish()
        }
        // The bar is set to 0 so it starts empty before the animator fills it.
        findViewById<MyProgressBar>(R.id.chargingImproverProgressbar).progress = 0
        findViewById<Button>(R.id.chargingImproverImprover)?.setOnClickListener(){
            openActivity()
        }

        // The initial loading layout shows the progress bar and Lottie view and hides the button
        // and image; onAnimationEnd reverses each of these.
        findViewById<MyProgressBar>(R.id.chargingImproverProgressbar)?.visibility =View.VISIBLE
        findViewById<Button>(R.id.chargingImproverImprover)?.visibility = View.GONE
        findViewById<ImageView>(R.id.chargingImproverImage).setImageResource(R.drawable.ic_guide_charging_improver)
        findViewById<ImageView>(R.id.chargingImproverImage).visibility = View.GONE

        findViewById<LottieAnimationView>(R.id.chargingImproverLottie).visibility = View.VISIBLE
        val text = findViewById<TextView>(R.id.chargingImproverText)
        text.setText(R.string.analyzing_power)

        // Counts 0 to 100 over 5000 ms, so the bar gains about one percent every 50 ms; there is
        // no target object, so only the update listener applies the value.
        val mAnimator = ObjectAnimator.ofInt(0, 100)
        mAnimator.apply {
            duration = 5000L
            addUpdateListener {
                findViewById<MyProgressBar>(R.id.chargingImproverProgressbar)?.progress = it.animatedValue as Int
            }
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {
                }

                // Runs when the animation completes, hiding the progress bar and Lottie view,
                // stopping Lottie playback and showing the button, result image and tip text; the
                // ?. lookups skip any view that is missing.
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<MyProgressBar>(R.id.chargingImproverProgressbar)?.visibility =View.GONE
                    findViewById<Button>(R.id.chargingImproverImprover)?.visibility = View.VISIBLE

                    findViewById<LottieAnimationView>(R.id.chargingImproverLottie)?.visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.chargingImproverLottie)?.cancelAnimation()
                    findViewById<ImageView>(R.id.chargingImproverImage)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.chargingImproverImage)?.setImageResource(R.drawable.ic_charging_improver_image)
                    val text = findViewById<TextView>(R.id.chargingImproverText)
                    text?.text = getString(R.string.boost_charging_tip)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
        }
        mAnimator.start()


    }

    private fun openActivity(){
        var openIntent = Intent(this, NavHostActivity::class.java)
        // ContentType.POWER is passed by name as the intent action, and finish() then closes this
        // window after the launch.
        openIntent.action = ContentType.POWER.name
        startActivity(openIntent)
        finish()
    }

    /**
     * Keys other than back fall through to the default Activity handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // the back key does not close this screen
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
