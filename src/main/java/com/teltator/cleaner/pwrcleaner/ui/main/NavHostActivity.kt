/*
 * Hosts the navigation graph and keeps the top bar, the section bar, the no-ads button and the
 * banner in step with the current destination and with two flags that MainViewModel feeds. Section
 * clicks go through openSection, which does nothing while a task runs and pops the previous
 * section so only one section sits on the back stack. A destination listener records the section,
 * reports its content type to the view model and recomputes which bars show. viewState and
 * progressState both feed render, which sets the status line, the subscribed flag and the
 * taskRunning flag. The launch intent and later intents go through handleIntent, which can cancel
 * a notification and jump to the section that the action names.
 */
package com.teltator.cleaner.pwrcleaner.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.data.AdmobRepository
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.services.AppService
import com.teltator.cleaner.pwrcleaner.ui.batterysaver.BatteryFragmentDirections
import com.teltator.cleaner.pwrcleaner.ui.booster.BoosterFragmentDirections
import com.teltator.cleaner.pwrcleaner.ui.cleaner.CleanerFragmentDirections
import com.teltator.cleaner.pwrcleaner.ui.cpucoller.CpuCoolerFragmentDirections
import com.teltator.cleaner.pwrcleaner.ui.finish.FinishFragmentDirections
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Launcher activity: hosts the navigation graph, the section bar, the status line, the no-ads
 * button and the banner.
 */
class NavHostActivity : AppCompatActivity() {

    private val mainViewModel: MainViewModel by viewModel()
    private val admobRepository: AdmobRepository by inject()

    /**
     * Assigned in onCreate before any listener or intent handling reads it, so every other method
     * assumes onCreate has run.
     */
    private lateinit var navController: NavController

    /**
     * Section destinations with the bar item that opens each and the content type it reports.
     */
    private val sections = listOf(
        Triple(R.id.boosterFragment, R.id.menuBoost, ContentType.BOOST),
        Triple(R.id.batteryFragment, R.id.menuBattery, ContentType.POWER),
        Triple(R.id.coolerFragment, R.id.menuCooler, ContentType.CPU),
        Triple(R.id.cleanerFragment, R.id.menuCleaner, ContentType.CLEANER)
    )

