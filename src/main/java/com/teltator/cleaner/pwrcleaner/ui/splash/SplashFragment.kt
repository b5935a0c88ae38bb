/*
 * Shows the splash layout and, two seconds after each resume, moves to the loading screen; pausing
 * cancels the timer, so leaving earlier skips the navigation.
 */
package com.teltator.cleaner.pwrcleaner.ui.splash

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.teltator.cleaner.pwrcleaner.R
import java.util.Timer
import java.util.TimerTask

class SplashFragment : Fragment(R.layout.fragment_splash) {

    private var timer: Timer? = null

    override fun onResume() {
        super.onResume()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // The timer runs on its own background thread, so navigation is posted to the UI
                // thread.
                activity?.runOnUiThread { goNext() }
            }
        }, 2000)
    }

    override fun onPause() {
        super.onPause()
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    private fun goNext() {
        val directions = SplashFragmentDirections.actionSplashFragmentToLoadingFragment()
        findNavController().navigate(directions)
    }
}
