/*
 * Shows a follow-up screen with three shortcuts to other tools, two subscription purchase cards
 * with prices taken from billing details, and a native ad. onViewCreated wires the back controls
 * and purchase cards, then registers a billing-setup callback that fills the two price labels. It
 * then configures the shortcuts from the navigation argument and requests an ad whose arrival
 * fills the ad card. The price setters, setupWithType and the ad filler all look up views in the
 * fragment's view, so they only work between view creation and destruction. isSet is the one piece
 * of state, shared across repeated setup callbacks.
 */
package com.teltator.cleaner.pwrcleaner.ui.finish

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.android.billingclient.api.SkuDetails
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.teltator.cleaner.pwrcleaner.R
import com.teltator.cleaner.pwrcleaner.data.AdmobRepository
import com.teltator.cleaner.pwrcleaner.entity.ContentType
import com.teltator.cleaner.pwrcleaner.util.SubscriptionHelper
import com.yandex.metrica.YandexMetrica
import org.koin.android.ext.android.inject

class FinishFragment : Fragment(R.layout.fragment_finish) {

    /**
     * Becomes true on the first setMonthlyPrice call, before the null check, so a first call with
     * null details leaves the monthly label unchanged for every later call.
     */
    private var isSet = false
    private val subscriptionHelper: SubscriptionHelper by inject()
    private val admobRepository: AdmobRepository by inject()
    /**
     * Supplies contentTye, the ContentType that selects which three shortcuts setupWithType shows.
     */
    private val args: FinishFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arrow image and the back text both pop the back stack, so either one returns to the
        // previous destination.
        requireView().findViewById<AppCompatImageView>(R.id.backButtonImage).setOnClickListener {
            findNavController().popBackStack()
        }
        requireView().findViewById<TextView>(R.id.backButton).setOnClickListener {
            findNavController().popBackStack()
        }

        // The "year" and "month" keys passed here are the same strings passed to getSku in the
        // setup callback, so each card's price label and purchase use the same key.
        requireView().findViewById<CardView>(R.id.btnPayYearly).setOnClickListener {
            val activity = requireActivity()
            subscriptionHelper.startSubscription(activity, "year")
        }
        requireView().findViewById<CardView>(R.id.btnPayMonthly).setOnClickListener {
            val activity = requireActivity()
            subscriptionHelper.startSubscription(activity, "month")
        }


        // Runs once billing setup finishes, possibly after this call returns. The yearly price is
        // set first, so if it throws, the monthly price is never attempted.
        subscriptionHelper.addOnSetupFinished {
            // The try also covers the view!! lookups in both setters, so a callback arriving after
            // the view is destroyed ends up in the catch instead of crashing.
            try {
                setYearlyPrice(subscriptionHelper.getSku("year"))
                setMonthlyPrice(subscriptionHelper.getSku("month")
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // The exception message is sent as a "currency_error" analytics event, wrapped in
                // a JSON-shaped string.
                YandexMetrica.reportEvent("currency_error", "{\"message\": \"${e.localizedMessage}\"}")
            }
        }

        // Must run in onViewCreated or later, because every branch of setupWithType calls
        // requireView.
        setupWithType(args.contentTye)

        // The callback hides the shimmer placeholder even when no NativeAdView is found, so
        // loading never stays visible once an ad arrives.
        admobRepository.getNativeAd(requireContext()) { nativeAd ->
            // The view may already be gone when the ad arrives
            this@FinishFragment.view?.findViewById<ShimmerFrameLayout>(R.id.adLoading)?.visibility = View.GONE
            this@FinishFragment.view?.findViewById<NativeAdView>(R.id.adView)?.let { adView ->
                adView.visibility = View.VISIBLE
                populateUnifiedNativeAdView(nativeAd, adView)
            }
        }
    }

    /**
     * With null details the price part falls back to the price_montlhy string resource. Either way
     * it is inserted into the dollars_yearly format.
     */
    private fun setYearlyPrice(skuDetails: SkuDetails?) {
        val yearlyPrice = skuDetails?.price ?: getString(R.string.price_montlhy)
        view!!.findViewById<TextView>(R.id.yearlyPrice).text =
            getString(R.string.dollars_yearly, yearlyPrice)
    }

    /**
     * Unlike the yearly setter, it builds the price text from the raw micro amount and currency
     * code instead of the formatted price string.
     */
    private fun setMonthlyPrice(skuDetails: SkuDetails?) {
        if (isSet) return
        isSet = true
        skuDetails?.let {
            // Billing reports prices in millionths of the currency unit. For example, 4,990,000
            // micros / 1,000,000 = 4.99. With the code "USD" this gives "USD 4.99".
            val price = it.priceAmountMicros.toFloat() / 1000000
            val currency = it.priceCurrencyCode
            // String.format without a locale uses the device default, so some locales print a
            // comma separator, such as "USD 4,99".
            val formatPrice = "$currency ${String.format("%.2f", price)}"
            view!!.findViewById<TextView>(R.id.monthlyPrice).text =
                getString(R.string.dollars_monthly, formatPrice)
        }

    }

