package com.teltator.cleaner.pwrcleaner

import android.content.Intent
import android.os.Looper
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun launches() {
        val controller = Robolectric.buildActivity(NavHostActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val activity = controller.get()
        repeat(30) {
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("DEST: " + androidx.navigation.Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination)
    }
}
