/*
 * Two static helpers that each send one asynchronous POST and report back through a callback. Both
 * take their common headers and parameters from AppInfo. Both send the default currency from
 * PayDataManager as the source and the current area's currency as the target. loadPriceWithCoupon
 * parses the reply into DiscountInfo and routes it by its coupon status. exchangeCurrency sends
 * one or two amounts in a single list and reads each converted value back under its original
 * string. It normalises each value with formatAmount, which floors for IDR and otherwise removes
 * scientific notation. Each method returns before its request completes, and a null callback is
 * allowed and skipped.
 */
package com.welvaren.base.plugin.base.pay.third.core.price;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.callback.ResultCallback;
import com.welvaren.base.plugin.base.pay.third.core.coupon.DiscountInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 支付价格数据加载类
 * 处理优惠券查询和货币汇率转换
 */
public class PriceDataLoader {

    /**
     * 查询商品价格（带优惠券）
     * @param serverProductID 服务器商品ID
     * @param couponCode 优惠券码
     * @param callback 回调
     */
    public static void loadPriceWithCoupon(String serverProductID, String couponCode, final ResultCallback callback) {
        String uuid = "";
        RequestParams2 requestParams2 = AppInfo.getInstance().getCommonHttpRequestInfo(uuid);
        // The target currency is read from the current area when the request is built, so the
        // quoted price uses whatever area is selected at that moment.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sPrePaidInfoUrl)
                .addHeaders(requestParams2.getHeaders())
                .addParams(requestParams2.getParams())
                .addParam("from_currency_code", PayDataManager.getInstance().getDefaultCurrency())
                .addParam("to_currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode())
                .addParam("coupon_code", couponCode)
                .addParam("product_id", serverProductID)
                .build();

        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                ResultParser.parseContentObjectResult(response.getMessage(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject object = (JSONObject) data;
                        Ut.logBaseI("PayPriceDataLoader", object.toString());
                        DiscountInfo info = DiscountInfo.parse(object);
                        // A coupon that cannot be used still reaches the caller with its parsed
                        // DiscountInfo through onFailure; onError is kept for parse and network
                        // failures, which carry only a message.
                        if (info.isCouponStatus()) {
                            if (callback != null) {
                                Ut.logBaseI("PayPriceDataLoader", "商品支持使用优惠券");
                                callback.onSuccess(info);
                            }
                        } else {
                            if (callback != null) {
                                Ut.logBaseI("PayPriceDataLoader", "商品不支持使用优惠券");
                                callback.onFailure(info);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String error, JSONObject jsonObject) {
                        Ut.logBaseE("PayPriceDataLoader", error);
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("PayPriceDataLoader", e);
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }
                });
            }

            // Network-level failure; only the exception message is passed on, with no
            // DiscountInfo.
            @Override
            public void onFailure(HttpErrorException error) {
                Ut.logBaseE("PayPriceDataLoader", error.getMessage());
                if (callback != null) {
                    callback.onError(error.getMessage());
                }
            }
        });
    }

    /**
     * 货币汇率转换
     * @param amount 金额
     * @param fromCurrency 第二个金额，可为空
     * @param callback 结果回调
     */
    public static void exchangeCurrency(String amount, String fromCurrency, final ExchangeCallback callback) {
        // 如果有 fromCurrency，需要拼接到 amount 后面
        String finalFromCurrency = amount;
        // For example, amount "9.99" with second amount "19.99" sends amount_list "9.99;19.99";
        // with an empty second amount only "9.99" is sent.
        if (!Ut.isStringEmpty(fromCurrency)) {
            finalFromCurrency = amount + ";" + fromCurrency;
        }

        String uuid = "";
        RequestParams2 requestParams2 = AppInfo.getInstance().getCommonHttpRequestInfo(uuid);
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sCurrencyExchangeUrl)
                .addHeaders(requestParams2.getHeaders())
                .addParams(requestParams2.getParams())
                .addParam("amount_list", finalFromCurrency)
                .addParam("from_currency_code", PayDataManager.getInstance().getDefaultCurrency())
                .addParam("to_currency_code", PayDataManager.getInstance().getCurrentArea().getCurrencyCode())
                .build();

        // Returns at once; one of the callback methods runs later when the response or error
        // arrives.
        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                ResultParser.parseContentObjectResult(response.getMessage(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject result = (JSONObject) data;
                        // The reply object is keyed by the original amount strings, so the value
                        // is looked up with the exact string sent; a missing key yields "" and
                        // formatAmount then returns "".
                        String afterExchange = formatAmount(Ut.getJsonString(result, amount, ""));
                        String afterExchangeCurrency = formatAmount(Ut.getJsonString(result, fromCurrency, ""));
                        
                        if (callback != null) {
                            // Both original strings are passed back next to the converted ones, so
                            // a caller can match results to the request that made them.
                            callback.onResult(amount, fromCurrency, afterExchange, afterExchangeCurrency);
                        }
                    }

                    @Override
                    public void onFailed(String error, JSONObject jsonObject) {
                        Ut.logBaseE("PayPriceDataLoader", "币种转换失败: " + error);
                        if (callback != null) {
                            callback.onError(error);
                        }
                        // The error is reported after the callback runs, with the same code used
                        // by the parse-exception and network-failure paths below.
                        ReportManager.getInstance().reportError(104014, error, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("PayPriceDataLoader", e);
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                        ReportManager.getInstance().reportError(104014, e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException error) {
                Ut.logBaseE("PayPriceDataLoader", "币种转换失败: " + error.getMessage());
                if (callback != null) {
                    callback.onError(error.getMessage());
                }
                ReportManager.getInstance().reportError(104014, error.getMessage(), request);
            }
        });
    }

    /**
     * 价格格式化
     * 
     * @param integerStr 输入金额字符串
     * @return 如果当前区域货币为 IDR，返回整数格式（向下取整）；否则返回不含科学计数法的字符串，
     *         若输入字符串不是有效的数字，返回原始字符串
     */
    private static String formatAmount(String integerStr) {
        // Empty input returns "" before any currency lookup or number parsing.
        if (Ut.isStringEmpty(integerStr)) {
            return "";
        }

        // The currency is read when the reply is formatted, not when the request was sent, so an
        // area change in between changes the formatting.
        String countryCode3 = PayDataManager.getInstance().getCurrentArea().getCurrencyCode();
        if ("IDR".equals(countryCode3)) {
            // 返回整数，向下取整，如 1231.12 转换为 1231
            return String.valueOf((int) Math.floor(Double.parseDouble(integerStr)));
        } else {
            // For example, "1.5E+3" becomes "1500"; text that BigDecimal cannot parse is returned
            // unchanged.
            try {
                // 避免科学计数法的显示
                integerStr = new BigDecimal(integerStr).toPlainString();
            } catch (Exception ignored) {
                // 如果价格本身有问题，不做处理
            }
            return integerStr;
        }
    }

    /**
     * 汇率转换回调接口
     * 
     * <p>用于接收货币汇率转换的结果。</p>
     * 
     * <p>回调方法说明：</p>
     * <ul>
     *   <li>{@link #onResult} - 转换成功时调用，返回转换后的金额</li>
     *   <li>{@link #onError} - 转换失败时调用，返回错误信息</li>
     * </ul>
     */
    public interface ExchangeCallback {
        /**
         * 汇率转换成功回调
         * 
         * <p>当汇率转换成功时，该方法会被调用，返回转换后的金额信息。</p>
         * 
         * @param originAmount 第一个原始金额
         * @param originCurrency 第二个原始金额
         * @param afterExchange 第一个金额转换后的值
         * @param afterExchangeCurrency 第二个金额转换后的值
         */
        void onResult(String originAmount,String originCurrency, String afterExchange, String afterExchangeCurrency);
        
        /**
         * 汇率转换失败回调
         * 
         * <p>当汇率转换失败时，该方法会被调用，返回错误信息。</p>
         * 
         * @param error 错误信息，描述转换失败的原因
         */
        void onError(String error);
    }
}