    /**
     * Fills the three shortcut slots (icon, label and navigation action) from four destinations:
     * battery, booster, cooler and cleaner. Each handled type omits one of them: BOOST omits
     * booster, POWER omits battery, CPU omits cooler, and CLEANER omits cleaner. Any other
     * ContentType leaves the layout's defaults in place and sets no click listeners.
     */
    private fun setupWithType(contentType: ContentType) {
        when (contentType) {
            // Slots in this order: battery, cooler, cleaner.
            ContentType.BOOST -> {
                //FIRST
                requireView().findViewById<ImageView>(R.id.firstMenuImage)
                    .setImageResource(R.drawable.ic_battery_selected)
                requireView().findViewById<TextView>(R.id.firstMenuText)
                    .text = getString(R.string.menu_battery)
                requireView().findViewById<LinearLayout>(R.id.firstFinishSelector)
                    .setOnClickListener {
                    // The generated Directions class creates each action. Each destination must
                    // exist as an action from this fragment in the navigation graph, or navigate
                    // throws.
                    val action = FinishFragmentDirections.actionFinishFragmentToBatteryFragment()
                    findNavController().navigate(action)
                }
                //SECOND
                requireView().findViewById<ImageView>(R.id.secondMenuImage)
                    .setImageResource(R.drawable.ic_cooler_selected)
                requireView().findViewById<TextView>(R.id.secondMenuText)
                    .text = getString(R.string.menu_cooler)
                requireView().findViewById<LinearLayout>(R.id.secondFinishSelector)
                    .setOnClickListener {
                    val action = FinishFragmentDirections.actionFinishFragmentToCoolerFragment()
                    findNavController().navigate(action)
                }
                //THIRD
                requireView().findViewById<ImageView>(R.id.thirdMenuImage)
                    .setImageResource(R.drawable.ic_cleaner_selected)
                requireView().findViewById<TextView>(R.id.thirdMenuText)
                    .text = getString(R.string.menu_clean)
                requireView().findViewById<LinearLayout>(R.id.thirdFinishSelector)
                    .setOnClickListener {
                    val action = FinishFragmentDirections.actionFinishFragmentToCleanerFragment()
                    findNavController().navigate(action)
                }
            }
            // Slots in this order: booster, cooler, cleaner. Only the first slot differs from the
            // BOOST case.
            ContentType.POWER -> {
                //FIRST
                requireView().findViewById<ImageView>(R.id.firstMenuImage)
                    .setImageResource(R.drawable.ic_boost_selected)
                requireView().findViewById<TextView>(R.id.firstMenuText)
                    .text = getString(R.string.menu_boost)
                requireView().findViewById<LinearLayout>(R.id.firstFinishSelector)
                    .setOnClickListener {
                        val action = FinishFragmentDirections.actionFinishFragmentToBoosterFragment()
                        findNavController().navigate(action)
                    }
                //SECOND
                requireView().findViewById<ImageView>(R.id.secondMenuImage)
                    .setImageResource(R.drawable.ic_cooler_selected)
                requireView().findViewById<TextView>(R.id.secondMenuText)
                    .text = getString(R.string.menu_cooler)
                requireView().findViewById<LinearLayout>(R.id.secondFinishSelector)
                    .setOnClickListener {
                    val action = FinishFragmentDirections.actionFinishFragmentToCoolerFragment()
                    findNavController().navigate(action)
                }
                //THIRD
                requireView().findViewById<ImageView>(R.id.thirdMenuImage)
                    .setImageResource(R.drawable.ic_cleaner_selected)
                requireView().findViewById<TextView>(R.id.thirdMenuText)
                    .text = getString(R.string.menu_clean)
                requireView().findViewById<LinearLayout>(R.id.thirdFinishSelector)
                    .setOnClickListener {
                    val action = FinishFragmentDirections.actionFinishFragmentToCleanerFragment()
                    findNavController().navigate(action)
                }
            }
            // Slots in this order: booster, battery, cleaner.
            ContentType.CPU -> {
                //FIRST
                requireView().findViewById<ImageView>(R.id.firstMenuImage)
                    .setImageResource(R.drawable.ic_boost_selected)
                requireView().findViewById<TextView>(R.id.firstMenuText)
                    .text = getString(R.string.menu_boost)
                requireView().findViewById<LinearLayout>(R.id.firstFinishSelector)
                    .setOnClickListener {
                        val action = FinishFragmentDirections.actionFinishFragmentToBoosterFragment()
                        findNavController().navigate(action)
                    }
                //SECOND
                requireView().findViewById<ImageView>(R.id.secondMenuImage)
                    .setImageResource(R.drawable.ic_battery_selected)
                requireView().findViewById<TextView>(R.id.secondMenuText)
                    .text = getString(R.string.menu_battery)
                requireView().findViewById<LinearLayout>(R.id.secondFinishSelector)
                    .setOnClickListener {
                    val action = FinishFragmentDirections.actionFinishFragmentToBatteryFragment()
                    findNavController().navigate(action)
                }
                //THIRD
                requireView().findViewById<ImageView>(R.id.thirdMenuImage)
                    .setImageResource(R.drawable.ic_cleaner_selected)
                requireView().findViewById<TextView>(R.id.thirdMenuText)
                    .text = getString(R.string.menu_clean)
                requireView().findViewById<LinearLayout>(R.id.thirdFinishSelector)
                    .setOnClickListener {
                    val action = FinishFragmentDirections.actionFinishFragmentToCleanerFragment()
                    findNavController().navigate(action)
                }
            }
            // Slots in this order: booster, battery, cooler. This is the only case that puts
            // cooler in the third slot.
            ContentType.CLEANER -> {
                //FIRST
                requireView().findViewById<ImageView>(R.id.firstMenuImage)
                    .setImageResource(R.drawable.ic_boost_selected)
                requireView().findViewById<TextView>(R.id.firstMenuText)
                    .text = getString(R.string.menu_boost)
                requireView().findViewById<LinearLayout>(R.id.firstFinishSelector)
                    .setOnClickListener {
                        val action = FinishFragmentDirections.actionFinishFragmentToBoosterFragment()
                        findNavController().navigate(action)
                    }
                //SECOND
                requireView().findViewById<ImageView>(R.id.secondMenuImage)
                    .setImageResource(R.drawable.ic_battery_selected)
                requireView().findViewById<TextView>(R.id.secondMenuText)
                    .text = getString(R.string.menu_battery)
                requireView().findViewById<LinearLayout>(R.id.secondFinishSelector)
                    .setOnClickListener {
                        val action = FinishFragmentDirections.actionFinishFragmentToBatteryFragment()
                        findNavController().navigate(action)
                    }
                //THIRD
                requireView().findViewById<ImageView>(R.id.thirdMenuImage)
                    .setImageResource(R.drawable.ic_cooler_selected)
                requireView().findViewById<TextView>(R.id.thirdMenuText)
                    .text = getString(R.string.menu_cooler)
                requireView().findViewById<LinearLayout>(R.id.thirdFinishSelector)
                    .setOnClickListener {
                        val action = FinishFragmentDirections.actionFinishFragmentToCoolerFragment()
                        findNavController().navigate(action)
                    }
            }
            else -> Unit
        }
    }

