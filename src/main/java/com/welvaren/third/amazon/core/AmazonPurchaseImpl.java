/*
 * Bridges Amazon purchases between the third-party SDK factory and the game server. pay only
 * starts an Amazon purchase and hands the factory no callback; setPayListener registers the
 * listener where purchase results are handled. For a successful purchase the listener posts the
 * receipt to orderUrl, and only after the server accepts it does it consume the purchase and
 * report success, so a receipt the server rejects stays unconsumed. orderUrl starts empty and must
 * be set through setOrderUrl before results arrive.
 */
package com.welvaren.third.amazon.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.encode.SaltedEncoder;
import com.welvaren.third.params.BasePayOrder;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.commonparams.CommonParamsManager;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

public class AmazonPurchaseImpl implements ThirdInitializer {

	private String orderUrl = "";


	/**
	 * Both ThirdInitializer hooks just return false; purchasing runs through setPayListener and
	 * pay instead.
	 */
	@Override
	public boolean init(Context activity, Params params, com.welvaren.third.callback.ThirdCallback callback) {
		return false;
	}

	public boolean invoke(String method, Params params, com.welvaren.third.callback.ThirdCallback callback) {
		return false;
	}

	public void setPayListener(Activity activity, ThirdCallback callback) {
		FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.AMAZON, new FNThirdSdkParams(), new FNThirdSdkCallback() {
			@Override
			public void onCallback(int i, String s, FNThirdSdkParams fnThirdSdkParams) {

				// Code 0 is a completed purchase, 1 is failure or cancel, and any other code is
				// passed to callback unchanged.
				if (i == 0) {

					final String productId = fnThirdSdkParams.get("productId");
					final String callbackInfo = fnThirdSdkParams.get("callbackInfo");
					final String roleId = fnThirdSdkParams.get("roleId");
					final String serverId = fnThirdSdkParams.get("serverId");
					//以下数据需传递给服务端进行校验
					final String receiptId = fnThirdSdkParams.get("receipt_id");
					final String amazonUserId = fnThirdSdkParams.get("amazon_user_id");
					final String token = fnThirdSdkParams.get("token");
					// The purchase stays open on the client until the server confirms it and
					// consumption is requested below.
					Ut.logBaseI("AmazonPay", "Amazon客户端存未消耗订单：productId = " + productId + ", receiptId = " + receiptId);


					// Shared headers and params go in first, then the purchase fields.
					RequestParams2 commonParams2 = CommonParamsManager.getInstance().getCommonParams();

					// Receipt id and Amazon user id are salted-encoded before sending; product,
					// callback info, token, role and server ids are sent as read.
					HttpRequest request = new HttpRequest.RequestBuilder()
							.setMethod(HttpRequest.HttpMethod.POST)
							.setUrl(orderUrl)
							.addHeaders(commonParams2.getHeaders())
							.addParams(commonParams2.getParams())
							.addParam("product_id", productId)
							.addParam("originalData", SaltedEncoder.encodeWithSalt(receiptId))
							.addParam("amazon_id", SaltedEncoder.encodeWithSalt(amazonUserId))
							.addParam("callback_info", callbackInfo)
							.addParam("oauth_token", token)
							.addParam("roleId", roleId)
							.addParam("server_id", serverId)
							.build();
					//执行请求
					HttpHelper.createWithDefaultTimeout().executeAsync(request, new HttpCallback() {
						@Override
						public void onSuccess(HttpResponse2 response) {
							// A response that is not successful ends here without calling
							// callback.
							if (response.isSuccessful()) {
								ResultParser.parseStringResult(response.getMessage(), new ResultParser.ResultCallback() {
									@Override
									public void onSuccess(Object result) {
										// The parsed result arrives as transactionId, but
										// consumption uses only the productId and receiptId
										// captured above.
										consumePurchase((String) result);
									}

									@Override
									public void onFailed(String code, JSONObject data) {
										Ut.logBaseE("AmazonPay", "Amazon下单失败: " + code);
										if (callback != null) {
											callback.onCallback(1, "pay failed: " + code, new Params());
										}
									}

									@Override
									public void onException(Exception e) {
										Ut.logBaseException(e);
										Ut.logBaseE("AmazonPay", "Amazon下单异常：" + e.getMessage());
										if (callback != null) {
											callback.onCallback(1, "pay exception: " + e.getMessage(), new Params());
										}
									}

									public void consumePurchase(String transactionId) {
										//消耗订单
										FNThirdSdkParams params = new FNThirdSdkParams();
										params.add("productId", productId);
										params.add("receipt_id", receiptId);
										// The consume call gets a null callback and is not
										// awaited, so success is reported right after it is
										// issued.
										FNThirdSdkFactory.getInstance().invoke(activity, "HwAmazonConsumePurchase", FNThirdSdkType.AMAZON, params, null);
										Ut.logBaseI("AmazonPay", "Amazon下单成功，开始消费");
										if (callback != null) {
											callback.onCallback(0, "pay suc", new Params());
										}
									}

								});
							}
						}

						@Override
						public void onFailure(HttpErrorException errorException) {
							// A network failure reports code 1 and leaves the purchase unconsumed.
							Ut.logBaseE("AmazonPay", "Amazon下单失败，网络异常：" + errorException.getMessage());
							if (callback != null) {
								callback.onCallback(1, "pay internet error: " + errorException.getMessage(), new Params());
							}
						}
					});

				} else if (i == 1) { //失败、取消
					if (callback != null) {
						callback.onCallback(1, s, new Params());
					}

				} else {
					Ut.logCommonI("AmazonPay", "其他code：" + i);
					if (callback != null) {
						callback.onCallback(i, s, new Params());
					}
				}
			}
		});
	}

	public void setOrderUrl(String url) {
		orderUrl = url;
	}

	public void pay(Context context, BasePayOrder params){
		// Copies the order's product, token, uid, role, server and callback info into the
		// factory's product model.
		FNThirdSdkProduct product = new FNThirdSdkProduct();
		product.productId = params.getProductId();
		product.token = params.getToken();
		product.uid = params.getUid();
		product.roleId = params.getRoleId();
		product.serverId = params.getServerId();
		product.callbackInfo = params.getCallbackInfo();

		// context must be an Activity or the cast throws; with a null callback here, this class
		// handles the outcome in the listener installed by setPayListener.
		FNThirdSdkFactory.getInstance().pay((Activity)context, FNThirdSdkType.AMAZON ,product,new FNThirdSdkParams(), null);
	}
}
