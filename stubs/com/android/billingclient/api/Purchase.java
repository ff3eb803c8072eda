// Stand-in for the Play Billing library 1.x (not served here): a purchase read from the store's
// JSON, whose "productId" is its SKU.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mSku;

    public Purchase(String originalJson, String signature) throws JSONException {
        mSku = new JSONObject(originalJson).getString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
