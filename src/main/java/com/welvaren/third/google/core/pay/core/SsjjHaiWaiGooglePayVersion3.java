/*
 * Runs in-app purchases through the Play Billing client. startPay connects, settles any unconsumed
 * purchase of the same product, saves an encrypted local order record and opens the purchase
 * screen; checkOrder connects and sends every unconsumed purchase to the server again. Results
 * arrive in UpdatePurchaseListener, are signature-checked, then either posted to the order URL and
 * consumed once the server answers code "0", or passed to fetchItem and consumed when
 * purchaseCallback reports success. The fields context, orderInfo, payCallback and payStage carry
 * state across the asynchronous callbacks, and notifyStatus reports each step to the caller. init
 * must run first, because the payment and query paths stop or report failure while billingClient
 * is null.
 */
package com.welvaren.third.google.core.pay.core;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welvaren.third.data.LoginData;
import com.welvaren.third.callback.PayCallback;
import com.welvaren.third.google.core.pay.GooglePay;
import com.welvaren.third.google.core.pay.core.model.OrderInfo;
import com.welvaren.third.google.core.pay.core.db.OrderDao;
import com.welvaren.third.google.core.pay.core.util.CryptoUtil;
import com.welvaren.third.google.core.pay.core.util.SignatureVerifier;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.entity.HttpRequest;
import com.welvaren.utils.http.core.entity.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 谷歌支付（Google Play Billing 3.x）
 */
public class SsjjHaiWaiGooglePayVersion3 extends BasePayChannel {

    /**
     * Last step reported through notifyStatus. It is volatile because billing and HTTP callbacks
     * write it from threads other than the caller's.
     */
    private volatile OrderState state = OrderState.STATE_UNKNOWN;

    /**
     * Read after a purchase is consumed: only "0" relaunches billing for orderInfo. startPay sets
     * "0"; checkOrder and querySkuDetails set "1", so a leftover purchase settled during an
     * inventory check does not open a new purchase screen.
     */
    private volatile String payStage = "1";//当前操作场景："0" 支付，"1" 查询

    /**
     * Created once by init and set back to null by release. Most private helpers call isReady() on
     * it without a null check, so they expect init to have run.
     */
    private BillingClient billingClient = null;

    /**
     * Stores the context and the key later given to SignatureVerifier. The client is built only
     * when none exists, so calling init again updates context and publicKey but keeps the existing
     * client and its purchase listener.
     */
    @Override
    public void init(Context context, String rsaPublicKey) {
        if (context == null) {
            return;
        }
        this.context = context;
        this.publicKey = rsaPublicKey;
        if (billingClient == null) {
            billingClient =
                    BillingClient.newBuilder(context)
                            .setListener(new UpdatePurchaseListener())
                            .enablePendingPurchases()
                            .build();
        }
    }

