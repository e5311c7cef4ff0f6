/*
 * Exposes OneStore purchases as a lazily created singleton that forwards listener, pay and
 * order-URL calls to OneStorePurchaseImpl only while isUsePurchase holds. That also needs the
 * inherited sdkInfo to be a OneStoreSdkState whose refresh set usePurchase. Every other capability
 * reports false.
 */
package com.welvaren.third.onestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.onestore.core.OneStorePurchaseImpl;
import com.welvaren.third.params.BasePayOrder;
import com.welvaren.utils.Ut;

public class OneStoreEntry extends BaseEntry {
    private static OneStoreEntry instance;
    private ThirdInitializer purchaseImpl;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test, run under the lock, lets only one racing thread build it.
     */
    public static OneStoreEntry getInstance()
    {
        if (instance == null){
            synchronized (HuaWeiEntry.class) {
                if (instance == null)
                    instance = new OneStoreEntry();
            }
        }
        return instance;
    }

    /**
     * When the inherited purchase-library flag is false, purchaseImpl stays null, so isUsePurchase
     * is false and every forwarding method does nothing.
     */
    private OneStoreEntry() {
        if (hasPurchaseLibs)
            purchaseImpl = new OneStorePurchaseImpl();
    }

    public void setPayListener(Activity activity, ThirdCallback listener){
        if (isUsePurchase())
        ((OneStorePurchaseImpl)purchaseImpl).setPayListener(activity, listener);
    }

    public void pay(Context context, BasePayOrder payOrder) {
        if (isUsePurchase())
        ((OneStorePurchaseImpl)purchaseImpl).pay(context, payOrder);
    }

    public void setOrderUrl(String url) {
        if (isUsePurchase())
        ((OneStorePurchaseImpl)purchaseImpl).setOrderUrl(url);
    }

    /**
     * purchaseImpl is tested first, so sdkInfo is read and cast only once an implementation
     * exists.
     */
    public boolean isUsePurchase(){
        return purchaseImpl != null && sdkInfo.useSdk && ((OneStoreSdkState)sdkInfo).usePurchase;
    }

    @Override
    public void init(Context context) {
        // Only logs when no SDK info was attached; nothing is set up here.
        if (sdkInfo == null){
            Ut.logCommonE("OneStoreEntry", "请检查第三方SDK清单是否有加入OneStore SDK");
        }

    }

    @Override
    public boolean hasLoginLibs() {
        return false;
    }

    /**
     * Probes for the OneStore adapter class by reflection; a missing class is logged and reported
     * as false rather than thrown.
     */
    @Override
    public boolean hasPurchaseLibs() {
        boolean hasPurchase = false;
        try {
            Class.forName("com.lanvelor.fnsdk.tool.haiwai_onestore.FNToolAdapter");
            hasPurchase = true;
        } catch (ClassNotFoundException e1) {
            Ut.logBaseI("没有onestore插件");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {

    }

    @Override
    public void release() {

    }
}
