// Stand-in for the Play Billing library 1.x (not served here): the details of one product, which
// MainActivity only hands back to the purchase flow.
package com.android.billingclient.api;

public class SkuDetails {
    SkuDetails() {
    }
}
