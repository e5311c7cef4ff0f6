// Stand-in for Google Play Billing (called members only): answers unpaid unless a test sets a purchase through PlayStoreStandIn.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
