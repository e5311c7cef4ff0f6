/*
 * Runs one-time in-app purchases through the Google Play Billing library and reports each paid
 * purchase to a game server before consuming it. processOrder connects the BillingClient and
 * checks for an unconsumed purchase of the same product; if one exists it is replenished,
 * otherwise a random UUID is sent in a pre-pay request, the order is saved to
 * GooglePaymentDatabase and the billing flow is launched. Play returns the outcome through
 * UpdatePurchaseListener, which calls handlePurchases; each verified purchase goes to sendOrder
 * (server order request) or obtainSku (no order ID), and a successful server reply leads to
 * consumePurchase. resume runs the same verification and replenishment over all unconsumed
 * purchases. The methods share context, orderInfo, callback, sessionId, orderMode and
 * billingClient, so init must run before any call, and release ends the connection and clears the
 * client.
 */
package com.welvaren.third.google.core.pay.core;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.welvaren.third.google.core.pay.GooglePayManager;
import com.welvaren.third.google.core.pay.core.db.GooglePaymentDatabase;
import com.welvaren.third.google.core.pay.core.codec.PayCodec;
import com.welvaren.net.common.codec.SignatureVerifier;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.third.params.Params;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.commonparams.CommonParamsManager;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;
import com.welvaren.utils.common.ui.loading.LoadingDialog;
import com.welvaren.utils.common.ui.loading.LoadingUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Google Play Billing 支付实现
 */
public class SsjjHaiWaiGooglePayVersion8 extends BasePayCore {

	/**
	 * Shown by processOrder and dismissed from whichever async branch ends the pre-launch phase
	 * (connect failure, query failure, product details arrived, replenish found); kept as a field
	 * because those callbacks run after processOrder returns.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Last state passed to updateState. It is volatile so a value written from a billing or HTTP
	 * callback is visible to other threads; the same holds for orderMode, which sendOrderRequest
	 * reads to choose its error code.
	 */
	private volatile PayState orderState = PayState.STATE_UNKNOWN;
	/** 下单模式 0：支付   1：补单 */
	private volatile String orderMode = "1";
	/** google play billing client */
	private BillingClient billingClient = null;

	/**
	 * 初始化
	 *
	 * @param context   activity context
	 * @param sessionId 用于校验购买签名
	 */
    @Override
    public void init(Context context, String sessionId) {
		// sessionId is kept because replenishOrders and handlePurchases pass it to
		// SignatureVerifier.verifySignature for every purchase.
		this.context = context;
		this.sessionId = sessionId;
		// With a null context billingClient stays null, so connectBilling reports onFailed and
		// queryProducts and queryPurchases return early until init is called again with a context.
		if (context != null) {
			// UpdatePurchaseListener is the single receiver of purchase results from
			// launchBillingFlow. Enabling pending one-time purchases means results can arrive in
			// PENDING state; handlePurchases and replenishOrders only report those and deliver
			// nothing until they become PURCHASED.
			billingClient = BillingClient.newBuilder(context)
				.setListener(new UpdatePurchaseListener())
				.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
				.build();
		}
	}

