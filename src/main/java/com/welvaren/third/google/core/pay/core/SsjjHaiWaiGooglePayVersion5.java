/*
 * Runs in-app purchases through the Play Billing client. pay connects, then checks whether an
 * unconsumed purchase of the same product already exists. If one does, it is replenished; if not,
 * an encrypted local order record is saved and the billing flow is launched. Finished purchases
 * arrive in UpdatePurchaseListener and are signature-checked. Each is then either posted to the
 * configured pay server and consumed once the server accepts it, or handed to fetchItem, whose
 * purchaseListener consumes it. checkOrder runs the replenish path over every unconsumed in-app
 * purchase. The context, orderInfo, payCallback, orderType and state fields carry data between the
 * asynchronous callbacks, so each step sees whatever the latest pay or checkOrder call stored;
 * init must run first.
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
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ResultData;
import com.welvaren.third.google.core.pay.GooglePayConfig;
import com.welvaren.third.google.core.pay.core.db.OrderDbHelper;
import com.welvaren.third.google.core.pay.core.entity.OrderInfo;
import com.welvaren.third.google.core.pay.core.util.NonceUtil;
import com.welvaren.third.google.core.pay.core.util.SignatureVerifier;
import com.welvaren.utils.Ut;
import com.welvaren.utils.helper.PointReporter;
import com.welvaren.utils.helper.ResponseParser;
import com.welvaren.utils.helper.error.ErrorReporter;
import com.welvaren.utils.helper.header.HeaderProvider;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.entity.error.HttpError;
import com.welvaren.utils.http.entity.request.HttpRequest;
import com.welvaren.utils.http.entity.request.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SsjjHaiWaiGooglePayVersion5 extends BasePayChannel {

	/**
	 * Holds the last value passed to notifyState. It is volatile so that writes made inside
	 * billing and HTTP callbacks are visible on other threads.
	 */
	private volatile PayState state = PayState.STATE_UNKNOWN; // google订单状态
	/**
	 * Set to "0" by pay and to "1" by checkOrder. purchaseListener reads it to decide whether to
	 * relaunch after consuming, and postOrder reads it to choose which error code to report.
	 */
	private volatile String orderType = "1"; // 1 补单 0 下单
	/**
	 * Stays null until init receives a non-null context, and release sets it back to null. Several
	 * private methods call isReady on it without a null check, so they depend on the public entry
	 * points having checked it first.
	 */
	private BillingClient billingClient;
	
	/**
	 * fetchItem receives this listener for purchases that isNormalOrder rejects. It consumes the
	 * returned Purchase. If consumption reports code 0 while orderType is "0", the current pay
	 * call is continued by launching the purchase held in orderInfo. This is how a fresh pay call
	 * that first found an unconsumed promotional purchase of the same product still reaches the
	 * billing flow.
	 */
	private final BasePayChannel.ObtainCallback purchaseListener = new BasePayChannel.ObtainCallback() {
		
		@Override
		public void obtainSuc(Object obj) {
			// Any object that is not a Purchase is ignored, and nothing is consumed.
			if (obj instanceof Purchase) {
				Ut.logCommonI("SsjjGoogle","获取道具成功...");
				consumePurchase((Purchase) obj, new ResultCallback() {

					@Override
					public void onCallback(int code, String msg, ResultData data) {
						// During checkOrder (orderType "1"), a successful consume ends the chain
						// here with no new launch.
						if (code == 0 && "0".equals(orderType)) {
							// 下单
							launchPurchase(context);
						}
					}
				});
			}
		}

		@Override
		public void obtainFailed(String msg) {
			com.welvaren.utils.Ut.logCommonI("SsjjGoogle","获取道具失败：" + msg);
		}
	};

	@Override
	public void init(Context context, String appId) {
		// The context and app id are kept for later use. replenishOrders and handlePurchases pass
		// appId to SignatureVerifier.
		this.context = context;
		this.appId = appId;
		if (context != null) {
			// The UpdatePurchaseListener registered here receives the result of every launched
			// billing flow. Pending purchases are enabled, so handlePurchases can be given
			// purchases that are not yet PURCHASED.
			billingClient = BillingClient.newBuilder(context)
	                .setListener(new UpdatePurchaseListener())
	                .enablePendingPurchases()
	                .build();
		}
	}
	
	
	
	@Override
	public void pay(final Context context, OrderInfo orderInfo, ResultCallback payCallback) {
		// When busy, or when any input or the client is missing, pay returns without touching
		// payCallback, so the caller gets no result at all.
		if (isBusy()) {
			return;
		}
		if (context == null || orderInfo == null || billingClient == null) {
			return;
		}
		// These fields are overwritten for every call. Callbacks still in flight from an earlier
		// order will therefore read the new orderInfo and report to the new payCallback.
		this.context = context;
		this.orderInfo = orderInfo;
		this.payCallback = payCallback;
		// This must be set before connect, because connect calls onSuccess synchronously when the
		// client is already ready.
		this.orderType = "0"; 
		// A failed connection leaves onFailed empty, so payCallback is not called on that path.
		connect(context, new IConnectCallback() {
			
			@Override
			public void onSuccess() {
				queryAndLaunch(context);
			}
			
			@Override
			public void onFailed() {
			}
		});
		
	}

	@Override
	public void checkOrder(final Context context) {
		// Only context and orderType are updated here. orderInfo and payCallback keep the values
		// from the last pay call, so replenish states are reported to that earlier callback if one
		// exists.
		if (isBusy()) {
			return;
		}
		if (context == null) {
			return;
		}
		// Any exception raised while starting the connection is swallowed, and checkOrder simply
		// does nothing.
		try {
			this.context = context;
			Ut.logCommonI("SsjjGoogle", "start check order");
			// postOrder uses the value "1" to report server failures under the replenish error
			// code instead of the send-order code.
			this.orderType = "1";
			connect(context, new IConnectCallback() {
				
				@Override
				public void onSuccess() {
					// 补单
					queryInventory();
				}
				
				@Override
				public void onFailed() {
				}
			});

		} catch (Exception e) {
		}
	}
	@Override
	public void queryProducts(final Context context, final List<String> productIds, final ResultCallback callback) {
		// Without init, the callback gets an empty ResultData with the message "init failed", and
		// no connection is attempted.
		if (billingClient == null) {
			if (callback !=null) {
				callback.onCallback(0, "init failed", new ResultData());
			}
			return;
		}
		connect(context, new IConnectCallback() {
			
			@Override
			public void onSuccess() {
				queryProductDetails(productIds, new ProductDetailsResponseListener() {
					
					@Override
					public void onProductDetailsResponse(BillingResult billingResult,
							List<ProductDetails> productDetailsList) {
						// A non-OK response, an empty or null list, and a failed connection all
						// report code 1, each with its own message text.
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							if (productDetailsList == null || productDetailsList.isEmpty()) {
								if (callback !=null) {
									callback.onCallback(1, "查询失败1", new ResultData());
								}
								return;
							}
							// The result is keyed by product id. Each value is an OrderInfo that
							// carries only a currency code.
							ResultData loginData = new ResultData();
							for (ProductDetails productDetails:productDetailsList) {
								if (productDetails != null) {
									OrderInfo orderInfo = new OrderInfo();
									// Products without one-time offer details are left out of the
									// result, so the map can have fewer entries than productIds
									// had ids.
									if (productDetails.getOneTimePurchaseOfferDetails() != null) {
										orderInfo.setCurrencyCode(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
										loginData.put(productDetails.getProductId(), orderInfo);
									}
								}
							}
							if (callback !=null) {
								callback.onCallback(0, "查询成功", loginData);
							}
						} else {
							if (callback !=null) {
								callback.onCallback(1, "查询失败2", new ResultData());
							}
						}
					}
				});
			}
			
			@Override
			public void onFailed() {
				if (callback !=null) {
					callback.onCallback(1, "查询失败3", new ResultData());
				}
			}
		});
	}
	
	@Override
	public void release() {
		// endConnection is only called on a ready client. The client is dropped either way, so
		// pay, checkOrder and queryProducts need a new init before they work again.
		if (billingClient != null && billingClient.isReady()) {
			billingClient.endConnection();
		}
		// This must run before context is set to null, because the helper is looked up with the
		// stored context. It wipes every saved local order record.
		OrderDbHelper.getInstance(context).clearAll();
		billingClient = null;
		context = null;
	}
	
	private void queryInventory() {
		// Inventory is only queried when the client is connected. onEmpty and onFailed are no-ops,
		// so checkOrder produces no result when nothing is found.
		com.welvaren.utils.Ut.logBaseI("SsjjGoogle","query Inventory");
		if (billingClient != null && billingClient.isReady()) {
			queryUnconsumedPurchases(new IQueryPurchaseListener() {

				@Override
				public void onSuccess(List<Purchase> purchases) {
					// Replenishment starts before the log string is built, so the report below is
					// sent after the requests have been issued.
					replenishOrders(purchases);
					StringBuilder logStringBuilder = new StringBuilder();
					// Entries are joined with "|" between them and none after the last. For two
					// purchases the text reads "json1, signature=s1|json2, signature=s2". Null
					// entries are skipped but still count toward the size in the report.
					for (int i = 0; i < purchases.size(); i ++) {
						if (purchases.get(i) != null) {
							if (i == purchases.size() - 1) {
								logStringBuilder.append(purchases.get(i).getOriginalJson()).append(", signature=").append(purchases.get(i).getSignature());
							} else {
								logStringBuilder.append(purchases.get(i).getOriginalJson()).append(", signature=").append(purchases.get(i).getSignature()).append("|");
							}
						}
					}
					PointReporter.report("pay", "google_pay_check_order", "purchaseList size = " + purchases.size() + ", purchaseList: " + logStringBuilder);	

				}

				@Override
				public void onEmpty() {

				}

				@Override
				public void onFailed() {

				}
			});
		}
	}
	
	/**
	 * Passes the setup result of one startConnection call to a single IConnectCallback.
	 */
	class BillingStartListener implements BillingClientStateListener {
		
		IConnectCallback callback;

		BillingStartListener(IConnectCallback callback) {
			this.callback = callback;
		}
		
		@Override
		public void onBillingServiceDisconnected() {
			// A disconnect is only logged. No callback is invoked and no reconnect is attempted
			// here, so the next connect call starts the connection again.
			com.welvaren.utils.Ut.logBaseE("SsjjGoogle","Billing Setup failed.");
		}

		@Override
		public void onBillingSetupFinished(BillingResult billingResult) {
			if (billingResult.getResponseCode() == com.android.billingclient.api.BillingClient.BillingResponseCode.OK) {
				com.welvaren.utils.Ut.logCommonI("SsjjGoogle","Billing Setup successful. Response code: " + billingResult.getResponseCode());
				if (callback != null) {
					callback.onSuccess();
				}
			} else {
				// On a setup failure, the callback runs before the error report is sent.
				com.welvaren.utils.Ut.logBaseE("SsjjGoogle","Google connect init Failed");
				if (callback != null) {
					callback.onFailed();
				}
				ErrorReporter.getInstance().report(104003, "Google connect init Failed:" + billingResult.getResponseCode());
			}
		}
	}
	
	private void queryAndLaunch(final Context context) {
		Ut.logCommonI("SsjjGoogle", "query product and launch billing ");
		// The guard is repeated because this runs inside the connect callback, after an
		// asynchronous setup.
		if (billingClient == null || !billingClient.isReady()) return;
		// Only an unconsumed purchase with exactly the product id being bought blocks the launch.
		// Purchases of other products do not.
		checkProductUnconsumed(orderInfo.getProductId(), new IQueryPurchaseListener() {
		
			@Override
			public void onSuccess(List<Purchase> purchases) {
				
				// This state reaches payCallback as code 1 through notifyState's default branch.
				notifyState(PayState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST);
				StringBuilder logStringBuilder = new StringBuilder();
				for (int i = 0; i < purchases.size(); i ++) {
					if (purchases.get(i) != null) {
						if (i == purchases.size() - 1) {
							logStringBuilder.append(purchases.get(i).getOriginalJson()).append(", signature=").append(purchases.get(i).getSignature());
						} else {
							logStringBuilder.append(purchases.get(i).getOriginalJson()).append(", signature=").append(purchases.get(i).getSignature()).append("|");
						}
					}
				}
				PointReporter.report("pay", "google_pay_check_order_before_launch", "purchaseList size = " + purchases.size() + ", purchaseList: " + logStringBuilder);
				// replenishOrders handles the earlier purchase. The new purchase is launched later
				// only by purchaseListener, after a promotional purchase has been consumed.
				replenishOrders(purchases);
			}
		
			@Override
			public void onEmpty() {
				// No unconsumed purchase of this product exists, so the flow can start right away.
				notifyState(PayState.STATE_REPLENISH_UN_CONSUME_ORDER_NOT_EXIST);
				launchPurchase(context);
			}
		
			// A failed purchase query leaves the payment unlaunched and payCallback silent.
			@Override
			public void onFailed() {
			
			}
		});
	}
	
	private void launchPurchase(Context context) {

		Ut.logCommonI("SsjjGoogle", "start splice order params...");
		if (orderInfo == null) {
			return;
		}
		// For userId "42" and serverId "7", this gives "u__42s__7". launchBilling Base64-encodes
		// it before passing it to the billing flow.
		String obfuscatedAccountId = "u__"+orderInfo.getUserId()+"s__"+orderInfo.getServerId();
		// The profile id is roleId followed directly by desc, with no separator. launchBilling
		// drops it when it is longer than 64 characters.
		String obfuscatedProfileId = orderInfo.getRoleId()+orderInfo.getDesc();
		
		// 保存订单信息至本地数据库
		this.saveOrder(context);
		Ut.logCommonI("SsjjGoogle", "start launch billing...");
		// The type check is made on the stored field, but the cast is applied to the parameter.
		// Callers pass the same context that connect stored in the field.
		if (this.context instanceof Activity) {
			launchBilling((Activity) context, orderInfo.getProductId(), obfuscatedAccountId, obfuscatedProfileId);
		}
	}

	/**
	 * The caller must ensure orderInfo is not null, because every field is read from it.
	 */
	private void saveOrder(Context context) {
		Ut.logBaseI("SsjjGoogle", "start save order into database....");
		String productId = orderInfo.getProductId();
		String serverId = orderInfo.getServerId();
		String userId = orderInfo.getUserId();
		String cpOrderId = orderInfo.getCpOrderId();
		String roleLevel = orderInfo.getRoleLevel();
		String roleId = orderInfo.getRoleId();
		String roleName = orderInfo.getRoleName();
		String desc = orderInfo.getDesc();

		// The time is stored in whole seconds. For example, 12345678 ms becomes "12345".
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		// A new 10-character nonce is used for each order. It keys the AES encryption of desc and
		// of the signed string, and is stored only in NonceUtil-encoded form.
		String randomNonce = NonceUtil.randomString(10);	
		// The signature is the MD5 of the AES encryption of serverId, userId, roleId and desc
		// joined in that order. Changing the order or the nonce changes the stored sign.
		String sign = com.welvaren.utils.Ut.md5(com.welvaren.utils.Ut.encryptAES(serverId + userId + roleId + desc, randomNonce));
		String eDesc = com.welvaren.utils.Ut.encryptAES(desc, randomNonce);
		String eRandomNonce = NonceUtil.encode(randomNonce);

		// Only the encrypted desc, the timestamp, the encoded nonce and the sign replace plain
		// values. All other order fields are stored as they were given.
		OrderInfo entity = new OrderInfo(productId, serverId, userId, cpOrderId, roleLevel, roleId, roleName, eDesc, now, eRandomNonce, sign);
		OrderDbHelper.getInstance(context).insert(entity);
	}

	private void launchBilling(final Activity activity, final String productId, final String obfuscatedAccountId, final String obfuscatedProfileId) {
		// If the client has disconnected or no Activity is available, the method returns without a
		// state change, so payCallback is not called.
		if (!billingClient.isReady() || activity == null) return ;
		Ut.logCommonI("SsjjGoogle", "start query goods："+productId);
		querySkuDetails(productId, new IQuerySkuDetailsListener() {
			
			@Override
			public void onSuccess(ProductDetails productDetails) {
				Ut.logCommonI("SsjjGoogle", "onSkuDetailsResponse: " + productDetails.getProductId());
				Ut.logBaseI("SsjjGoogle", "obfuscatedAccountId: " + Ut.encodeBase64ToString(obfuscatedAccountId) + ",obfuscatedAccountId length: " + Ut.encodeBase64ToString(obfuscatedAccountId).length());
				Ut.logBaseI("SsjjGoogle", "obfuscatedProfileId: " + obfuscatedProfileId + ",obfuscatedProfileId length: " + obfuscatedProfileId.length());
				String productIdTmp = obfuscatedProfileId;
				// For example, a 10-character roleId plus a 60-character desc gives 70 characters,
				// which is more than 64. The profile id is then sent as an empty string and the
				// account id is kept.
				if (productIdTmp.length() > 64) {
					com.welvaren.utils.Ut.showLogToast(activity, "obfuscatedProfileId 长度为" + obfuscatedProfileId.length() + ", 超出64位，卸载重装后会有漏单风险");
					com.welvaren.utils.Ut.logBaseE("SsjjGoogle", "obfuscatedProfileId 长度为" + obfuscatedProfileId.length() + ", 超出64位，卸载重装后会有漏单风险");
					productIdTmp = "";
				}
		
				
				String offerToken = "";
		
				// Only subscription products have offer details here, and the first offer's token
				// is used. One-time products keep the empty token.
				if (productDetails.getSubscriptionOfferDetails() != null) {
					offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
				}
		
				List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
					    new ArrayList<>();
		
				    productDetailsParamsList.add(
				        BillingFlowParams.ProductDetailsParams.newBuilder()
				            .setProductDetails(productDetails)
				            .setOfferToken(offerToken)
				            .build()
				    );
		
				BillingFlowParams flowParams = BillingFlowParams.newBuilder()
				        .setProductDetailsParamsList(productDetailsParamsList)
				        .setObfuscatedAccountId(Ut.encodeBase64ToString(obfuscatedAccountId))
				        .setObfuscatedProfileId(productIdTmp)
				        .build();
		
		
				// Only the immediate launch response code is read. It is logged and reported, but
				// never passed to payCallback. The purchase outcome arrives later in
				// UpdatePurchaseListener.
				int launchRes = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
				Ut.logBaseI("SsjjGoogle", "launchBillingFlow: BillingResponse " + launchRes);	
				PointReporter.report("pay", "google_pay_launch", "launch BillingResponse: " + launchRes + ", productId: " +  productDetails.getProductId() + ", obfuscatedAccountId: " +  obfuscatedAccountId + ", obfuscatedProfileId: " +  productIdTmp);
			}
			
			@Override
			public void onFailed() {

			}
		});
	}
	
	private void queryProductDetails(List<String> productIds, ProductDetailsResponseListener productDetailsResponseListener) {
		
		// If the client is not ready, the method returns without calling the listener, so the
		// caller's wait never completes.
		if (!billingClient.isReady()) return ;
		
		List<QueryProductDetailsParams.Product> params = new ArrayList<>();
		// Blank ids are skipped, and every remaining id is queried as a one-time in-app product.
		for (String productId:productIds) {
			if (!Ut.isStringEmpty(productId)) {
				params.add(QueryProductDetailsParams.Product.newBuilder()
						.setProductId(productId)
						.setProductType(BillingClient.ProductType.INAPP)
						.build());
			}
		}

		QueryProductDetailsParams queryProductDetailsParams =
				QueryProductDetailsParams.newBuilder()
						.setProductList(params)
						.build();
		billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
		
	}
	
	/**
	 * Wraps the list query for a single id and picks the returned entry whose product id matches
	 * exactly. Every failure path calls onFailed on a non-null callback and sends an error report.
	 */
	private void querySkuDetails(final String productId, final IQuerySkuDetailsListener callback) {
		if (!billingClient.isReady()) {
			com.welvaren.utils.Ut.showLogToast(context, "Google服务已经断开");
			if (callback != null) {
				callback.onFailed();
			}
			return;
		}
		List<String> skuList = new ArrayList<>();
		skuList.add(productId);
		queryProductDetails(skuList, new ProductDetailsResponseListener() {

			@Override
			public void onProductDetailsResponse(BillingResult billingResult,
					List<ProductDetails> list) {
				// Even with an OK response, the list can lack the requested id. That case shows a
				// toast and reports the missing product instead of succeeding.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					if (list != null) {
						for (ProductDetails productDetails:list) {
							if (productDetails != null && productId.equals(productDetails.getProductId())) {
								callback.onSuccess(productDetails);
								return;
							}
						}
						com.welvaren.utils.Ut.showLogToast(context, "查找不到productId："+productId+"对应的商品，请检查productId是否正确！！！");
						ErrorReporter.getInstance().report(104004, "productId not found：" + productId);
						if (callback != null) {
							callback.onFailed();
						}
					} else {
						if (callback != null) {
							callback.onFailed();
						}
						ErrorReporter.getInstance().report(104003, "ProductDetails list is null");
					}

				} else {
					com.welvaren.utils.Ut.logCommonE("SsjjGoogle","query sku failed: code = " + billingResult.getResponseCode());
					// FEATURE_NOT_SUPPORTED also moves the state to STATE_NOT_SUPPORTED, which
					// notifyState delivers to payCallback as code 1.
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
						com.welvaren.utils.Ut.logCommonE("SsjjGoogle","Google play store's version is too low!!!");
						notifyState(PayState.STATE_NOT_SUPPORTED);
						ErrorReporter.getInstance().report(104005, "query sku failed: code = " + billingResult.getResponseCode());
					} else {
						ErrorReporter.getInstance().report(104003, "query sku failed: code = " + billingResult.getResponseCode());
					}
					if (callback != null) {
						callback.onFailed();
					}
				}
			}
		});


	}

	/**
	 * Only purchases in the PURCHASED state are consumed. Pending ones, or a client that is not
	 * ready, return without calling the callback, so callers must allow for silence.
	 */
	private void consumePurchase(final Purchase purchase, final ResultCallback callback) {

		if (purchase == null || !billingClient.isReady()) return ;
		
		Ut.logBaseI("SsjjGoogle", "consume goods state: " + purchase.getPurchaseState());
		
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

        	ConsumeParams consumeParams =
        	        ConsumeParams.newBuilder()
        	                .setPurchaseToken(purchase.getPurchaseToken())
        	                .build();
            // Consumption is asynchronous. The callback runs later from the billing library's
            // listener, not before this method returns.
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
				
				@Override
				public void onConsumeResponse(BillingResult billingResult, String s) {
            		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						Ut.logBaseI("SsjjGoogle", "一次性商品消费成功");
						// The local record is removed using the purchase's first product id. That
						// key matches the product id saved by saveOrder.
						OrderDbHelper.getInstance(context).delete(purchase.getProducts().get(0));
						if (callback != null) {
							// The callback can be null. sendPurchase passes null because nothing
							// follows the consume.
							callback.onCallback(0, "", null);
						}
					} else {
						com.welvaren.utils.Ut.logBaseI("SsjjGoogle","一次性商品消费失败,code = " + billingResult.getResponseCode());
						if (callback != null) {
							callback.onCallback(1, "", null);
						}
						ErrorReporter.getInstance().report(104011, "consume product failed,code = " + billingResult.getResponseCode());
					}

				}
			});
        }
	}

	/**
	 * This records the state and maps it to a payCallback result. ORDER_SUCCESSFUL gives code 0,
	 * ORDER_UNSUCCESSFUL and ORDER_CLIENT_UNSUCCESSFUL give code 1, CLIENT_CANCEL gives code 2,
	 * and every other state gives code 1 with "pay known". Each result carries the state value
	 * under "code". A normal purchase calls the callback several times: CLIENT_SUCCESSFUL,
	 * NORMAL_ORDER and a LOCAL_ORDER state each arrive as code 1, and ORDER_SUCCESSFUL finally
	 * arrives as code 0.
	 */
	private void notifyState(PayState state) {
		this.state = state;
		Ut.logBaseI("SsjjGoogle", "Current Status = " + this.state.getValue());
		if (payCallback != null) {
			if (this.state == PayState.STATE_ORDER_SUCCESSFUL) {
				ResultData loginData = new ResultData();
				loginData.put("code", this.state.getValue());
				payCallback.onCallback(0, "pay successful", loginData);
			} else if (this.state == PayState.STATE_ORDER_UNSUCCESSFUL || this.state == PayState.STATE_ORDER_CLIENT_UNSUCCESSFUL) {
				ResultData loginData = new ResultData();
				loginData.put("code", this.state.getValue());
				payCallback.onCallback(1, "pay failed", loginData);
			} else if (this.state == PayState.STATE_ORDER_CLIENT_CANCEL) {
				ResultData loginData = new ResultData();
				loginData.put("code", this.state.getValue());
				payCallback.onCallback(2, "pay cancel", loginData);
			} else {
				ResultData loginData = new ResultData();
				loginData.put("code", this.state.getValue());
				payCallback.onCallback(1, "pay known", loginData);
			}
		}
	}
	
	private HttpRequest buildOrderRequest(ProductDetails productDetails, Purchase purchase) {
		// The payload holds the one-time price in micros and the currency code. For example, 0.99
		// USD gives {"original_get_money":990000,"original_currency_code":"USD"}.
		JSONObject payloadObj = new JSONObject();
		try {
			// A product without one-time offer details throws a NullPointerException here. The
			// catch then leaves the payload as it stood, possibly "{}", and the request is still
			// built.
			payloadObj.put("original_get_money", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
			payloadObj.put("original_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// One seconds timestamp feeds both the headers and payload_sig, so both carry the same
		// second.
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		HttpRequest.Builder builder = new HttpRequest.Builder();
		HttpRequest request = builder
				.setUrl(GooglePayConfig.getInstance().getPayUrl())
				.setMethod(HttpRequest.Method.POST)
				.setSecure(true)
				.addParam("payload", payloadObj.toString())
				.addParam("payload_sig", com.welvaren.utils.Ut.md5(payloadObj.toString() + GooglePayConfig.getInstance().getPayKey() + now).toLowerCase())
				.addHeaders(HeaderProvider.getInstance().getHeaders(now))
				.build();

		// The purchase fields are added to the parameter map after build, so they are not part of
		// payload_sig.
		attachPurchaseParams(request, purchase);
		return request;
	}

	private void attachPurchaseParams(HttpRequest request, Purchase purchase) {
		// The ip parameter is always the fixed string "0".
		request.getParams().put("ip", "0");

		if (orderInfo != null) {
			// roleLevel comes from the current orderInfo. It is left out when no order is held.
			request.getParams().put("roleLevel", orderInfo.getRoleLevel());
		}

		// LocalOrderChecker.check is given the request and the client credentials from
		// GooglePayConfig. A return value of 0 selects the LOCAL_ORDER_EXIST state, and any other
		// value selects NOT_EXIST.
		if (purchase != null) {
			// 检查本地是否有故障订单未上传
			if (LocalOrderChecker.check(context, purchase, purchase.getProducts().get(0),  request,
					GooglePayConfig.getInstance().getClientId(), GooglePayConfig.getInstance().getClientKey(), GooglePayConfig.getInstance().getChannelId()) == 0) {
				notifyState(PayState.STATE_ORDER_LOCAL_ORDER_EXIST);
			} else {
				notifyState(PayState.STATE_ORDER_LOCAL_ORDER_NOT_EXIST);
			}
			request.getParams().put("orderId", purchase.getOrderId()); // google play 平台的订单号
			// Only the first product of the purchase is sent.
			request.getParams().put("productId", purchase.getProducts().get(0));
			request.getParams().put("originalData", purchase.getOriginalJson()); // google等第三方支付平台的订单票据（json字符串）
			request.getParams().put("signature", purchase.getSignature()); // google等第三方支付平台的签名
		}
	}
	
	/**
	 * 检查故障订单，并尝试补发
	 */
	private void replenishOrders(List<Purchase> purchases) {
		// Each PURCHASED purchase with a valid signature is either re-sent to the pay server
		// (normal orders) or handed to fetchItem. States that are not PURCHASED are skipped and
		// logged.
		if (purchases == null || purchases.isEmpty()) {
			return;
		}

		com.welvaren.utils.Ut.logBaseI("start replenishOrder");

		for (Purchase purchase : purchases) {
			if (purchase == null) {
				continue;
			}
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
				com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "queryInventory 商品状态异常："+purchase.getPurchaseState()+"，order："+purchase.getOrderId());
				continue;
			}
			// 验证签名
			if (!SignatureVerifier.verify(appId, purchase.getOriginalJson(), purchase.getSignature())) {
				com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "Signature verification failed for sku: " + purchase.getProducts());
				ErrorReporter.getInstance().report(104021, "Signature verification failed for purchase: " + purchase.getOriginalJson() + ", signature: " + purchase.getSignature());
				// A single signature failure ends the whole method, so the purchases after it in
				// the list are not handled in this pass.
				return;
			}
			// isNormalOrder is given the order id, and its result chooses between the server
			// request path and the fetchItem path.
			if (isNormalOrder(purchase.getOrderId())) {
				notifyState(PayState.STATE_REPLENISH_NORMAL_ORDER);
				// This timestamp goes into the headers now and is passed to sendOrder, which signs
				// the payload with the same value.
				String now = String.valueOf(System.currentTimeMillis() / 1000);
				// Unlike buildOrderRequest, this request has no ip or roleLevel parameters.
				// sendOrder adds payload and payload_sig later.
				HttpRequest request = new HttpRequest.Builder()
						.setUrl(GooglePayConfig.getInstance().getPayUrl())
						.setMethod(HttpRequest.Method.POST)
						.setSecure(true)
						.addHeaders(HeaderProvider.getInstance().getHeaders(now))
						.build();
				// 检查本地是否有故障订单未上传
				if (LocalOrderChecker.check(context, purchase, purchase.getProducts().get(0), request,
						GooglePayConfig.getInstance().getClientId(), GooglePayConfig.getInstance().getClientKey(), GooglePayConfig.getInstance().getChannelId()) == 0) {
					notifyState(PayState.STATE_REPLENISH_LOCAL_ORDER_EXIST);
				} else {
					notifyState(PayState.STATE_REPLENISH_LOCAL_ORDER_NOT_EXIST);
				}
				request.getParams().put("orderId", purchase.getOrderId()); // google play 平台的订单号
				request.getParams().put("productId", purchase.getProducts().get(0));
				request.getParams().put("originalData", purchase.getOriginalJson()); // google等第三方支付平台的订单票据（json字符串）
				request.getParams().put("signature", purchase.getSignature()); // google等第三方支付平台的签名

				// The request is posted only after the product details query succeeds, because the
				// payload needs the price.
				sendOrder(purchase, request, now);
			} else {
				notifyState(PayState.STATE_REPLENISH_PROMOTIONAL_ORDER);
				// The purchase goes to purchaseListener, which consumes it and may continue a
				// pending pay call.
				fetchItem(purchase, purchase.getProducts().get(0), purchase.getOriginalJson(),
						purchase.getPurchaseToken(), purchase.getSignature(), purchaseListener);
			}
			com.welvaren.utils.Ut.logBaseI("SsjjGoogle", getChannelName()+"-->发现有上次提交失败的订单："+purchase.getOrderId());
		}
		
	}

	/**
	 * Completes a replenish request by filling in the payload and payload_sig, then posts it. A
	 * successful post consumes the purchase with a callback that does nothing, so this path never
	 * relaunches a purchase.
	 */
	private void sendOrder(final Purchase purchase, final HttpRequest request, final String now) {
		com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "走下单接口");
		if (purchase == null) {
			return;
		}
		// If the product query fails, onFailed does nothing. The purchase stays unconsumed and
		// comes back on the next purchase query.
		querySkuDetails(purchase.getProducts().get(0), new IQuerySkuDetailsListener() {
			
			@Override
			public void onSuccess(ProductDetails productDetails) {
				JSONObject payloadObj = new JSONObject();
				try {
					payloadObj.put("original_get_money", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
					payloadObj.put("original_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				request.getParams().put("payload", payloadObj.toString());
				// The signature uses the same timestamp that replenishOrders put in the headers.
				request.getParams().put("payload_sig", Ut.md5(payloadObj.toString() + GooglePayConfig.getInstance().getPayKey() + now).toLowerCase());
				postOrder(request, purchase, new ISendOrderLogListener() {
					
					@Override
					public void onSendSuccess(Purchase purchase) {
						com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "google wallet充值成功");
						if (purchase != null) {
							try {
								notifyState(PayState.STATE_REPLENISH_SUCCESSFUL);
								consumePurchase(purchase, new ResultCallback() {
									
									@Override
									public void onCallback(int code, String msg, ResultData data) {
									}
								});
							} catch (Exception e) {	
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onSendFail(String msg) {
						// On failure the purchase is not consumed, so a later checkOrder will find
						// it and try again.
						notifyState(PayState.STATE_REPLENISH_UNSUCCESSFUL);
						com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "google wallet充值失败：msg = " + msg);
					}
				});
			}
			
			@Override
			public void onFailed() {

			}
		});

	}
	
	/**
	 * Queries every in-app purchase the store still holds unconsumed. Results can include pending
	 * purchases, which replenishOrders filters out.
	 */
	private void queryUnconsumedPurchases(final IQueryPurchaseListener callback) {
    	QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
    			  .setProductType(BillingClient.ProductType.INAPP)
    			  .build();
    	billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                new PurchasesResponseListener() {
                	@Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // purchases返回结果有四种状态
                        // 1. PurchaseState.PURCHASED  2.PurchaseState.PENDING 3. PurchaseState.UNSPECIFIED_STATE 4.PurchaseState.UNKNOWN_STATE
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        	// The list is assumed to be non-null whenever the response code is OK.
                        	if (!purchases.isEmpty()) {
                        		com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "发现有上次提交失败的订单："+purchases.size());
                                if (callback != null) {
                                	callback.onSuccess(purchases);
                                }
                        	} else {
                        		com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "未发现上次提交失败的订单");
                        	}
                        	if (callback != null) {
                            	callback.onEmpty();
                            }
                        } else {
							// A non-OK response calls onFailed and reports the code.
							com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "查询未消耗商品错误");
                        	if (callback != null) {
                            	callback.onFailed();
                            }
                        	ErrorReporter.getInstance().report(104003, "queryInventory query purchase error：" + billingResult.getResponseCode());
                        }
                        
                    }

                });
	}
	
	/**
	 * Scans the product list of each unconsumed purchase, including pending ones. On the first
	 * exact match it sends a single-element list to onSuccess and stops. For example, when buying
	 * "gem_100" while only a purchase of ["gem_500"] is unconsumed, onEmpty runs and the launch
	 * goes ahead.
	 */
	private void checkProductUnconsumed(final String productId, final IQueryPurchaseListener callback) {
		
    	QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
    			  .setProductType(BillingClient.ProductType.INAPP)
    			  .build();
    	billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                new PurchasesResponseListener() {
                	@Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // purchases返回结果有四种状态
                        // 1. PurchaseState.PURCHASED  2.PurchaseState.PENDING 3. PurchaseState.UNSPECIFIED_STATE 4.PurchaseState.UNKNOWN_STATE
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        	// The list is assumed to be non-null whenever the response code is OK.
                        	if (!purchases.isEmpty()) {
                        		for (Purchase purchase:purchases) {
                        			for (String pId:purchase.getProducts()) {
                        				Ut.logBaseI("SsjjGoogle", "存在productId为："+pId+"的未消耗订单");
                            			if (productId.equals(pId)) {
                                			if (callback != null) {
                                				List<Purchase> tempPurchases = new ArrayList<>();
                                    			tempPurchases.add(purchase);
                                    			callback.onSuccess(tempPurchases);
                                			}
                                    		// The return skips the onEmpty call below, so a match
                                    		// produces exactly one callback.
                                    		return;
                                    	}
                        			}	
                        		}
                        	} else {
                        		Ut.logBaseI("SsjjGoogle", "不存在productId与当前充值id："+productId+"一样的未消耗订单");
                        	}
                        	if (callback != null) {
                            	callback.onEmpty();
                            }
                        } else {
							Ut.logBaseI("SsjjGoogle", "查询未消耗商品错误");
                        	if (callback != null) {
                        		callback.onFailed();
                            }
                        	ErrorReporter.getInstance().report(104003, "checkProductAndLaunchBilling query purchase error：：" + billingResult.getResponseCode());
                        }
                        
                    }

                });
	}
	
	/**
	 * 处理用户购买行为，如果验证成功，则发放虚拟货币或通知服务器
	 * .
	 * @param purchases
	 * 			a list of purchase infos
	 */
	private void handlePurchases(List<Purchase> purchases) {
		// Handles purchases delivered by a finished billing flow. Null or empty input is ignored.
		if (purchases == null || purchases.size() == 0) {
			return;
		}
		for (Purchase purchase : purchases) {
			// Pending and other states that are not PURCHASED are reported and skipped. They stay
			// unconsumed and can later be picked up by checkOrder.
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
				com.welvaren.utils.Ut.logBaseE("SsjjGoogle", "it's pending order : " + purchase.getPurchaseState());
				ErrorReporter.getInstance().report(104020, "it's pending order : " + purchase.getPurchaseState());
				continue;
			}
			Ut.logBaseI("SsjjGoogle", "Purchase ObfuscatedAccountId: " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
			Ut.logBaseI("SsjjGoogle", "Purchase ObfuscatedProfileId: " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
			Ut.logBaseI("SsjjGoogle", "Purchase OriginalJson: " + purchase.getOriginalJson());
			Ut.logBaseI("SsjjGoogle", "Purchase Signature: " + purchase.getSignature());
			Ut.logBaseI("SsjjGoogle", "Purchase sku: " + purchase.getProducts().get(0));
			Ut.logBaseI("SsjjGoogle", "Purchase DeveloperPayload: " + purchase.getDeveloperPayload());
			Ut.logBaseI("SsjjGoogle", "Purchase OrderId: " + purchase.getOrderId());
			Ut.logBaseI("SsjjGoogle", "Purchase PurshaseToken: " + purchase.getPurchaseToken());
			// 验证签名
			if (!SignatureVerifier.verify(appId, purchase.getOriginalJson(), purchase.getSignature())) {
				Ut.logBaseE("SsjjGoogle", "Signature verification failed for sku: " + purchase.getProducts().get(0));
				ErrorReporter.getInstance().report(104021, "Signature verification failed for purchase: " + purchase.getOriginalJson() + ", signature: " + purchase.getSignature());
				// A single bad signature stops the loop, so the remaining purchases in the batch
				// are not sent.
				return;
			}
				
			// Normal orders go to the pay server through sendPurchase. All other orders go to
			// fetchItem with purchaseListener.
			if (isNormalOrder(purchase.getOrderId())) {
				notifyState(PayState.STATE_ORDER_NORMAL_ORDER);
				sendPurchase(purchase);
			} else {
				com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "执行获取道具接口");
				notifyState(PayState.STATE_ORDER_PROMOTIONAL_ORDER);
				fetchItem(purchase, purchase.getProducts().get(0), purchase.getOriginalJson(),
						purchase.getPurchaseToken(), purchase.getSignature(), purchaseListener);
			}
		}
	}

	/**
	 * Sends a freshly finished purchase, built by buildOrderRequest, to the pay server. The
	 * ORDER_SUCCESSFUL or ORDER_UNSUCCESSFUL state it sets is what payCallback receives as the
	 * final code 0 or 1.
	 */
	private void sendPurchase(final Purchase purchase) {
		if (purchase == null) {
			return;
		}
		querySkuDetails(purchase.getProducts().get(0), new IQuerySkuDetailsListener() {
			
			@Override
			public void onSuccess(ProductDetails productDetails) {
				postOrder(buildOrderRequest(productDetails, purchase), purchase, new ISendOrderLogListener() {
					
					@Override
					public void onSendSuccess(Purchase purchase) {
						com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "google wallet充值成功");
						if (purchase != null) {
							try {
								notifyState(PayState.STATE_ORDER_SUCCESSFUL);
								// The purchase is consumed only after the server accepts it. If
								// the server fails, it stays unconsumed and can be replenished
								// later.
								consumePurchase(purchase, null);
							} catch (Exception e) {	
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onSendFail(String msg) {
						notifyState(PayState.STATE_ORDER_UNSUCCESSFUL);
						com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "google wallet充值失败：msg = " + msg);
					}
				});
			}
			
			// A failed product query ends this path with no final state, so payCallback's last
			// code stays at 1.
			@Override
			public void onFailed() {

			}
		});
	}

	private void postOrder(final HttpRequest request, final Purchase purchase, final ISendOrderLogListener listener) {
		// A request without a client_id parameter is rejected before any network call. It is
		// reported together with its full parameter map and then failed through the listener.
		if (request == null || request.getParams() == null || com.welvaren.utils.Ut.isStringEmpty(request.getParams().get("client_id"))) {
			com.welvaren.utils.Ut.logBaseE("SsjjGoogle", "send order client_id is empty");
			PointReporter.report("pay", "check_order_request", "params illegal:" + (request != null&&request.getParams()!=null?request.getParams().toMap().toString():""));
			if (listener != null) {
				listener.onSendFail("send order client_id is empty");
			}
			return;
		} else {
			PointReporter.report("pay", "check_order_request", "params legal");
		}

		// The HTTP callback reports one outcome to the listener: success when ResponseParser
		// accepts the body, and failure otherwise.
		HttpHelper.getInstance().send(request, new HttpCallback() {

			@Override
			public void onSuccess(HttpResponse response) {
				final String originStr = response.getContent();
				com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "send Order result :" + originStr);
				ResponseParser.parse(originStr, new ResponseParser.ParseCallback<String>() {

					@Override
					public void onSuccess(String obj) {
						// 上报成功
						if (listener != null) {
							listener.onSendSuccess(purchase);
						}
					}

					@Override
					public void onFailed(String errorMsg, JSONObject rootJson) {
						// 上报失败
						if (listener != null) {
							listener.onSendFail(errorMsg);
						}
						// orderType is read when the response arrives, so a pay or checkOrder call
						// made in the meantime changes which error code is reported.
						if ("0".equals(orderType)) {
							ErrorReporter.getInstance().report(104006, "send order failed:" + errorMsg);
						} else {
							ErrorReporter.getInstance().report(104007, "replenish order failed:" + errorMsg);
						}
					}

					@Override
					public void onException(Exception e) {
						// 出错处理
						if (listener != null) {
							listener.onSendFail(e.getMessage());
						}
						if ("0".equals(orderType)) {
							ErrorReporter.getInstance().report(104006, "send order exception:" + e.getMessage());
						} else {
							ErrorReporter.getInstance().report(104007, "replenish order exception:" + e.getMessage());
						}
					}

				});
			}

			@Override
			public void onFailure(HttpError error) {
				// 出错处理
				if (listener != null) {
					listener.onSendFail(error.getMessage());
				}

				// Transport failures use one error code regardless of orderType.
				ErrorReporter.getInstance().report(204008, "send order exception:" + error.getMessage());
			}
		});
	}

	/**
	 * A null client returns without calling the callback. A ready client with a callback calls
	 * onSuccess at once, on the caller's thread. In every other case the connection is started,
	 * and BillingStartListener delivers the result later.
	 */
	private void connect(Context context, IConnectCallback callback) {
		Ut.logCommonI("SsjjGoogle", "start connect service");
		if (billingClient == null) {
			return;
		}
		// The context is stored here as well, because later steps such as launchPurchase's
		// Activity check read the field instead of a parameter.
		this.context = context;
		if (billingClient.isReady() && callback != null) {
			callback.onSuccess();
			return;
		}
		billingClient.startConnection(new BillingStartListener(callback));
	}
	
	private class UpdatePurchaseListener implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        	// 购买成功
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            	// The client-success state is sent to payCallback as code 1 before handlePurchases
            	// starts, and handlePurchases runs before the log report is built.
            	notifyState(PayState.STATE_ORDER_CLIENT_SUCCESSFUL);
            	handlePurchases(purchases);
                com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "onPurchasesUpdated() - purchase successful");
				StringBuilder logStringBuilder = new StringBuilder();
				for (int i = 0; i < purchases.size(); i ++) {
					if (purchases.get(i) != null) {
						if (i == purchases.size() - 1) {
							logStringBuilder.append(purchases.get(i).getOriginalJson()).append(", signature=").append(purchases.get(i).getSignature());
						} else {
							logStringBuilder.append(purchases.get(i).getOriginalJson()).append(", signature=").append(purchases.get(i).getSignature()).append("|");
						}
					}
				}
				PointReporter.report("pay", "google_pay_finish", "purchaseList size = " + purchases.size() + ", purchaseList: " + logStringBuilder);

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            	// 用户取消
            	notifyState(PayState.STATE_ORDER_CLIENT_CANCEL);
                com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
				// The static BasePayChannel.cancelTime is set to the current time minus 5000 ms.
				BasePayChannel.cancelTime = System.currentTimeMillis() - 5000;
            } else {
            	// 购买失败
            	notifyState(PayState.STATE_ORDER_CLIENT_UNSUCCESSFUL);
            	com.welvaren.utils.Ut.logBaseI("SsjjGoogle", "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            	ErrorReporter.getInstance().report(104003, "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            }
        }
        
    }
	
	
	/**
	 * Result of a purchase query. onSuccess receives the matching purchases, onEmpty signals no
	 * match, and onFailed signals a non-OK response.
	 */
	private interface IQueryPurchaseListener {
		void onSuccess(List<Purchase> purchases);
		void onEmpty();
		void onFailed();
	}
	/**
	 * Result of querySkuDetails. onSuccess receives the single product whose id matched.
	 */
	private interface IQuerySkuDetailsListener {
		void onSuccess(ProductDetails productDetails);
		void onFailed();
	}
	/**
	 * Outcome of connect. onSuccess may run synchronously when the client is already ready.
	 */
	private interface IConnectCallback {
		void onSuccess();
		void onFailed();
	}
	
   /**
    * Outcome of postOrder. onSendSuccess gets back the purchase that was posted so it can be
    * consumed.
    */
   private interface ISendOrderLogListener {

	void onSendSuccess(Purchase purchase);

	void onSendFail(String msg);
   }



}
