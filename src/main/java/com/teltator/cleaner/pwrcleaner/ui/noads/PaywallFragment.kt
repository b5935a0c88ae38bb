/*
 * Shows a paywall that offers a monthly subscription and fills in its price once the subscription
 * helper is ready. The close button, the restore text and system back all go through backPressed.
 * That method asks the host activity to recheck the subscription, navigates to the booster screen
 * through showInterAndNavigate, and then drops the back callback. The price is written at most
 * once, because isSet guards it. Any failure while reading the SKU is reported as a
 * "currency_error" event.
 */
package com.teltator.cleaner.pwrcleaner.ui.noads

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.android.billingclient.api.SkuDetails
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity
import com.teltator.cleaner.pwrcleaner.util.SubscriptionHelper
import com.yandex.metrica.YandexMetrica
import org.koin.android.ext.android.inject

class PaywallFragment : Fragment(R.layout.fragment_paywall) {

    private val subscriptionHelper by inject<SubscriptionHelper>()

    /**
     * Enabled from creation and registered in onViewCreated, so system back runs backPressed
     * instead of the default pop.
     */
    private val callback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            backPressed()
        }

    }

    /**
     * Set to true on the first call to setMonthlyPrice, even when the SKU is null, so later setup
     * callbacks change nothing.
     */
    var isSet = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().onBackPressedDispatcher.addCallback(callback)

        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            backPressed()
        }
        requireView().findViewById<CardView>(R.id.btnPayMonthly).setOnClickListener {
            subscriptionHelper.startSubscription(requireActivity(), "month")
        }
        // An exception from getSku or setMonthlyPrice is caught here, printed and reported with
        // its message inside a JSON string.
        subscriptionHelper.addOnSetupFinished {
            try {
                setMonthlyPrice(subscriptionHelper.getSku("month"))
            } catch (e: Exception) {
                e.printStackTrace()
                YandexMetrica.reportEvent("currency_error", "{\"message\": \"${e.localizedMessage}\"}")
            }
        }
        requireView().findViewById<TextView>(R.id.restoreText).setOnClickListener {
            backPressed()
        }
        requireView().findViewById<TextView>(R.id.privacyText).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy-policy")))
        }
    }

    private fun backPressed() {
        (activity as? NavHostActivity)?.recheckSubscription()
        val directions = PaywallFragmentDirections.actionPaywallFragmentToBoosterFragment()
        (activity as? NavHostActivity)?.showInterAndNavigate(directions)
        // Removed after the navigation request so this fragment no longer intercepts back presses.
        callback.remove()
    }

    private fun setMonthlyPrice(skuDetails: SkuDetails?) {
        if (isSet) {
            return
        }
        isSet = true
        val price = if (skuDetails != null) {
            // priceAmountMicros is in millionths: 4990000 becomes 4.99 and shows as "USD 4.99".
            // String.format uses the default locale, so the decimal separator may be a comma.
            val priceValue = skuDetails.priceAmountMicros.toFloat() / 1000000
            "${skuDetails.priceCurrencyCode} ${String.format("%.2f", priceValue)}"
        } else {
            // A null SKU returns here and leaves both header texts as laid out, with isSet already
            // true.
            null
        } ?: return
        requireView().findViewById<TextView>(R.id.textSubHeader).text = getString(R.string.paywall_free_trial_paid, price)
        requireView().findViewById<TextView>(R.id.textSubHeaderFree).text = getString(R.string.paywall_free_trial_free, "7")

    }
}
