/*
 * Wraps a Google Play BillingClient to sell two subscriptions and keep a stored flag saying
 * whether the user holds one. The constructor builds the client and connects. When setup returns
 * OK, it first checks existing subscription purchases to set the flag, then asks for SKU details
 * asynchronously. Callers get those details through addOnSetupFinished. startSubscription and
 * getSku only search the cached details, so they find nothing until the query returns. New
 * purchases arrive through the updates listener, which sets the flag and acknowledges.
 */
package com.teltator.cleaner.pwrcleaner.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

class SubscriptionHelper(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private var billingClient: BillingClient? = null
    private var skuDetails: List<SkuDetails> = emptyList()
    /**
     * Callbacks queued while no details are cached; the list is only added to and iterated, never
     * cleared.
     */
    private val onSetupFinishedList = arrayListOf<(List<SkuDetails>) -> Unit>()

    // Must be initialized before the billing client is built in init
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, mPurchase ->
        Log.e("!!!", "Purchase info. Status = ${billingResult.responseCode}")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // The flag turns true if any purchase is PURCHASED, but only the first purchase in
                // the list goes to handlePurchase.
                if (!mPurchase.isNullOrEmpty()) {
                    if (mPurchase.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                        Log.e("!!!", "User subscribed")
                        hasSubscription(true)
                    }
                    handlePurchase(mPurchase[0])
                }
            }
            // Cancel and already-owned only log; any other code matches no branch and leaves the
            // flag unchanged.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.e("!!!", "user canceled")
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.e("!!!", "Already owned")
            }
        }
    }

    init {
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener)
            .build()
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(p0: BillingResult) {
                if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Runs before the details query; queryPurchases returns synchronously, so the
                    // flag is written before SKU details are requested.
                    checkExistInAppPurchase()
                    setupFinished()
                }
            }

            // Empty body: a lost connection is not retried, and later billing calls then go to the
            // disconnected client.
            override fun onBillingServiceDisconnected() {

            }

        })
    }

    fun addOnSetupFinished(onSetupFinished: (List<SkuDetails>) -> Unit) {
        // Empty means the details have not arrived, or the query returned an empty list; in both
        // cases the callback waits in the queue.
        if (skuDetails.isEmpty()) {
            onSetupFinishedList.add(onSetupFinished)
        } else {
            onSetupFinished(skuDetails)
        }
    }

    private fun setupFinished() {
        val skuList = arrayListOf<String>().apply {
            add(SUBSCRIPTION_MONTHLY_ID)
            add(SUBSCRIPTION_YEARLY_ID)
        }

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.SUBS)
            .build()

        // The response code is ignored and only a non-null list is stored; if the list is null,
        // queued callbacks never run.
        billingClient?.querySkuDetailsAsync(params) { _, skuDetailsList ->
            if (skuDetailsList != null) {
                skuDetails = skuDetailsList
                Log.e("!!!", "Received sku details = $skuDetailsList")

                onSetupFinishedList.forEach {
                    it.invoke(skuDetails)
                }
            }
        }
    }

    /**
     * Keeps the first PURCHASED purchase whose sku is monthly or yearly, and return@loop ends the
     * forEach early. A null client or purchases list writes false.
     */
    private fun checkExistInAppPurchase() {
        var purchase: Purchase? = null
        val result = billingClient?.queryPurchases(BillingClient.SkuType.SUBS)
        if (result != null) {
            run loop@{
                result.purchasesList?.forEach {
                    if (it.purchaseState == Purchase.PurchaseState.PURCHASED &&
                        (it.sku == SUBSCRIPTION_MONTHLY_ID || it.sku == SUBSCRIPTION_YEARLY_ID)
                    ) {
                        purchase = it
                        return@loop
                    }
                }
            }
        }

        Log.e("!!!", "Exist purchase = $purchase")

        if (purchase != null) {
            hasSubscription(true)
            // Only unacknowledged purchases are sent on; handlePurchase checks this again.
            if (purchase?.isAcknowledged != true) {
                purchase?.let {
                    handlePurchase(it)
                }
            }
        } else {
            hasSubscription(false)
        }

    }

    /**
     * Pending purchases are skipped. The acknowledgement result callback is empty, so its outcome
     * is not acted on.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                billingClient?.acknowledgePurchase(acknowledgePurchaseParams) {

                }
            }
        }
    }

    private fun hasSubscription(has: Boolean) {
        Log.e("!!!", "Has subscription = $has")
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        preferences.edit().putBoolean(HAS_SUBSCRIPTION, has).apply()
    }

    fun checkHasSubscription(): Boolean {
        // Returns false until a check has stored a value, for example on first launch before setup
        // finishes.
        return preferences.getBoolean(HAS_SUBSCRIPTION, false)
    }

    fun startSubscription(activity: Activity, id: String) {
        Log.e("!!!", "startSubscription")
        // If the details are not loaded yet or the id is unknown, target is null and no flow is
        // launched.
        val target = skuDetails.firstOrNull {
            it.sku == id
        }
        Log.e("!!!", "Target = $target")
        if (target != null) {
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(target)
                .build()

            billingClient?.launchBillingFlow(activity, flowParams)
        }
    }

    fun getSku(id: String): SkuDetails? {
        return skuDetails.firstOrNull {
            it.sku == id
        }
    }

    companion object {
        private const val PREFERENCES_NAME = "subscription"

        private const val HAS_SUBSCRIPTION = "has_subscription"

        /**
         * Used both as SKU ids in the details query and to match existing purchases in
         * checkExistInAppPurchase.
         */
        const val SUBSCRIPTION_MONTHLY_ID = "month"
        const val SUBSCRIPTION_YEARLY_ID = "year"
    }

}
