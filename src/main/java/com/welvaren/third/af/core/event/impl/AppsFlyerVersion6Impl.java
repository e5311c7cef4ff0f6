/*
 * Drives the AppsFlyer SDK 6 API. init2 builds a conversion listener, enables debug logging if
 * requested, sets the session interval and initializes the SDK with the key, then sets consent and
 * starts the SDK. The caller's ThirdCallback is fired only from that listener: code 0 when
 * conversion data arrives, 1 when it fails. The outcome of init therefore arrives asynchronously
 * and not as init2's result. Each SDK call is wrapped so exceptions are logged rather than thrown.
 */
package com.welvaren.third.af.core.event.impl;

import android.content.Context;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

import java.util.Iterator;
import java.util.Map;

public class AppsFlyerVersion6Impl extends AppsFlyerEventBase {

    @Override
    public void init2(Context context, String appsflyerKey, ThirdCallback callback) {
        Ut.logCommonI("AppsFlyerVersion6", "init");
        // The listener captures the caller's callback.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Each attribution key and value is only logged; nothing is stored.
                Iterator<String> iter = conversionData.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    Ut.logCommonI("AppsFlyerVersion6", "attribute: " + key + " = " + conversionData.get(key));
                }

                if (callback != null) {
                    // Code 0 reports success to the caller, with no extra data.
                    callback.onCallback(0, "af init successful", null);
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Ut.logCommonI("AppsFlyerVersion6", "error getting conversion data: " + errorMessage);

                if (callback != null) {
                    // Code 1 reports failure; the error message also goes to the error reporter
                    // under code 205001.
                    callback.onCallback(1, "af init failed", null);
                }
                ReportManager.getInstance().reportError(205001, errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                Iterator<String> iter = attributionData.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    Ut.logCommonI("AppsFlyerVersion6", "attribute: " + key + " = " + attributionData.get(key));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Ut.logCommonI("AppsFlyerVersion6", "error onAttributionFailure : " + errorMessage);
            }
        };
        try {
            //if debug mode
            if (Ut.isOpenThirdEventSdkDebugMode()) {
                Ut.logCommonI("AppsFlyerVersion6", "AF Debug mode");
                AppsFlyerLib.getInstance().setDebugLog(true);
            }

            // 180 seconds must pass between sessions before the SDK counts a new one.
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(180);
            // If configuration or init throws, the exception is caught and init2 still goes on to
            // set consent and start.
            AppsFlyerLib.getInstance().init(appsflyerKey, conversionListener, context);
        } catch (Exception e) {
            Ut.logCommonException(e);
        }

        // The same flag is passed as both arguments, so consent mode marks the user as a GDPR user
        // with consent granted; otherwise the user is not a GDPR user and consent is false.
        setConsent(ThirdSdkControlCenter.isConsentMode(), ThirdSdkControlCenter.isConsentMode());

        // Start comes last, after init and the consent data are set.
        start2(context);
        Ut.logCommonI("AppsFlyerVersion6", "init end");
    }

    private void setConsent(boolean isForGDPR, boolean isConsentGranted) {
        //先检查SDK中是否存在AppsFlyerConsent类
        try {
            // When the class is absent, Class.forName throws ClassNotFoundException, which is
            // caught below, and consent is skipped.
            Class.forName("com.appsflyer.AppsFlyerConsent");
            AppsFlyerConsent afcGDPRUser = AppsFlyerConsent.forGDPRUser(isForGDPR, isConsentGranted);
            AppsFlyerLib.getInstance().setConsentData(afcGDPRUser);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    @Override
    public void logEvent2(Context context, String event, Map<String, Object> eventValue) {
        try {
            // The map is passed to the SDK as given; failures are only logged, with no error
            // report.
            AppsFlyerLib.getInstance().logEvent(context, event, eventValue);
            Ut.logCommonI("AppsFlyerVersion6", "AF call logEvent method，eventName = " + event);
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }

    @Override
    protected void start2(Context context) {
        try {
            AppsFlyerLib.getInstance().start(context);
            Ut.logCommonI("AppsFlyerVersion6", "AF call start method");
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }
}
