/*
 * A lazily created singleton that exposes the SAMSUNG purchase implementation. It turns every
 * purchase call into a no-op unless the implementation exists and sdkInfo enables purchasing.
 * Every other capability reports that no library is present, and the lifecycle hooks do nothing.
 */
package com.welvaren.third.samsung;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.BasePayOrder;
import com.welvaren.third.samsung.core.SamsungPurchaseImpl;
import com.welvaren.utils.Ut;

public class SamsungEntry extends BaseEntry {

    private static SamsungEntry instance;

    /**
     * The double check under the class lock means concurrent first calls construct only one
     * instance.
     */
    public static SamsungEntry getInstance() {
        if (instance == null) {
            synchronized (SamsungEntry.class) {
                if (instance == null) {
                    instance = new SamsungEntry();
                }
            }
        }
        return instance;
    }

    private ThirdInitializer purchaseImpl;

    /**
     * purchaseImpl stays null when the inherited hasPurchaseLibs flag is false, which keeps
     * isUsePurchase false for the life of the singleton.
     */
    private SamsungEntry() {
        if (hasPurchaseLibs) {
            purchaseImpl = new SamsungPurchaseImpl();
        }
    }

    /**
     * 设置支付监听
     */
    public void setPayListener(Activity activity, ThirdCallback payListener) {
        if (isUsePurchase()) {
            // The cast holds because the constructor only ever assigns a SamsungPurchaseImpl.
            SamsungPurchaseImpl purchase = (SamsungPurchaseImpl) purchaseImpl;
            purchase.setPayListener(activity, payListener);
        }
    }

    public void pay(Context context, BasePayOrder order) {
        if (isUsePurchase()) {
            SamsungPurchaseImpl purchase = (SamsungPurchaseImpl) purchaseImpl;
            purchase.pay(context, order);
        }
    }

    public void setOrderUrl(String orderUrl) {
        if (isUsePurchase()) {
            SamsungPurchaseImpl purchase = (SamsungPurchaseImpl) purchaseImpl;
            purchase.setOrderUrl(orderUrl);
        }
    }

    /**
     * The order of the checks matters: sdkInfo is touched only once purchaseImpl exists. From then
     * on it must be non-null and a SamsungSdkState, or the field access or the cast throws.
     */
    public boolean isUsePurchase() {
        return purchaseImpl != null && sdkInfo.useSdk && ((SamsungSdkState) sdkInfo).usePurchase;
    }

    @Override
    public void init(Context context) {
        // Only logs when sdkInfo is missing; no initialization happens here.
        if (sdkInfo == null) {
            Ut.logCommonE("SamsungEntry", "请检查第三方SDK清单是否有加入RuStore SDK");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callBack) {

    }

    @Override
    public void release() {

    }

    @Override
    public boolean hasLoginLibs() {
        return false;
    }

    @Override
    public boolean hasPurchaseLibs() {
        boolean hasPurchase = false;
        // Detects the plugin by loading its adapter class; the result is true only if
        // Class.forName succeeds.
        try {
            Class.forName("com.lanvelor.fnsdk.tool.haiwai_samsung.FNToolAdapter");
            hasPurchase = true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有三星插件");
        }
        return hasPurchase;
    }

    @Override
    public boolean hasSocialLibs() {
        return false;
    }

    @Override
    public boolean hasEventLibs() {
        return false;
    }

    @Override
    public boolean hasAdLibs() {
        return false;
    }

    @Override
    public boolean hasPushLibs() {
        return false;
    }

    @Override
    public boolean hasCustomerServiceLibs() {
        return false;
    }
}
