/*
 * Takes FacebookAdapter through the calls a mediation host would make, inside a Robolectric
 * activity, and prints what each step reports instead of asserting anything. The order matters:
 * prepareSettings comes before initMain, and each agent gets its context service, context and
 * listener before requestAd. The main looper is idled after every asynchronous step so the
 * callbacks posted there run. Last, a LastPageView is built around the interstitial agent and
 * clicked, and the activity that the click started is printed.
 */
package com.cleversolutions.adapters.audiencenet

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.mediation.ContextService
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.lastpagead.LastPageView
import org.json.JSONObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: the README's CAS adapter example. The CAS SDK that would drive the adapter is not
 * served, so this does its part: settings, init, one banner, interstitial and rewarded agent, and a
 * last-page ad view, printing every report. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
class CasExample {
    @After
    fun tearDown() {
        // Koin's global context is stopped so that a later test in the same JVM can start it
        // again.
        stopKoin()
    }

    /**
     * Runs every task queued on the main looper, so callbacks posted there are delivered before
     * the next print.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun example() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = FacebookAdapter()
        adapter.contextService = ContextService(activity)
        // One placement key per format, read from the settings JSON.
        val info = MediationInfo(
            JSONObject().put("banner_PlacementID", "111_banner")
                .put("inter_PlacementID", "111_inter").put("reward_PlacementID", "111_reward"),
            false
        )
        adapter.prepareSettings(info)
        println("prepareSettings: loadingModeDefault=${info.loadingModeDefault}")
        adapter.initMain()
        idle()
        println("initMain: initialized=${adapter.isInitialized} error=${adapter.initError}" +
            " sdk=${adapter.versionAndVerify} required=${adapter.requiredVersion}")

        // Prints the agent class, the event and the detail, if there is one, for every report.
        val listener = MediationAgent.Listener { agent, event, detail ->
            println("  ${agent.javaClass.simpleName} reports $event" + (detail?.let { ": $it" } ?: ""))
        }
        // The order is banner, interstitial, rewarded. The interstitial is reused below as
        // agents[1].
        val agents = listOf(adapter.initBanner(info), adapter.initInterstitial(info), adapter.initRewarded(info))
        for (agent in agents) {
            println("${agent.javaClass.simpleName} ${agent.versionInfo}: request")
            agent.contextService = adapter.contextService
            agent.context = activity
            agent.setListener(listener)
            agent.requestAd()
            idle()
            println("${agent.javaClass.simpleName}: ready=${agent.isAdReady}; show")
            // A banner is shown by adding its view to the content, not by showAd.
            if (agent is MediationBannerAgent) {
                activity.findViewById<ViewGroup>(android.R.id.content).addView(agent.view)
                println("  banner view ${agent.view?.javaClass?.name} shown, size index ${agent.loadedSizeIndex}")
            } else {
                agent.showAd()
            }
            idle()
            // Each agent is disposed before the next one runs.
            agent.disposeAd()
            idle()
        }

        // The icon and promo fields are empty, and the last field is the click target.
        val content = LastPageAdContent("Clean your phone", "Free up space in one tap.", "", "", "https://example.com/cleaner")
        val view = LastPageView(activity, agents[1], content)
        activity.setContentView(view)
        idle()
        // Keeps only the title and description views that are actually shown, and takes their
        // text.
        val texts = listOf(com.cleversolutions.ads.android.R.id.casAdTitle, com.cleversolutions.ads.android.R.id.casAdDescription)
            .map { view.findViewById<TextView>(it) }.filter { it.isShown }.map { it.text }
        println("LastPageView shows: $texts; click")
        view.performClick()
        idle()
        // nextStartedActivity is null when the click started nothing, hence the safe calls.
        val started = shadowOf(activity).nextStartedActivity
        println("  started: ${started?.action} ${started?.data}")
    }
}
