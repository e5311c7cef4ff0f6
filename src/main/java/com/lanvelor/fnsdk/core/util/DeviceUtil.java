/*
 * Reads device state for the SDK. Battery charge and the charging flag come from the sticky
 * battery broadcast, and the Wi-Fi signal level comes from the current connection. Both of these
 * results return synchronously. The phone signal is handled by a SignalStrengthListener registered
 * with TelephonyManager when a SIM is ready; otherwise the caller gets an immediate failure
 * callback.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

public class DeviceUtil
{
    public static SsjjFNParams getBatteryInfo(Context context) {
        // A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, so nothing needs to be unregistered.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        int status = -1;
        int scale = -1;
        int power = -1;
        boolean isCharging = false;
        if(batteryIntent != null) {
            status = batteryIntent.getIntExtra("status", -1);
            // Only STATUS_CHARGING counts as charging; any other status reports false.
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            power = batteryIntent.getIntExtra("level", -1);
            scale = batteryIntent.getIntExtra("scale", -1);
            // Converts level to a percentage: level 45 on scale 50 gives 45*100/50 = 90. With no
            // intent, batteryLevel is reported as "-1".
            power = power * 100 / scale;
        }
        SsjjFNParams params = new SsjjFNParams();
        params.put("isCharging", isCharging + "");
        params.put("batteryLevel", power + "");
        return params;
    }
    
    public static void getPhoneSignalLevel(Context context, final SsjjFNListener listener) {
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Listening starts only when the SIM is ready. Otherwise the listener gets code 1 with
        // phoneSignalLevel "-1" right away.
        if(telManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            SignalStrengthListener signalListener = new SignalStrengthListener(listener);
            telManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }else {
            if(listener != null) {
                SsjjFNParams params = new SsjjFNParams();
                params.put("phoneSignalLevel", "-1");
                listener.onCallback(1, "get getWifiSignalLevel err, no sim card", params);
            }

        }
    }
    
    public static int getWifiSignalLevel(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int level = -1;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Only a fully associated connection, with supplicant state COMPLETED, is measured; in
        // every other case the result stays -1.
        if (wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            int rssi = wifiInfo.getRssi();
            // From API 30 the instance method maps RSSI onto the system's own level range. Earlier
            // releases use the static method with 5 levels, which gives 0 to 4.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                level = wifiManager.calculateSignalLevel(rssi);
                Log.d("WifiSignal", "RSSI: " + rssi + ", Level1: " + level);
            } else {
                level = WifiManager.calculateSignalLevel(rssi, 5);
                Log.d("WifiSignal", "RSSI: " + rssi + ", Level2: " + level);
            }
        }
        return level;
    }

}
