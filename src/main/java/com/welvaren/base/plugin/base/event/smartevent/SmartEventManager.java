/*
 * Keeps one in-memory Firebase smart-event config and uses it to turn a purchase into a number of
 * repeated Firebase events. fetchFirebaseEventConfig first loads a config synchronously, from
 * SharedPreferences or else from the "amount-count" string in WelvarenLocalConfig.sFirebaseEcc. It
 * then posts to the rbi ecc endpoint, and the callback replaces the in-memory config and saves it
 * back to SharedPreferences under the same file and key it is read from. logPurchaseSmartEvent
 * reads that shared field, so it does nothing until some config has been loaded. One instance is
 * shared through an enum holder.
 */
package com.welvaren.base.plugin.base.event.smartevent;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.third.appsflyer.AppsFlyerEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：智能事件管理类
 */
public class SmartEventManager {
    /**
     * Written by the load path and by the HTTP callback, and read by logPurchaseSmartEvent; it
     * stays null until one of them succeeds.
     */
    private SmartEventConfigInfo firebaseConfig; // firebase 智能事件上报配置

    private SmartEventManager() {
    }

    /**
     * 获取实例
     *
     * @return SmartEventManager 实例
     */
    public static SmartEventManager getInstance() {
        // The enum constant is built once, when InstanceHolder is first used, so every call
        // returns the same manager.
        return InstanceHolder.INSTANCE.getManager();
    }

