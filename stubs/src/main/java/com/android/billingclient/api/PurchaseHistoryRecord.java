/*
 * Stand-in for the Play Billing library's PurchaseHistoryRecord.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {

    private final JSONObject mJson;

    /**
     * Ignores the signature, which the library's record keeps.
     */
    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }
}
