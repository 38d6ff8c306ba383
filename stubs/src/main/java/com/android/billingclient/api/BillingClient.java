/*
 * Stand-in for the Play Billing library and the Play Store behind it (billing, not rebuilt; it answers unpaid).
 * The store sells nothing until a test's addStoreProduct() call, and nobody pays: a purchase flow ends
 * USER_CANCELED unless a test's payNextPurchase() call said that the next purchase is paid. A paid purchase is owned
 * until it is consumed. Listeners are answered at once on the caller's thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final String TAG = "Billing";

    private static final Map<String, String> sStoreProducts = new LinkedHashMap<>();
    private static final Map<String, Purchase> sOwnedPurchases = new LinkedHashMap<>();
    private static boolean sNextPurchasePaid = false;

    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** A test's call: the store sells this product at this price. */
    public static synchronized void addStoreProduct(String productId, String price, String currencyCode,
                                                    long priceAmountMicros) {
        try {
            sStoreProducts.put(productId, new JSONObject().put("productId", productId).put("type", SkuType.INAPP)
                    .put("price", price).put("price_currency_code", currencyCode)
                    .put("price_amount_micros", priceAmountMicros).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A test's call: the user pays for the next purchase. */
    public static synchronized void payNextPurchase() {
        sNextPurchasePaid = true;
    }

    /**
     * The context is ignored, unlike the library's builder, which needs it to bind to the Play
     * Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Answers OK at once and never calls onBillingServiceDisconnected; the library binds to the
     * Play Store service and answers later.
     */
    public void startConnection(BillingClientStateListener listener) {
        Log.i(TAG, "startConnection: connected");
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<String, String> product : sStoreProducts.entrySet()) {
                if (params.getSkusList().contains(product.getKey())) {
                    try {
                        details.add(new SkuDetails(product.getValue()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        Log.i(TAG, "querySkuDetailsAsync " + params.getSkusList() + ": " + details.size() + " in the store");
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
    }

    /**
     * The activity is ignored and no purchase screen is shown, unlike the library, which opens
     * Play's purchase UI.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = null;
        synchronized (BillingClient.class) {
            if (sNextPurchasePaid) {
                sNextPurchasePaid = false;
                try {
                    String json = new JSONObject().put("productId", params.getSkuDetails().getSku())
                            .put("purchaseToken", UUID.randomUUID().toString())
                            .put("purchaseTime", System.currentTimeMillis()).toString();
                    purchase = new Purchase(json, sign(json));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                sOwnedPurchases.put(purchase.getPurchaseToken(), purchase);
            }
        }
        if (purchase != null) {
            mListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
        } else {
            mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        }
        return result(BillingResponseCode.OK);
    }

    /** The purchases that are owned and not yet consumed. */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        // The sku type is ignored; the library's history also lists consumed purchases, its latest
        // one per product.
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : sOwnedPurchases.values()) {
                try {
                    records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned;
        synchronized (BillingClient.class) {
            owned = sOwnedPurchases.remove(params.getPurchaseToken()) != null;
        }
        listener.onConsumeResponse(result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.getPurchaseToken());
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /** The store's signature of a purchase: a digest of its JSON, in Base64. */
    private static String sign(String json) {
        try {
            // The Play Store signs with the app's RSA key rather than a plain digest.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        /**
         * Does nothing, unlike the library's builder, which records that pending purchases are
         * supported.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