    /**
     * 功能描述：获取远程智能事件上报配置。
     */
    public void fetchFirebaseEventConfig(final Context context) {
        // 从本地缓存或本地配置初始化
        loadFirebaseEventConfig(context);
        // 查询每个渠道智能事件上报配置
        RequestParams2 params2 = AppInfo.getInstance().getCommonHttpRequestInfo("");
        // The synchronous load above runs before this request, so purchases logged while the
        // request is in flight still use the cached or local config; a successful response
        // replaces that config later.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sRbiEccUrl)
                .addHeaders(params2.getHeaders())
                .addParams(params2.getParams())
                .build();
        // Both callbacks come after fetchFirebaseEventConfig has returned; a failure only logs and
        // keeps whatever config was loaded locally.
        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                if (response != null) {
                    final String message = response.getMessage();
                    Ut.logBaseI("SmartEventManager", "rbi ecc request success:" + message);
                    ResultParser.parseJsonArrayResult(message, new ResultParser.ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // The parser's result is assumed to be a JSONArray.
                            JSONArray configs = (JSONArray) result;
                            handleConfigArray(configs);
                        }

                        @Override
                        public void onFailed(String errorMessage, JSONObject originalJson) {
                            Ut.logBaseE("SmartEventManager", "rbi ecc parse failed:" + errorMessage);
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseE("SmartEventManager", "rbi ecc parse exception:" + e.getMessage());
                            Ut.logBaseException("SmartEventManager", e);
                        }

                        public void handleConfigArray(JSONArray config) {
                            try {
                                if (config != null && config.length() > 0) {
                                    for (int i = 0; i < config.length(); i++) {
                                        JSONObject configItem = Ut.getJsonObject(config, i);
                                        String channel = Ut.getJsonString(configItem, "channel", "");
                                        // Only entries whose channel is "firebase", in any letter
                                        // case, are used. When several match, each one overwrites
                                        // the last, so the final matching entry wins.
                                        if ("firebase".equalsIgnoreCase(channel)) {
                                            SmartEventConfigInfo eventConfig = SmartEventConfigInfo.fromJson(configItem.toString());
                                            // An entry that fails to parse yields null and leaves
                                            // the current config and the cache untouched.
                                            if (eventConfig != null) {
                                                // 更新缓存
                                                firebaseConfig = eventConfig;
                                                // 序列化为 JSON 字符串并缓存
                                                String jsonConfig = SmartEventConfigInfo.toJson(eventConfig);
                                                // The entry is stored in its re-serialized form, so
                                                // the next startup parses the same fields, with
                                                // ranges already sorted.
                                                Ut.setStringParam(context, "sp_smart_event_config",
                                                        "sp_key_firebase_smart_event_config", jsonConfig);
                                                Ut.logBaseI("SmartEventManager", "update firebase event config:" + configItem.toString());
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Ut.logBaseException("SmartEventManager", e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpErrorException exception) {
                // A null exception is logged with an empty message.
                String errorMsg = exception != null ? exception.getLocalizedMessage() : "";
                Ut.logBaseI("SmartEventManager", "rbi ecc request exception:" + errorMsg);
            }
        });
    }

    /**
     * 功能描述：根据购买金额和本地配置上报 Firebase 智能事件。
     *
     * @param context 上下文
     * @param price   购买金额
     */
    public void logPurchaseSmartEvent(Context context, String price, String value) {
        try {
            // With no config loaded, no event is sent.
            if (this.firebaseConfig != null) {
                // 初始收取费用
                double amount = firebaseConfig.getAmountConfig().getAmount();
                // 初始收取费用对应的次数
                int count = firebaseConfig.getAmountConfig().getCount();
                // 如果 amount 或 count 为 0，则不上报事件
                if (amount > 0 && count > 0) {
                    // 购买金额
                    double priceValue = Ut.parseDouble(price, 0d);
                    // The rounded-up multiple of amount, times count, gives the default event
                    // count. Example: price "25", amount 10, count 2 gives ceil(2.5) = 3 and 3 * 2
                    // = 6 events. A price of 0, or one that does not parse and falls back to 0,
                    // gives 0 events.
                    double factor = Math.ceil(priceValue / amount);
                    // 上报次数
                    int times = (int) factor * count;
                    // 处理区间次数配置
                    List<SmartEventConfigInfo.IntervalConfig> intervalConfigs = firebaseConfig.getIntervalConfigs();
                    // A matching range replaces the default count. With ranges {10: 1, 50: 3}, a
                    // price of 25 fails 0 < 25 <= 10 and then matches 10 < 25 <= 50, so 3 events
                    // are sent. A price above the last threshold keeps the default count.
                    if (intervalConfigs != null && !intervalConfigs.isEmpty()) {
                        // 进行区间比较
                        for (int i = 0; i < intervalConfigs.size(); i++) {
                            if (i == 0) { // 金额在首项区间内
                                // The first range starts just above 0, so a zero price never
                                // matches it.
                                if (priceValue > 0 && priceValue <= intervalConfigs.get(i).getThreshold()) {
                                    times = intervalConfigs.get(i).getCount();
                                    Ut.logBaseI("SmartEventManager", "所在区间次数：" + times);
                                    break;
                                }
                                Ut.logBaseE("SmartEventManager", "金额: " + price
                                        + " 不在区间: 0-" + intervalConfigs.get(i).getThreshold());
                            } else { // 金额在中间区间内
                                // The lower bound comes from the previous entry and only works
                                // because fromJson sorted the list by threshold.
                                if (priceValue > intervalConfigs.get(i - 1).getThreshold() && priceValue <= intervalConfigs.get(i).getThreshold()) {
                                    times = intervalConfigs.get(i).getCount();
                                    Ut.logBaseI("SmartEventManager", "所在区间次数：" + times);
                                    break;
                                }
                                Ut.logBaseE("SmartEventManager", "金额: " + price + " 不在区间: "
                                        + intervalConfigs.get(i - 1).getThreshold()
                                        + "-" + intervalConfigs.get(i).getThreshold());
                            }
                        }
                        // 上报 x 次
                        for (int x = 0; x < times; x++) {
                            // Only the first event carries currency, value and price; the rest are
                            // sent with empty params under the same event name.
                            Params params = new Params();
                            if (x == 0) { // 第一次上报，上报有价值的事件
                                params.putString("currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
                                params.putObject("value", priceValue);
                                params.putObject("price", priceValue);
                                GoogleEntry.getInstance().logEvent(context, this.firebaseConfig.getEvent(), params);
                                Ut.logBaseI("SmartEventManager", "第一次: " + price);
                            } else { // 其余的上报自定义智能事件
                                // Firebase 上报
                                GoogleEntry.getInstance().logEvent(context, this.firebaseConfig.getEvent(), params);
                                Ut.logBaseI("SmartEventManager", "第" + (x + 1) + "次");
                            }
                        }
                    } else {
                        // 上报 x 次
                        for (int x = 0; x < times; x++) {
                            // Same loop as the range branch, used when no ranges are configured,
                            // for example for a config built from the local string.
                            Params params = new Params();
                            if (x == 0) { // 第一次上报，上报有价值的事件
                                params.putString("currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
                                params.putObject("value", priceValue);
                                params.putObject("price", priceValue);
                                GoogleEntry.getInstance().logEvent(context, this.firebaseConfig.getEvent(), params);
                                Ut.logBaseI("SmartEventManager", "第一次: " + price);
                            } else { // 其余的上报自定义智能事件
                                // Firebase 上报
                                GoogleEntry.getInstance().logEvent(context, this.firebaseConfig.getEvent(), params);
                                Ut.logBaseI("SmartEventManager", "第" + (x + 1) + "次");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here stops further events for this purchase and is only logged.
            Ut.logBaseE("SmartEventManager", "logPurchaseSmartEvent error:" + e.getMessage());
        }
    }

    /**
     * 功能描述：从本地缓存或本地配置初始化智能事件上报配置。
     */
    private void loadFirebaseEventConfig(Context context) {
        // 1、读取 sp 中缓存的配置
        cacheFirebaseEventConfig(context);
        // 2、缓存配置为 null 时使用本地配置 sFirebaseEcc（格式：金额-次数）
        if (firebaseConfig == null) {
            // Reached only when SharedPreferences had no config or its cached text failed to
            // parse.
            if (!Ut.isStringEmpty(WelvarenLocalConfig.sFirebaseEcc)) {
                try {
                    String[] config = WelvarenLocalConfig.sFirebaseEcc.split("-");
                    // The string must split into exactly two parts: "10-2" gives amount 10.0 and
                    // count 2. Any other shape leaves firebaseConfig null, although the line below
                    // still logs the value.
                    if (config.length == 2) {
                        firebaseConfig = new SmartEventConfigInfo();
                        firebaseConfig.setChannel("firebase");
                        firebaseConfig.setEvent("purchase_smart_event");
                        // 设置默认收取费用配置
                        SmartEventConfigInfo.AmountConfig amountConfig = new SmartEventConfigInfo.AmountConfig();
                        // Unparseable parts become 0, and logPurchaseSmartEvent sends nothing when
                        // amount or count is 0.
                        amountConfig.setAmount(Ut.parseDouble(config[0], 0d));
                        amountConfig.setCount(Ut.parseInt(config[1], 0));
                        firebaseConfig.setAmountConfig(amountConfig);
                        // 设置区间次数配置列表
                        firebaseConfig.setIntervalConfigs(null);
                    }
                    Ut.logBaseI("SmartEventManager", "initFirebaseEventConfig from local config:" + WelvarenLocalConfig.sFirebaseEcc);
                } catch (Exception e) {
                    Ut.logBaseE("SmartEventManager", "initFirebaseEventConfig from local config error:" + e.getMessage());
                    Ut.logBaseException("SmartEventManager", e);
                }
            } else {
                Ut.logBaseI("SmartEventManager", "initFirebaseEventConfig from local config is empty");
            }
        }
    }

    /**
     * 功能描述：从 sp 中获取配置，更新 firebaseConfig
     *
     * @param context 上下文
     */
    private void cacheFirebaseEventConfig(Context context) {
        // The same file and key that the HTTP callback writes to.
        String config = Ut.getStringParam(context, "sp_smart_event_config",
                "sp_key_firebase_smart_event_config", "");

        // 从本地缓存快速初始化 Firebase 配置
        if (!Ut.isStringEmpty(config)) {
            // A corrupt cache gives null here, which lets loadFirebaseEventConfig fall back to the
            // local string.
            firebaseConfig = SmartEventConfigInfo.fromJson(config);
            Ut.logBaseI("SmartEventManager", "initFirebaseEventConfig from sp:" + config);
        }
    }

    /**
     * 功能描述：静态内部类枚举单例持有者
     */
    private enum InstanceHolder {
        INSTANCE;
        private final SmartEventManager manager;

        InstanceHolder() {
            // The private constructor is called only here, so this is the single instance.
            manager = new SmartEventManager();
        }

        public SmartEventManager getManager() {
            return manager;
        }
    }
}
