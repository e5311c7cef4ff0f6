/*
 * Order data that PayCodec.verifySignature checks and GooglePaymentDatabase stores. It extends
 * BasePayOrder with purchase time, purchase key, signature and a currency code. Product, server,
 * user, role, token, did and callback come from the base class through its getters. The three
 * purchase fields are set only by the eleven-argument constructor and have no setters; the
 * currency code is set only by its setter.
 */
package com.welvaren.third.google.core.pay.core.order;

import com.welvaren.third.params.BasePayOrder;

public class GoogleProduct extends BasePayOrder {
    private String purchaseTime;
    private String purchaseKey;
    private String signature;
    /**
     * Not persisted by GooglePaymentDatabase and left out of toString.
     */
    private String priceCurrencyCode;

    public GoogleProduct() {
        super();
    }

    /**
     * Leaves purchaseTime, purchaseKey and signature null, so an order built this way carries no
     * signature to verify.
     */
    public GoogleProduct(String productId, String serverId, String userId, String roleId, String roleLevel, String token, String did, String callback) {
        super(productId, serverId, userId, roleId, roleLevel, token, did, callback);
    }

    /**
     * GooglePaymentDatabase.queryOrder uses this constructor to rebuild a stored order.
     */
    public GoogleProduct(String productId, String serverId, String userId, String roleId, String roleLevel, String token, String did, String callback, String purchaseTime, String purchaseKey, String signature) {
        super(productId, serverId, userId, roleId, roleLevel, token, did, callback);
        this.purchaseTime = purchaseTime;
        this.purchaseKey = purchaseKey;
        this.signature = signature;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseKey() {
        return purchaseKey;
    }

    public String getSignature() {
        return signature;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /**
     * Prints every field except priceCurrencyCode, including token, purchase key and signature.
     */
    @Override
    public String toString() {
        return "GoogleProduct{" +
                " productId='" + getProductId() + '\'' +
                ", serverId='" + getServerId() + '\'' +
                ", userId='" + getUserId() + '\'' +
                ", roleId='" + getRoleId() + '\'' +
                ", roleLevel='" + getRoleLevel() + '\'' +
                ", token='" + getToken() + '\'' +
                ", did='" + getDid() + '\'' +
                ", callback='" + getCallback() + '\'' +
                ", purchaseTime='" + purchaseTime + '\'' +
                ", purchaseKey='" + purchaseKey + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
