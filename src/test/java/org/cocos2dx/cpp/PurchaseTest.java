/*
 * Checks AppActivity's in-app billing from store query to consumption. Products are added with a
 * price in micros, payNextPurchase makes the next purchase paid, and purchaseIAB takes an item
 * index. The game hears InAppBillingResult: 1 for a verified purchase, 2 for an unpaid, refused or
 * unchecked one, and 3 when the product can't be bought. An open ReceiptServer records each JSON
 * request the app sends, verification (300) and then a log (310).
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.example.receipts.ReceiptServer;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class PurchaseTest extends GameTest {

    /** The store's purchases that are not consumed yet. */
    private static int ownedPurchases() {
        // The listener writes into the array, so the count shows only if it ran before
        // queryPurchaseHistoryAsync returned; owned purchases are those not yet consumed.
        final int[] owned = new int[1];
        AppActivity.mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                (result, records) -> owned[0] = records.size());
        return owned[0];
    }

    @Test
    public void startGivesTheGameTheStorePricesAndConsumesWhatWasLeftOwned() throws Exception {
        // Prices are in micros, so 1,000,000,000 is 1,000 KRW.
        BillingClient.addStoreProduct("jtf_gold_1", "1,000", "KRW", 1_000_000_000L);
        BillingClient.addStoreProduct("jtf_special_package", "27,000", "KRW", 27_000_000_000L);
        startActivity();
        // The receipt server is opened and closed at once, so the purchase can't be verified and
        // stays owned.
        new ReceiptServer().close();
        BillingClient.payNextPurchase();
        AppActivity.purchaseIAB(0);
        assertEquals(1, ownedPurchases());
        int before = calls().size();

        // A second start reports each product's price with its item index (0 and 8 here) and
        // consumes the purchase left over.
        startActivity();

        assertTrue(callsAfter(before).containsAll(Arrays.asList("ItemPrice 0 1,000", "ItemPrice 8 27,000")));
        assertEquals(0, ownedPurchases());
    }

    @Test
    public void aPaidPurchaseIsVerifiedLoggedAndConsumed() throws Exception {
        BillingClient.addStoreProduct("jtf_gold_1", "1,000", "KRW", 1_000_000_000L);
        try (ReceiptServer server = new ReceiptServer()) {
            startActivity();
            int before = calls().size();
            BillingClient.payNextPurchase();

            AppActivity.purchaseIAB(0);

            assertEquals(Collections.singletonList("InAppBillingResult 1"), callsAfter(before));
            assertEquals(0, ownedPurchases());
            JSONObject verify = server.requests().get(0);
            // The first request is the verification: code 300, the purchase JSON in Base64, and a
            // non-empty token.
            assertEquals(300, verify.getInt("request"));
            JSONObject purchase = new JSONObject(new String(
                    Base64.getDecoder().decode(verify.getString("purchasedata")), StandardCharsets.UTF_8));
            assertEquals("jtf_gold_1", purchase.getString("productId"));
            assertFalse(verify.getString("token").isEmpty());
            // The log request arrives later, so it is polled for every 20 ms, up to 10 s.
            long deadline = System.currentTimeMillis() + 10_000;
            while (server.requests().size() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            JSONObject log = server.requests().get(1);
            assertEquals(310, log.getInt("request"));
            // 1,000,000,000 micros gives productkrw 1000.
            assertEquals(1000, log.getInt("productkrw"));
        }
    }

    @Test
    public void anUnpaidPurchaseEndsWithoutConsuming() {
        BillingClient.addStoreProduct("jtf_gold_2", "5,000", "KRW", 5_000_000_000L);
        startActivity();
        int before = calls().size();

        // There is no payNextPurchase, so the purchase of item 1 ends unpaid and reports 2.
        AppActivity.purchaseIAB(1);

        assertEquals(Collections.singletonList("InAppBillingResult 2"), callsAfter(before));
    }

    @Test
    public void aProductMissingFromTheStoreOrNoNetworkCantBeBought() {
        startActivity();
        int before = calls().size();
        // Index 10 names no store product, and offline even index 0 can't be bought; both report
        // 3.
        AppActivity.purchaseIAB(10);
        setOffline();
        AppActivity.purchaseIAB(0);

        assertEquals(Arrays.asList("InAppBillingResult 3", "InAppBillingResult 3"), callsAfter(before));
    }

    @Test
    public void aRefusedOrUncheckedReceiptIsNotConsumed() throws Exception {
        BillingClient.addStoreProduct("jtf_gold_3", "10,000", "KRW", 10_000_000_000L);
        AppActivity activity = startActivity();
        try (ReceiptServer server = new ReceiptServer()) {
            int before = calls().size();
            // A purchase with an empty signature goes straight to onPurchasesUpdated. It reports
            // 2, never 1, and only the verification request reaches the server.
            Purchase unsigned = new Purchase("{\"productId\":\"jtf_gold_3\",\"purchaseToken\":\"forged\"}", "");
            activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK)
                    .build(), Collections.singletonList(unsigned));

            List<String> calls = callsAfter(before);
            assertTrue(calls.contains("InAppBillingResult 2"));
            assertFalse(calls.contains("InAppBillingResult 1"));
            assertEquals(1, server.requests().size());
        }

        int before = calls().size();
        BillingClient.payNextPurchase();
        // With the server closed, a paid purchase can't be checked: it reports 2 and stays owned.
        AppActivity.purchaseIAB(2);
        assertEquals(Collections.singletonList("InAppBillingResult 2"), callsAfter(before));
        assertEquals(1, ownedPurchases());
    }
}
