/*
 * Checks rules kept by the PreferencesProvider, the battery time estimate, two custom views and
 * the navigation argument classes, using objects taken from the global Koin context under
 * Robolectric. Some checks read or write the provider's SharedPreferences directly by key name, so
 * those key names are part of what is tested. tearDown restores the default locale and stops Koin
 * after every test.
 */
package com.teltator.cleaner.pwrcleaner

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import com.teltator.cleaner.pwrcleaner.customview.MyProgressBar
import com.teltator.cleaner.pwrcleaner.customview.PercentageCircle
import com.teltator.cleaner.pwrcleaner.entity.BatteryInfoModel
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.entity.PowerMode
import com.teltator.cleaner.pwrcleaner.ui.batterysaver.BatteryViewModel
import com.teltator.cleaner.pwrcleaner.ui.finish.FinishFragmentArgs
import com.teltator.cleaner.pwrcleaner.ui.progress.ProgressFragmentArgs
import com.teltator.cleaner.pwrcleaner.util.PreferencesProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locale = Locale.getDefault()
    /**
     * Lazy, so the lookup runs inside the test on first use; GlobalContext.get() throws while Koin
     * is not started.
     */
    private val p by lazy { GlobalContext.get().get<PreferencesProvider>() }

    @After
    fun tearDown() {
        Locale.setDefault(locale)
        stopKoin()
    }

    @Test
    fun doneStatesLastTenMinutes() {
        // Keys holding the time each state was saved; the loop below rewrites them to age the
        // states.
        val keys = listOf("boostered", "cooled", "cleaned", "ultra_mode")
        val states = { listOf(p.isBoosted(), p.isCooled(), p.isCleared(), p.hasUltraMode()) }
        assertEquals(listOf(false, false, false, false), states())
        p.saveIsBoosted(); p.saveIsCooled(); p.saveIsCleaned(); p.saveUltraMode()
        assertEquals(listOf(true, true, true, true), states())
        // A state saved 9 minutes ago still counts as done, and one saved 10 minutes ago does not,
        // so a state lasts under ten minutes.
        for ((ago, on) in listOf(9L to true, 10L to false)) {
            val t = System.currentTimeMillis() - Duration.ofMinutes(ago).toMillis()
            // commit() is synchronous, so the reads right after it see the new time.
            keys.forEach { p.getInstance().edit().putLong(it, t).commit() }
            assertEquals(listOf(on, on, on, on), states())
        }
        p.saveIsBoosted()
        p.saveIsBoosted(false)
        assertFalse(p.isBoosted())
    }

    @Test
    fun powerModesExcludeEachOther() {
        val modes = { listOf(p.hasNormalMode(), p.hasUltraMode(), p.hasExtremeMode()) }
        p.saveUltraMode()
        assertEquals(listOf(false, true, false), modes())
        p.saveExtremeMode()
        assertEquals(listOf(false, false, true), modes())
        p.saveNormalMode()
        assertEquals(listOf(true, false, false), modes())
    }

    @Test
    fun storedTextsSizesAndType() {
        assertNull(p.getPriceTexts())
        p.savePriceText("1 $" to "10 $")
        assertEquals("1 $" to "10 $", p.getPriceTexts())
        // A text containing && makes the whole pair read back as null.
        p.savePriceText("a&&b" to "c")
        assertNull(p.getPriceTexts())
        val size = p.getGarbageSize()
        // The size is random in 500..1499 on the first read and then kept, so the second read
        // returns the same number.
        assertTrue(size in 500..1499)
        assertEquals(size, p.getGarbageSize())
        p.saveIsCleaned()
        // The default of -1 tells a missing key apart from the stored zero.
        assertEquals(0, p.getInstance().getInt("garbage_size", -1))
        p.type = ContentType.POWER
        assertEquals(ContentType.POWER, p.type)
        // The type is handed out once; the read after it gives null.
        assertNull(p.type)
    }

    @Test
    fun batteryTimeFollowsLevelAndMode() {
        var info: BatteryInfoModel? = null
        GlobalContext.get().get<BatteryViewModel>().getBatteryStatus().observeForever { info = it }
        // Each triple holds the mode save (the first saves none), the expected hours and the
        // largest expected minutes at level 60. No mode gives 13 h and 0..6 min; normal, ultra and
        // extreme give 13, 16 and 19 h with 0..29 min.
        for ((save, hours, jitter) in listOf(Triple({}, 13, 6), Triple(p::saveNormalMode, 13, 29),
                Triple(p::saveUltraMode, 16, 29), Triple(p::saveExtremeMode, 19, 29))) {
            save()
            // Forty samples because the minutes are random and at least one must be nonzero;
            // info!! relies on the status updating as soon as batteryStatus is set.
            val seen = (1..40).map { p.batteryStatus.value = 60; info!! }
            assertTrue(seen.all { it.level == 60 && it.hours == hours && it.minutes in 0..jitter })
            assertTrue(seen.any { it.minutes > 0 })
        }
    }

    @Test
    fun progressLabelFollowsLayoutDirection() {
        val bar = MyProgressBar(app).apply { max = 120; progress = 37 }
        // 37 of 120 is 30.8 %, shown as 30: truncated, not rounded.
        assertEquals("30%", bar.text)
        // In a right-to-left locale the percent sign comes first.
        Locale.setDefault(Locale("he"))
        bar.progress = 60
        assertEquals("%50", bar.text)
    }

    @Test
    fun percentageCircleSweep() {
        fun sweep(v: PercentageCircle): Float {
            // Starting at -1 shows when no arc was drawn; the canvas records the sweep of the last
            // drawArc(RectF, ...) call.
            var angle = -1f
            v.layout(0, 0, 200, 200)
            v.draw(object : Canvas() {
                override fun drawArc(o: RectF, start: Float, sweep: Float, center: Boolean, paint: Paint) {
                    angle = sweep
                }
            })
            return angle
        }
        assertEquals(180f, sweep(PercentageCircle(app).apply { setPercentage(50) }))
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.percentage, "-40").build()
        // A percentage of -40 from XML draws 144 degrees, as +40 would: 40 × 3.6.
        assertEquals(144f, sweep(PercentageCircle(app, attrs)))
    }

    @Test
    fun navigationArgumentBundles() {
        val args = ProgressFragmentArgs(ContentType.CPU, PowerMode.ULTRA, 700)
        assertEquals(args, ProgressFragmentArgs.fromBundle(args.toBundle()))
        // Missing keys give the defaults PROMO, NONE and -1.
        assertEquals(ProgressFragmentArgs(ContentType.PROMO, PowerMode.NONE, -1), ProgressFragmentArgs.fromBundle(Bundle()))
        assertEquals(FinishFragmentArgs(ContentType.BOOST), FinishFragmentArgs.fromBundle(FinishFragmentArgs(ContentType.BOOST).toBundle()))
        assertEquals(ContentType.CLEANER, FinishFragmentArgs.fromBundle(Bundle()).contentTye)
        val nul = Bundle().apply { putSerializable("contentTye", null) }
        // A key that is present with a null value throws, unlike a missing key, which takes the
        // default.
        assertThrows(IllegalArgumentException::class.java) { FinishFragmentArgs.fromBundle(nul) }
        assertThrows(IllegalArgumentException::class.java) { ProgressFragmentArgs.fromBundle(Bundle().apply { putSerializable("powerMode", null) }) }
        assertThrows(ClassCastException::class.java) { ProgressFragmentArgs.fromBundle(Bundle().apply { putString("contentTye", "CPU") }) }
    }
}
