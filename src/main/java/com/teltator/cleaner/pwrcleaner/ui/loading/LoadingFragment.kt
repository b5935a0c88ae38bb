/*
 * Shows a loading screen and, eight seconds after each resume, navigates to the paywall or to the
 * booster screen depending on remote config. onResume starts a new Timer and onPause cancels and
 * clears it, so leaving early drops the pending navigation and coming back restarts the full wait.
 */
package com.teltator.cleaner.pwrcleaner.ui.loading

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.data.RemoteConfigRepository
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity
import org.koin.android.ext.android.inject
import java.util.Timer
import java.util.TimerTask

class LoadingFragment : Fragment(R.layout.fragment_loading) {
  private val remoteConfigRepository by inject<RemoteConfigRepository>()

  var timer: Timer? = null

  override fun onPause() {
    super.onPause()

    timer?.purge()
    timer?.cancel()
    timer = null
  }

  override fun onResume() {
    super.onResume()

    scheduleNext()
  }

  private fun scheduleNext() {
    timer = Timer().apply {
      schedule(object : TimerTask() {
        override fun run() {
          // run executes on the Timer's own thread, so navigation is posted to the UI thread; when
          // activity is null nothing is posted.
          activity?.runOnUiThread { goNext() }
        }
      }, 8000)
    }
  }

  private fun goNext() {
    if (remoteConfigRepository.isShowPaywall()) {
      findNavController().navigate(LoadingFragmentDirections.actionLoadingFragmentToPaywallFragment())
    } else {
      val action = LoadingFragmentDirections.actionLoadingFragmentToBoosterFragment()

      val activity = this.activity
      // Only the booster path goes through NavHostActivity; the paywall path always navigates
      // directly.
      if (activity is NavHostActivity) activity.showInterAndNavigate(action)
      else findNavController().navigate(action)
    }
  }
}
