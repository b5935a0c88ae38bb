// Stand-in for Google Play Billing 3.x's SkuDetailsResponseListener; the list is null on error.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
