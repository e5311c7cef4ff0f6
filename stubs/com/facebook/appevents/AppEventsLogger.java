// Stand-in for the Facebook SDK's AppEventsLogger (outside SDK, not served): writes each event it is given to the log under tag "FacebookAppEvents".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "FacebookAppEvents";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, eventName + " " + text(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "fb_mobile_purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode() + " " + text(parameters));
    }

    static String text(Bundle b) {
        StringBuilder s = new StringBuilder("{");
        if (b != null) {
            for (String k : new java.util.TreeSet<>(b.keySet())) {
                if (s.length() > 1) s.append(", ");
                s.append(k).append('=').append(b.get(k));
            }
        }
        return s.append('}').toString();
    }
}
