/*
 * Sends app events to Facebook's AppEventsLogger: init logs the activate-app event, purchases are
 * logged with an amount and a currency code taken from AppsFlyerEntry, and custom events are
 * turned from Params into a Bundle. Each logging method creates a fresh logger per call and
 * catches any exception, logging it instead of passing it on.
 */
package com.welvaren.third.fb.core;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.welvaren.third.appsflyer.AppsFlyerEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FacebookEventImpl implements IEvent {
	@Override
	public boolean init(Context context, Params params, ThirdCallback callback) {
		AppEventsLogger.newLogger(context).logEvent("fb_mobile_activate_app");
		return true;
	}

	@Override
	public void logPurchaseEvent(Context context, String amount, String orderID) {

		Ut.logCommonI("FacebookEventEntry", "进行FB充值打点...");
		// Bad input drops the purchase without error: a null or non-numeric amount or an unknown
		// currency code throws inside the try and is only logged. BigDecimal.valueOf goes through
		// Double.toString, so "19.99" becomes 19.99 rather than a long binary expansion.
		try {
			BigDecimal bigDecimal = BigDecimal.valueOf(Double
					.parseDouble(amount));
			Bundle params = new Bundle();
			params.putString("time", String.valueOf(System.currentTimeMillis()));
			AppEventsLogger.newLogger(context).logPurchase(
					bigDecimal,
					Currency.getInstance(AppsFlyerEntry.getInstance()
							.getAppsflyerCurrencyCode()), params);

		} catch (Exception e) {
			Ut.logCommonException(e);
		}
	}

	@Override
	public void logEvent(Context context, String eventName, Params params) {
		try {
			if(params==null){
				AppEventsLogger.newLogger(context).logEvent(eventName);
			}else{
				AppEventsLogger.newLogger(context).logEvent(eventName, toBundle(params));
			}
			Ut.logCommonI("FacebookEventEntry", "FB 事件名称：" + eventName);
		} catch (Exception e) {
			Ut.logCommonException(e);
		}
	}

	public void logEvent(Context context, String eventName, Bundle bundle) {
		try {
			AppEventsLogger.newLogger(context).logEvent(eventName, bundle);
			Ut.logCommonI("FacebookEventEntry", "FB 事件名称：" + eventName);
		} catch (Exception e) {
			Ut.logCommonException(e);
		}
	}

	public boolean invoke(String actionType, Params params, ThirdCallback callback) {
		return false;
	}

    /**
     * Copies non-null string-map values, then object-map values of type String, Double, Float
     * (widened to double) or Boolean; any other type, such as Integer, is dropped. Because the
     * object map is copied second, its value wins on a duplicate key. An exception stops the
     * copying and the bundle built so far is returned.
     */
    private Bundle toBundle(Params params) {
		Bundle result = new Bundle();
		if(params == null) return result;
		try {
			for (Map.Entry<String, String> entry : params.getStringMap().entrySet()) {
				if (entry.getValue() != null) {
					result.putString(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
			for (Map.Entry<String, Object> entry : params.getObjectMap().entrySet()) {
				if (entry.getValue() != null) {
					if (entry.getValue() instanceof String)
						result.putString(entry.getKey(), (String) entry.getValue());
					if (entry.getValue() instanceof Double)
						result.putDouble(entry.getKey(), (Double) entry.getValue());
					if (entry.getValue() instanceof Float)
						result.putDouble(entry.getKey(), (Float) entry.getValue());
					if (entry.getValue() instanceof Boolean)
						result.putBoolean(entry.getKey(), (Boolean) entry.getValue());
				}
			}
		} catch (Exception e) {

		}
		return result;
	}
}
