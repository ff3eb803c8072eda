package com.android.billingclient.api;

import org.json.JSONException;

/** Test-side only: makes the billing stand-in's store hold a purchase, as a paying user's would. */
public final class PaidStore {
    private PaidStore() {
    }

    public static Purchase purchase(String sku) throws JSONException {
        return new Purchase("{\"productId\":\"" + sku + "\"}", "");
    }

    public static void own(String sku) throws JSONException {
        BillingClient.sPurchaseHistory.add(purchase(sku));
    }

    public static void clear() {
        BillingClient.sPurchaseHistory.clear();
    }
}
