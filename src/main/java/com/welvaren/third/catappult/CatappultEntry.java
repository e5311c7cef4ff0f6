/*
 * Lazily created singleton for the Catappult channel, which offers only purchasing. A runtime
 * class lookup during construction decides whether the purchase plugin exists; if it does, a
 * `CatappultPurchaseImpl` is created. `setPayListener`, `setOrderUrl` and `pay` forward to it only
 * when `isUsePurchase` holds, so a `CatappultSdkInfo` must be set and refreshed first for them to
 * do anything.
 */
package com.welvaren.third.catappult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.catappult.core.CatappultPurchaseImpl;
import com.welvaren.third.params.BasePayOrder;
import com.welvaren.utils.Ut;

public class CatappultEntry extends BaseEntry {
    private static CatappultEntry instance;
    /**
     * Typed as `ThirdInitializer` but only ever assigned a `CatappultPurchaseImpl`, which is why
     * the forwarding methods can cast it.
     */
    private ThirdInitializer purchaseImpl;

    public static CatappultEntry getInstance() {
        if (instance == null) {
            synchronized (CatappultEntry.class) {
                if (instance == null) {
                    instance = new CatappultEntry();
                }
            }
        }

        return instance;
    }

    private CatappultEntry() {
        // `hasPurchaseLibs` was already filled in by the `BaseEntry` constructor, which runs
        // first. Without the plugin, `purchaseImpl` stays null and every forwarding method does
        // nothing.
        if (hasPurchaseLibs) {
            this.purchaseImpl = new CatappultPurchaseImpl();
        }
    }

    public void setPayListener(Activity activity, ThirdCallback thirdcallback){
        if (isUsePurchase()) {
            ((CatappultPurchaseImpl) this.purchaseImpl).setPayListener(activity, thirdcallback);
        }
    }

    public void setOrderUrl(String orderUrl){
        if (isUsePurchase()) {
            ((CatappultPurchaseImpl) this.purchaseImpl).setOrderUrl(orderUrl);
        }
    }

    public void pay(Context context, BasePayOrder order){
        if (isUsePurchase()) {
            ((CatappultPurchaseImpl) this.purchaseImpl).pay(context, order);
        }
    }

    public boolean isUsePurchase() {
        // Short-circuits on a null `purchaseImpl` before touching `sdkInfo`. Otherwise `sdkInfo`
        // must be a non-null `CatappultSdkInfo`, and `usePurchase` is only true after its
        // `refresh`.
        return this.purchaseImpl != null &&
                this.sdkInfo.useSdk && ((CatappultSdkInfo)this.sdkInfo).usePurchase;
    }

    @Override
    public void init(Context context) {
        if(this.sdkInfo == null) {
            Ut.logCommonE("CatappultEntry", "请检查第三方SDK清单是否有加入Catappult SDK");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback thirdCallback) {
    }

    @Override
    public boolean hasLoginLibs() {
        return false;
    }

    @Override
    public boolean hasPurchaseLibs() {
        try {
            // A `ClassNotFoundException` means the plugin class is not packaged; it is logged and
            // reported as no purchase library.
            Class.forName("com.lanvelor.fnsdk.tool.catappult.FNCatappultApplication");
            return true;
        } catch (ClassNotFoundException localClassNotFoundException) {
            Ut.logBaseI("没有catappult插件");
            return false;
        }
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
}