    /**
     * Returns silently, without calling callback, when a payment is already running, when an
     * argument is null or when init has not built a client. Otherwise it records the order and
     * callback in fields read later by the asynchronous steps, and marks the stage as paying
     * before connecting.
     */
    @Override
    public void startPay(Context context, OrderInfo orderInfo, PayCallback callback) {
        if (isPaying()) {
            return;
        }
        if (context == null || orderInfo == null ) {
            return;
        }
        if (billingClient == null) {
            return;
        }

        this.context = context;
        this.orderInfo = orderInfo;
        this.payCallback = callback;
        payStage = "0";

        // A failed connection does nothing here, so payCallback is not called on that path.
        connectService(context, new IConnectCallback() {
            @Override
            public void onSuccess() {
                queryAndLaunch(context);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Replays unconsumed purchases left from earlier sessions. With payStage "1", consuming a
     * replayed purchase does not start a new billing flow.
     */
    @Override
    public void checkOrder(final Context context) {
        if (isPaying()) {
            return;
        }
        if (context == null) {
            return;
        }
        // Any exception while starting the connection is caught and dropped, so the method returns
        // normally.
        try {
            this.context = context;
            Ut.logCommonI("SsjjGoogle","start check order");
            payStage = "1";
            connectService(context, new IConnectCallback() {
                @Override
                public void onSuccess() {
                    queryInventory();
                }

                @Override
                public void onFailed() {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Looks up prices for several products at once and returns them in a LoginData keyed by
     * product id. Each value is an OrderInfo that holds only the currency code and the raw JSON of
     * the details. Result code 0 means success; 1 covers a missing client, an empty list, a non-OK
     * response and a failed connection, and the message text tells these apart.
     */
    @Override
    public void querySkuDetails(Context context, final List<String> skuIds, final PayCallback callback) {
        payStage = "1";
        if (billingClient == null) {
            if (callback != null) {
                callback.onCallback(1, "init failed", new LoginData());
            }
            return;
        }
        connectService(context, new IConnectCallback() {
            @Override
            public void onSuccess() {
                querySkuDetailsAsync(skuIds, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // 0 is the OK response code. Any other code, such as a network error, goes
                        // to the "查询失败2" branch.
                        if(billingResult.getResponseCode() == 0){
                            if(skuDetailsList == null || skuDetailsList.isEmpty()){
                                if(callback != null){
                                    callback.onCallback(1, "查询失败1", new LoginData());
                                }

                            }else{
                                LoginData loginData = new LoginData();
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    // Null entries are skipped, so a list holding only nulls still
                                    // reports success with an empty LoginData.
                                    if(skuDetails != null){
                                        OrderInfo orderInfo = new OrderInfo();
                                        orderInfo.setCurrency(skuDetails.getPriceCurrencyCode());
                                        orderInfo.setOriginalJson(skuDetails.getOriginalJson());
                                        loginData.put(skuDetails.getSku(),orderInfo);
                                    }
                                }
                                if(callback != null){
                                    callback.onCallback(0, "查询成功", loginData);
                                }
                            }
                        } else {
                            if(callback != null){
                                callback.onCallback(1, "查询失败2", new LoginData());
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                if(callback != null){
                    callback.onCallback(1, "查询失败3", new LoginData());
                }
            }
        });
    }

    /**
     * The connection is ended only when the client is ready. The client and context are then set
     * to null, so later calls to startPay or checkOrder stop early until init runs again.
     */
    @Override
    public void release() {
        if (billingClient != null
                && billingClient.isReady()) {
            billingClient.endConnection();
        }

        // OrderDao.getInstance is handed the current context, so release must be called before
        // context is cleared on the next lines.
        OrderDao.getInstance(context).close();

        this.billingClient = null;
        this.context = null;
    }

    //------------------------custom inner method---------------------------------------------------

    /**
     * 连接结算服务
     */
    private void connectService(Context context, final IConnectCallback finalCallback) {
        // Both outcomes are reported through finalCallback: onSuccess at once when the client is
        // already connected, otherwise after the setup callback arrives.
        Ut.logCommonI("SsjjGoogle","start connect service");
        if (billingClient == null) {
            return;
        }
        // Keeps the field in step with the caller's context, because later callbacks such as
        // launchBilling and consumePurchase read the field rather than a parameter.
        this.context = context;
        // A ready client skips startConnection, so repeated calls do not open a second connection.
        if (billingClient.isReady() && finalCallback != null) {
            finalCallback.onSuccess();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    Ut.logCommonI("SsjjGoogle","Billing Setup successful. Response code: "
                            + billingResult.getResponseCode());

                    if (finalCallback != null) {
                        finalCallback.onSuccess();
                    }
                } else {
                    Ut.logBaseE("SsjjGoogle","Google connect init Failed");
                    if (finalCallback != null) {
                        finalCallback.onFailed();
                    }

                }
            }

            // Only logs. Nothing reconnects here; the next connectService call sees isReady()
            // false and starts a new connection.
            @Override
            public void onBillingServiceDisconnected() {
                Ut.logBaseE("SsjjGoogle","Billing Setup failed.");
            }
        });

    }

    /**
     * Decides between settling a leftover purchase of the same product and starting a new
     * purchase. If one exists, it is replenished; after it is consumed, sendReplenishOrder or
     * purchaseCallback calls launchBilling, because payStage is "0". A failed query only logs, so
     * the caller gets no callback.
     */
    private void queryAndLaunch(final Context context) {
        Ut.logCommonI("SsjjGoogle","query product and launch billing ");
        if (billingClient != null && billingClient.isReady()) {
            //查询传递过来的productId是否存在未消耗的订单
            queryUnconsumedPurchaseById(orderInfo.getProductId(), new IQueryPurchaseListener() {
                @Override
                public void onSuccess(List<Purchase> purchases) {
                    notifyStatus(OrderState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST);
                    replenishPurchases(purchases);
                }

                @Override
                public void onEmpty() {
                    notifyStatus(OrderState.STATE_REPLENISH_UN_CONSUME_ORDER_NOT_EXIST);
                    launchBilling(context);
                }

                @Override
                public void onFailed() {
                    Ut.logBaseI("queryProduct failed");
                }
            });
        }
    }

    /**
     * The local order record is written before the purchase screen opens, so a matching row exists
     * even if the app stops during the purchase. The account value joins the user and server ids:
     * user 42 and server 7 give "u__42s__7". The profile value is roleId followed by extra.
     */
    private void launchBilling(final Context context) {
        Ut.logCommonI("SsjjGoogle","start splice order params...");
        if (orderInfo == null) {
            return;
        }
        String obfuscatedAccountId = "u__" + orderInfo.getUserId() + "s__" + orderInfo.getServerId();
        String obfuscatedProfileId = orderInfo.getRoleId() + orderInfo.getExtra();

        saveOrderToDatabase(context);

        Ut.logCommonI("SsjjGoogle","start launch billing...");
        // Billing can only be launched from an Activity. With any other context the order is saved
        // but no purchase screen appears.
        if (this.context instanceof Activity) {
            launchBillingFlow(((Activity) context), orderInfo.getProductId(), obfuscatedAccountId, obfuscatedProfileId);
        }
    }

    /**
     * First fetches the SkuDetails for the product, because the flow parameters need that object
     * and not just the id. The purchase screen opens from inside that callback.
     */
    private void launchBillingFlow(final Activity activity, String sku, final String obfuscatedAccountId, final String obfuscatedProfileId) {

        if (!billingClient.isReady() || activity == null) {
            return;
        }

        Ut.logCommonI("SsjjGoogle","start query goods：" + sku);
        querySkuDetail(sku, new IQuerySkuDetailsListener() {
            @Override
            public void onSuccess(SkuDetails skuDetails) {
                Ut.logCommonI("SsjjGoogle","onSkuDetailsResponse: " + skuDetails.getSku());
                Ut.logBaseI("SsjjGoogle","obfuscatedAccountId: "
                        + Ut.encodeBase64ToString(obfuscatedAccountId)
                        + ","
                        + "obfuscatedAccountId length: "
                        + Ut.encodeBase64ToString(obfuscatedAccountId).length()
                );

                Ut.logBaseI("SsjjGoogle",
                        "obfuscatedProfileId: "
                                + obfuscatedProfileId
                                + ","
                                + "obfuscatedProfileId length: "
                                + obfuscatedProfileId.length()
                );
                String obfuscatedId = obfuscatedProfileId;
                // Profile values longer than 64 characters are replaced by an empty string instead
                // of being sent. For example, roleId "12345" with a 70-character extra gives
                // length 75, so the profile field is left blank and a toast and error log report
                // the length.
                if (obfuscatedProfileId.length() > 64) {
                    String str = "obfuscatedProfileId 长度为"
                            + obfuscatedProfileId.length()
                            + ", 超出64位，卸载重装后会有漏单风险";
                    Ut.showLogToast(activity,str);

                    Ut.logBaseE("SsjjGoogle",str);
                    obfuscatedId = "";
                }

                // The account value is passed through Ut.encodeBase64ToString before it is set,
                // and the logs above print that same encoded form. The profile value is sent as
                // is.
                BillingFlowParams billingFlowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(Ut.encodeBase64ToString(obfuscatedAccountId))
                        .setObfuscatedProfileId(obfuscatedId)
                        .build();

                // Launch the billing flow
                BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                Ut.logBaseI("SsjjGoogle",
                        "launchBillingFlow: BillingResponse " + billingResult.getResponseCode()
                                + ",debugMessage:" + billingResult.getDebugMessage());
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Reports all unconsumed in-app purchases through the listener: onEmpty, onSuccess with the
     * whole list, or onFailed. The result type and its methods are looked up by name at runtime,
     * so this works without compiling against PurchasesResult. A null result from
     * queryPurchasesRaw makes invoke throw, which ends in onFailed.
     */
    private void queryUnconsumedPurchases(IQueryPurchaseListener listener) {
        //query all purchase items
        Object result = queryPurchasesRaw(billingClient);
        try {
            Class purchasesResultClass = Class.forName("com.android.billingclient.api.Purchase$PurchasesResult");
            Method getResponseCodeMethod = purchasesResultClass.getMethod("getResponseCode");
            int responseCode = (int) getResponseCodeMethod.invoke(result);
            Method getPurchasesListMethod = purchasesResultClass.getMethod("getPurchasesList");
            Object purchasesListObj = getPurchasesListMethod.invoke(result);
            // An OK code with a null list calls no listener method at all, so the caller gets
            // neither success nor failure.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (purchasesListObj != null) {
                    List<Purchase> purchases = (List<Purchase>) purchasesListObj;
                    if (purchases.isEmpty()) {
                        Ut.logBaseI("SsjjGoogle","未发现上次提交失败的订单");
                        if (listener != null) {
                            listener.onEmpty();
                        }
                    } else {
                        Ut.logBaseI("SsjjGoogle","发现有上次提交失败的订单：" + purchases.size());
                        if (listener != null) {
                            listener.onSuccess(purchases);
                        }
                    }
                }
            } else {
                Ut.logBaseI("SsjjGoogle","查询订单错误");
                if (listener != null) {
                    listener.onFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Ut.logBaseI("SsjjGoogle","查询订单异常");
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Same lookup as queryUnconsumedPurchases, but narrowed to one product. onSuccess receives a
     * one-element list holding the first purchase whose product id equals productId. If only
     * purchases of other products exist, the result is onEmpty, so they do not block this payment.
     */
    private void queryUnconsumedPurchaseById(String productId, final IQueryPurchaseListener listener) {
        Object result = queryPurchasesRaw(billingClient);
        try {
            Class purchasesResultClass = Class.forName("com.android.billingclient.api.Purchase$PurchasesResult");
            Method getResponseCodeMethod = purchasesResultClass.getMethod("getResponseCode");
            int responseCode = (int) getResponseCodeMethod.invoke(result);
            Method getPurchasesListMethod = purchasesResultClass.getMethod("getPurchasesList");
            Object purchasesListObj = getPurchasesListMethod.invoke(result);
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (purchasesListObj != null) {
                    List<Purchase> purchases = (List<Purchase>) purchasesListObj;
                    if (purchases.isEmpty()) {
                        Ut.logBaseI("SsjjGoogle","不存在productId为：" + productId + "的未消耗订单");
                        if (listener != null) {
                            listener.onEmpty();
                        }
                    } else {

                        for (Purchase purchase : purchases) {
                            // productId is the receiver, so a purchase whose product id cannot be
                            // read, and comes back as "", never matches a real product id.
                            if (productId.equals(getSku(purchase))){
                                if (listener != null) {
                                    List<Purchase> result1 = new ArrayList<>();
                                    result1.add(purchase);
                                    listener.onSuccess(result1);
                                }
                                // Returning here keeps the onEmpty call below from also firing
                                // after a match.
                                return;
                            }
                        }
                        // 仅有其他商品的未消耗订单
                        Ut.logBaseI("SsjjGoogle","不存在productId为：" + productId + "的未消耗订单");
                        if (listener != null) {
                            listener.onEmpty();
                        }
                    }
                }
            } else {
                Ut.logBaseI("SsjjGoogle","查询未消耗商品错误");
                if (listener != null) {
                    listener.onFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Ut.logBaseI("SsjjGoogle","查询未消耗商品异常");
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Runs only on a connected client. Each unconsumed purchase found goes through
     * replenishPurchases, while an empty list or a failed query ends quietly.
     */
    private void queryInventory() {
        Ut.logBaseI("SsjjGoogle","query Inventory");
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        queryUnconsumedPurchases(new IQueryPurchaseListener() {
            @Override
            public void onSuccess(List<Purchase> purchases) {
                //检查本地未消耗的订单，并发送给服务器
                replenishPurchases(purchases);
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Handles purchases that have just finished in the billing flow. Each PURCHASED entry is
     * checked against publicKey and then routed by isNormalOrder to the order post or to
     * fetchItem. A failed signature returns from the whole method, so later purchases in the same
     * list are left unhandled; pending purchases are only logged.
     */
    private void handlePurchases(List<Purchase> purchases) {
        if (purchases == null || purchases.size() == 0) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                Ut.logBaseI("SsjjGoogle","Purchase ObfuscatedAccountId: " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
                Ut.logBaseI("SsjjGoogle","Purchase ObfuscatedProfileId: " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                Ut.logBaseI("SsjjGoogle","Purchase OriginalJson: " + purchase.getOriginalJson());
                Ut.logBaseI("SsjjGoogle","Purchase Signature: " + purchase.getSignature());
                Ut.logBaseI("SsjjGoogle","Purchase sku: " + getSku(purchase));
                Ut.logBaseI("SsjjGoogle","Purchase DeveloperPayload: " + purchase.getDeveloperPayload());
                Ut.logBaseI("SsjjGoogle","Purchase OrderId: " + purchase.getOrderId());
                Ut.logBaseI("SsjjGoogle","Purchase PurshaseToken: " + purchase.getPurchaseToken());

                // The check uses the key given to init over the raw purchase JSON and its
                // signature, before anything is sent or consumed.
                if (SignatureVerifier.verify(publicKey, purchase.getOriginalJson(),
                        purchase.getSignature())) {
                    if (isNormalOrder(purchase.getOrderId())) {
                        notifyStatus(OrderState.STATE_ORDER_NORMAL_ORDER);
                        sendOrderForPurchase(purchase);
                    } else {
                        Ut.logBaseI("SsjjGoogle","执行获取道具接口");
                        notifyStatus(OrderState.STATE_ORDER_PROMOTIONAL_ORDER);
                        // Purchases that are not normal orders go to fetchItem with
                        // purchaseCallback, which consumes the purchase once the item is granted.
                        fetchItem(purchase, getSku(purchase), purchase.getOriginalJson(), purchase.getPurchaseToken(),
                                purchase.getSignature(), purchaseCallback);
                    }
                } else {
                    Ut.logBaseE("SsjjGoogle","Signature verification failed for sku: " + getSku(purchase));
                    return;
                }
            } else {
                //处理待处理的订单  Pending for future
                Ut.logBaseE("SsjjGoogle","it's pending order : " + purchase.getPurchaseState());
            }
        }
    }

    /**
     * Sends a newly completed purchase to the server. The product details are looked up again so
     * the payload can carry the price and currency. After the server accepts it, the purchase is
     * consumed with no callback, so no further billing starts from this path.
     */
    private void sendOrderForPurchase(final Purchase purchase) {
        if(purchase == null){
            return;
        }
        querySkuDetail(getSku(purchase), new IQuerySkuDetailsListener() {
            @Override
            public void onSuccess(SkuDetails skuDetails) {
                HttpRequest request = buildOrderParams(skuDetails, purchase);
                postOrder(request, purchase, new ISendOrderLogListener() {
                    /**
                     * 发送订单成功后消耗该商品
                     */
                    @Override
                    public void onSendSuccess(Purchase purchase) {
                        Ut.logBaseI("SsjjGoogle","google wallet充值成功");
                        if (purchase != null) {
                            try {
                                notifyStatus(OrderState.STATE_ORDER_SUCCESSFUL);
                                // Consuming happens only after the server has accepted the order.
                                // A failed post leaves the purchase unconsumed, so a later
                                // checkOrder can replay it.
                                consumePurchase(purchase, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSendFail(String msg) {
                        notifyStatus(OrderState.STATE_ORDER_UNSUCCESSFUL);
                        Ut.logBaseI("SsjjGoogle","google wallet充值失败：msg = " + msg);
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * @param purchases 待处理的未消耗订单，补发给服务器
     * 处理步骤：
     * 1.校验签名，失败则停止处理；
     * 2.正式订单走下单接口，促销订单走获取道具接口；
     * 3.走下单接口成功后，消耗该道具。
     */
    private void replenishPurchases(List<Purchase> purchases) {
        if (purchases == null || purchases.isEmpty()) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase == null) {
                continue;
            }
            if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                if (SignatureVerifier.verify(publicKey, purchase.getOriginalJson(),
                        purchase.getSignature())) {
                    if (isNormalOrder(purchase.getOrderId())) {
                        notifyStatus(OrderState.STATE_REPLENISH_NORMAL_ORDER);
                        // A fresh request is built for each purchase so that parameters from one
                        // purchase do not carry over into another.
                        HttpRequest request = new HttpRequest.Builder()
                                .setUrl(GooglePay.getInstance().getUrl())
                                .setMethod(HttpRequest.HttpMethod.POST)
                                .setNeedSign(true)
                                .build();

                        GooglePay.getInstance().signRequest(request);
                        // A result of 0 is reported as a matching local order found, any other
                        // value as not found. Both cases still go on to send the order.
                        int result = LocalOrderChecker.check(context, purchase, getSku(purchase), request,
                                GooglePay.getInstance().getAppId(),
                                GooglePay.getInstance().getServerId(),
                                GooglePay.getInstance().getRoleId());
                        if (result == 0) {
                            notifyStatus(OrderState.STATE_REPLENISH_LOCAL_ORDER_EXIST);
                        } else {
                            notifyStatus(OrderState.STATE_REPLENISH_LOCAL_ORDER_NOT_EXIST);
                        }
                        // Purchase fields are put in after LocalOrderChecker has run, so these
                        // values replace any keys of the same name that it may have set.
                        request.getParams().put("orderId",purchase.getOrderId());
                        request.getParams().put("productId",getSku(purchase));
                        request.getParams().put("originalData", purchase.getOriginalJson());
                        request.getParams().put("signature", purchase.getSignature());

                        sendReplenishOrder(purchase, request);
                    } else {
                        notifyStatus(OrderState.STATE_REPLENISH_PROMOTIONAL_ORDER);
                        fetchItem(purchase, getSku(purchase), purchase.getOriginalJson(), purchase.getPurchaseToken(), purchase.getSignature(), purchaseCallback);
                    }

                    Ut.logBaseI("SsjjGoogle",getChannelName() + "-->发现有上次提交失败的订单：" + purchase.getOrderId());
                } else {
                    Ut.logBaseI("SsjjGoogle","Signature verification failed for sku: " + getSku(purchase));
                    break;
                }

            } else {
                Ut.logBaseI("SsjjGoogle","queryInventory 商品状态异常：" + purchase.getPurchaseState() + "，order：" + purchase.getOrderId());
            }
        }
    }

    /**
     * Completes a replenish request by adding the price payload, which needs a details lookup.
     * After the server accepts the order it consumes the purchase, and on a successful consume it
     * relaunches billing for the pending orderInfo if the stage is paying. If the details lookup
     * fails, nothing is sent.
     */
    private void sendReplenishOrder(final Purchase purchase, final HttpRequest request) {
        Ut.logBaseI("SsjjGoogle","走下单接口");
        if(purchase == null){
            return;
        }
        querySkuDetail(getSku(purchase), new IQuerySkuDetailsListener() {
            @Override
            public void onSuccess(SkuDetails skuDetails) {
                JSONObject payload = new JSONObject();
                try {
                    payload.put("original_get_money", skuDetails.getPriceAmountMicros());
                    payload.put("original_currency_code", skuDetails.getPriceCurrencyCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Seconds since the epoch as a string: 1234567890123 ms becomes "1234567890". It
                // is mixed into the payload_sig hash.
                String time = String.valueOf(System.currentTimeMillis() / 1000L);
                request.getParams().put("payload", payload.toString());
                // The signature input is the payload JSON text, then the secret from GooglePay,
                // then the time string. The hash is lower-cased before it is stored.
                request.getParams().put("payload_sig", Ut.md5(payload.toString()
                                + GooglePay.getInstance().getSecret()
                                + time)
                                .toLowerCase());
                postOrder(request, purchase, new ISendOrderLogListener() {
                    @Override
                    public void onSendSuccess(Purchase purchase) {
                        Ut.logBaseI("SsjjGoogle","google wallet充值成功");
                        if (purchase != null) {
                            try {
                                notifyStatus(OrderState.STATE_REPLENISH_SUCCESSFUL);
                                consumePurchase(purchase, new PayCallback() {
                                    @Override
                                    public void onCallback(int resultCode, String msg, LoginData data) {
                                        // Only a successful consume relaunches billing. A failed
                                        // consume leaves the purchase unconsumed and does not
                                        // start a new payment.
                                        if (resultCode == 0) {
                                            if ("0".equals(payStage)) {
                                                launchBilling(context);
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSendFail(String msg) {
                        notifyStatus(OrderState.STATE_REPLENISH_UNSUCCESSFUL);
                        Ut.logBaseI("SsjjGoogle","google wallet充值失败：msg = " + msg);
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Turns the HTTP outcome into a send success or failure. Success requires a JSON body whose
     * "code" is present, not null and reads as "0"; org.json's getString coerces a numeric 0 to
     * "0" as well. An unparsable body or a transport error goes to onSendFail, which gets the raw
     * body or the error message.
     */
    private void postOrder(HttpRequest request, final Purchase purchase, final ISendOrderLogListener listener) {
        HttpHelper.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                String strResponse = response.getBody();
                Ut.logBaseI("SsjjGoogle","send Order result :" + strResponse);
                try {
                    JSONObject json = new JSONObject(strResponse);
                    if (!json.isNull("code") && "0".equals(json.getString("code"))) {
                        if (listener != null) {
                            listener.onSendSuccess(purchase);
                        }
                    } else {
                        if (listener != null) {
                            listener.onSendFail(strResponse);
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onSendFail(strResponse);
                    }
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                if (listener != null) {
                    listener.onSendFail(httpError.getMessage());
                }
            }
        });
    }

    /**
     * Adds the order fields for the server. The role level is added only when a current orderInfo
     * exists, which may not hold for purchases replayed after a restart. The local-order check
     * result only changes which status is reported.
     */
    private void attachOrderParams(HttpRequest request, final Purchase purchase) {
        request.getParams().put("ip", "0");
        if (orderInfo != null) {
            request.getParams().put("roleLevel",orderInfo.getRoleLevel());
        }
        if (purchase != null) {
            int result = LocalOrderChecker.check(context, purchase, getSku(purchase), request,
                            GooglePay.getInstance().getAppId(),
                            GooglePay.getInstance().getServerId(),
                            GooglePay.getInstance().getRoleId());
            if (result == 0) {
                notifyStatus(OrderState.STATE_ORDER_LOCAL_ORDER_EXIST);
            } else {
                notifyStatus(OrderState.STATE_ORDER_LOCAL_ORDER_NOT_EXIST);
            }

            request.getParams().put("orderId",purchase.getOrderId());
            request.getParams().put("productId",getSku(purchase));
            request.getParams().put("originalData", purchase.getOriginalJson());
            request.getParams().put("signature", purchase.getSignature());
        }
    }

    /**
     * Stores a local record of the order about to be paid. A random 10-character key is drawn for
     * each order. The hash is computed over the plain serverId, userId, roleId and extra before
     * extra is replaced by its encrypted form, so the order of these steps matters. The stored key
     * value comes from CryptoUtil.encodeKey. The local OrderInfo shadows the field and is used
     * only for the insert.
     */
    private void saveOrderToDatabase(Context context) {
        Ut.logBaseI("SsjjGoogle","start save order into database....");
        String productId = orderInfo.getProductId();
        String serverId = orderInfo.getServerId();
        String userId =orderInfo.getUserId();
        String userName = orderInfo.getRoleName();
        String roleLevel = orderInfo.getRoleLevel();
        String roleId =  orderInfo.getRoleId();
        String reserved =  orderInfo.getCpOrderId();
        String extra = orderInfo.getExtra();
        String time = String.valueOf(System.currentTimeMillis() / 1000L);

        // A new key each time means two saves of the same order produce different encrypted extra
        // values and hashes.
        String key = CryptoUtil.randomString(10);
        String md5 = Ut.md5(Ut.encryptAES(serverId
                + userId
                + roleId
                + extra
                , key));
        //付透传参数
        extra = Ut.encryptAES(extra, key);
        String keyHash = CryptoUtil.encodeKey(key);

        OrderInfo orderInfo = new OrderInfo(productId, serverId, userId, userName, roleLevel, roleId, reserved, extra, time, keyHash, md5);
        OrderDao.getInstance(context).insert(orderInfo);
    }

    /**
     * Fetches the details of one product and hands the first non-null entry to onSuccess. A client
     * that is not ready returns without calling the listener, so the caller waits with no result.
     * If the product is not found, a toast names the productId before onFailed.
     */
    private void querySkuDetail(String productId, final com.welvaren.third.google.core.pay.core.SsjjHaiWaiGooglePayVersion3.IQuerySkuDetailsListener listener) {
        if (!billingClient.isReady()) {
            return;
        }
        List<String> list = new ArrayList<>();
        list.add(productId);
        querySkuDetailsAsync(list, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             List<SkuDetails> skuDetailsList) {
                // Process the result.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null) {
                        for (SkuDetails item : skuDetailsList) {
                            if (item != null) {
                                listener.onSuccess(item);
                                return;
                            }
                        }
                        String str = "查找不到productId：" + productId + "对应的商品，请检查productId是否正确！！！";
                        Ut.showLogToast(context,str);
                    } else {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                }

                // Reached on every path that did not return from onSuccess, including non-OK
                // responses, so callers get onFailed in each of those cases.
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Only INAPP products are requested, so subscription ids in the list return no details.
     */
    private void querySkuDetailsAsync(List<String> list, SkuDetailsResponseListener listener) {
        if (!billingClient.isReady()) {
            return;
        }
        SkuDetailsParams skuDetailsParams =
                SkuDetailsParams.newBuilder()
                        .setSkusList(list)
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, listener);
    }

    /**
     * Consumes only purchases in the PURCHASED state; other states, or a client that is not ready,
     * return without calling callback. On success every local order row for that product id is
     * deleted, so the record saved by saveOrderToDatabase lasts until the purchase is consumed.
     * The callback gets 0 or 1 and null data.
     */
    private void consumePurchase(final Purchase purchase, final PayCallback callback) {
        if (purchase == null) {
            return;
        }
        if (!billingClient.isReady()) {
            return;
        }
        Ut.logBaseI("SsjjGoogle","consume goods state: " + purchase.getPurchaseState());
        if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
            //Purchase.acknowledgePurchase() 用于非消耗品的所有权确认。
            final ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Handle the success of the consume operation.
                        Ut.logBaseI("SsjjGoogle","一次性商品消费成功");
                        OrderDao.getInstance(context).deleteByProductId(getSku(purchase));
                        if (callback != null) {
                            callback.onCallback(0, "", null);
                        }

                    } else {
                        Ut.logBaseI("SsjjGoogle","一次性商品消费失败,code = " + billingResult.getResponseCode());
                        if (callback != null) {
                            callback.onCallback(1, "", null);
                        }
                    }
                }
            };

            billingClient.consumeAsync(consumeParams, listener);
        }
    }


    /**
     * Records the new state and, when a pay callback exists, reports it. The three result codes
     * are: 0 for STATE_ORDER_SUCCESSFUL; 2 for STATE_ORDER_CLIENT_CANCEL; 1 for the unsuccessful
     * states and for every other intermediate state ("pay known"). For example,
     * STATE_REPLENISH_UN_CONSUME_ORDER_EXIST reaches the caller as code 1, with the state's own
     * code in LoginData under "code".
     */
    private void notifyStatus(OrderState state) {
        this.state = state;
        Ut.logBaseI("SsjjGoogle","Current Status = " + this.state.getCode());
        if (payCallback == null) {
            return;
        }
        if (this.state == OrderState.STATE_ORDER_SUCCESSFUL) {
            LoginData loginData = new LoginData();
            loginData.put("code",this.state.getCode());
            payCallback.onCallback(0, "pay successful", loginData);
        } else if (this.state == OrderState.STATE_ORDER_UNSUCCESSFUL
                || this.state == OrderState.STATE_ORDER_CLIENT_UNSUCCESSFUL) {
            LoginData loginData = new LoginData();
            loginData.put("code",this.state.getCode());
            payCallback.onCallback(1, "pay failed",loginData);
        } else if (this.state == OrderState.STATE_ORDER_CLIENT_CANCEL) {
            LoginData loginData = new LoginData();
            loginData.put("code",this.state.getCode());
            payCallback.onCallback(2, "pay cancel",loginData);
        } else {
            LoginData loginData = new LoginData();
            loginData.put("code",this.state.getCode());
            payCallback.onCallback(1, "pay known",loginData);
        }
    }

    /**
     * Builds the order request for a new purchase. The payload holds the price in micros and the
     * currency code, and payload_sig is Ut.md5 of payload text plus secret plus time in seconds,
     * lower-cased. signRequest runs before attachOrderParams adds the purchase fields.
     */
    private HttpRequest buildOrderParams(SkuDetails skuDetails, Purchase purchase) {
        JSONObject payload = new JSONObject();

        try {
            payload.put("original_get_money", skuDetails.getPriceAmountMicros());
            payload.put("original_currency_code", skuDetails.getPriceCurrencyCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String time = String.valueOf(System.currentTimeMillis() / 1000L);

        HttpRequest request = new HttpRequest.Builder()
                .setUrl(GooglePay.getInstance().getUrl())
                .setMethod(HttpRequest.HttpMethod.POST)
                .setNeedSign(true)
                .addParam("payload", payload.toString())
                .addParam("payload_sig", Ut.md5(payload.toString()
                        + GooglePay.getInstance().getSecret()
                        + time)
                        .toLowerCase())
                .build();
        GooglePay.getInstance().signRequest(request);
        attachOrderParams(request, purchase);

        return request;
    }

    /**
     * Reads the product id by looking up getSku by name at runtime instead of calling it directly.
     * Any lookup or call failure returns "", which matches no real product id in the comparisons
     * elsewhere.
     */
    private String getSku(Purchase purchase) {
        Class pClass = purchase.getClass();
        try {
            Method method = pClass.getMethod("getSku");
            return (String) method.invoke(purchase);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Calls queryPurchases with the INAPP type by name at runtime. Any failure returns null, which
     * the callers turn into onFailed through the exception raised when they invoke methods on it.
     */
    private Object queryPurchasesRaw(BillingClient billingClient) {
        try {
            Method method = billingClient.getClass().getMethod("queryPurchases", String.class);
            return method.invoke(billingClient, BillingClient.SkuType.INAPP);
        } catch (Exception e) {
            return null;
        }
    }

    //------------------------custom inner class---------------------------------------------------

    private class UpdatePurchaseListener implements PurchasesUpdatedListener {
        /**
         * Receives the result of every billing flow launched by this client. OK with a non-null
         * list reports client success and then handles the purchases. USER_CANCELED reports a
         * cancel. Any other code, including OK with a null list, reports client failure.
         */
        @Override
        public void onPurchasesUpdated(final BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                notifyStatus(OrderState.STATE_ORDER_CLIENT_SUCCESSFUL);
                handlePurchases(purchases);
                Ut.logBaseI("SsjjGoogle","onPurchasesUpdated() - purchase successful");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                notifyStatus(OrderState.STATE_ORDER_CLIENT_CANCEL);
                Ut.logBaseI("SsjjGoogle","onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                // The cancel time is recorded 5 seconds before the current time (current time
                // minus 5 * 1000 ms) in a static field shared through BasePayChannel.
                BasePayChannel.lastCancelTime = System.currentTimeMillis() - 5 * 1000L;
            } else {
                notifyStatus(OrderState.STATE_ORDER_CLIENT_UNSUCCESSFUL);
                Ut.logBaseI("SsjjGoogle","onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            }
        }

    }

    /**
     * Three outcomes of an unconsumed-purchase query: purchases found, none found, or query
     * failed.
     */
    private interface IQueryPurchaseListener {

        void onSuccess(List<Purchase> result);

        void onEmpty();

        void onFailed();

    }

    /**
     * Reports whether the billing connection is usable. onSuccess can run synchronously inside
     * connectService when the client is already ready.
     */
    private interface IConnectCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * Result of a single-product details lookup, used by launchBillingFlow, sendOrderForPurchase
     * and sendReplenishOrder.
     */
    private interface IQuerySkuDetailsListener {

        void onSuccess(SkuDetails result);

        void onFailed();
    }

    /**
     * Result of posting an order. Success carries the purchase so that it can be consumed.
     */
    private interface ISendOrderLogListener {
        void onSendSuccess(Purchase purchase);

        void onSendFail(String msg);
    }

    /**
     * Passed to fetchItem for purchases that are not normal orders. On success it consumes the
     * purchase and, if a payment is in progress, relaunches billing for the pending order.
     * Anything that is not a Purchase is ignored, and a failure is only logged, leaving the
     * purchase unconsumed for a later check.
     */
    private final BaseCallback purchaseCallback = new BaseCallback() {
        @Override
        public void obtainSuc(Object object) {
            if (object == null || !(object instanceof Purchase)) {
                return;
            }
            Ut.logCommonI("SsjjGoogle","获取道具成功...");
            consumePurchase(((Purchase) object),
                    new PayCallback() {
                        @Override
                        public void onCallback(int resultCode, String msg, LoginData loginData) {
                            if (resultCode == 0) {
                                if ("0".equals(payStage)) {
                                    launchBilling(context);
                                }
                            }

                        }
                    });
        }

        @Override
        public void obtainFailed(String msg) {
            Ut.logCommonI("SsjjGoogle","获取道具失败：" + msg);
        }
    };

}
