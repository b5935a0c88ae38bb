/*
 * Shows a CPU temperature screen fed by battery temperature broadcasts. The receiver passes each
 * reading to the injected view model, and the fragment draws whatever state that model publishes.
 * A progress state hides the button, blinks the progress text and counts the shown temperature
 * down. A temp state stops that and draws a hot or cool reading. The gauge, the text and
 * currentTemp are shared by both paths, and finish states hand control to NavHostActivity.
 */
package com.teltator.cleaner.pwrcleaner.ui.cpucoller

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.BatteryManager
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.github.anastr.speedviewlib.SpeedView
import com.github.anastr.speedviewlib.components.Section
import com.github.anastr.speedviewlib.components.indicators.Indicator
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity
import com.teltator.cleaner.pwrcleaner.util.showToast

import org.koin.android.ext.android.inject

class CpuCoolerFragment : Fragment(R.layout.fragment_cpu_cooler) {

    private val coolerViewModel: CoolerViewModel by inject()
    private val anim: Animation = AlphaAnimation(0f, 1f)
    private var currentTemp: Float = 0f
    /**
     * Running count-down. Every progress or temp state cancels it first, so an old count-down does
     * not overwrite the new text.
     */
    private var valueAnimator: ValueAnimator? = null


    private var batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Battery temperature is reported in tenths of a degree Celsius
            val temp = intent.getIntExtra(
                BatteryManager.EXTRA_TEMPERATURE,
                0
            ).toFloat() / 10
            coolerViewModel.onTempChanged(temp)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The gauge runs from 0 to 100 and has three colour bands split at one third and two
        // thirds of that range, so about 0–33, 33–66 and 66–100.
        requireView().findViewById<SpeedView>(R.id.currentTempIndicator).apply {
            setMaxSpeed(100f)
            clearSections()
            addSections(
                Section(0f, 0.33f, Color.parseColor("#2EE5A8"), 120f),
                Section(0.33f, 0.66f, Color.parseColor("#E58A2E"), 120f),
                Section(0.66f, 1f, Color.parseColor("#E52E4D"), 120f)
            )
            setIndicator(Indicator.Indicators.NormalIndicator)
            indicator.apply {
                setColor(Color.WHITE)
            }
        }
        super.onViewCreated(view, savedInstanceState)
        // Fades in over 500 ms after a 20 ms delay, then reverses and repeats forever, giving a
        // blink that lasts until hideProgress clears it.
        anim.duration = 500
        anim.startOffset = 20
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current reading
        // at once, not only on the next change.
        activity?.registerReceiver(
            batteryReceiver,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        coolerViewModel.viewState.observe(viewLifecycleOwner) {
            when (it) {
                is CpuCoolerProgress -> {
                    showProgress(it.duration, it.temp)
                }
                is CpuCoolerTemp -> {
                    hideProgress()
                    if (it.isHot) setTempHot(it.temp) else setTempCool(it.temp)
                }
                CpuCoolerFinish -> {
                    (activity as? NavHostActivity)?.showInterAndNavigate(
                        CpuCoolerFragmentDirections.actionCoolerFragmentToFinishFragment(ContentType.CPU)
                    )
                }
                CpuCoolerFinishNoFinalScreen -> {
                    (activity as? NavHostActivity)?.showInterAndRun {
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Registered in onViewCreated, so a new view registers it again.
        activity?.unregisterReceiver(batteryReceiver)
    }

    override fun onResume() {
        super.onResume()
        coolerViewModel.getCurrentStatus()
    }

    @SuppressLint("RestrictedApi")
    private fun showProgress(duration: Long, temp: Float) {
        valueAnimator?.cancel()
        requireView().findViewById<TextView>(R.id.optButton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.progressText).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.progressText).startAnimation(anim)
        requireView().findViewById<SpeedView>(R.id.currentTempIndicator).speedTo(10f, duration)
        // Counts from the last stored value down to temp minus 8. For example, after a hot reading
        // of 40 (stored as 48), a progress state with temp 40 animates from 48 to 32.
        valueAnimator = ValueAnimator.ofFloat(currentTemp, temp - 8)
        valueAnimator?.apply {
            interpolator = LinearInterpolator()
            this.duration = duration
            addUpdateListener {
                // Writes only while the fragment is resumed and the view exists, so ticks after
                // pausing or teardown are dropped. The value is shown with two decimals, e.g. 37.5
                // becomes 37.50°C.
                if (isResumed) view?.findViewById<TextView>(R.id.tv_tamp)?.text = "${String.format("%.2f", it.animatedValue)}°C"
            }
            start()
        }
    }

    @SuppressLint("RestrictedApi")
    private fun setTempHot(temp: Float) {
        valueAnimator?.cancel()
        // Shows and stores the reading plus 8, so 40 becomes 48.0°C. That stored value is where
        // the next count-down starts.
        requireView().findViewById<TextView>(R.id.tv_tamp).text = "${temp + 8}°C"
        currentTemp = temp + 8
        requireView().findViewById<TextView>(R.id.optButton).setTextColor(ContextCompat.getColor(requireContext(), R.color.danger_text))
        // In the hot state the button starts cooling through the view model, and setTempCool
        // replaces this listener with a toast.
        requireView().findViewById<TextView>(R.id.optButton).setOnClickListener {
            coolerViewModel.coolPhone()
        }
        requireView().findViewById<SpeedView>(R.id.currentTempIndicator).speedTo(90f, 4)

    }

    @SuppressLint("RestrictedApi")
    private fun setTempCool(temp: Float) {
        valueAnimator?.cancel()
        // Unlike the hot state, the raw reading is shown and stored without the 8 offset, and the
        // needle later goes to 10, in the lowest band.
        requireView().findViewById<TextView>(R.id.tv_tamp).text = "${temp}°C"
        currentTemp = temp
        requireView().findViewById<TextView>(R.id.optButton).setTextColor(ContextCompat.getColor(requireContext(), R.color.normal_text))
        requireView().findViewById<TextView>(R.id.optButton).setOnClickListener {
            context?.let { it.showToast(getString(R.string.cpu_temperature_is_already_normal)) }
        }
        requireView().findViewById<SpeedView>(R.id.currentTempIndicator).speedTo(10f, 4)
    }


    /**
     * Undoes the visible steps of showProgress, and clearAnimation stops the endless blink before
     * the text is hidden.
     */
    @SuppressLint("RestrictedApi")
    private fun hideProgress() {
        requireView().findViewById<TextView>(R.id.optButton).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.progressText).clearAnimation()
        requireView().findViewById<TextView>(R.id.progressText).visibility = View.GONE
    }

}