	/**
	 * 下单支付
	 *
	 * @param context context
	 * @param product product
	 */
	@Override
    public void processOrder(final Context context, GoogleProduct product, ThirdCallback callback) {
		// Rejects throttled repeat calls (isDuplicateCall in BasePayCore), a context that is not
		// an Activity (launchBillingFlow casts it to one) and a null product. It returns without
		// calling the callback, so the caller gets no result for a rejected call.
		if (isDuplicateCall() || !(context instanceof Activity) || product == null) {
			Ut.logCommonE("SsjjGoogle", "pay params error！！！");
			return;
		}
		// 显示loading对话框，等待支付完成
		this.loadingDialog = LoadingUtils.show(context);

		// These fields must be set before connecting, because every later step reads orderInfo,
		// callback and context from the fields inside async callbacks. orderMode "0" makes
		// sendOrderRequest report server failures under 104006 instead of the replenish code
		// 104007.
		this.context = context;
		this.orderInfo = product;
		this.callback = callback;
		this.orderMode = "0";

		// connectBilling calls onSuccess at once when the client is already ready, otherwise after
		// startConnection finishes, so queryProductAndLaunch may run on either the caller's path
		// or a billing callback.
		connectBilling(context, new IConnectCallback() {
			@Override
			public void onSuccess() {
				queryProductAndLaunch(context);
			}

			@Override
			public void onFailed() {
				// A failed connection is only reported and the loading dialog closed; neither
				// updateState nor the caller's callback is invoked on this path.
				ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "connect billing service failed"));
				LoadingUtils.dismiss(loadingDialog);
			}
		});
	}

	/**
	 * 检查是否需要补单
	 *
	 * @param context context
	 */
	@Override
	public void resume(Context context) {
		// Replenishment entry point: looks for purchases that were paid but never consumed and
		// delivers them. It is throttled by the same isDuplicateCall check as processOrder.
		if (isDuplicateCall()) {
			return;
		}
		if (context == null) {
			return;
		}
		// The try only covers the synchronous part; exceptions thrown later inside the connect or
		// query callbacks are not caught here.
		try {
			ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_start", "");
			this.context = context;
			Ut.logCommonI("SsjjGoogle", "start check order");
			// orderMode "1" makes any server failure during this pass be reported under the
			// replenish error code 104007. The callback field is not set here, so updateState
			// reports to the callback stored by the last processOrder, or to nobody.
			this.orderMode = "1";

			connectBilling(context, new IConnectCallback() {
				@Override
				public void onSuccess() {
					queryInventory();
				}

				@Override
				public void onFailed() {
					ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_fail", ReportManager.getKV("msg", "connect billing service failed"));
				}
			});
		}catch (Exception e){}
	}

	/**
	 * Looks up one-time product details for the given IDs and returns a Params keyed by product
	 * ID, each value a GoogleProduct carrying only its currency code. After connecting, every
	 * failure (empty result, non-OK response, connect failure) reports code 1 with an empty
	 * Params.
	 */
	@Override
	public void queryProducts(Context context, List<String> productIds, final ThirdCallback callback) {
		if (billingClient == null) {
			if (callback != null) {
				callback.onCallback(0, "init failed", new Params());
			}
			return;
		}
		connectBilling(context, new IConnectCallback() {
			@Override
			public void onSuccess() {
				queryProductDetails(productIds, new ProductDetailsResponseListener() {
					@Override
					public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
						// Only an OK response with a non-empty list counts as success; an OK
						// response listing no products falls to the "查询失败1" branch.
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
							if (productDetailsList != null && !productDetailsList.isEmpty()) {
								Params params = new Params();
								for (ProductDetails productDetails : productDetailsList) {
									// Products without one-time offer details are left out, so a
									// success result can hold fewer keys than IDs requested, or
									// none at all while still reporting code 0.
									if (productDetails != null) {
										GoogleProduct googleProduct = new GoogleProduct();
										ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
										if (offerDetails != null) {
											// Products without one-time offer details are left
											// out of params.
											googleProduct.setPriceCurrencyCode(offerDetails.getPriceCurrencyCode());
											params.putObject(productDetails.getProductId(), googleProduct);
										}
									}
								}
								if (callback != null) {
									callback.onCallback(0, "查询成功", params);
								}
							} else {
								// 未查询到商品详情
								if (callback != null) {
									callback.onCallback(1, "查询失败1", new Params());
								}
							}
						} else {
							if (callback != null) {
								callback.onCallback(1, "查询失败2", new Params());
							}
						}
					}
				});
			}

			@Override
			public void onFailed() {
				if (callback != null) {
					callback.onCallback(1, "查询失败3", new Params());
				}
			}
		});
	}

	/**
	 * Reads the Play billing configuration rather than any purchase list and returns its country
	 * code under the key google_billing_country_code. Code 0 means success; 1 carries the billing
	 * response code and debug message, or a connect/init failure text.
	 */
	@Override
	public void queryPurchases(Context context, final ThirdCallback callback) {
		if (billingClient == null) {
			if (callback != null) {
				callback.onCallback(1, "get billing config failed: init failed", new Params());
			}
			return;
		}
		connectBilling(context, new IConnectCallback() {
			@Override
			public void onSuccess() {
				GetBillingConfigParams billingConfigParams = GetBillingConfigParams.newBuilder().build();
				billingClient.getBillingConfigAsync(billingConfigParams, new BillingConfigResponseListener() {
					@Override
					public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
						// A null config with an OK response is treated as a failure, so the
						// success branch never puts a null country code into the Params.
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null) {
							String countryCode = billingConfig.getCountryCode();
							Ut.logBaseI("SsjjGoogle", "getBillingConfig countryCode: " + countryCode);
							if (callback != null) {
								Params params = new Params();
								params.putString("google_billing_country_code", countryCode);
								callback.onCallback(0, "get billing config success", params);
							}
						} else {
							if (callback != null) {
								callback.onCallback(1, "get billing config failed: code = " + billingResult.getResponseCode() + ", msg = " + billingResult.getDebugMessage(), new Params());
							}
						}
					}
				});
			}

			@Override
			public void onFailed() {
				if(callback != null) {
					callback.onCallback(1, "connect google service failed", new Params());
				}
			}
		});
	}

	@Override
	public void release() {
		// endConnection is only called on a ready client. The database is closed before context is
		// set to null because getInstance receives that context; after release every query takes
		// its billingClient-null path until init runs again.
		if (billingClient != null && billingClient.isReady()) {
			billingClient.endConnection();
		}
		// 执行释放数据库代码操作
		GooglePaymentDatabase.getInstance(context).closeDatabase();
		this.billingClient = null;
		this.context = null;
	}

	/**
	 * 查询未消耗的商品并补单
	 */
	private void queryInventory() {
		// Used by resume: fetches every unconsumed INAPP purchase and hands the whole list to
		// replenishOrders.
		Ut.logBaseI("SsjjGoogle", "query Inventory");
		// 查询未消耗的商品
		queryUnconsumedPurchases(new IQueryPurchaseListener() {
			@Override
			public void onSuccess(List<Purchase> purchaseList) {
				// Replenishment starts before the log text is built, so a failure in logging
				// cannot stop delivery. The text joins each purchase as "json, signature=sig" with
				// "|" between entries; for purchases A and B it reads "A, signature=sa|B,
				// signature=sb". Null entries are skipped.
				replenishOrders(purchaseList);
				StringBuilder msg = new StringBuilder();
				for (int i = 0; i < purchaseList.size(); i++) {
					if (purchaseList.get(i) != null) {
						if (i == purchaseList.size() - 1) {
							msg.append(purchaseList.get(i).getOriginalJson()).append(", signature=").append(purchaseList.get(i).getSignature());
						} else {
							msg.append(purchaseList.get(i).getOriginalJson()).append(", signature=").append(purchaseList.get(i).getSignature()).append("|");
						}
					}
				}
				FNSDKUtils.logFNCustomLogEvent((Activity) context, "pay", "google_pay_check_order", "purchaseList size = " + purchaseList.size() + ", purchaseList: " + msg);
			}

			@Override
			public void onEmpty() {
				// onEmpty means the OK query returned no unconsumed purchase, which is reported as
				// a cancelled replenishment rather than a failure.
				ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_cancel", "");
			}

			@Override
			public void onFailed(String errCode) {
				// errCode is the billing response code as a string, passed on from
				// queryUnconsumedPurchases.
				ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_fail", ReportManager.getEventValue(ReportManager.getKV("code", errCode), ReportManager.getKV("msg", "query purchase failed")));
			}
		});
	}

	/**
	 * Second stage of processOrder. Readiness is checked again because the connection can drop
	 * between the connect callback and this call.
	 */
	private void queryProductAndLaunch(final Context context) {
		Ut.logCommonI("SsjjGoogle", "query product and launch billing ");
		if (billingClient == null || !billingClient.isReady()) {
			ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "billing service is not ready"));
			LoadingUtils.dismiss(loadingDialog);
			return;
		}

		// 查询等待支付的商品
		queryPurchaseByProduct(orderInfo.getProductId(), new IQueryPurchaseListener() {
			// An unconsumed purchase of the product being bought already exists, so no new billing
			// flow is launched; the existing purchase is replenished instead.
			// queryPurchaseByProduct passes a one-element list holding the first matching
			// purchase.
			@Override
			public void onSuccess(List<Purchase> purchaseList) {
				ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_to_bd_start", ReportManager.getKV("msg", "start replenish order"));
				LoadingUtils.dismiss(loadingDialog);

				String msg = "";
				boolean isHasPending = false;
				for (int i = 0; i < purchaseList.size(); i++) {
					if (purchaseList.get(i) != null) {
						if (purchaseList.get(i).getPurchaseState() == Purchase.PurchaseState.PENDING) {
							isHasPending = true;
						}
						if (i == purchaseList.size() - 1) {
							msg += purchaseList.get(i).getOriginalJson() + ", signature=" + purchaseList.get(i).getSignature();
						} else {
							msg += purchaseList.get(i).getOriginalJson() + ", signature=" + purchaseList.get(i).getSignature() + "|";
						}
					}
				}
				// The reported state tells the caller whether the blocking purchase is still
				// pending; replenishOrders below skips a PENDING purchase, so in that case nothing
				// is delivered and only the state is reported.
				if (isHasPending) {
					updateState(PayState.STATE_REPLENISH_UN_CONSUME_PENDING_ORDER);
				} else {
					updateState(PayState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST);
				}
				FNSDKUtils.logFNCustomLogEvent((Activity) context, "pay",
						"google_pay_check_order_before_launch", "purchaseList size = " + purchaseList.size() + ", purchaseList: " + msg);

				ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_start", "");
				replenishOrders(purchaseList);
			}

			/** 无补单则调起支付 */
			@Override
			public void onEmpty() {
				updateState(PayState.STATE_REPLENISH_UN_CONSUME_ORDER_NOT_EXIST);
				String obfuscatedProfileId = UUID.randomUUID().toString();
				sendPrePayRequest(context, obfuscatedProfileId, new IPrePayCallback() {
					@Override
					public void onSuccess() {
						// The UUID is only used for launch after the pre-pay request succeeds.
						Ut.logCommonI("SsjjGoogle", "pre pay request success, use uuid: " + obfuscatedProfileId);
						launchBilling(context, obfuscatedProfileId);
					}

					@Override
					public void onFailed(String message) {
						// A failed pre-pay request does not stop the payment: null is passed, so
						// launchBillingFlow falls back to originalProfileId. When
						// sendPrePayRequest finds no client_id it returns without calling either
						// method, and no billing flow is launched.
						Ut.logCommonE("SsjjGoogle", "pre pay request failed but continue: " + message);
						launchBilling(context, null);
					}
				});
			}

			@Override
			public void onFailed(String code) {
				// code is the billing response code string from queryPurchaseByProduct.
				ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", "query purchase failed")));
				LoadingUtils.dismiss(loadingDialog);
				updateState(PayState.STATE_ORDER_QUERY_PURCHASE_FAILED);
			}
		});
	}

	/**
	 * Builds the account and profile identifiers and saves the local order record before the
	 * billing flow starts, so the record exists before any purchase result can arrive at
	 * UpdatePurchaseListener.
	 */
	private void launchBilling(Context context, String obfuscatedProfileId) {
		Ut.logCommonI("SsjjGoogle", "start splice order params...");

		// With uid "123" and serverId "7" this yields "u__123s__7"; launchBillingFlow
		// Base64-encodes it before handing it to Play.
		String obfuscatedAccountId = "u__" + orderInfo.getUid() + "s__" + orderInfo.getServerId();
		// Fallback profile ID: the OAuth token followed by the callback info. It is used only when
		// no pre-pay UUID is available, and dropped if longer than 64 characters.
		String originalProfileId = orderInfo.getOauthToken() + orderInfo.getCallbackInfo();

		// 保存订单信息
		saveOrderToDatabase(context);
		Ut.logCommonI("SsjjGoogle", "start launch billing...");
		// 启动BillingFlow支付流程
		launchBillingFlow((Activity) context, orderInfo.getProductId(), obfuscatedAccountId, originalProfileId, obfuscatedProfileId);
	}

	/**
	 * Writes one GoogleProduct row per launch with the order's identity fields. consumePurchase
	 * later deletes it using the purchase's first product ID after a successful consume.
	 */
	private void saveOrderToDatabase(final Context context) {
		// 保存订单信息
		Ut.logBaseI("SsjjGoogle", "start save order into database....");
		String productId = orderInfo.getProductId();
		String serverId = orderInfo.getServerId();
		String uid = orderInfo.getUid();
		String roleId = orderInfo.getRoleId();
		String roleLevel = orderInfo.getRoleLevel();
		String oauthToken = orderInfo.getOauthToken();
		String deviceId = orderInfo.getDeviceId();
		String callbackInfo = orderInfo.getCallbackInfo();

		// Seconds since the epoch, stored with the record.
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		//生成随机秘钥
		String key = PayCodec.randomString(10);
		// The signature is an MD5 of the AES-encrypted concatenation of serverId, uid, oauthToken
		// and callbackInfo, using a fresh 10-character random key per order. Changing the
		// concatenation order or fields changes every stored signature.
		String signOri = serverId + uid + oauthToken + callbackInfo;
		String signature = Ut.md5(Ut.encryptAES(signOri, key));

		// Callback info is stored AES-encrypted with the same per-order key, and the key itself is
		// stored only in PayCodec-encoded form, so reading either back needs PayCodec to recover
		// the key.
		String encryptedCallbackInfo = Ut.encryptAES(callbackInfo, key);
		//用自定义的加密方法加密秘钥
		String encodedKey = PayCodec.encode(key);

		// Constructor argument order matters: the encrypted callback info, timestamp, encoded key
		// and signature replace the plain values in the stored record.
		GoogleProduct googleProduct = new GoogleProduct(productId, serverId, uid, roleId, roleLevel, oauthToken, deviceId, encryptedCallbackInfo, timeStamp, encodedKey, signature);
		GooglePaymentDatabase.getInstance(context).saveOrder(googleProduct);
	}

	/**
	 * 启动BillingFlow支付流程
	 *
	 * @param activity
	 * @param productId
	 * @param obfuscatedAccountId 账号信息，Base64后作为obfuscatedAccountId
	 * @param originalProfileId   未拿到uuid时使用的obfuscatedProfileId
	 * @param obfuscatedProfileId 预下单使用的uuid
	 */
	private void launchBillingFlow(final Activity activity, String productId, final String obfuscatedAccountId, final String originalProfileId, final String obfuscatedProfileId) {
		// Launch needs a ready client; without one the payment ends here with the loading dialog
		// closed and no state update.
		if (!billingClient.isReady()) {
			ReportManager.getInstance().ydCzEventLog(activity, "event_gf_cz_fail", ReportManager.getKV("msg", "billing client is not ready"));
			LoadingUtils.dismiss(loadingDialog);
			return;
		}
		Ut.logCommonI("SsjjGoogle", "start query goods：" + productId);
		// Product details must be fetched first because BillingFlowParams takes a ProductDetails
		// object, not a bare product ID.
		querySkuDetails(productId, new IQuerySkuDetailsListener() {
			@Override
			public void onSuccess(ProductDetails skuDetails) {
				// The loading dialog is closed once details arrive, before the Play purchase sheet
				// opens.
				LoadingUtils.dismiss(loadingDialog);
				Ut.logCommonI("SsjjGoogle", "onSkuDetailsResponse: " + skuDetails.getProductId());

				Ut.logBaseI("SsjjGoogle", "obfuscatedAccountId: " + Ut.encodeBase64ToString(obfuscatedAccountId) + ",obfuscatedAccountId length: " + Ut.encodeBase64ToString(obfuscatedAccountId).length());

				// 优先使用预下单的uuid作为obfuscatedProfileId
				String obfuscatedProfileIdNew;
				// The pre-pay UUID wins whenever it is non-empty; otherwise the
				// token-plus-callback string is used.
				if (!Ut.isStringEmpty(obfuscatedProfileId)) {
					obfuscatedProfileIdNew = obfuscatedProfileId;
					Ut.logBaseI("SsjjGoogle", "use pre pay uuid as obfuscatedProfileId: " + obfuscatedProfileIdNew);
				} else {
					obfuscatedProfileIdNew = originalProfileId;
					Ut.logBaseI("SsjjGoogle", "use original obfuscatedProfileId, length: " + obfuscatedProfileIdNew.length());
				}
				// 超出64位则不传
				if (obfuscatedProfileIdNew.length() > 64) {
					// Values over 64 characters are shown as a toast, logged and replaced by an
					// empty profile ID. A UUID string is 36 characters and always passes; a
					// 40-character token plus 30 characters of callback info gives 70 and is
					// dropped.
					Ut.showLogToast(activity, "obfuscatedProfileId 长度为" + obfuscatedProfileIdNew.length() + ", 超出64位，卸载重装后会有漏单风险");
					Ut.logBaseE("SsjjGoogle", "obfuscatedProfileId 长度为" + obfuscatedProfileIdNew.length() + ", 超出64位，卸载重装后会有漏单风险");
					obfuscatedProfileIdNew = "";
				}

				// Exactly one product is bought per flow.
				List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
				productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build());
				// Launch the billing flow
				BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
					.setProductDetailsParamsList(productDetailsParamsList)
					.setObfuscatedAccountId(Ut.encodeBase64ToString(obfuscatedAccountId))
					.setObfuscatedProfileId(obfuscatedProfileIdNew)
					.build();

				// The returned result only says whether the flow started. The purchase outcome
				// arrives later in UpdatePurchaseListener.onPurchasesUpdated; a non-OK code here
				// is only logged and triggers no state update.
				BillingResult br = billingClient.launchBillingFlow(activity, billingFlowParams);
				ReportManager.getInstance().ydCzEventLog(activity, "event_gf_cz_launch", "");
				ReportManager.getInstance().dcsCzEventLog(activity, "event_gf_cz_launch", CzDataInfo.createCopy());
				int response = br.getResponseCode();
				Ut.logBaseI("SsjjGoogle", "launchBillingFlow: BillingResponse " + response);
				FNSDKUtils.logFNCustomLogEvent((Activity) context, "pay", "google_pay_launch", "launch BillingResponse: " + response + ", productId: " + skuDetails.getProductId() + ", obfuscatedAccountId: " + obfuscatedAccountId + ", obfuscatedProfileId: " + obfuscatedProfileIdNew);
			}

			@Override
			public void onFailed(String code) {
				// code is one of the querySkuDetails failure codes (-100, -101, -102 or a billing
				// response code).
				ReportManager.getInstance().ydCzEventLog(activity, "event_gf_cz_fail", ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", "query sku failed")));
				LoadingUtils.dismiss(loadingDialog);
				updateState(PayState.STATE_ORDER_QUERY_PRODUCT_FAILED);
			}
		});
	}

	/**
	 * 商品消耗响应(一次性商品)
	 * @param purchase Purchase
	 */
	private void consumePurchase (final Purchase purchase, final ThirdCallback callback){
		// Consumes a PURCHASED purchase so Play will sell the product again. On success it deletes
		// the local order record for the first product ID and calls back with 0; on a non-OK
		// response it calls back with 1 and reports buildErrorCode(104011, code), so response code
		// 5 becomes 10401105.
		ReportManager.getInstance().ydCzEventLog(context, "event_gf_xf_start", ReportManager.getKV("msg", "purchase: " + purchase.getOriginalJson()));
		if (purchase == null || !billingClient.isReady()) {
			ReportManager.getInstance().ydCzEventLog(context, "event_gf_xf_fail", ReportManager.getKV("msg", "purchase: " + purchase.getOriginalJson()));
			return;
		}

		Ut.logBaseI("SsjjGoogle", "consume goods state: " + purchase.getPurchaseState());
		// Purchases in any other state are neither consumed nor reported back; callback is not
		// called.
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			ConsumeParams consumeParams =
					ConsumeParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken())
							.build();

			ConsumeResponseListener listener = new ConsumeResponseListener() {
				@Override
				public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						ReportManager.getInstance().ydCzEventLog(context, "event_gf_xf_succ", ReportManager.getKV("msg", "purchase: " + purchase.getOriginalJson()));
						Ut.logBaseI("SsjjGoogle", "一次性商品消费成功");
						// Only the first product ID is used, matching the single-product flows
						// launched by launchBillingFlow.
						GooglePaymentDatabase.getInstance(context).deleteOrder(purchase.getProducts().get(0));
						if (callback != null){
							callback.onCallback(0, "", null);
						}
					} else {
						ReportManager.getInstance().ydCzEventLog(context, "event_gf_xf_fail", ReportManager.getEventValue(ReportManager.getKV("code", "" + billingResult.getResponseCode()), ReportManager.getKV("msg", "purchase: " + purchase.getOriginalJson())));
						Ut.logBaseI("SsjjGoogle", "一次性商品消费失败,code = " + billingResult.getResponseCode());
						if (callback != null){
							callback.onCallback(1, "", null);
						}
						//上报错误事件：向Google发起商品消耗请求的响应码不为OK
						ReportManager.getInstance().reportError(buildErrorCode(104011, billingResult.getResponseCode()), "consume product failed,code = " + billingResult.getResponseCode());
					}
				}
			};

			// The consume result arrives asynchronously in the listener above.
			billingClient.consumeAsync(consumeParams, listener);
		}
	}

	// 获取道具接口的回调，成功后消耗商品
	private final BasePayCore.ObtainCallback obtainListener = new BasePayCore.ObtainCallback() {
		// Receives the result of obtainSku (BasePayCore) for purchases without an order ID. A
		// Purchase object is consumed with a no-op callback; on failure the purchase is only
		// logged and stays unconsumed, so a later resume query returns it again.
		@Override
		public void obtainSuc(Object obj) {
			if (obj instanceof Purchase) {
				Ut.logCommonI("SsjjGoogle", "获取道具成功...");
				consumePurchase((Purchase) obj, new ThirdCallback() {
					@Override
					public void onCallback(int code, String message, Params params) {
					}
				});
			}
		}

		@Override
		public void obtainFailed(String message) {
			Ut.logCommonI("SsjjGoogle", "获取道具失败：" + message);
		}
	};

	/**
	 * 充值流程更新状态
	 * @param state PayState
	 */
	private void updateState(PayState state){
		// Records the state and forwards it to the caller's callback with code 0 and the state
		// code under "code". It serves as a progress channel, so one payment produces several
		// callbacks, and code 0 here does not mean the payment succeeded.
		this.orderState = state;
		Ut.logBaseI("SsjjGoogle", "Current Status = " + orderState.getCode());

		if(callback != null){
			Params params = new Params();
			params.putString("code", orderState.getCode());
			callback.onCallback(0, "", params);
		}
	}

	/**
	 * 构造参数json串
	 *
	 * @param skuDetails
	 * @return
	 */
	private HttpRequest buildCheckOrderRequest(ProductDetails skuDetails, Purchase purchase) {

		// Seconds since the epoch; the same value goes into the common params and into
		// payload_sig, so the two must come from this one variable.
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		RequestParams2 commonParams = CommonParamsManager.getInstance().getCommonParams(timeStamp);

		HttpRequest httpRequest = new HttpRequest.RequestBuilder()//
			.setUrl(GooglePayManager.getInstance().getDomain()) //
			.setMethod(HttpRequest.HttpMethod.POST) //
			.setCacheable(true).addHeaders(commonParams.getHeaders()) //
			.addParams(commonParams.getParams()) //
			.build();
		// Besides adding purchase fields, this also calls updateState with the local-order result.
		applyPurchaseParams(httpRequest, purchase);

		JSONObject jsonInfo = new JSONObject();
		try {
			// Price is in micros as given by Play, so 0.99 in the local currency is sent as
			// 990000. If the product has no one-time offer the resulting exception is caught and
			// the payload is sent with only the keys put before it.
			jsonInfo.put("original_get_money", skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
			jsonInfo.put("original_currency_code", skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

			// 从purchase中获取UUID格式的obfuscatedProfileId
			if (purchase != null && purchase.getAccountIdentifiers() != null) {
				String obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
				// Only a UUID-shaped profile ID is added, so the token-plus-callback fallback is
				// never sent as uuid.
				if (Ut.isUuidFormat(obfuscatedProfileId)) {
					jsonInfo.put("uuid", obfuscatedProfileId);
					Ut.logBaseI("SsjjGoogle", "add uuid to developerPayload: " + obfuscatedProfileId);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		httpRequest.getParams().put("payload", jsonInfo.toString());
		// payload_sig is the lower-case MD5 of the payload JSON, the app ID and the timestamp
		// concatenated in that order; any change to the payload after this line would break the
		// match.
		String md5String = jsonInfo.toString() + GooglePayManager.getInstance().getAppId() + timeStamp;
		httpRequest.getParams().put("payload_sig", Ut.md5(md5String).toLowerCase());
		httpRequest.getParams().put("pkg", Ut.getPackageName(context));
		return httpRequest;
	}

	/**
	 * 添加支付信息参数
	 * @param httpRequest
	 * @param purchase
	 */
	private void applyPurchaseParams(HttpRequest httpRequest, Purchase purchase) {

		// 添加默认ip
		httpRequest.getParams().put("ip", "0");

		// roleLevel comes from the current order and is only set when processOrder has stored one.
		if (orderInfo != null) {
			httpRequest.getParams().put("roleLevel", orderInfo.getRoleLevel());
		}
		if (purchase != null) {
			// GooglePayParamsParser fills order parameters from the purchase and the user, server
			// and token held by GooglePayManager. A result of 0 selects
			// STATE_ORDER_LOCAL_ORDER_EXIST; any other value selects
			// STATE_ORDER_LOCAL_ORDER_NOT_EXIST.
			int result = GooglePayParamsParser.parse(context, purchase, purchase.getProducts().get(0), httpRequest, GooglePayManager.getInstance().getUserId(), GooglePayManager.getInstance().getServerId(), GooglePayManager.getInstance().getOauthToken());
			if (result == 0) {
				// 本地存在订单
				updateState(PayState.STATE_ORDER_LOCAL_ORDER_EXIST);
			} else {
				// 本地无订单
				updateState(PayState.STATE_ORDER_LOCAL_ORDER_NOT_EXIST);
			}
			// The Play order ID, first product ID, original JSON and signature are added after
			// parsing, so the server receives both the parsed fields and the raw signed data.
			httpRequest.getParams().put("orderId", purchase.getOrderId());
			httpRequest.getParams().put("productId", purchase.getProducts().get(0));
			httpRequest.getParams().put("originalData", purchase.getOriginalJson());
			httpRequest.getParams().put("signature", purchase.getSignature());
		}
	}

	//验证和补单
	private void replenishOrders(List<Purchase> purchaseList) {
		// Delivers each unconsumed purchase found by a query. A null or empty list is reported as
		// a cancelled replenishment and nothing else happens.
		if(purchaseList == null || purchaseList.isEmpty()){
			ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_cancel", ReportManager.getKV("msg", "purchase list is empty"));
			return ;
		}
		Ut.logBaseI("start replenishOrder");
		for (Purchase purchase : purchaseList) {
			if(purchase == null){
				continue;
			}
			ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_dd_start", ReportManager.getKV("msg", "purchase: " + purchase.getOriginalJson()));
			// Pending or unspecified purchases are skipped and stay unconsumed, so they are looked
			// at again on the next query.
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
				Ut.logBaseI("SsjjGoogle", "replenishOrder state error：" + purchase.getPurchaseState() + "，order：" + purchase.getOriginalJson());
				ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_dd_fail", ReportManager.getKV("msg", "replenishOrder state error：" + purchase.getPurchaseState() + "，order：" + purchase.getOriginalJson()));
				continue;
			}

			// The signature is checked with sessionId; a failing purchase is reported and skipped
			// without being consumed, and the loop moves on to the next one.
			if (!SignatureVerifier.verifySignature(purchase.getOriginalJson(), purchase.getSignature(), sessionId)) {
				Ut.logBaseI("SsjjGoogle", "Signature verification failed for sku: " + purchase.getProducts());
				ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_dd_fail", ReportManager.getKV("msg", "Signature verification failed for purchase: " + purchase.getOriginalJson()));
				ReportManager.getInstance().reportError(104021, "Signature verification failed for purchase: " + purchase.getOriginalJson() + ", signature: " + purchase.getSignature());
				continue;
			}
			// A purchase without an order ID goes through obtainSku and obtainListener; one with
			// an order ID is sent to the game server through sendReplenishRequest.
			if (!isNonEmpty(purchase.getOrderId())){  //没有订单号->促销
				//促销补单信息
				updateState(PayState.STATE_REPLENISH_PROMOTIONAL_ORDER);

				obtainSku(purchase, purchase.getProducts().get(0), purchase.getOriginalJson(), purchase.getPurchaseToken(), purchase.getSignature(), obtainListener);
			} else {  //有订单号
				updateState(PayState.STATE_REPLENISH_NORMAL_ORDER);

				//直接向服务器发起补单请求
				String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
				// Timestamp and common params are built here and the same timeStamp is passed on,
				// because sendReplenishRequest signs the payload with it after the product lookup
				// finishes.
				RequestParams2 commonParams = CommonParamsManager.getInstance().getCommonParams(timeStamp);

				//构建补单请求数据
				HttpRequest request = new HttpRequest.RequestBuilder()//
					.setUrl(GooglePayManager.getInstance().getDomain()) //
					.setMethod(HttpRequest.HttpMethod.POST) //
					.setCacheable(true).addHeaders(commonParams.getHeaders()) //
					.addParams(commonParams.getParams()) //
					.build();

				int result = GooglePayParamsParser.parse(context, purchase, purchase.getProducts().get(0), request, GooglePayManager.getInstance().getUserId(), GooglePayManager.getInstance().getServerId(), GooglePayManager.getInstance().getOauthToken());
				// Same mapping as applyPurchaseParams, but with the replenish state codes: 0 gives
				// STATE_REPLENISH_LOCAL_ORDER_EXIST, anything else
				// STATE_REPLENISH_LOCAL_ORDER_NOT_EXIST.
				if (result == 0) {
					// 本地存在订单
					updateState(PayState.STATE_REPLENISH_LOCAL_ORDER_EXIST);
				} else {
					// 本地无订单
					updateState(PayState.STATE_REPLENISH_LOCAL_ORDER_NOT_EXIST);
				}
				request.getParams().put("orderId", purchase.getOrderId());
				request.getParams().put("productId", purchase.getProducts().get(0));
				request.getParams().put("originalData", purchase.getOriginalJson());
				request.getParams().put("signature", purchase.getSignature());

				// The payload and its signature are not set yet; sendReplenishRequest adds them
				// once product details are known.
				sendReplenishRequest(purchase, request, timeStamp);
			}

			// Logged for every verified PURCHASED purchase, on both the promotional and normal
			// paths.
			Ut.logBaseI("SsjjGoogle", currentTimeString() + "-->发现有上次提交失败的订单：" + purchase.getOrderId());
		}
	}

	/**
	 * 查询Sku商品
	 *
	 * @param skuId    商品SkuId
	 * @param listener 监听
	 */
	private void querySkuDetails(String skuId, final IQuerySkuDetailsListener listener) {
		// Resolves one product ID to its ProductDetails. Failures pass codes: -100 client not
		// ready, -101 ID not in the result, -102 null list, otherwise the billing response code as
		// a string.
		if (!billingClient.isReady()) {
			Ut.showLogToast(context, "Google服务已经断开");
			// 没成功
			if (listener != null) {
				listener.onFailed("-100");
			}
			return;
		}
		List<String> skuList = new ArrayList<>();
		// 需要查询的商品ID必须与Google商店后台录入的ID匹配
		skuList.add(skuId);
		queryProductDetails(skuList, new ProductDetailsResponseListener() {
			@Override
			public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
					if (productDetailsList != null) {
						for (ProductDetails skuDetails : productDetailsList) {
							// Only an exact product ID match counts; the first match ends the
							// search.
							if (skuDetails != null && skuId.equals(skuDetails.getProductId())) {
								listener.onSuccess(skuDetails); // success listener
								return;
							}
						}
						// An OK response that does not contain the requested ID usually means the
						// ID differs from the one in the Play console, so a toast is shown as well
						// as the error report.
						Ut.showLogToast(context, "查找不到productId：" + skuId + "对应的商品，请检查productId是否正确！！！");
						ReportManager.getInstance().reportError(104004, "productId not found：" + skuId);
						if (listener != null) {
							listener.onFailed("-101");
						}
					} else {
						if (listener != null) {
							listener.onFailed("-102");
						}
						ReportManager.getInstance().reportError(104004, "ProductDetails list is null");
					}
				} else {
					Ut.logCommonE("SsjjGoogle", "query sku failed: code = " + billingResult.getResponseCode());
					// FEATURE_NOT_SUPPORTED gets its own state and error code 104005; other codes
					// are folded with buildErrorCode, so response code 6 becomes 10400406.
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
						Ut.logCommonE("SsjjGoogle", "Google play store's version is too low!!!");
						updateState(PayState.STATE_NOT_SUPPORTED);
						ReportManager.getInstance().reportError(104005, "query sku failed: code = " + billingResult.getResponseCode());
					} else {
						ReportManager.getInstance().reportError(buildErrorCode(104004, billingResult.getResponseCode()), "query sku failed: code = " + billingResult.getResponseCode());
					}
					if (listener != null) {
						listener.onFailed("" + billingResult.getResponseCode());
					}
				}
			}
		});
	}

	/**
	 * Queries INAPP details for the non-empty IDs in the list. When the client is not ready it
	 * returns without calling responseListener, so callers check readiness first (querySkuDetails)
	 * or call it only after connectBilling succeeds (queryProducts).
	 */
	private void queryProductDetails(List<String> productIdList, ProductDetailsResponseListener responseListener) {
		if (!billingClient.isReady()) {
			return;
		}
		List<QueryProductDetailsParams.Product> products = new ArrayList<>();
		for (String productId : productIdList) {
			if (!Ut.isStringEmpty(productId)) {
				products.add(QueryProductDetailsParams.Product.newBuilder()
					.setProductId(productId)
					.setProductType(BillingClient.ProductType.INAPP)
					.build());
			}
		}
		QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
			.setProductList(products)
			.build();

		billingClient.queryProductDetailsAsync(params, responseListener);
	}

	/**
	 * 向游戏服务器发起补单请求
	 *
	 * @param httpRequest httpRequest
	 * @param timeStamp   timeStamp
	 */
	private void sendReplenishRequest(Purchase purchase, HttpRequest httpRequest, final String timeStamp) {
		// Finishes a normal replenishment: looks up the product, adds the signed payload, sends
		// the request, and on success reports STATE_REPLENISH_SUCCESSFUL and consumes the
		// purchase. On failure the purchase stays unconsumed, so the next replenishment finds it
		// again.
		Ut.logBaseI("SsjjGoogle", "走下单接口");
		if (purchase != null) {
			String skuId = purchase.getProducts().get(0);
			querySkuDetails(skuId, new IQuerySkuDetailsListener() {
				@Override
				public void onSuccess(ProductDetails skuDetails) {
					// Same payload layout as buildCheckOrderRequest: price micros, currency code
					// and, when UUID-shaped, the profile ID as uuid.
					JSONObject jsonInfo = new JSONObject();
					try {
						jsonInfo.put("original_get_money", skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
						jsonInfo.put("original_currency_code", skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

						// 从purchase中获取UUID格式的obfuscatedProfileId
						if (purchase.getAccountIdentifiers() != null) {
							String obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
							if (Ut.isUuidFormat(obfuscatedProfileId)) {
								jsonInfo.put("uuid", obfuscatedProfileId);
								Ut.logBaseI("SsjjGoogle", "add uuid to developerPayload in replenish: " + obfuscatedProfileId);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// 同步json数据
					httpRequest.getParams().put("payload", jsonInfo.toString());

					// Signed with the timeStamp chosen in replenishOrders, which is also the one
					// in the common params already on the request.
					String md5String = jsonInfo.toString() + GooglePayManager.getInstance().getAppId() + timeStamp;
					httpRequest.getParams().put("payload_sig", Ut.md5(md5String).toLowerCase());
					httpRequest.getParams().put("pkg", Ut.getPackageName(context));

					ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_bd_start", "");
					// 向服务器发送订单信息
					sendOrderRequest(httpRequest, purchase, new ISendOrderLogListener() {
						@Override
						public void onSendSuccess(Purchase purchase) {
							ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_bd_succ", "");
							ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_dd_succ", ReportManager.getKV("msg", "purchase: " + purchase.getOriginalJson()));
							Ut.logBaseI("SsjjGoogle", "google wallet充值成功");
							if (purchase != null) {
								try {
									updateState(PayState.STATE_REPLENISH_SUCCESSFUL);
									// The consume result is ignored here; a failed consume is
									// reported inside consumePurchase.
									consumePurchase(purchase, new ThirdCallback() {
										@Override
										public void onCallback(int code, String message, Params params) {

										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onSendFail(String message) {
							ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_bd_fail", ReportManager.getKV("msg", message));
							ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_dd_fail", ReportManager.getKV("msg", "send order failed: " + message));
							// No consume happens, so the purchase remains for the next resume.
							updateState(PayState.STATE_REPLENISH_UNSUCCESSFUL);
							Ut.logBaseI("SsjjGoogle", "google wallet充值失败：msg = " + message);
						}
					});
				}

				@Override
				public void onFailed(String code) {
					// Without product details the request is never sent and the purchase stays
					// unconsumed.
					ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_bd_fail", ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", "query sku failed")));
					ReportManager.getInstance().ydCzEventLog(context, "event_gf_bd_dd_fail", ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", "query sku failed")));
				}
			});
		}
	}

	/**
	 * 查询未消耗的商品
	 *
	 */
	private void queryUnconsumedPurchases(final IQueryPurchaseListener queryPurchaseListener) {
		// Lists every unconsumed INAPP purchase and turns the result into one of three outcomes:
		// onSuccess with a non-empty list, onEmpty, or onFailed with the response code as a
		// string.
		QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
			.setProductType(BillingClient.ProductType.INAPP)
			.build();

		PurchasesResponseListener listener = new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// A non-OK response is reported with buildErrorCode(104003, code) after the
					// listener is told.
					if (!purchaseList.isEmpty()) { //有未消耗的商品
						Ut.logBaseI("SsjjGoogle", "发现有上次提交失败的订单：" + purchaseList.size());
						if (queryPurchaseListener != null) {
							queryPurchaseListener.onSuccess(purchaseList);
						}
					} else { //没有未消耗的商品
						Ut.logBaseI("SsjjGoogle", "未发现上次提交失败的订单");
						if (queryPurchaseListener != null) {
							queryPurchaseListener.onEmpty();
						}
					}
				} else { //查询错误
					Ut.logBaseI("SsjjGoogle", "查询未消耗商品错误");
					if (queryPurchaseListener != null) {
						queryPurchaseListener.onFailed(billingResult.getResponseCode() + "");
					}
					ReportManager.getInstance().reportError(buildErrorCode(104003, billingResult.getResponseCode()), "queryInventory query purchase error：" + billingResult.getResponseCode());
				}
			}
		};

		billingClient.queryPurchasesAsync(params, listener);
	}

	/**
	 * 查询需要补单的商品
	 * @param productId
	 */
	private void queryPurchaseByProduct(final String productId, final IQueryPurchaseListener queryPurchaseListener) {
		// Lists unconsumed INAPP purchases and passes the first one containing productId as a
		// one-element list. For purchases P1 {a} and P2 {b, c} and productId c, the result is
		// onSuccess([P2]); with no match, or no purchases, it calls onEmpty.
		QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
			.setProductType(BillingClient.ProductType.INAPP)
			.build();

		PurchasesResponseListener listener = new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					if (!purchaseList.isEmpty()) { // 有未消耗的商品
						for (Purchase purchase : purchaseList) {
							for (String productIdTemp : purchase.getProducts()) {
								Ut.logBaseI("SsjjGoogle", "存在productId为：" + productIdTemp + "的未消耗订单");
								// A purchase counts if any of its product IDs matches; return
								// stops the search so onEmpty is not also called.
								if (productId.equals(productIdTemp)) {
									if (queryPurchaseListener != null) {
										// 有与当前充值id一样的未消耗订单
										List<Purchase> listTemp = new ArrayList<>();
										listTemp.add(purchase);
										queryPurchaseListener.onSuccess(listTemp);
									}
									return;
								}
							}
						}
					} else { //没有未消耗的商品
						Ut.logBaseI("SsjjGoogle", "不存在productId与当前充值id：" + productId + "一样的未消耗订单");
					}
					if (queryPurchaseListener != null) {
						queryPurchaseListener.onEmpty();
					}
				} else { //查询错误
					Ut.logBaseI("SsjjGoogle", "查询未消耗商品错误");
					if (queryPurchaseListener != null) {
						queryPurchaseListener.onFailed(billingResult.getResponseCode() + "");
					}
					ReportManager.getInstance().reportError(buildErrorCode(104003, billingResult.getResponseCode()), "checkProductAndLaunchBilling query purchase error：：" + billingResult.getResponseCode());
				}
			}
		};

		billingClient.queryPurchasesAsync(params, listener);
	}

	/**
	 * 支付成功回调响应
	 *
	 * @param purchases 购买成功回调携带的参数
	 */
	private void handlePurchases(List<Purchase> purchases) {
		// Handles the purchases Play returned after a launched flow. PURCHASED ones are verified
		// and then delivered; PENDING ones and other states are only reported.
		for (Purchase purchase : purchases) {
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				Ut.logBaseI("SsjjGoogle", "Purchase ObfuscatedAccountId: " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
				Ut.logBaseI("SsjjGoogle", "Purchase ObfuscatedProfileId: " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
				Ut.logBaseI("SsjjGoogle", "Purchase OriginalJson: " + purchase.getOriginalJson());
				Ut.logBaseI("SsjjGoogle", "Purchase Signature: " + purchase.getSignature());
				Ut.logBaseI("SsjjGoogle", "Purchase sku: " + purchase.getProducts().get(0));
				Ut.logBaseI("SsjjGoogle", "Purchase DeveloperPayload: " + purchase.getDeveloperPayload());
				Ut.logBaseI("SsjjGoogle", "Purchase OrderId: " + purchase.getOrderId());
				Ut.logBaseI("SsjjGoogle", "Purchase PurshaseToken: " + purchase.getPurchaseToken());

				// Verified purchases with an order ID go to sendOrder; those without one go to
				// obtainSku, like the promotional path in replenishOrders.
				if (SignatureVerifier.verifySignature(purchase.getOriginalJson(), purchase.getSignature(), sessionId)) {
					// 验证通过 然后分支处理
					if (isNonEmpty(purchase.getOrderId())) { // 有订单id，则走下单接口
						updateState(PayState.STATE_ORDER_NORMAL_ORDER);
						sendOrder(purchase);
					} else { // 没有订单号 则走获取道具接口
						Ut.logBaseI("SsjjGoogle", "执行获取道具接口");
						updateState(PayState.STATE_ORDER_PROMOTIONAL_ORDER);
						obtainSku(purchase, purchase.getProducts().get(0), purchase.getOriginalJson(), purchase.getPurchaseToken(), purchase.getSignature(), obtainListener);
					}
				} else {
					Ut.logBaseE("SsjjGoogle", "Signature verification failed for sku: " + purchase.getProducts().get(0));
					ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "Signature verification failed for purchase: " + purchase.getOriginalJson() + ", signature: " + purchase.getSignature()));
					ReportManager.getInstance().reportError(104021, "Signature verification failed for purchase: " + purchase.getOriginalJson() + ", signature: " + purchase.getSignature());
					// return, not continue: a signature failure stops handling of any later
					// purchases in the same list, which stay unconsumed for a later replenishment.
					return;
				}
			} else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
				// A pending purchase is not delivered here; once it becomes PURCHASED it stays
				// unconsumed and a later resume delivers it.
				Ut.logBaseE("SsjjGoogle", "it's pending order : " + purchase.getOriginalJson());
				ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "it's pending order : " + purchase.getOriginalJson()));
				ReportManager.getInstance().reportError(104020, "it's pending order : " + purchase.getOriginalJson());
			} else {
				ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "it's unknown order : " + purchase.getOriginalJson()));
				Ut.logBaseE("SsjjGoogle", "it's unknown order : " + purchase.getOriginalJson());
			}
		}
	}

	/**
	 * 向服务器发送订单
	 *
	 * @param purchase 购买成功回调携带的参数
	 */
	private void sendOrder(Purchase purchase) {
		// Sends a just-completed purchase to the game server. The product lookup comes first
		// because the request payload needs the offer's price and currency.
		if (purchase != null) {
			String skuId = purchase.getProducts().get(0);
			querySkuDetails(skuId, new IQuerySkuDetailsListener() {
				@Override
				public void onSuccess(ProductDetails skuDetails) {
					// buildCheckOrderRequest also updates the local-order state via
					// applyPurchaseParams before the request goes out.
					ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_cz_start", "");
					// 向游戏服务器发起下单请求
					sendOrderRequest(buildCheckOrderRequest(skuDetails, purchase), purchase, new ISendOrderLogListener() {
						@Override
						public void onSendSuccess(Purchase purchase) {
							ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_cz_succ", "");
							ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_succ", "");
							Ut.logBaseI("SsjjGoogle", "google wallet充值成功");
							if (purchase != null){
								try {
									updateState(PayState.STATE_ORDER_SUCCESSFUL);
									// Consumption happens only after the server accepted the
									// order; on failure the purchase stays unconsumed, so resume
									// can deliver it later.
									consumePurchase(purchase, null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onSendFail(String message) {
							ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_cz_fail", ReportManager.getKV("msg", message));
							ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "send order failed: " + message));
							// The caller sees STATE_ORDER_UNSUCCESSFUL through updateState; the
							// purchase is left for replenishment.
							updateState(PayState.STATE_ORDER_UNSUCCESSFUL);
							Ut.logBaseI("SsjjGoogle", "google wallet充值失败：msg = " + message);
						}
					});
				}

				@Override
				public void onFailed(String code) {
					// Without product details the order is never sent, and the purchase remains
					// unconsumed.
					ReportManager.getInstance().ydCzApiEventLog(context, "api_gf_cz_fail", ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", "query sku failed")));
					ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", "query sku failed")));
				}
			});
		}
	}

	/**
	 * async 实现内购的入口
	 */
	private class UpdatePurchaseListener implements PurchasesUpdatedListener {

		/**
		 * 实现PurchasesUpdatedListener中onPurchasesUpdated方法，进行支付回调
		 *
		 * @param billingResult BillingResult
		 * @param purchaseList  List<Purchase>
		 */
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
			// OK with a list counts as a client-side success; the list is logged and reported
			// before delivery starts.
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
				updateState(PayState.STATE_ORDER_CLIENT_SUCCESSFUL);
				Ut.logBaseI("SsjjGoogle", "onPurchasesUpdated() - purchase successful");
				if (purchaseList != null && !purchaseList.isEmpty()) {
					String msg = "";
					for (int i = 0; i < purchaseList.size(); i++) {
						if (purchaseList.get(i) != null) {
							if (i == purchaseList.size() - 1) {
								msg += purchaseList.get(i).getOriginalJson() + ", signature=" + purchaseList.get(i).getSignature();
							} else {
								msg += purchaseList.get(i).getOriginalJson() + ", signature=" + purchaseList.get(i).getSignature() + "|";
							}
						}
					}
					// The message joins entries as in queryInventory: "json, signature=sig"
					// separated by "|".
					ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_finish", ReportManager.getKV("msg", "purchaseList size = " + purchaseList.size() + ", purchaseList: " + msg));
					ReportManager.getInstance().dcsCzEventLog(context, "event_gf_cz_finish", CzDataInfo.createCopy());
					FNSDKUtils.logFNCustomLogEvent((Activity) context, "pay", "google_pay_finish", "purchaseList size = " + purchaseList.size() + ", purchaseList: " + msg);

					// Delivery to the game server and consumption run inside handlePurchases.
					handlePurchases(purchaseList); // only go into this func when payment is successful.
				}	else {
					// OK with an empty list is reported as a failed payment, but no state update
					// is sent.
					ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getKV("msg", "purchase list is empty"));
				}
			} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
				ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_cancel", "");
				updateState(PayState.STATE_ORDER_CLIENT_CANCEL);
				Ut.logBaseI("SsjjGoogle", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
				// Moves the base-class lastCallTime 5000 ms into the past after a cancel, so a
				// retry is measured from an earlier time.
				lastCallTime = System.currentTimeMillis() - 5000;
				// USER_CANCELED is folded with buildErrorCode like other codes, so response code 1
				// becomes 10400301.
				ReportManager.getInstance().reportError(buildErrorCode(104003, billingResult.getResponseCode()), "user cancel purchase");
			} else {
				ReportManager.getInstance().ydCzEventLog(context, "event_gf_cz_fail", ReportManager.getEventValue(ReportManager.getKV("code", "" + billingResult.getResponseCode()), ReportManager.getKV("msg", "onPurchasesUpdated failed")));
				updateState(PayState.STATE_ORDER_CLIENT_UNSUCCESSFUL);
				Ut.logBaseI("SsjjGoogle", "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
				ReportManager.getInstance().reportError(buildErrorCode(104003, billingResult.getResponseCode()), "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
			}

		}
	}

	/**
	 * Result of a purchase query: onSuccess with a non-empty list, onEmpty when nothing matches,
	 * onFailed with the billing response code as a string.
	 */
	private interface IQueryPurchaseListener {
		void onSuccess(List<Purchase> purchaseList);

		void onEmpty();

		void onFailed(String errCode);
	}

	/**
	 * onSuccess receives the details whose product ID equals the requested one; onFailed receives
	 * the codes described at querySkuDetails.
	 */
	private interface IQuerySkuDetailsListener {
		void onSuccess(ProductDetails skuDetails);

		void onFailed(String errCode);
	}

	/**
	 * Outcome of connectBilling or BillingStartListener: onSuccess once the client is ready,
	 * onFailed for a null client or a non-OK setup response.
	 */
	private interface IConnectCallback {
		void onSuccess();

		void onFailed();
	}

	/**
	 * Outcome of sendOrderRequest; onSendFail receives the server error code or an exception
	 * message.
	 */
	private interface ISendOrderLogListener {
		void onSendSuccess(Purchase purchase);

		void onSendFail(String msg);
	}

	/**
	 * Outcome of sendPrePayRequest; onFailed receives the server code or an exception message.
	 */
	private interface IPrePayCallback {
		void onSuccess();

		void onFailed(String msg);
	}

	/**
	 * 预下单请求，上报本次支付使用的uuid
	 */
	private void sendPrePayRequest(Context context, String obfuscatedProfileId, IPrePayCallback callback) {
		// Registers the UUID for this attempt with the server before launch. The request goes to
		// GooglePayManager.getChannel() with the common params, the uuid and, when an order is
		// set, its fields under both snake_case and camelCase names plus an OAuth Authorization
		// header.
		Ut.logBaseI("SsjjGoogle", "start send pre pay request");
		ReportManager.getInstance().ydCzEventLog(context, "event_yxd_start", "");
		ReportManager.getInstance().ydCzApiEventLog(context, "api_yxd_start", "");

		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		RequestParams2 commonParams = CommonParamsManager.getInstance().getCommonParams(timeStamp);

		HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
			.setUrl(GooglePayManager.getInstance().getChannel())
			.setMethod(HttpRequest.HttpMethod.POST)
			.setCacheable(true)
			.addHeaders(commonParams.getHeaders())
			.addParams(commonParams.getParams())
			.addParam("uuid", obfuscatedProfileId);
		if (orderInfo != null) {
			builder.addParam("product_id", orderInfo.getProductId())
				.addParam("productId", orderInfo.getProductId())
				.addParam("serverId", orderInfo.getServerId())
				.addParam("server_id", orderInfo.getServerId())
				.addParam("uid", orderInfo.getUid())
				.addParam("role_id", orderInfo.getRoleId())
				.addParam("roleLevel", orderInfo.getRoleLevel())
				.addParam("did", orderInfo.getDeviceId())
				.addParam("callback_info", orderInfo.getCallbackInfo());
			builder.addHeader("Authorization", "OAuth " + orderInfo.getOauthToken());
		}
		HttpRequest httpRequest = builder.build();
		//client_id 为空，无法继续请求
		if (httpRequest == null || httpRequest.getParams() == null || Ut.isStringEmpty(httpRequest.getParams().getValue("client_id"))) {
			// Without a client_id the request is not sent and neither callback method is called,
			// so queryProductAndLaunch never reaches launchBilling on this path.
			return;
		}

		HttpHelper httpHelper = HttpHelper.createWithDefaultTimeout();
		httpHelper.executeAsync(httpRequest, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 httpResponse) {
				String strJson = httpResponse.getMessage();
				Ut.logBaseI("SsjjGoogle", "pre pay request result: " + strJson);
				// ResultParser decides success from the response body; a body-level failure or a
				// parse exception both end in callback.onFailed, which still lets the payment
				// continue without the UUID.
				ResultParser.parseStringResult(strJson, new ResultParser.ResultCallback<String>() {
					@Override
					public void onSuccess(String obj) {
						ReportManager.getInstance().ydCzEventLog(context, "event_yxd_succ", "");
						ReportManager.getInstance().ydCzApiEventLog(context, "api_yxd_succ", "");
						if (callback != null) {
							callback.onSuccess();
						}
					}

					@Override
					public void onFailed(String code, JSONObject data) {
						Ut.logBaseE("SsjjGoogle", "pre pay request failed: " + code);
						ReportManager.getInstance().ydCzEventLog(context, "event_yxd_fail", ReportManager.getKV("msg", code));
						ReportManager.getInstance().ydCzApiEventLog(context, "api_yxd_fail", ReportManager.getKV("msg", code));
						if (callback != null) {
							callback.onFailed(code);
						}
					}

					@Override
					public void onException(Exception e) {
						Ut.logBaseE("SsjjGoogle", "pre pay request exception: " + e.getMessage());
						ReportManager.getInstance().ydCzEventLog(context, "event_yxd_fail", ReportManager.getKV("msg", "exception: " + e.getMessage()));
						ReportManager.getInstance().ydCzApiEventLog(context, "api_yxd_fail", ReportManager.getKV("msg", "exception: " + e.getMessage()));
						if (callback != null) {
							callback.onFailed(e.getMessage());
						}
					}
				});
			}

			@Override
			public void onFailure(HttpErrorException e) {
				Ut.logBaseE("SsjjGoogle", "pre pay request http exception: " + e.getMessage());
				ReportManager.getInstance().ydCzEventLog(context, "event_yxd_fail", ReportManager.getKV("msg", "http exception: " + e.getMessage()));
				ReportManager.getInstance().ydCzApiEventLog(context, "api_yxd_fail", ReportManager.getKV("msg", "http exception: " + e.getMessage()));
				// Transport failures also reach onFailed, so the payment still continues without
				// the UUID.
				if (callback != null) {
					callback.onFailed(e.getMessage());
				}
			}
		});
	}


	/**
	 * 向服务器发起下单请求
	 *
	 * @param httpRequest httpRequest
	 * @param purchase    purchase
	 */
	private void sendOrderRequest(HttpRequest httpRequest, final Purchase purchase, final ISendOrderLogListener listener) {
		//client_id 为空，无法继续下单请求
		if (httpRequest == null || httpRequest.getParams() == null || Ut.isStringEmpty(httpRequest.getParams().getValue("client_id"))) {
			// A request with no client_id is refused and reported as a send failure; the log event
			// lists the request params for diagnosis.
			Ut.logBaseE("SsjjGoogle", "send order client_id is empty");
			String headers = "";
			if (httpRequest != null && httpRequest.getParams() != null) {
				headers = httpRequest.getParams().getValues().toString();
			}
			FNSDKUtils.logFNCustomLogEvent((Activity) context, "pay", "check_order_request", "params illegal:" + headers);
			if (listener != null) {
				listener.onSendFail("send order client_id is empty");
			}
			return;
		}

		FNSDKUtils.logFNCustomLogEvent((Activity) context, "pay", "check_order_request", "params legal");

		HttpHelper httpHelper = HttpHelper.createWithDefaultTimeout();
		httpHelper.executeAsync(httpRequest, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 httpResponse) {
				String strJson = httpResponse.getMessage();
				Ut.logBaseI("SsjjGoogle", "send Order result :" + strJson);

				// Success is decided by ResultParser on the response body; only its success path
				// leads to onSendSuccess and thus to consumption.
				ResultParser.parseStringResult(strJson, new ResultParser.ResultCallback<String>() {
					@Override
					public void onSuccess(String obj) {
						if (listener != null) {
							listener.onSendSuccess(purchase);
						}
					}

					@Override
					public void onFailed(String code, JSONObject data) {
						if (listener != null) {
							listener.onSendFail(code);
						}

						// orderMode distinguishes a live payment ("0", set by processOrder) from
						// replenishment ("1", set by resume) for the error code; it reflects the
						// last of those two calls, not the request in flight.
						if ("0".equals(orderMode)) {
							ReportManager.getInstance().reportError(104006, "send order failed:" + code);
						} else {
							ReportManager.getInstance().reportError(104007, "replenish order failed:" + code);
						}
					}

					@Override
					public void onException(Exception e) {
						if (listener != null) {
							listener.onSendFail(e.getMessage());
						}

						if ("0".equals(orderMode)) {
							ReportManager.getInstance().reportError(104006, "send order exception:" + e.getMessage());
						} else {
							ReportManager.getInstance().reportError(104007, "replenish order exception:" + e.getMessage());
						}
					}
				});
			}

			@Override
			public void onFailure(HttpErrorException e) {
				if (listener != null) {
					listener.onSendFail(e.getMessage());
				}
				// Transport failures use one error code for both payment and replenishment.
				ReportManager.getInstance().reportError(204008, "send order exception:" + e.getMessage());
			}
		});
	}

	/**
	 * 开始连接
	 */
	private void connectBilling(Context context, IConnectCallback callback) {
		// Makes sure the client is connected before a billing call. It also replaces the stored
		// context, so later callbacks use the context of the latest caller.
		Ut.logCommonI("SsjjGoogle", "start connect service");
		if (billingClient == null) {
			if (callback != null) {
				callback.onFailed();
			}
			return;
		}
		this.context = context;
		// A ready client with a null callback falls through to startConnection.
		if (billingClient.isReady() && callback != null) {
			callback.onSuccess();
			return;
		}
		// Each call creates its own listener holding its own callback, so concurrent connect
		// requests each get their own result.
		billingClient.startConnection(new BillingStartListener(callback));
	}

	/**
	 * Passes the result of one startConnection call to one IConnectCallback.
	 */
	class BillingStartListener implements BillingClientStateListener {

		IConnectCallback callback;

		BillingStartListener(IConnectCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onBillingServiceDisconnected() {
			// A disconnect is only logged; the callback is not called. The next call to
			// connectBilling sees isReady false and starts a new connection.
			Ut.logBaseE("SsjjGoogle", "Billing Setup failed.");
		}

		@Override
		public void onBillingSetupFinished(BillingResult billingResult) {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				Ut.logCommonI("SsjjGoogle", "Billing Setup successful. Response code: " + billingResult.getResponseCode());
				if (callback != null) {
					callback.onSuccess();
				}
			} else {
				Ut.logBaseE("SsjjGoogle", "Google connect init Failed:" + billingResult.getResponseCode());
				if (callback != null) {
					callback.onFailed();
				}
				// The setup response code is folded in, so SERVICE_UNAVAILABLE (2) gives 10400302.
				ReportManager.getInstance().reportError(buildErrorCode(104003, billingResult.getResponseCode()), "Google connect init Failed:" + billingResult.getResponseCode());
			}
		}
	}

	/**
	 * Joins a type code and a billing response code into one number. A non-negative code is
	 * appended after "0": (104003, 3) gives 10400303. A negative code is appended as its absolute
	 * value after "9": (104003, -1) gives 10400391. If the joined digits exceed the int range,
	 * parseInt throws and the plain type is returned.
	 */
	private int buildErrorCode(int type, int code){
		try {
			int error_code;
			if (code >= 0) {
				error_code = Integer.parseInt(type + "0" + code);
			} else{
				error_code = Integer.parseInt(type + "9" + Math.abs(code));
			}
			return error_code;
		} catch (Exception e){
			return type;
		}
	}
}
