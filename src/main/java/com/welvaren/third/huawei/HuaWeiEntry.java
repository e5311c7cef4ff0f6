/*
 * Exposes Huawei login and purchase as a lazily created singleton built on BaseEntry. The
 * constructor creates each implementation only when the base class library flag allows it.
 * isUseLogin and isUsePurchase then gate every public call on that implementation existing and on
 * the HuaWeiSdkInfo switches being on. When a feature is off, login answers its callback with code
 * 1, while the purchase methods simply return. sdkInfo must be assigned, as a HuaWeiSdkInfo,
 * before either gate is queried, because both dereference it and cast it.
 */
package com.welvaren.third.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.huawei.core.HuaWeiLoginImpl;
import com.welvaren.third.huawei.core.HuaWeiPurchaseImpl;
import com.welvaren.third.params.BasePayOrder;
import com.welvaren.utils.Ut;

public class HuaWeiEntry extends BaseEntry {
    private ILogin loginImpl;
    private ThirdInitializer purchaseImpl;

    private static HuaWeiEntry instance;

    public static HuaWeiEntry getInstance() {
        // The outer test skips locking once the instance exists. The inner test stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (HuaWeiEntry.class) {
                if (instance == null) {
                    instance = new HuaWeiEntry();
                }
            }
        }
        return instance;
    }

    private HuaWeiEntry() {
        // A field left null here makes isUseLogin or isUsePurchase return false, so the feature
        // reports itself unavailable instead of being called.
        if (hasLoginLibs) {
            loginImpl = new HuaWeiLoginImpl();
        }
        if (hasPurchaseLibs) {
            purchaseImpl = new HuaWeiPurchaseImpl();
        }
    }

    @Override
    public void init(Context context) {
        // Only a warning is logged; init neither creates sdkInfo nor blocks later calls that need
        // it.
        if (sdkInfo == null) {
            Ut.logCommonE("HuaWeiEntry", "请检查第三方SDK清单是否有加入HW SDK");
        }
    }

    @Override
    public boolean hasLoginLibs() {
        try {
            // This method and hasPurchaseLibs probe the same class name, so login and purchase
            // support are detected together.
            Class.forName("com.lanvelor.fnsdk.tool.haiwai_huawei.FNToolAdapter");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean hasPurchaseLibs() {
        try {
            Class.forName("com.lanvelor.fnsdk.tool.haiwai_huawei.FNToolAdapter");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有hw插件");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {

    }

    public void login(Activity context, ThirdCallback callback) {
        if (isUseLogin()) {
            // No extra parameters are passed; the outcome arrives only through callback.
            loginImpl.login(context, null, callback);
        } else {
            if (callback != null) {
                callback.onCallback(1, "hw login is not supported", null);
            }
        }
    }

    public void setPayListener(Activity context, ThirdCallback callback) {
        // The cast to HuaWeiPurchaseImpl holds because the constructor only ever assigns that
        // type. When purchase is off, this method, pay and setOrderUrl return without telling the
        // caller.
        if (isUsePurchase()) {
            ((HuaWeiPurchaseImpl) purchaseImpl).setPayListener(context, callback);
        }
    }

    public void pay(Context purchaseActivity, BasePayOrder order) {
        if (isUsePurchase()) {
            ((HuaWeiPurchaseImpl) purchaseImpl).pay(purchaseActivity, order);
        }
    }

    public void setOrderUrl(String orderUrl) {
        if (isUsePurchase()) {
            ((HuaWeiPurchaseImpl) purchaseImpl).setOrderUrl(orderUrl);
        }
    }

    public boolean isUseLogin() {
        // Needs all three conditions: the library was found, the SDK is switched on, and login is
        // enabled. For example, useSdk true with loginEnabled false gives false.
        return loginImpl != null && sdkInfo.useSdk && ((HuaWeiSdkInfo) sdkInfo).loginEnabled;
    }

    public boolean isUsePurchase() {
        return purchaseImpl != null && sdkInfo.useSdk && ((HuaWeiSdkInfo) sdkInfo).purchaseEnabled;
    }
}
