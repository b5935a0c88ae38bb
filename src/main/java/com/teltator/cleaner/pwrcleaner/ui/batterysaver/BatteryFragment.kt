/*
 * Lets the user pick one of three battery saving modes and shows progress while a choice is
 * applied. The view model, injected with Koin, supplies two LiveData streams. Battery status is
 * rendered as the remaining time. A BatteryViewState chooses between the mode picker (one icon
 * marked on, meter animated to 15, 50 or 100), the progress display (controls hidden, blinking
 * text, meter animated to the reported percent) and a hand-off to NavHostActivity when finished.
 * Tapping a mode icon first checks write-settings access and then calls setCurrentMode with 1, 2
 * or 3. currentPercent is the shared starting point of every meter animation, and onResume asks
 * the view model to re-check its state.
 */
package com.teltator.cleaner.pwrcleaner.ui.batterysaver

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity
import com.teltator.cleaner.pwrcleaner.util.showToast
import eo.view.batterymeter.BatteryMeterView
import org.koin.android.ext.android.inject

class BatteryFragment : Fragment(R.layout.fragment_battery_saver) {

    /**
     * Koin injects this lazily on first access, which happens in onViewCreated.
     */
    internal val batteryViewModel: BatteryViewModel by inject()

    /**
     * One alpha fade reused to make the progress text blink; its timing is set in onViewCreated.
     */
    private val anim: Animation = AlphaAnimation(0.0f, 1.0f)
    /**
     * The charge level the meter shows, in percent; each animateChargeTo starts from it, and its
     * update listener keeps it current.
     */
    private var currentPercent = 15

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fades in over 500 ms after a 20 ms offset, then reverses without end, so the progress
        // text pulses until setModeText clears it.
        anim.apply {
            duration = 500
            startOffset = 20
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }

        // The remaining time is shown as hours and minutes; for example, 3 hours and 7 minutes
        // gives 3h 7m.
        batteryViewModel.getBatteryStatus().observe(viewLifecycleOwner) { status ->
            view.findViewById<TextView>(R.id.tv_remainig_time).text = "${status.hours}h ${status.minutes}m"
        }

        // Observing with viewLifecycleOwner delivers values only while the view exists, which the
        // view!! calls in setModeText and setProgress rely on.
        batteryViewModel.viewState.observe(viewLifecycleOwner) {
            when (it) {
                BatteryNormalState -> {
                    // Each mode state animates from the current level, for example from 100 after
                    // Extreme down to 15, then records the target; frames of the running animator
                    // keep overwriting currentPercent until they reach it.
                    animateChargeTo(15)
                    currentPercent = 15
                    setModeText(
                        R.drawable.ic_battary_on, R.drawable.ic_battary_off, R.drawable.ic_battary_off
                    )
                }
                BatteryUltraState -> {
                    animateChargeTo(50)
                    currentPercent = 50
                    setModeText(
                        R.drawable.ic_battary_off, R.drawable.ic_battary_on, R.drawable.ic_battary_off
                    )
                }
                BatteryExtremeState -> {
                    animateChargeTo(100)
                    currentPercent = 100
                    setModeText(
                        R.drawable.ic_battary_off, R.drawable.ic_battary_off, R.drawable.ic_battary_on
                    )
                }
                is BatteryProgress -> {
                    setProgress(it.currentPercent)
                }
                // Both finish states act only when the host is a NavHostActivity; this one
                // navigates to the finish screen with POWER content.
                BatteryFinish -> {
                    (activity as? NavHostActivity)?.showInterAndNavigate(BatteryFragmentDirections.actionBatteryFragmentToFinishFragment(ContentType.POWER))
                }
                // Passes an empty block to showInterAndRun instead of navigating anywhere.
                BatteryFinishNoFinalScreen->{
                    (activity as? NavHostActivity)?.showInterAndRun {

                    }
                }
            }
        }

        // If any lookup or listener setup throws, the stack trace is printed and the icons after
        // it get no click listener.
        try {
            view.findViewById<ImageView>(R.id.normal).setOnClickListener {
                // The chosen mode is applied only when write-settings access is already granted;
                // otherwise the permission flow starts and the tap must be made again.
                checkPermission {
                    batteryViewModel.setCurrentMode(1)
                }

            }
            view.findViewById<ImageView>(R.id.ultra).setOnClickListener {
                checkPermission { batteryViewModel.setCurrentMode(2) }
            }

            view.findViewById<ImageView>(R.id.extra).setOnClickListener {
                checkPermission { batteryViewModel.setCurrentMode(3) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the state on every resume, for example after returning from the system
        // write-settings screen.
        batteryViewModel.checkCurrentState()
    }

    /**
     * Runs a 4000 ms integer animation from currentPercent to percent. The meter is redrawn only
     * while the fragment is resumed, but currentPercent follows every frame, so the next animation
     * starts from the level reached.
     */
    private fun animateChargeTo(percent: Int) {
        ValueAnimator.ofInt(currentPercent, percent).apply {
            duration = 4000
            addUpdateListener {
                if (isResumed) {
                    view?.findViewById<BatteryMeterView>(R.id.imageBackground)?.setChargeLevel(it.animatedValue as Int)
                }
                currentPercent = it.animatedValue as Int
            }
        }.start()
    }

    /**
     * Restores the mode picker by showing all three icons and their layouts, stopping and hiding
     * the blinking text, and setting each icon's background; callers pass ic_battary_on for the
     * active mode and ic_battary_off for the others.
     */
    private fun setModeText(normal: Int, ultra: Int, extra: Int) {
        view!!.findViewById<ImageView>(R.id.normal).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.ultra).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.extra).visibility = View.VISIBLE

        view!!.findViewById<LinearLayout>(R.id.normalLayout).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.ultraLayout).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.extraLayout).visibility = View.VISIBLE

        view!!.findViewById<TextView>(R.id.progressText).let {
            it.clearAnimation()
            it.visibility = View.GONE
        }
        view!!.findViewById<ImageView>(R.id.normal).setBackgroundResource(normal)
        view!!.findViewById<ImageView>(R.id.ultra).setBackgroundResource(ultra)
        view!!.findViewById<ImageView>(R.id.extra).setBackgroundResource(extra)
    }

    /**
     * Switches to the progress view by hiding the mode controls, starting the blinking text and
     * animating the meter to the given percentage.
     */
    private fun setProgress(percentage: Int) {
        view!!.findViewById<ImageView>(R.id.normal).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.ultra).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.extra).visibility = View.GONE

        view!!.findViewById<LinearLayout>(R.id.normalLayout).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.ultraLayout).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.extraLayout).visibility = View.GONE

        view!!.findViewById<TextView>(R.id.progressText).let {
            it.visibility = View.VISIBLE
            it.startAnimation(anim)
        }
        animateChargeTo(percentage)
    }

    /**
     * From API 23 this opens the system screen that grants this package write-settings access,
     * with request code 1; below 23 it requests WRITE_SETTINGS as a runtime permission. The toast
     * appears in both cases.
     */
    private fun openDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:" + context?.packageName)
            startActivityForResult(intent, 1)
        } else {
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf(Manifest.permission.WRITE_SETTINGS), 1
            )
        }
        context?.showToast(getString(R.string.allow_write_settings))
    }

    /**
     * Uses Settings.System.canWrite from API 23 and checkSelfPermission below it, then runs
     * listener when access is granted and calls openDialog when it is not.
     */
    private fun checkPermission(listener: () -> Unit) {
        if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                Settings.System.canWrite(context) else {
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_SETTINGS,
                ) == PackageManager.PERMISSION_GRANTED
            }
        ) listener()
        else openDialog()
    }

}
