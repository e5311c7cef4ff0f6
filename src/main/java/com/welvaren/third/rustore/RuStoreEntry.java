/*
 * Exposes RuStore purchases as a lazily created singleton that forwards listener, pay and
 * order-URL calls to RuStorePurchaseImpl only while isUsePurchase holds. That also needs the
 * inherited sdkInfo to be a RuStoreSdkState whose refresh set usePurchase. Every other capability
 * reports false.
 */
package com.welvaren.third.rustore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.BasePayOrder;
import com.welvaren.third.rustore.core.RuStorePurchaseImpl;
import com.welvaren.utils.Ut;

public class RuStoreEntry extends BaseEntry {
    private static RuStoreEntry instance;
    private ThirdInitializer purchaseImpl;

    /**
     * Double-checked creation locked on this class, so the constructor runs at most once even when
     * the first calls race.
     */
    public static RuStoreEntry getInstance()
    {
        if (instance == null){
            synchronized (RuStoreEntry.class) {
                if (instance == null)
                    instance = new RuStoreEntry();
            }
        }
        return instance;
    }

    /**
     * Without the inherited purchase-library flag purchaseImpl stays null, and every forwarding
     * method does nothing.
     */
    private RuStoreEntry() {
        if (hasPurchaseLibs)
            purchaseImpl = new RuStorePurchaseImpl();
    }
    @Override
    public void init(Context context) {
        // Only logs when no SDK info was attached; nothing is set up here.
        if (sdkInfo == null){
            Ut.logCommonE("RuStoreEntry", "请检查第三方SDK清单是否有加入RuStore SDK");
        }
    }

    @Override
    public boolean hasLoginLibs() {
        return false;
    }

    /**
     * Looks up the RuStore adapter class by reflection; absence is logged and returns false
     * instead of throwing.
     */
    @Override
    public boolean hasPurchaseLibs() {
        boolean hasPurchase = false;
        try {
            Class.forName("com.lanvelor.fnsdk.tool.haiwai_rustore.FNToolAdapter");
            hasPurchase = true;
        } catch (ClassNotFoundException e1) {
            Ut.logBaseI("没有RuS插件");
            hasPurchase = false;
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

    @Override
    public void release() {

    }

    public void setPayListener(Activity activity, ThirdCallback listener) {
        if (isUsePurchase())
            ((RuStorePurchaseImpl)purchaseImpl).setPayListener(activity,listener);
    }

    public void pay(Context context, BasePayOrder payOrder) {
        if (isUsePurchase())
            ((RuStorePurchaseImpl)purchaseImpl).pay(context, payOrder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {

    }

    public void setOrderUrl(String url) {
        if (isUsePurchase())
            ((RuStorePurchaseImpl)purchaseImpl).setOrderUrl(url);
    }

    /**
     * purchaseImpl is tested first, so sdkInfo is read and cast only once an implementation
     * exists.
     */
    public boolean isUsePurchase(){
        return purchaseImpl != null && sdkInfo.useSdk && ((RuStoreSdkState)sdkInfo).usePurchase;
    }
}
