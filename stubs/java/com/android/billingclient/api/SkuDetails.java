// Stand-in for Google Play Billing 3.x's SkuDetails: one store product, built from its JSON
// (the same keys the store uses: productId, type, price, price_amount_micros, price_currency_code).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every key must be present: a missing one throws JSONException here, while Play Billing reads
 * fields leniently and rejects only an empty productId.
 */
public final class SkuDetails {
    private final String originalJson;
    private final String sku;
    private final String type;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        this.originalJson = jsonSkuDetails;
        this.sku = json.getString("productId");
        this.type = json.getString("type");
        this.price = json.getString("price");
        this.priceAmountMicros = json.getLong("price_amount_micros");
        this.priceCurrencyCode = json.getString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
