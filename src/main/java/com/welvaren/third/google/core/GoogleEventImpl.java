/*
 * Sends analytics calls for the IEvent interface to the FirebaseManager singleton. init sets up
 * analytics. A purchase becomes a "Purchase" event whose value and price both come from the parsed
 * amount, and other events pass straight through logEvent. The remaining public methods send
 * prediction setup, consent and data retrieval to the same singleton.
 */
package com.welvaren.third.google.core;

import android.app.Activity;
import android.content.Context;

import com.welvaren.third.appsflyer.AppsFlyerEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;

public class GoogleEventImpl implements IEvent
{
    @Override
    public boolean init(Context context, Params args, ThirdCallback callback)
    {
        return FirebaseManager.getInstance().initAnalytics(context);
    }

    @Override
    public void logPurchaseEvent(Context context, String amount, String currency)
    {
        Ut.logCommonI("GoogleEventImpl", "进行Firebase充值打点...");
        // An exception from parsing the amount or logging the event is logged and swallowed, so it
        // never reaches the caller.
        try
        {
            Params tmpParams = new Params();
            tmpParams.putObject("value", Ut.parseDouble(amount));
            // The currency argument is not read; the code is taken from AppsFlyerEntry instead.
            tmpParams.putString("currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
            tmpParams.putObject("price", Ut.parseDouble(amount));
            logEvent(context, "Purchase", tmpParams);
        }
        catch (Exception e)
        {
            Ut.logCommonException(e);
        }
    }

    @Override
    public void logEvent(Context context, String eventName, Params params)
    {
        FirebaseManager.getInstance().logEvent(context, eventName, params);
    }

    public boolean invoke(String name, Params args, ThirdCallback callback)
    {
        // Always returns false: no named command is handled.
        return false;
    }

    public void initFireBasePredict(Activity activity)
    {
        FirebaseManager.getInstance().initPredict(activity);
    }

    public void setConsentMode(boolean enable)
    {
        FirebaseManager.getInstance().setConsent(enable);
    }

    public void getFirebaseData(ThirdCallback callback)
    {
        FirebaseManager.getInstance().getFirebaseData(callback);
    }
}
