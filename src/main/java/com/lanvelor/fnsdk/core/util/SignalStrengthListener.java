package com.lanvelor.fnsdk.core.util;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/** Reports the first signal strength change as "phoneSignalLevel" (0-4), then stops listening. */
class SignalStrengthListener extends PhoneStateListener {
    final SsjjFNListener listener;
    private boolean reported;

    SignalStrengthListener(SsjjFNListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        if (reported) {
            return;
        }
        reported = true;
        if (listener != null) {
            SsjjFNParams params = new SsjjFNParams();
            params.put("phoneSignalLevel", "" + signalStrength.getLevel());
            listener.onCallback(0, "get phone signal level succ", params);
        }
    }
}
