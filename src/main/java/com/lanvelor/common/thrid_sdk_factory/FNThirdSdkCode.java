/*
 * Shared constants for third-party SDK calls. They cover the result codes passed to
 * FNThirdSdkCallback and helpers that test them, purchase-check values, and the key names used in
 * FNThirdSdkParams entries.
 */
package com.lanvelor.common.thrid_sdk_factory;

public class FNThirdSdkCode {

    /**
     * Result codes passed to FNThirdSdkCallback.onCallback; FNThirdSdkFactory reports CODE_FAILED
     * when payment is unsupported.
     */
    public static final int CODE_SUCCEED = 0;//操作成功
    public static final int CODE_FAILED = 1;//操作出错
    public static final int CODE_CANCEL = 2;//取消操作

    public static final String PURCHASE_PAY_PROGRESS = "1"; // 支付进度查询
    public static final String PURCHASE_PYA_CHECK_ORDER = "2"; // 支付校验扫款补单
    public static final String PURCHASE_ENTER_CHECK_ORDER = "3"; // 进入游戏校验补单

    /**
     * Key names for FNThirdSdkParams entries. CONSUME_LISTENER names an object entry, which
     * FNThirdSdkParams.transformFromFNParams wraps in a TransformCallback when it holds an
     * SsjjFNListener.
     */
    public static final String LOGIN_UID = "uid";
    public static final String LOGIN_TOKEN = "token";
    public static final String PAY_TYPE = "pay_type";
    public static final String CALLBACK = "callbackInfo";
    public static final String PAY_PRICE = "price";
    public static final String ORDER_ID = "orderId";
    public static final String PAY_SIGNATURE = "signature";
    public static final String PURCHASE_STATE = "purchase_state";
    public static final String PURCHASE_TIME = "purchase_time";
    public static final String PURCHASE_TOKEN = "purchase_token";
    public static final String PURCHASE_ID = "purchase_id";
    public static final String DEVELOP_PAYLOAD = "develop_payload";
    public static final String RECEIPT_ID = "receipt_id";
    public static final String ROLE_ID = "roleId";
    public static final String SERVER_ID = "serverId";
    public static final String CONSUME_LISTENER = "consume_listener";
    public static final String SUBSCRIPTION_TOKEN = "subscription_token";
    public static final String ORIGINAL_DATA = "original_data";
    public static final String INVOICE_ID = "invoice_id";
    public static final String AMAZON_USER_ID = "amazon_user_id";
    public static final String PRODUCT_NAME = "productName";
    public static final String PRODUCT_ID = "productId";
    public static final String CURRENCY_CODE = "currencyCode";
    public static final String PAYMENT_ID = "payment_id";

    /**
     * Each test is an exact match, so an unknown code such as 3 gives false from all three.
     */
    public static boolean isSucc(int code) {
        return code == CODE_SUCCEED;
    }

    public static boolean isFail(int code) {
        return code == CODE_FAILED;
    }

    public static boolean isCancel(int code) {
        return code == CODE_CANCEL;
    }

}
