/*
 * Loads the payment display configuration from the server once at a time and lets other threads
 * wait for it. fetchConfig claims a CountDownLatch through a compare-and-set, so only one request
 * runs at a time. It then asks PaymentExtensionManager for the billing country code, falling back
 * to "Global", and requestConfig stores that code in AppInfo before posting to the pay config
 * endpoint. Each of the four result callbacks (parsed success, business failure, parse exception,
 * transport failure) ends in finishRequest, which clears and releases the latch. awaitConfig and
 * isRequesting both read that latch.
 */
package com.welvaren.base.plugin.base.pay.third.core.config;

import android.content.Context;

import com.welvaren.base.plugin.base.extension.payment.PaymentExtensionManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * 服务器支付配置管理类
 * 用于获取和管理从服务器获取的支付配置信息
 */
public class PayServerConfig {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static PayServerConfig instance;
    /**
     * Holds the latch of the request in flight, or null when none runs; its presence is the
     * "requesting" state and the compare-and-set on it keeps fetchConfig calls from overlapping.
     */
    private final AtomicReference<CountDownLatch> configLatch = new AtomicReference<>();

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, keeps
     * two racing threads from both constructing one.
     */
    public static PayServerConfig getInstance() {
        if (instance == null) {
            synchronized (PayServerConfig.class) {
                if (instance == null) {
                    instance = new PayServerConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 等待配置请求完成
     * 同步方法，阻塞直到配置请求完成
     * 
     * @param timeoutSeconds 超时时间（秒），不大于0表示无限等待
     * @return true 表示等待完成，false 表示超时或中断
     */
    public boolean awaitConfig(long timeoutSeconds) {
        // The latch is read once, so the same object is awaited even if finishRequest clears the
        // reference meanwhile.
        CountDownLatch latch = configLatch.get();
        // With no request in flight, including before any fetchConfig call, there is nothing to
        // wait for and the result is true at once.
        if (latch == null) {
            return true;
        }

        try {
            // For example, 5 waits up to five seconds and returns false if the request is still
            // open; 0 or a negative value waits with no limit.
            if (timeoutSeconds > 0) {
                return latch.await(timeoutSeconds, TimeUnit.SECONDS);
            } else {
                latch.await();
                return true;
            }
        } catch (InterruptedException e) {
            Ut.logBaseE("PayServerConfig", "等待支付配置完成被中断");
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for callers further up.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * 检查是否正在请求配置
     * 
     * @return true 表示正在请求，false 表示未请求或已完成
     */
    public boolean isRequesting() {
        // True from the moment fetchConfig claims the latch, through the country-code lookup and
        // the HTTP call, until finishRequest clears it.
        return configLatch.get() != null;
    }

    /**
     * 获取服务器支付配置信息
     * @param context 上下文
     */
    public void fetchConfig(Context context) {
        Ut.logBaseI("PayServerConfig", "开始获取支付显示配置");

        // 创建 latch 并检测是否已有请求在进行
        CountDownLatch newLatch = new CountDownLatch(1);
        // Succeeds only when no latch is held; a second call while one is pending returns without
        // a request and its new latch is dropped, so callers needing the result should use
        // awaitConfig.
        if (!configLatch.compareAndSet(null, newLatch)) {
            Ut.logBaseI("PayServerConfig", "已有支付配置请求在进行中，跳过本次请求");
            return;
        }

        PaymentExtensionManager.getBillingCountryCode(context, new PaymentExtensionManager.CountryCodeCallback() {
            @Override
            public void onCountryCode(String countryCode) {
                // An empty country code is replaced by "Global", so a request is still sent and
                // the latch still gets released.
                if (Ut.isStringEmpty(countryCode)) {
                    // 如果国家代码为空，使用默认值 Global
                    requestConfig(context, "Global");
                } else {
                    requestConfig(context, countryCode);
                }
            }
        });
    }

    private void requestConfig(Context context, final String countryCode) {
        // 保存国家代码
        AppInfo.getInstance().setCountryCode(countryCode);

        String uuid = "";
        RequestParams2 requestParams2 = AppInfo.getInstance().getCommonHttpRequestInfo(uuid);
        // A cacheable POST carrying the common headers and parameters plus the app version.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sPayConfigUrl)
                .setCacheable(true)
                .addHeaders(requestParams2.getHeaders())
                .addParams(requestParams2.getParams())
                .addParam("version_code", AppInfo.getInstance().getAppVersion())
                .build();

        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                ResultParser.parseContentObjectResult(response.getMessage(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject result = (JSONObject) data;
                        Ut.logBaseI("PayServerConfig", "支付显示配置信息为：" + result.toString());
                        // parseConfig is called before finishRequest, so the latch opens only
                        // after it returns.
                        PayConfigParser.parseConfig(context, result, countryCode);
                        finishRequest();
                    }

                    @Override
                    public void onFailed(String error, JSONObject result) {
                        Ut.logBaseE("PayServerConfig", "支付显示配置获取失败" + error);
                        ReportManager.getInstance().reportError(104001, error, request);
                        finishRequest();
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("PayServerConfig", "支付显示配置获取异常" + e.getMessage());
                        Ut.logBaseException(e);
                        ReportManager.getInstance().reportError(104001, e.getMessage(), request);
                        finishRequest();
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException error) {
                Ut.logBaseE("PayServerConfig", "支付显示配置获取异常" + error.getMessage());
                Ut.logBaseException(error);
                // Transport failures report a different error code from the business and parse
                // failures above.
                ReportManager.getInstance().reportError(204002, error != null ? error.getMessage() : "", request);
                finishRequest();
            }
        });
    }

    /**
     * 完成配置请求，释放 latch
     */
    private void finishRequest() {
        // getAndSet hands the latch to exactly one caller, so it is counted down once, and the
        // reference is already null when waiters wake, so a new fetchConfig can start right away.
        CountDownLatch latch = configLatch.getAndSet(null);
        if (latch != null) {
            latch.countDown();
        }
    }
}
