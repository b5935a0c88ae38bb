/*
 * Runs each of the four tasks from its section screen: what the screen shows from system data, how
 * its button starts the task and, through awaitFinish, that the task ends on the finish screen
 * with its content type and saves its done state.
 */
package com.teltator.cleaner.pwrcleaner

import android.app.ActivityManager
import android.app.AppOpsManager
import android.os.BatteryManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.ui.cpucoller.CoolerViewModel
import com.teltator.cleaner.pwrcleaner.ui.cpucoller.CpuCoolerTemp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TasksTest : AppTest() {

    private fun awaitFinish(type: ContentType) {
        waitFor("finish screen") { dest == R.id.finishFragment }
        assertEquals(type, finishType())
    }

    @Test
    fun boosterShowsDangerFromMemoryAndOptimizeLocksBarThenEndsOnFinish() {
        // 4096 MB total and 1024 MB available, in bytes; the screen is expected to show 3891 MB
        // used, not 4096 − 1024 = 3072.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(
            ActivityManager.MemoryInfo().apply { totalMem = 4096L shl 20; availMem = 1024L shl 20 })
        launch()
        open(R.id.boosterFragment)
        assertEquals("3891 MB / 4096 MB", text(R.id.tv_usage_mb))
        assertEquals(color(R.color.danger_text), view<TextView>(R.id.optButton).currentTextColor)
        click(R.id.optButton)
        // While the task runs the section bar is disabled, so tapping battery stays on booster.
        assertFalse("bar locked", view<View>(R.id.menuBattery).isEnabled)
        click(R.id.menuBattery)
        assertEquals(R.id.boosterFragment, dest)
        awaitFinish(ContentType.BOOST)
        assertTrue(prefs.isBoosted())
        assertTrue("bar unlocked", view<View>(R.id.menuBattery).isEnabled)
    }

    @Test
    fun batterySaverShowsRemainingTimeAndAppliesModeOnlyWithWritePermission() {
        launch()
        open(R.id.batteryFragment)
        broadcast(BatteryManager.EXTRA_LEVEL, 50)
        val time = text(R.id.tv_remainig_time)
        // Remaining time at level 50, with up to six random minutes, as the level-60 rule check
        // shows when no mode is saved.
        assertTrue(time, time.matches(Regex("10h 5[0-6]m")))
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // With write-settings denied, the button opens the system settings page and starts no
        // task; once it is allowed, the task runs.
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        click(R.id.extra)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).nextStartedActivity?.action)
        // Comparing with true also passes while progressState holds null.
        assertFalse("no task without permission", prefs.progressState.value == true)
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        click(R.id.extra)
        awaitFinish(ContentType.POWER)
        assertEquals(20, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1))
        assertTrue(prefs.hasExtremeMode())
    }

    @Test
    fun coolerShowsBatteryTemperatureAndCoolingEndsOnFinish() {
        launch()
        open(R.id.coolerFragment)
        broadcast(BatteryManager.EXTRA_TEMPERATURE, 350)
        assertEquals("51.0°C", text(R.id.tv_tamp))
        // Resolving the model and then idling lets its first state arrive before it is read.
        val model = GlobalContext.get().get<CoolerViewModel>().also { idle() }
        assertTrue("not cooled reads hot", (model.viewState.value as CpuCoolerTemp).isHot)
        click(R.id.optButton)
        awaitFinish(ContentType.CPU)
        assertTrue(prefs.isCooled())
        broadcast(BatteryManager.EXTRA_TEMPERATURE, 400)
        // Once the cooler screen is left, a 400 reading no longer changes the stored temperature,
        // which stays 35.
        assertEquals("a left cooler reads no more", 35f, prefs.cpuTemp)
    }

    @Test
    fun cleanerShowsJunkAndCleaningEndsOnFinishThenShowsZero() {
        launch()
        open(R.id.cleanerFragment)
        // The size is shown as a Double, for example 742 as 742.0 mb, while zero after cleaning
        // shows as 0 mb.
        assertEquals("${prefs.getGarbageSize().toDouble()} mb", text(R.id.tv_trash_size))
        click(R.id.optButton)
        awaitFinish(ContentType.CLEANER)
        click(R.id.backButton)
        assertEquals(R.id.cleanerFragment, dest)
        assertEquals("0 mb", text(R.id.tv_trash_size))
    }
}
