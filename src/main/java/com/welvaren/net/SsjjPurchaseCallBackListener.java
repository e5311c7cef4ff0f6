package com.welvaren.net;

/**
 * Result of a purchase made through Welvaren.pay.
 */
public interface SsjjPurchaseCallBackListener {

    void onPurchaseSuccess();

    void onPurchaseFailure();
}
