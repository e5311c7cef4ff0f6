/*
 * Reports a completed purchase to several third-party analytics services. AppsFlyer is called only
 * when the local config flag allows it, then Facebook, Google and TikTok follow in that order.
 */
package com.welvaren.plugin.base.event;

import android.content.Context;

import com.welvaren.base.plugin.base.event.EventNames;
import com.welvaren.base.plugin.base.event.ThirdPartyEventSender;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.third.appsflyer.AppsFlyerEntry;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.Params;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;

public class PlatPurchaseEventBehavior extends ThirdPartyEventSender {

    @Override
    public void logPurchase(Context context, String orderId, String currency) {
        if (WelvarenLocalConfig.sIsUseAfPurchaseEvent) {
            reportAfPurchase(context, currency, orderId);
        }
        FacebookEntry.getInstance().logPurchaseEvent(context, currency, orderId);
        reportGooglePurchase(context,currency);
        TikTokEntry.getInstance().logPurchaseEvent(context, currency, orderId);
    }

    private void reportAfPurchase(Context context, String currency, String orderId) {
        Params params = new Params();
        // The argument named currency holds the amount, so it is sent as revenue, while the
        // currency code comes from AppsFlyerEntry.
        params.putString("af_revenue", currency);
        params.putString("af_currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
        if(!Ut.isStringEmpty(orderId)){
            params.putString("af_order_id",orderId);
        }
        AppsFlyerEntry.getInstance().logEvent(context, EventNames.sPurchaseEvent, params);
    }

    private void reportGooglePurchase(Context context,String currency){
        Params params = new Params();
        // parseDouble throws on a non-numeric or null amount, which leaves logPurchase after
        // AppsFlyer and Facebook were called but before TikTok. For "9.99", both value and price
        // become 9.99, and currency is the AppsFlyer currency code.
        params.putObject("value",Double.valueOf(Double.parseDouble(currency)));
        params.putObject("currency",AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
        params.putObject("price", Double.valueOf(Double.parseDouble(currency)));
        GoogleEntry.getInstance().logEvent(context, EventNames.sPurchaseEvent, params);
    }
}
