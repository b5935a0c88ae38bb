/*
 * Runs MainViewModel and NewsRepository, taken from Koin, against the local server that
 * NewsServerProcess starts. The tests check that the IP lookup is asynchronous and stored, that
 * the news request carries locale and IP parameters, and that a server that is down does not
 * crash. The default locale is saved and restored, because one test changes it.
 */
package com.teltator.cleaner.pwrcleaner

import com.teltator.cleaner.pwrcleaner.data.NewsRepository
import com.teltator.cleaner.pwrcleaner.ui.main.MainViewModel
import com.teltator.cleaner.pwrcleaner.util.PreferencesProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val locale = Locale.getDefault()
    private val koin get() = GlobalContext.get()

    @After
    fun tearDown() {
        Locale.setDefault(locale)
        stopKoin()
    }

    @Test
    fun mainViewModelStoresServerIp() {
        NewsServerProcess.ensureRunning()
        // Creating the view model starts the IP lookup.
        koin.get<MainViewModel>()
        val prefs = koin.get<PreferencesProvider>()
        // The value is still null right after creation, which shows the lookup runs off the main
        // thread.
        assertNull("the lookup doesn't hold up the main thread", prefs.getMyIp())
        waitFor("ip") { prefs.getMyIp() != null }
        assertEquals("127.0.0.1", prefs.getMyIp())
    }

    @Test
    fun newsRepositorySendsParametersAndReturnsItems() {
        NewsServerProcess.ensureRunning()
        // The "ru" locale should appear as c=ru in the request.
        Locale.setDefault(Locale("ru"))
        val items = runBlocking { koin.get<NewsRepository>().getNews() }
        assertEquals(listOf("ru-1"), items.map { it.id })
        assertTrue(items[0].title!!.isNotEmpty())
        // The server writes its log from a separate process, so the check is retried up to 30
        // times, 100 ms apart, about 3 s.
        val sent = { "c=ru limit=1 type=promoted layout_type=3 user_ip=8.8.8.8" in File("target/news-server.log").readText() }
        repeat(30) { if (!sent()) Thread.sleep(100) }
        assertTrue(sent())
    }

    @Test
    fun serverDownIsNotFatal() {
        // The server is stopped so the lookup fails. Ten rounds of idling plus 50 ms give the
        // failure time to arrive, and the IP must stay null or empty.
        NewsServerProcess.stop()
        assertFalse(NewsServerProcess.isRunning())
        koin.get<MainViewModel>()
        repeat(10) { idle(); Thread.sleep(50) }
        assertEquals("", koin.get<PreferencesProvider>().getMyIp() ?: "")
    }
}