    /**
     * Last section destination shown; switching sections pops it so sections don't pile up.
     */
    private var currentSection: Int? = null
    /**
     * Starts false, so the no-ads button and the banner show until the view model reports
     * MainSubscribed. It is changed only in render.
     */
    private var subscribed = false
    /**
     * Set only from MainProgress. While it is true, openSection and openNoAds return at once, and
     * render disables the section items, the bar and the no-ads button.
     */
    private var taskRunning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nav_host)
        navController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

        // Each bar item navigates to its own section's destination. The content type is not used
        // here.
        sections.forEach { (destination, item, _) ->
            findViewById<TextView>(item).setOnClickListener { openSection(destination) }
        }
        findViewById<TextView>(R.id.noAdsButton).setOnClickListener { openNoAds() }
        // The banner is added once. Later only its container's visibility changes, in updateBars.
        findViewById<FrameLayout>(R.id.bannerContainer).addView(admobRepository.getBanner(this))

        // Only section destinations update currentSection and the view model's selected type.
        // Every change, including a change to the finish or no-ads screen, recomputes the bars.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            sections.firstOrNull { it.first == destination.id }?.let {
                currentSection = it.first
                mainViewModel.selectFragment(it.third)
            }
            updateBars()
        }

        // Both streams go to the same render. The when in render handles the status, subscription
        // and progress states.
        mainViewModel.viewState.observe(this) { render(it) }
        mainViewModel.progressState.observe(this) { render(it) }
        // The result comes back later through viewState as MainSubscribed or MainUnSubscribed, not
        // as a return value.
        mainViewModel.checkSubscription()

        // Started on every onCreate, including when the activity is recreated.
        ContextCompat.startForegroundService(this, Intent(this, AppService::class.java))

        // A recreated activity keeps its back stack, so the intent is handled only once.
        if (savedInstanceState == null) handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent. An example is a notification tapped
        // while the activity is still alive.
        setIntent(intent)
        handleIntent(intent)
    }

    fun recheckSubscription() {
        mainViewModel.checkSubscription()
    }

    fun showInterAndNavigate(directions: NavDirections) {
        // The navigation runs only when admobRepository invokes the action it was given, so it can
        // happen after the interstitial closes.
        showInterAndRun { navController.navigate(directions) }
    }

    fun showInterAndRun(action: () -> Unit) {
        admobRepository.showInter(this, action)
    }

    private fun render(state: MainViewState) {
        when (state) {
            MainGood -> showStatus(R.color.normal_text, R.string.status_good)
            MainAlert -> showStatus(R.color.danger_text, R.string.status_alert)
            MainSubscribed -> {
                subscribed = true
                updateBars()
            }
            MainUnSubscribed -> {
                subscribed = false
                updateBars()
            }
            is MainProgress -> {
                taskRunning = state.progress
                // Progress false re-enables the same views. The flag itself also guards the click
                // handlers.
                sections.forEach { findViewById<View>(it.second).isEnabled = !taskRunning }
                findViewById<View>(R.id.sectionBar).isEnabled = !taskRunning
                findViewById<View>(R.id.noAdsButton).isEnabled = !taskRunning
            }
        }
    }

    private fun showStatus(colorRes: Int, textRes: Int) {
        findViewById<TextView>(R.id.statusText).apply {
            setTextColor(ContextCompat.getColor(this@NavHostActivity, colorRes))
            setText(textRes)
        }
    }

    /**
     * The bars show on the sections and the finish screen only; the no-ads button and the banner
     * only without a subscription.
     */
    private fun updateBars() {
        val id = navController.currentDestination?.id
        // A null id matches neither test, so the bars hide. On the no-ads screen the top bar and
        // the section bar hide, but the no-ads button and the banner follow only the subscription.
        val mainScreen = id == R.id.finishFragment || sections.any { it.first == id }
        findViewById<View>(R.id.topBar).isVisible = mainScreen
        findViewById<View>(R.id.sectionBar).isVisible = mainScreen
        findViewById<View>(R.id.noAdsButton).isVisible = !subscribed
        findViewById<View>(R.id.bannerContainer).isVisible = !subscribed
    }

    private fun openSection(destination: Int) {
        if (taskRunning) return
        // Returns when there is no destination yet, or when the target is already shown.
        val current = navController.currentDestination?.id ?: return
        if (current == destination) return
        val options = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setPopUpTo(currentSection ?: current, true)
            .build()
        navController.navigate(destination, null, options)
    }

    private fun openNoAds() {
        if (taskRunning) return
        // Each main screen has its own generated action to the no-ads screen. Any other
        // destination, including the no-ads screen itself, returns without navigating.
        val directions = when (navController.currentDestination?.id) {
            R.id.boosterFragment -> BoosterFragmentDirections.actionBoosterFragmentToNoAdsFragment()
            R.id.batteryFragment -> BatteryFragmentDirections.actionBatteryFragmentToNoAdsFragment()
            R.id.coolerFragment -> CpuCoolerFragmentDirections.actionCoolerFragmentToNoAdsFragment()
            R.id.cleanerFragment -> CleanerFragmentDirections.actionCleanerFragmentToNoAdsFragment()
            R.id.finishFragment -> FinishFragmentDirections.actionFinishFragmentToNoAdsFragment()
            else -> return
        }
        navController.navigate(directions)
    }

    /**
     * An action naming a section opens it as the only screen on the back stack (the splash and
     * whatever was shown are popped); REMOVE_NOTIFICATION_ID cancels that notification.
     */
    private fun handleIntent(intent: Intent?) {
        intent ?: return
        // -1 marks an absent extra, so no notification is cancelled.
        val notificationId = intent.getIntExtra(AppService.REMOVE_NOTIFICATION_ID, -1)
        if (notificationId != -1) NotificationManagerCompat.from(this).cancel(notificationId)

        // The action is matched against the ContentType enum name. For example, "POWER" opens
        // batteryFragment. Any other action stops here, after the notification step.
        val destination = sections.firstOrNull { it.third.name == intent.action }?.first ?: return
        // Popping to the graph id, inclusive, empties the whole back stack before the section is
        // pushed.
        val options = NavOptions.Builder().setPopUpTo(navController.graph.id, true).build()
        navController.navigate(destination, null, options)
    }
}