    /**
     * Registers each asset view with the NativeAdView, fills them from the ad, and binds the ad
     * last with setNativeAd. The asset views are assigned before that call, so the binding covers
     * them. The later casts require the layout to use a TextView, Button, ImageView and RatingBar
     * for the matching IDs.
     */
    private fun populateUnifiedNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // Set the media view.
        adView.mediaView = adView.findViewById<MediaView>(R.id.adMedia)


        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.adHeadline)
        // Each findViewById here must find a view. The null checks below test only the ad's
        // fields, not these views.
        adView.bodyView = adView.findViewById(R.id.adBody)
        adView.callToActionView = adView.findViewById(R.id.adCallToAction)
        adView.iconView = adView.findViewById(R.id.adAppIcon)
        adView.priceView = adView.findViewById(R.id.adPrice)
        adView.starRatingView = adView.findViewById(R.id.adStars)
        adView.storeView = adView.findViewById(R.id.adStore)
        adView.advertiserView = adView.findViewById(R.id.adAdvertiser)

        // Headline and media content are set without checks.
        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView.mediaContent = nativeAd.mediaContent

        // Each remaining asset is hidden when the ad doesn't provide it.
        if (nativeAd.body == null) {
            // Missing text assets use INVISIBLE, so they keep their space and the card layout does
            // not shift.
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        // The call-to-action view is cast to Button, so the adCallToAction view in the layout must
        // be a Button or a subclass.
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        // The icon alone uses GONE, so a missing icon collapses its space instead of leaving a
        // blank area.
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon?.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }

        // Price and store are usually present only for app-install ads. Hiding them keeps empty
        // labels off other kinds of ad.
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        // The rating arrives as a Double. It is converted to Float for RatingBar.rating after the
        // null check above.
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        // The advertiser text is set before the view is made visible, so the label never shows
        // stale text.
        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // Registers the populated view with the native ad.
        adView.setNativeAd(nativeAd)

        // This reads the same media content that was assigned to the media view above.
        val mediaContent = nativeAd.mediaContent

        // Only video ads have content for the video controller, so the callbacks are attached only
        // in that case.
        if (mediaContent.hasVideoContent()) {

            // Attach empty video lifecycle callbacks to the ad's video controller.
            mediaContent.videoController.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {}
        }
    }

}
