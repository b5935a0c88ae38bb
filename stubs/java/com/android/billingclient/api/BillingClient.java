// Stand-in for Google Play Billing 3.x's BillingClient: there is no store here. Setup always
// succeeds, products come from the class-path file /billing/products.json, every purchase flow
// ends USER_CANCELED, and the user owns nothing unless test code fills ownedPurchases.
// Callbacks are delivered on the main looper, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingClient {
    private static final String TAG = "BillingClient";
    private static final String PRODUCTS_FILE = "/billing/products.json";

    /**
     * Test seam: purchases the user owns, returned by queryPurchases. Starts empty and only test
     * code adds to it; main code never does, so the app stays unpaid.
     */
    public static final List<Purchase> ownedPurchases = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Ignores the context, which Play Billing's builder needs to reach the store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(ok()));
    }

    /**
     * Returns every owned purchase whatever skuType asks for; Play Billing returns only purchases
     * of the requested type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ok(), new ArrayList<>(ownedPurchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> products;
        try {
            products = loadProducts();
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Cannot read " + PRODUCTS_FILE, e);
            BillingResult error = new BillingResult(BillingResponseCode.ERROR, "Cannot read " + PRODUCTS_FILE);
            mainHandler.post(() -> listener.onSkuDetailsResponse(error, null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : products) {
            if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(ok(), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i(TAG, "No store: purchase of " + params.getSkuDetails().getSku() + " is canceled");
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "No store in this build"), null));
        return ok();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.setAcknowledged();
            }
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(ok()));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static List<SkuDetails> loadProducts() throws IOException, JSONException {
        try (InputStream in = BillingClient.class.getResourceAsStream(PRODUCTS_FILE)) {
            if (in == null) {
                throw new IOException("not on the class path");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            List<SkuDetails> products = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                products.add(new SkuDetails(array.getJSONObject(i).toString()));
            }
            return products;
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without checks; Play Billing's build() throws IllegalArgumentException when no
         * listener is set or enablePendingPurchases() was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }
}
