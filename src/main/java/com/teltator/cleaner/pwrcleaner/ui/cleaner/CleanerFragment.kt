/*
 * Draws the junk cleaner screen from CleanerViewModel's view states. onViewCreated sets up a
 * blinking label animation and an observer, and both onViewCreated and onResume ask the view model
 * for its current state. A current state shows either the clean layout or the junk layout, each of
 * which stores a random circle percentage in garbageSize. A progress state counts the size label
 * down from garbageSize to zero over the given duration, while the circle moves to a new low
 * percentage. The two finish states are passed to the host NavHostActivity, one navigating to the
 * finish screen with ContentType.CLEANER.
 */
package com.teltator.cleaner.pwrcleaner.ui.cleaner

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.customview.PercentageCircle
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity
import com.teltator.cleaner.pwrcleaner.util.showToast
import kotlin.random.Random
import org.koin.android.ext.android.inject

class CleanerFragment : Fragment(R.layout.fragment_junk_cleaner) {

    private val cleanerViewModel: CleanerViewModel by inject()
    private val anim = AlphaAnimation(0f, 1f)
    /**
     * Holds the circle percentage last set by showClear or showJunk; showProgress starts its "mb"
     * countdown from this number.
     */
    private var garbageSize = 0
    /**
     * Kept so that each new state can cancel a countdown that is still running.
     */
    private var valueAnimator: ValueAnimator? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each fade takes 500 ms after a 20 ms offset. REVERSE with INFINITE makes the label fade
        // in and out until hideProgress clears it.
        anim.duration = 500
        anim.startOffset = 20
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE

        // set up view state observer
        cleanerViewModel.viewState.observe(viewLifecycleOwner) {
            when (it) {
                // Use when in a state where it displays the current junk state before cleaning.
                is CleanerCurrentState -> {
                    hideProgress()
                    // Only exactly 0.0 picks the clean layout; any other value, including a
                    // fraction, shows the junk layout.
                    if (it.garbage == 0.0) {
                        showClear()
                    } else {
                        showJunk(it.garbage)
                    }
                }
                // Use when in cleaning success.
                CleanerFinish -> {
                    (activity as? NavHostActivity)?.showInterAndNavigate(
                        CleanerFragmentDirections.actionCleanerFragmentToFinishFragment(
                            ContentType.CLEANER
                        )
                    )
                }
                // Use for cases where the clean button is clicked, and cleaning animation is in progress.
                is CleanerProgress -> {
                    showProgress(it.duration)
                }
                // The block passed here is empty, so no follow-up action is given after the call.
                CleanerFinishNoFinalScreen -> {
                    (activity as? NavHostActivity)?.showInterAndRun {

                    }
                }
            }
        }
        // onResume calls this again, so the screen also refreshes each time the fragment comes
        // back to the foreground.
        cleanerViewModel.checkCurrentState()
    }

    override fun onResume() {
        super.onResume()
        cleanerViewModel.checkCurrentState()
    }

    /**
     * Cancels any earlier countdown, swaps the button for the blinking label and sets the circle's
     * duration before its new target. The label then counts down linearly. For example,
     * garbageSize 80 over 9000 ms drops about 1 mb every 112 ms.
     */
    private fun showProgress(duration: Long) {
        valueAnimator?.cancel()

        requireView().findViewById<TextView>(R.id.optButton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.progressText).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.progressText).startAnimation(anim)
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle)
            .setAnimationDuration(duration.toInt())
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle)
            .setPercentageAnimated(Random.nextInt(4, 15))
        valueAnimator = ValueAnimator.ofInt(garbageSize, 0).apply {
            interpolator = LinearInterpolator()
            addUpdateListener {
                // Ticks that arrive while the fragment is not resumed are skipped, and view?.
                // covers the case where the view is already gone.
                if (isResumed) view?.findViewById<TextView>(R.id.tv_trash_size)
                    ?.text = "${it.animatedValue} mb"
            }
            setDuration(duration)
            start()
        }
    }

    /**
     * clearAnimation is needed here, because the infinite blink would otherwise keep running on
     * the hidden label.
     */
    private fun hideProgress() {
        requireView().findViewById<TextView>(R.id.optButton).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.progressText).clearAnimation()
        requireView().findViewById<TextView>(R.id.progressText).visibility = View.GONE
    }

    private fun showClear() {
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle)
            .setAnimationDuration(4000)
        valueAnimator?.cancel()
        // The clean layout shows a low random percentage, 4 to 14.
        garbageSize = Random.nextInt(4, 15)
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle)
            .setProgressColor(R.color.normal_text)
        requireView().findViewById<TextView>(R.id.optButton).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.normal_text
            )
        )
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle)
            .setPercentage(garbageSize)
        // The label reads "0 mb" no matter what garbageSize is.
        requireView().findViewById<TextView>(R.id.tv_trash_size).text = "0 mb"


        // Setting this listener replaces the optimize listener from showJunk, so a click in the
        // clean layout only shows a toast.
        requireView().findViewById<TextView>(R.id.optButton).setOnClickListener {
            context?.showToast(
                getString(R.string.no_junk_files_already_cleaned),
            )
        }
    }

    private fun showJunk(garbage: Double) {
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle)
            .setAnimationDuration(4000)
        valueAnimator?.cancel()
        // The junk layout shows a high random percentage, 75 to 98.
        garbageSize = Random.nextInt(75, 99)
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle)
            .setProgressColor(R.color.danger_text)
        requireView().findViewById<TextView>(R.id.optButton).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.danger_text
            )
        )
        // The Double is printed with Kotlin's default formatting, so 12.5 appears as "12.5 mb" and
        // 3.0 as "3.0 mb".
        requireView().findViewById<TextView>(R.id.tv_trash_size).text = "${garbage} mb"
        requireView().findViewById<PercentageCircle>(R.id.currentStateCircle)
            .setPercentage(garbageSize)
        // A click calls optimize, after which the view model is expected to post CleanerProgress
        // to the observer above.
        requireView().findViewById<TextView>(R.id.optButton).setOnClickListener {
            cleanerViewModel.optimize()
        }
    }
}
