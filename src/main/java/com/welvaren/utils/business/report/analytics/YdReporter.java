package com.welvaren.utils.business.report.analytics;

import android.content.Context;

import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.commonparams.CommonParamsManager;
import com.welvaren.utils.business.report.ReportManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * YD Reporter
 *
 * Reports login and cz events as custom log events
 */
public class YdReporter {

    /**
     * Used by onResume/onPause; the per-call context arguments elsewhere are independent of it.
     */
    private Context context;

    private long loginStartTime;
    private long lastOnlineTime;
    private Timer onlineTimer;
    private boolean loggedIn = false;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Report a login-related event
     *
     * @param context Application context
     * @param eventName Event name (e.g., "login_start", "login_succ")
     * @param param Event parameters
     */
    public void onLoginEvent(Context context, String eventName, String param) {
        if (eventName == null) {
            Ut.logBaseE("YdReporter", "login event is null");
            return;
        }

        // Handle login start
        if ("login_start".equals(eventName) || "switch_start".equals(eventName)) {
            loggedIn = true;
            loginStartTime = System.currentTimeMillis();
            // Value persisted by the timer of an earlier flow that did not end normally, so it
            // survives a process restart.
            lastOnlineTime = Ut.getLongParam(context, "sy_login_event", "login_online_time", 0L);
            startOnlineTimer(context);
        }

        // Report event
        logLoginEvent(context, eventName, param);

        // Handle login end
        if ("login_succ".equals(eventName) || "login_cancel".equals(eventName)
                || "switch_succ".equals(eventName) || "switch_cancel".equals(eventName)) {
            // End events clear the flag, stop the timer and zero the stored time so the next start
            // reads 0.
            loggedIn = false;
            stopOnlineTimer();
            resetOnlineTime(context);
        }
    }

    /**
     * Report a login event without lifecycle management
     *
     * @param context Application context
     * @param eventName Event name
     * @param param Event parameters
     */
    public void reportLoginEvent(Context context, String eventName, String param) {
        // Unlike onLoginEvent, this never changes the timer or loggedIn state.
        if (eventName == null) {
            Ut.logBaseE("YdReporter", "login event is null");
            return;
        }
        logLoginEvent(context, eventName, param);
    }

    /**
     * Report a payment-related event
     *
     * @param context Application context
     * @param eventName Event name
     * @param param Event parameters
     */
    public void reportCzEvent(Context context, String eventName, String param) {
        if (eventName == null) {
            Ut.logBaseE("YdReporter", "cz event is null");
            return;
        }
        logCzEvent(context, eventName, param);
    }

    /**
     * Report a payment-related event
     *
     * @param context Application context
     * @param eventName Event name
     * @param param Event parameters
     */
    public void reportCzEventQuiet(Context context, String eventName, String param) {
        // Behaves identically to reportCzEvent.
        if (eventName == null) {
            Ut.logBaseE("YdReporter", "cz event is null");
            return;
        }
        logCzEvent(context, eventName, param);
    }

    /**
     * Report login onresume event while a login flow is in progress
     */
    public void onResume() {
        // Goes through onLoginEvent, but the name matches neither start nor end, so only the
        // report is sent.
        if (loggedIn) {
            onLoginEvent(context, "login_onresume", "");
        }
    }

    /**
     * Report login onpause event while a login flow is in progress
     */
    public void onPause() {
        if (loggedIn) {
            onLoginEvent(context, "login_onpause", "");
        }
    }

    // === Private Methods ===

    /**
     * Log login event as a custom log event
     */
    private void logLoginEvent(Context context, String eventName, String param) {
        FNSDKUtils.logFNCustomLogEvent(
                context,
                "sy_login",
                eventName,
                ReportManager.getEventValue(param, buildLoginKv(context))
        );
    }

    /**
     * Log payment event as a custom log event
     */
    private void logCzEvent(Context context, String eventName, String param) {
        FNSDKUtils.logFNCustomLogEvent(
                context,
                "sy_cz",
                eventName,
                ReportManager.getEventValue(param, buildCzKv(context))
        );
    }

    /**
     * Start online time timer (stores online time every 1 second)
     */
    private void startOnlineTimer(final Context context) {
        // Cancels any earlier timer so repeated starts never leave two timers writing.
        stopOnlineTimer();

        onlineTimer = new Timer();
        onlineTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (context != null) {
                    // Runs on the Timer thread and reads loginStartTime without synchronization.
                    long onlineTime = System.currentTimeMillis() - loginStartTime;
                    Ut.setLongParam(context, "sy_login_event", "login_online_time", onlineTime);
                }
            }
        }, 0, 1000);
    }

    /**
     * Stop online time timer
     */
    private void stopOnlineTimer() {
        if (onlineTimer != null) {
            onlineTimer.cancel();
            onlineTimer = null;
        }
    }

    /**
     * Reset stored online time
     */
    private void resetOnlineTime(Context context) {
        Ut.setLongParam(context, "sy_login_event", "login_online_time", 0L);
    }

    /**
     * Build login event key-value pairs
     */
    private String buildLoginKv(Context context) {
        return ReportManager.getEventValue(
                ReportManager.getKV("rid", CommonParamsManager.getInstance().getRid()),
                ReportManager.getKV("use_time", getOnlineDuration()),
                ReportManager.getKV("last_login_online_time", String.valueOf(lastOnlineTime))
        );
    }

    /**
     * Build payment event key-value pairs
     */
    private String buildCzKv(Context context) {
        return ReportManager.getEventValue(
                ReportManager.getKV("rid", CommonParamsManager.getInstance().getRid())
        );
    }

    /**
     * Get online duration in milliseconds
     */
    private String getOnlineDuration() {
        // Uses loginStartTime even outside a flow; before any start it is 0 and yields the full
        // epoch milliseconds.
        long duration = System.currentTimeMillis() - loginStartTime;
        return String.valueOf(duration);
    }

    /**
     * Release resources
     */
    public void release() {
        // Stops the timer before dropping the context so no task writes after release.
        stopOnlineTimer();
        this.context = null;
        this.loggedIn = false;
    }
}
