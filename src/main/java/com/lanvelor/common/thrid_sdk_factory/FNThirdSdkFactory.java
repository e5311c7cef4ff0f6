/*
 * Picks a per-store strategy for a third-party SDK type and forwards login, pay, pay-listener and
 * generic invoke calls to it. The strategies are created once in a static map keyed by
 * FNThirdSdkType. A strategy counts as usable only when the class named by its
 * getFNToolConfigClassName can be loaded. Paying also needs a static boolean supportPay on that
 * class to be true. With no usable strategy, calls do nothing and the callback never fires; when
 * payment is unsupported, the callback gets CODE_FAILED.
 */
package com.lanvelor.common.thrid_sdk_factory;

import android.app.Activity;

import com.lanvelor.common.thrid_sdk_factory.strategy.AmazonSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.CatappultSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.HuaWeiSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.IThirdSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.OneStoreSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.RuStoreSdkStrategy;
import com.lanvelor.common.thrid_sdk_factory.strategy.SamsungSdkStrategy;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FNThirdSdkFactory {

    private static FNThirdSdkFactory instance;

    /**
     * Lazily created shared instance, using double-checked locking. The strategy map is static, so
     * it is the same for every caller either way.
     */
    public static FNThirdSdkFactory getInstance() {
        if (instance == null) {
            synchronized (FNThirdSdkFactory.class) {
                if (instance == null) {
                    instance = new FNThirdSdkFactory();
                }
            }
        }
        return instance;
    }


    // 策略缓存
    private static final Map<FNThirdSdkType, IThirdSdkStrategy> strategies = new HashMap<>();

    // 静态初始化块注册所有策略
    static {
        // Each strategy is built here when the class is initialised, whether or not its SDK is
        // present. OPPO and UNKNOWN get no entry, so lookups for them always yield null.
        strategies.put(FNThirdSdkType.HUAWEI, new HuaWeiSdkStrategy());
        strategies.put(FNThirdSdkType.ONESTORE, new OneStoreSdkStrategy());
        strategies.put(FNThirdSdkType.SAMSUNG, new SamsungSdkStrategy());
        strategies.put(FNThirdSdkType.AMAZON, new AmazonSdkStrategy());
        strategies.put(FNThirdSdkType.CATAPPULT, new CatappultSdkStrategy());
        strategies.put(FNThirdSdkType.RUSTORE, new RuStoreSdkStrategy());
    }

    /**
     * Returns the registered strategy only if its SDK config class can be loaded; otherwise null.
     */
    public IThirdSdkStrategy getThirdSdkStrategy(FNThirdSdkType sdkType) {
        IThirdSdkStrategy strategy = null;
        try {
            if (isPluginExist(sdkType)) {
                strategy = strategies.get(sdkType);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return strategy;
    }


    /**
     * 判断对应三方sdk是否存在
     */
    public boolean isPluginExist(FNThirdSdkType sdkType) {
        // Presence is detected by loading the config class by name, and any failure means absent.
        // Types with no registered strategy are also reported as absent.
        IThirdSdkStrategy strategy = strategies.get(sdkType);
        if (strategy != null) {
            try {
                Class.forName(strategy.getFNToolConfigClassName());
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * 是否支持支付
     */
    public boolean isSupportPay(FNThirdSdkType sdkType) {
        try {
            // Reads the static boolean supportPay from the config class; getBoolean(null) reads a
            // static field. A missing strategy, class or field, or a field that isn't an
            // accessible boolean, is caught and reported as false.
            Class clazz = Class.forName(getThirdSdkStrategy(sdkType).getFNToolConfigClassName());
            Field field = clazz.getDeclaredField("supportPay");
            return field.getBoolean(null);
        } catch (Throwable e) {
        }
        return false;
    }


    /**
     * 设置第三方支付监听
     */
    public void setPayListener(Activity activity, FNThirdSdkType sdkType, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        IThirdSdkStrategy pluginStrategy = getThirdSdkStrategy(sdkType);
        if (pluginStrategy != null) {
            // With a usable strategy but no pay support, the caller gets CODE_FAILED with an empty
            // FNThirdSdkParams.
            if (isSupportPay(sdkType)) {
                pluginStrategy.setPayListener(activity, params, callback);
            } else {
                if (callback != null) {
                    callback.onCallback(FNThirdSdkCode.CODE_FAILED, "set pay listener failed", new FNThirdSdkParams());
                }
            }
        }
    }

    /**
     * 登录接口
     */
    public void login(Activity activity, FNThirdSdkType sdkType, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        IThirdSdkStrategy pluginStrategy = getThirdSdkStrategy(sdkType);
        if (pluginStrategy != null) {
            // Unlike pay, login skips the supportPay check and needs only the plugin to be
            // present.
            pluginStrategy.login(activity, params, callback);
        }
    }

    /**
     * 支付接口
     */
    public void pay(Activity activity, FNThirdSdkType sdkType, FNThirdSdkProduct product, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        IThirdSdkStrategy pluginStrategy = getThirdSdkStrategy(sdkType);
        if (pluginStrategy != null) {
            // Same gating as setPayListener: the callback gets CODE_FAILED with "pay failed" when
            // payment isn't supported.
            if (isSupportPay(sdkType)) {
                pluginStrategy.pay(activity, product, params, callback);
            } else {
                if (callback != null) {
                    callback.onCallback(FNThirdSdkCode.CODE_FAILED, "pay failed", new FNThirdSdkParams());
                }
            }
        }
    }

    /**
     * 调用接口
     */
    public void invoke(Activity activity, String action, FNThirdSdkType sdkType, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        IThirdSdkStrategy pluginStrategy = getThirdSdkStrategy(sdkType);
        if (pluginStrategy != null) {
            // The action string goes to the strategy as is; each strategy decides what it means.
            pluginStrategy.invoke(activity, action, params, callback);
        }
    }

    /**
     * Sends the language under the key "language" through FNSDK.invoke as action
     * "HwSelectLanguage"; no sdk type is involved.
     */
    public void selectLanguage(String lan, FNThirdSdkCallback callback) {
        FNParam param = new FNParam();
        param.put("language", lan);
        FNSDK.invoke("HwSelectLanguage", param, new FNBack() {
            @Override
            public void onBack(int errorCode, String message, FNParam p) {
            }
        });
    }

}
