/*
 * Shows memory usage as a percentage ring and an "N MB / M MB" label, driven by states from
 * BoosterViewModel. onResume asks the view model for info, and the observer set in onViewCreated
 * sends each state to showProgress, showBad, showGood or a navigation call. showProgress animates
 * the ring and the label toward the new usage and swaps the button for a pulsing progress text.
 * showBad and showGood set final values, the colour and the button's click action. The animator
 * and currentRamUsage are shared, so each new state cancels the running count and the next
 * progress starts from the last result.
 */
package com.teltator.cleaner.pwrcleaner.ui.booster

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.customview.PercentageCircle
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity
import com.teltator.cleaner.pwrcleaner.util.showToast
import java.text.DecimalFormat
import org.koin.android.ext.android.inject

class BoosterFragment : Fragment(R.layout.fragment_booster) {
    /**
     * Resolved lazily through Koin, on first access in onViewCreated or onResume.
     */
    private val boosterViewModel by inject<BoosterViewModel>()
    /**
     * Last usage shown by a result state. It starts at 0 and is the start value of the next
     * progress count-up, and showProgress never updates it.
     */
    private var currentRamUsage = 0L
    /**
     * The running label count-up, kept so that every state handler can cancel it before drawing
     * its own values.
     */
    private var animator :ValueAnimator? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so updates stop when the view is destroyed and a newly
        // created view receives the latest state.
        boosterViewModel.viewState.observe(viewLifecycleOwner) {
            when (it) {
                is BoosterProgress -> {
                    showProgress(it.usage, it.max, it.duration)
                }
                is BoosterBadResult -> {
                    showBad(it.usage, it.max)
                }
                is BoosterGoodResult -> {
                    showGood(it.usage, it.max)
                }
                // Objects are matched by equality. After the interstitial, this navigates to the
                // finish screen with BOOST as the content type.
                BoosterFinish -> {
                    (activity as? NavHostActivity)?.showInterAndNavigate(
                        BoosterFragmentDirections.actionBoosterFragmentToFinishFragment(
                            ContentType.BOOST
                        )
                    )
                }
                BoosterFinishNoFinalScreen -> {
                   // Only the interstitial is shown, nothing runs afterwards
                   (activity as? NavHostActivity)?.showInterAndRun {
                   }
                }
                else -> {}
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_center).isVisible = true
    }

    private fun showProgress(usage: Long, max: Double, duration: Int) {
        animator?.cancel()
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle).setAnimationDuration(duration)
        // Divides as Double, then truncates. Usage 3000 of max 4000.0 gives 75. Max 0 gives
        // Int.MAX_VALUE, or 0 if usage is also 0, following Kotlin's Double.toInt.
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle).setPercentageAnimated((usage * 100 / max).toInt())
        // Counts from the last result's usage to the new one, for example 0 to 3000. It uses the
        // same duration as the ring, so the ring and the label move together.
        animator = ValueAnimator.ofInt(currentRamUsage.toInt(), usage.toInt()).apply {
            this.duration = duration.toLong()
            interpolator = LinearInterpolator()
            addUpdateListener { listener ->
                if (isResumed) {
                    // DecimalFormat("#") drops the fraction with half-even rounding, so a max of
                    // 3987.6 shows as 3988.
                    view?.findViewById<TextView>(R.id.tv_usage_mb)?.text =
                        "${listener.animatedValue} MB / ${
                            DecimalFormat("#").format(max)
                        } MB"
                }
            }
        }
        animator?.start()
        // During progress the button is hidden and not clickable, so it cannot be tapped
        // mid-count.
        showButton(false)
    }

    private fun showBad(usage: Long, max: Double) {
        animator?.cancel()
        // Stored so that the next progress count starts from this value.
        currentRamUsage = usage
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle).setProgressColor(R.color.danger_text)
        requireView().findViewById<TextView>(R.id.optButton).setTextColor(resources.getColor(R.color.danger_text))
        // Only the bad state wires the button to start optimization in the view model.
        requireView().findViewById<TextView>(R.id.optButton).setOnClickListener {
            boosterViewModel.optimize()
        }
        requireView().findViewById<TextView>(R.id.tv_usage_mb).text =
            "$usage MB / ${DecimalFormat("#").format(max)} MB"
        showButton(true)
        // Uses the same truncating formula as showProgress, but through the setter without
        // animation.
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle).setPercentage((usage * 100 / max).toInt())
    }

    private fun showGood(usage: Long, max: Double) {
        animator?.cancel()
        currentRamUsage = usage
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle).setProgressColor("#2EE6A8")
        requireView().findViewById<TextView>(R.id.optButton).setTextColor(resources.getColor(R.color.normal_text))
        requireView().findViewById<TextView>(R.id.optButton).setOnClickListener {
            // In the good state the button shows a toast instead. Context can be null once the
            // fragment is detached.
            context?.let { it.showToast(getString(R.string.phone_is_already_optimized)) }
        }
        requireView().findViewById<TextView>(R.id.tv_usage_mb).text =
            "$usage MB / ${DecimalFormat("#").format(max)} MB"
        showButton(true)
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle).setPercentage((usage * 100 / max).toInt())
    }

    private fun showButton(visible: Boolean) {
        // Returns quietly when there is no view, for example after onDestroyView, instead of
        // letting requireView throw.
        if (view?.findViewById<TextView>(R.id.optButton) == null) return
        if (visible) {
            requireView().findViewById<TextView>(R.id.optButton).isFocusable = true
            requireView().findViewById<TextView>(R.id.optButton).isClickable = true
            requireView().findViewById<TextView>(R.id.optButton).isVisible = true
            // The pulse repeats forever, so it is cleared before the text is hidden.
            requireView().findViewById<TextView>(R.id.progressText).clearAnimation()
            requireView().findViewById<TextView>(R.id.progressText).isGone = true
        } else {
            requireView().findViewById<TextView>(R.id.optButton).isFocusable = false
            requireView().findViewById<TextView>(R.id.optButton).isClickable = false
            // Invisible rather than gone keeps the button's space, so the layout does not shift
            // during progress.
            requireView().findViewById<TextView>(R.id.optButton).isInvisible = true
            requireView().findViewById<TextView>(R.id.progressText).isVisible = true
            requireView().findViewById<TextView>(R.id.progressText).startAnimation(anim)
        }
    }

    override fun onResume() {
        super.onResume()
        // Queried again on every resume, so returning to the screen refreshes the usage.
        boosterViewModel.getInfo()
    }


    /**
     * Fades from 0 to 1 over 500 ms and back again, forever, so one full pulse takes 1000 ms. It
     * is built at construction, before any showButton call.
     */
    private val anim = AlphaAnimation(0.0f, 1.0f).apply {
        duration = 500
        startOffset = 20
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    }

}
