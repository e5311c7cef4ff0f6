/*
 * Adds the third-party store, login and ad layer on top of DefaultSdkInitPlugin's lifecycle calls.
 * init starts Google setup on a background thread and registers one shared pay callback with each
 * store entry. applicationInit hands the pure-mode flag, third-party config and region preferences
 * to ThirdSdkControlCenter. setSdkServer copies order URLs from ApiEndpoints into each store
 * entry. release shuts the control center down after the parent.
 */
package com.welvaren.base.plugin.base.init;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.common.ThreadUtil;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.amazon.AmazonEntry;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.catappult.CatappultEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.ironsource.IronsourceEntry;
import com.welvaren.third.onestore.OneStoreEntry;
import com.welvaren.third.params.Params;
import com.welvaren.third.rustore.RuStoreEntry;
import com.welvaren.third.samsung.SamsungEntry;
import com.welvaren.utils.Ut;

/**
 * 第三方 init sdk adapter
 */
public class ThirdInitSdkAdapter extends DefaultSdkInitPlugin {

    @Override
    public void init(final Context context, SsjjHaiWaiParams params) {
        super.init(context, params);
        ThirdUIController.getInstance().init(context);
        initGoogle(context, params);
        // Every cast below needs an Activity. With any other context the first cast throws, so no
        // listener is set, and the exception is only logged.
        try {
            // One callback instance is shared by all stores. It acts only on errCode -1001,
            // toasting the localised message, and ignores every other code.
            ThirdCallback callback = new ThirdCallback() {
                @Override
                public void onCallback(int errCode, String message, Params data) {
                    if (errCode == -1001) {
                        Ut.toastMsg(context, BaseLanguageUtils.getValue("\u4e0a\u4e00\u7b46\u8a02\u55ae\u6b63\u5728\u5132\u503c\u4e2d\uff0c\u8acb\u7a0d\u5f8c\u91cd\u8a66\uff0c\u5982\u6709\u7591\u554f\u8acb\u806f\u7e6b\u5ba2\u670d"));
                    }
                }
            };
            //设置支付回调
            HuaWeiEntry.getInstance().setPayListener((Activity) context, callback);
            OneStoreEntry.getInstance().setPayListener((Activity) context, callback);
            SamsungEntry.getInstance().setPayListener((Activity) context, callback);
            AmazonEntry.getInstance().setPayListener((Activity) context, callback);
            CatappultEntry.getInstance().setPayListener((Activity) context, callback);
            RuStoreEntry.getInstance().setPayListener((Activity) context, callback);

        } catch (Throwable t) {
            Ut.logBaseException(t);
        }
    }

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        super.applicationInit(context, params);
        // The region preference is read at this moment, which is why the subclass sets the region
        // before delegating here.
        ThirdSdkControlCenter.init(context,
                WelvarenLocalConfig.sIsUsePureMode,
                WelvarenLocalConfig.sThirdSdkConfig,
                Region.getThirdSdkPrefConfigByRegion());
    }

    /**
     * Does not call the parent. A non-Activity context makes the cast throw to the caller.
     */
    @Override
    public void initAfterLoginFinished(Context context) {
        //初始化广告sdk
        IronsourceEntry.getInstance().initAdvertise((Activity) context);
    }

    @Override
    public void setSdkServer(Context context, boolean serverFlag) {
        // The URLs are read from ApiEndpoints only after the parent call returns.
        super.setSdkServer(context, serverFlag);
        GoogleEntry.getInstance().setOrderUrl(ApiEndpoints.sGoogleOrderUrl);
        GoogleEntry.getInstance().setPromoUrl(ApiEndpoints.sGooglePromoUrl);
        GoogleEntry.getInstance().setPrePayUrl(ApiEndpoints.sGooglePrePayUrl);
        HuaWeiEntry.getInstance().setOrderUrl(ApiEndpoints.sHuaweiOrderUrl);
        OneStoreEntry.getInstance().setOrderUrl(ApiEndpoints.sOneStoreOrderUrl);
        SamsungEntry.getInstance().setOrderUrl(ApiEndpoints.sSamsungOrderUrl);
        AmazonEntry.getInstance().setOrderUrl(ApiEndpoints.sAmazonOrderUrl);
        CatappultEntry.getInstance().setOrderUrl(ApiEndpoints.sCatappultOrderUrl);
        RuStoreEntry.getInstance().setOrderUrl(ApiEndpoints.sRuStoreOrderUrl);
    }

    @Override
    public void release() {
        super.release();
        ThirdSdkControlCenter.release2();
    }

    /**
     * Each Google step has its own try, so one failure does not stop the rest. Purchase setup and
     * the client key share one block, so if initPurchase throws, the key is not set. Null params
     * fail only that shared block.
     */
    private void initGoogle(final Context context, final SsjjHaiWaiParams params) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    GoogleEntry.getInstance().initFireBasePredict(context);
                } catch (Throwable t) {
                    Ut.logBaseException(t);
                }
                try {
                    GoogleEntry.getInstance().initLogin(context);
                } catch (Throwable t) {
                    Ut.logBaseException(t);
                }
                try {
                    GoogleEntry.getInstance().initPurchase(context, params.getStringParam("googlePublicKey"));
                    GoogleEntry.getInstance().setClientKey(params.getStringParam("clientKey"));
                } catch (Throwable t) {
                    Ut.logBaseException(t);
                }
                try {
                    GoogleEntry.getInstance().initIntegrity(context);
                } catch (Throwable t) {
                    Ut.logBaseException(t);
                }

            }
        });
    }
}
