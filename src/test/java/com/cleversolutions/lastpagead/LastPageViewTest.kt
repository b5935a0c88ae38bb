/*
 * Builds LastPageView from LastPageAdContent with the application context and a
 * FacebookInterstitialAgent whose listener records event names. It then checks which content views
 * show and what a click does. A click with a URL starts a view intent and reports onAdClicked. A
 * click without one starts nothing and reports a warning.
 */
package com.cleversolutions.lastpagead

import android.content.ContentProvider
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cleversolutions.adapters.audiencenet.FacebookInterstitialAgent
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Covers the cast of the Class.forName result to Class<ContentProvider>.
 */
@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class LastPageViewTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val agent = FacebookInterstitialAgent("p").apply { setListener { _, e, _ -> events += e } }

    @After
    fun tearDown() = stopKoin()

    /**
     * Returns the view's visibility and its text. The text is null for a view that is not a
     * TextView.
     */
    private fun show(v: View, id: Int) = v.findViewById<View>(id).let { it.visibility to (it as? TextView)?.text?.toString() }

    @Test
    fun filledFieldsShowAndClickOpensUrl() {
        val url = "https://example.com/ad"
        // Picasso's provider is found through its manifest authority and created here, so Picasso
        // has a context before the view loads the icon.
        val picasso = app.packageManager.resolveContentProvider(app.packageName + ".com.squareup.picasso", 0)!!
        Robolectric.buildContentProvider(Class.forName(picasso.name) as Class<ContentProvider>).create(picasso)
        val v = LastPageView(app, agent, LastPageAdContent("Title", "Text", "http://127.0.0.1:9/i.png", "", url))
        // Title and description show with their text. The promo view shows but is not a TextView,
        // and the icon view is gone.
        assertEquals(listOf(View.VISIBLE to "Title", View.VISIBLE to "Text", View.VISIBLE to null, View.GONE to null),
            listOf(R.id.casAdTitle, R.id.casAdDescription, R.id.casAdPromo, R.id.casAdIcon).map { show(v, it) })
        v.performClick()
        val i = shadowOf(app).nextStartedActivity
        // The view intent carries FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity
        // from a context that is not an activity, such as the application used here.
        assertEquals(listOf(Intent.ACTION_VIEW, url, Intent.FLAG_ACTIVITY_NEW_TASK), listOf(i.action, i.dataString, i.flags))
        assertEquals(listOf("onAdClicked"), events)
    }

    @Test
    fun emptyUrlWarnsWithoutClick() {
        // With a null URL the click starts nothing and reports "warning" instead of onAdClicked.
        LastPageView(app, agent, LastPageAdContent("Title", null, null, null, null)).performClick()
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(listOf("warning"), events)
    }
}
