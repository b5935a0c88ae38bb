/*
 * Plays a timed progress screen for the content type passed in the navigation arguments. It sets a
 * central icon, starts a rain effect and a background transition, and animates a counter. When the
 * animator ends, it applies the requested power mode through the view model and navigates to the
 * finish screen with the resolved type. Tearing the view down early stops both steps.
 */
package com.teltator.cleaner.pwrcleaner.ui.progress

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.github.matteobattilana.weather.PrecipType
import com.github.matteobattilana.weather.WeatherView
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.entity.PowerMode
import kotlin.random.Random
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProgressFragment : Fragment(R.layout.fragment_progress) {

    val args by navArgs<ProgressFragmentArgs>()
    val progressViewModel by viewModel<ProgressViewModel>()
    private var animator: ValueAnimator? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<WeatherView>(R.id.weatherView).setWeatherData(PrecipType.RAIN)

        // Each apply only sets the icon as a side effect and returns the same constant. Any other
        // type falls through to CLEANER with the icon unchanged, and CLEANER is what later reaches
        // the finish screen.
        val type = when (args.contentTye) {
            ContentType.BOOST -> ContentType.BOOST.apply {
                requireView().findViewById<AppCompatImageView>(R.id.imageCenter).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_big_rocket))
            }
            ContentType.CPU -> ContentType.CPU.apply {
                requireView().findViewById<AppCompatImageView>(R.id.imageCenter).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_big_cpu))
            }
            ContentType.POWER -> ContentType.POWER.apply {
                requireView().findViewById<AppCompatImageView>(R.id.imageCenter).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_big_power))
            }
            ContentType.CLEANER -> ContentType.CLEANER.apply {
                requireView().findViewById<AppCompatImageView>(R.id.imageCenter).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_big_bin))
            }
            else -> ContentType.CLEANER
        }

        // Count the garbage size down in Mb when known, otherwise count a percentage up
        var measure = "%"
        var fromInt = 0
        var toInt = 100

        // With garbageSize 350 the text counts from "350 Mb" down to "0 Mb". Zero or a negative
        // size keeps the 0 to 100 "%" count.
        if (args.garbageSize > 0) {
            measure = "Mb"
            fromInt = args.garbageSize
            toInt = 0
        }

        // The upper bound is exclusive, so this gives 8000 to 9999 ms. The same value drives the
        // background transition and the counter, so both finish together.
        val duration = Random.nextLong(8000L, 10_000L)

        // The safe cast means a background that isn't a TransitionDrawable just skips the fade.
        val transition = requireView().findViewById<ConstraintLayout>(R.id.progressRoot).background as? TransitionDrawable
        transition?.startTransition(duration.toInt())
        animator = ValueAnimator.ofInt(fromInt, toInt).apply {
            this.duration = duration
            addUpdateListener { animation ->
                if (!isResumed) {
                    return@addUpdateListener
                }
                this@ProgressFragment.view?.findViewById<TextView>(R.id.percentText)?.let {
                    it.text = "${animation.animatedValue} $measure"
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // NONE changes no mode but still falls through to the navigation below.
                    when (args.powerMode) {
                        PowerMode.NORMAL -> progressViewModel.setNormalPowerMode()
                        PowerMode.ULTRA -> progressViewModel.setUltraPowerMode()
                        PowerMode.EXTRA -> progressViewModel.setExtraPowerMode()
                        PowerMode.NONE -> {}
                    }
                    showFinish(type)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
            start()
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A run left before its end (back, or a new view after rotation) applies no mode and
        // opens nothing: its listeners go before cancel, which would call onAnimationEnd.
        animator?.removeAllListeners()
        animator?.cancel()
    }

    /**
     * Receives the resolved type rather than the raw argument, so unlisted types arrive as
     * CLEANER.
     */
    private fun showFinish(type: ContentType) {
        val direction = ProgressFragmentDirections.actionProgressFragmentToFinishFragment(type)
        findNavController().navigate(direction)
    }
}
