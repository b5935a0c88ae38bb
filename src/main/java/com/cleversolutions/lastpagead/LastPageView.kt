/*
 * Renders a last-page ad from a LastPageAdContent into an inflated layout, and turns a tap
 * anywhere on it into opening the ad's destination URL. The constructor fills the title,
 * description, promo image and icon once. It shows each one only when its content string is
 * non-empty, and images load asynchronously through Picasso. Clicks are reported to the
 * MediationAgent before the view intent is sent.
 */
package com.cleversolutions.lastpagead

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.android.R
import com.cleversolutions.ads.mediation.MediationAgent
import com.squareup.picasso.Picasso

internal class LastPageView constructor(context: Context, val agent: MediationAgent, var content: LastPageAdContent)
    : RelativeLayout(context), View.OnClickListener {

    private var container: View

    init {
        // With this as root, the layout's children are attached to this view, and container refers
        // to that same root, so later lookups search the inflated children.
        container = inflate(context, R.layout.view_last_page, this)
        setOnClickListener(this)

        if (content.headline.isNotEmpty()) {
            val textField = container.findViewById<TextView>(R.id.casAdTitle)
            textField?.visibility = View.VISIBLE
            textField?.text = content.headline
        }

        if (content.adText.isNotEmpty()) {
            val textField = container.findViewById<TextView>(R.id.casAdDescription)
            textField?.visibility = View.VISIBLE
            textField?.text = content.adText
        }

        if (content.imageURL.isNotEmpty()) {
            val imageField = container.findViewById<ImageView>(R.id.casAdPromo)
            if (imageField != null) {
                imageField.visibility = View.VISIBLE
                Picasso.get().load(content.imageURL).placeholder(R.drawable.panel_bg).into(imageField)
            }
        }

        if (content.iconURL.isNotEmpty()) {
            val iconField = container.findViewById<ImageView>(R.id.casAdIcon)
            if (iconField != null) {
                iconField.visibility = View.VISIBLE
                // The icon is reshaped by IconTransform; unlike the promo image, it has no
                // placeholder while loading.
                Picasso.get().load(content.iconURL).transform(IconTransform()).into(iconField)
            }
        }
    }

    override fun onClick(v: View?) {
        // An empty URL is neither counted as a click nor opened.
        if (content.destinationURL.isEmpty()) {
            agent.warning("Click ad URL is empty")
            return
        }
        // Any failure here, such as no app able to handle the URL, is only logged; by then
        // onAdClicked may already have reported the click.
        try {
            agent.onAdClicked()

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(content.destinationURL))
            // Starting an activity from a non-Activity context requires a new task, or the
            // platform throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent, null)
        } catch (e: Throwable) {
            Log.e("CAS", "Catched Open url", e)
        }
    }
}
