/*
 * Shows a screen offering yearly or monthly subscriptions, or an ad, beside a random countdown.
 * onViewCreated registers a back-press callback, wires the buttons to the injected subscription
 * helper and the host activity, fills in both prices once the helper's setup finishes, and starts
 * MyTimer. System back, the back text and the ad button all go through backPressed, which rechecks
 * the subscription and navigates to the booster screen. The back image only pops the back stack.
 */
package com.teltator.cleaner.pwrcleaner.ui.noads

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.android.billingclient.api.SkuDetails
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity
import com.teltator.cleaner.pwrcleaner.util.SubscriptionHelper
import com.yandex.metrica.YandexMetrica
import kotlin.random.Random
import org.koin.android.ext.android.inject

class NoAdsFragment : Fragment(R.layout.activity_buy_consume) {

    private val args: NoAdsFragmentArgs by navArgs()
    private val subscriptionHelper: SubscriptionHelper by inject()
    /**
     * Set by setMonthlyPrice on its first call, so later calls leave the monthly price text
     * unchanged.
     */
    var isSet = false

    var timer: MyTimer? = null

    /**
     * Counts down in one-second ticks and writes the remaining time as hours:minutes:seconds into
     * the given view. Nothing happens when it finishes.
     */
    inner class MyTimer(millisInFuture: Long, private val timerTextView: TextView) :
        CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val seconds = millisUntilFinished / 1000
            val hours = seconds / 60 / 60
            // Total minutes, not reduced by hours; taking the remainder modulo 60 below gives the
            // minutes within the hour.
            val minutes = seconds / 60
            val minuteSecondsLeft = seconds % 60
            val hourMinutesLeft = minutes % 60
            // For example, 5025000 ms is 5025 s, which gives 1 hour, 23 minutes and 45 seconds,
            // shown as "1:23:45".
            var minutesString = hourMinutesLeft.toInt().toString()
            if (minutesString.isEmpty()) minutesString = "00"
            // Pads single digits, so 5 minutes shows as 05; the hour part is never padded.
            if (minutesString.length == 1) minutesString = "0$minutesString"
            var secondsString = minuteSecondsLeft.toInt().toString()
            if (secondsString.isEmpty()) secondsString = "00"
            if (secondsString.length == 1) secondsString = "0$secondsString"
            val hoursString = hours.toInt().toString()
            timerTextView.text = "$hoursString:$minutesString:$secondsString"
        }

        override fun onFinish() {
        }
    }

    private val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            backPressed()
        }
    }

    protected fun backPressed() {
        // Waits until the fragment is resumed, so a press while paused runs later. The callback is
        // removed after navigating, so it no longer catches later back presses.
        lifecycleScope.launchWhenResumed {
            (activity as? NavHostActivity)?.recheckSubscription()
            val action = NoAdsFragmentDirections.actionNoAdsFragmentToBoosterFragment()
            findNavController().navigate(action)
            callback.remove()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(callback)
        requireView().findViewById<TextView>(R.id.backButton).setOnClickListener {
            backPressed()
        }
        requireView().findViewById<AppCompatImageView>(R.id.backButtonImage).setOnClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<CardView>(R.id.btnPayYearly).setOnClickListener {
            subscriptionHelper.startSubscription(requireActivity(), "year")
        }
        requireView().findViewById<CardView>(R.id.btnPayMonthly).setOnClickListener {
            subscriptionHelper.startSubscription(requireActivity(), "month")
        }
        requireView().findViewById<CardView>(R.id.btnShowAds).setOnClickListener {
            (activity as? NavHostActivity)?.showInterAndRun {
                backPressed()
            }
        }

        subscriptionHelper.apply {
            addOnSetupFinished {
                // Any exception while reading either SKU is printed and reported as a
                // currency_error event with its message. If the yearly step throws, the monthly
                // price is not set.
                try {
                    setYearlyPrice(getSku("year"))
                    setMonthlyPrice(getSku("month"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    val json = "{\"message\": \"" + e.localizedMessage + "\"}"
                    YandexMetrica.reportEvent("currency_error", json)
                }
            }
        }

        // Picks a countdown from one hour up to, but not including, three hours.
        val countdownMillis = Random.nextLong(60 * 60 * 1000, 3 * 60 * 60 * 1000)
        timer = MyTimer(countdownMillis, requireView().findViewById(R.id.textTimer)).also {
            it.start()
        }
    }

    private fun setYearlyPrice(sku: SkuDetails?) {
        // Uses the store's formatted price string, or a string resource when no SKU is known.
        val price = sku?.price ?: getString(R.string.price_montlhy)
        requireView().findViewById<TextView>(R.id.yearlyPrice).text =
            getString(R.string.dollars_yearly, price)
    }

    private fun setMonthlyPrice(sku: SkuDetails?) {
        if (isSet) return
        isSet = true
        if (sku != null) {
            // For example, 4990000 micros with currency USD gives "USD 4.99". The format uses the
            // default locale, so the decimal mark can be a comma. A null SKU still sets isSet and
            // leaves the text as it is.
            val value = sku.priceAmountMicros / 1000000f
            val currency = sku.priceCurrencyCode
            val price = currency + " " + String.format("%.2f", value)
            requireView().findViewById<TextView>(R.id.monthlyPrice).text =
                getString(R.string.dollars_monthly, price)
        }
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
