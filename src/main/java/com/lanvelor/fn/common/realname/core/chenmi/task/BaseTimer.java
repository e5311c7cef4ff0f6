package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.config.RealNameConfig;
import com.lanvelor.fn.common.realname.util.Logger;
import com.lanvelor.fn.common.realname.util.PrefUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Anti-addiction play timer: ticks on the main thread, adds each tick to the day's play time, keeps
 * it in preferences ("ssjj_rn", keys per user), reports it to the server and warns before the
 * day's allowance (availableTime, seconds) runs out. Subclasses give the allowance and decide
 * whether the account is counted.
 */
public abstract class BaseTimer implements Runnable {
    static final String PREF = "ssjj_rn";
    private static final long[] REMIND_AT = {600L, 300L, 60L};

    final Context context;
    final RealNameConfig config;
    final String userId;
    String userName;

    long availableTime;
    long dayPlayTime;
    long savedPlayTime;
    long pendingPlayTime;
    long pendingReportTime;
    long totalPlayTime;
    long tickInterval = 1L;
    boolean firstRun = true;
    int reportFailCount;
    String statusInfo = "";

    private final long startTime;
    private final String sessionTag;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped = false;
    private int remindIndex = 0;

    BaseTimer(Context context, RealNameConfig config, String userId, long time) {
        this.context = context;
        this.config = config;
        this.userId = userId;
        this.userName = config.userName;
        this.startTime = time;
        this.sessionTag = userId + "_" + time;
    }

    protected abstract String getMode();

    protected abstract boolean shouldCount(RealNameConfig realNameConfig);

    void setTimeLimit(long seconds) {
        this.availableTime = seconds;
    }

    String buildKey(String userId, String name) {
        return getMode() + "_" + userId + "_" + name;
    }

    long getCurrentSessionTime() {
        return totalPlayTime;
    }

    String getSessionTag() {
        return sessionTag;
    }

    void saveOnlineTime(Context context, long time, String userId) {
        PrefUtil.putLong(context, PREF, buildKey(userId, "oneline_time"), time);
    }

    /**
     * Counted while the platform says the account is limited (a minor or not yet verified).
     */
    boolean checkCountable(RealNameConfig realNameConfig) {
        if (!realNameConfig.limited) {
            statusInfo = "not limited";
            return false;
        }
        return true;
    }

    void refreshTime(Context context, RealNameConfig realNameConfig, long serverTime, String userId) {
        saveOnlineTime(context, serverTime, userId);
    }

    /**
     * Picks up what earlier sessions left today and asks the server for the day's online time.
     */
    void initOnFirstRun() {
        dayPlayTime = PrefUtil.getLong(context, PREF, buildKey(userId, "oneline_time"), 0L);
        savedPlayTime = dayPlayTime;
        reportFailCount = (int) PrefUtil.getLong(context, PREF, buildKey(userId, "report_failed_count"), 0L);
        long remain = PrefUtil.getLong(context, PREF, buildKey(userId, "remain_play_time"), -1L);
        if (remain >= 0 && availableTime - remain > dayPlayTime) {
            dayPlayTime = availableTime - remain;
        }
        Logger.info("chenMiTask", getMode() + " start, day " + dayPlayTime + "s of " + availableTime + "s");
        request(context, "record_online_time", userId, dayPlayTime, currentWeekPlayTime(), 0L, reportFailCount,
                sessionTag, new ReportOnlineCallback(this));
    }

    void scheduleNext(boolean afterTick) {
        if (stopped) {
            return;
        }
        handler.removeCallbacks(this);
        handler.postDelayed(this, afterTick ? tickInterval * 1000L : 0L);
    }

    boolean isTimingNeeded() {
        return !stopped && shouldCount(config);
    }

    void accumulatePlayTime() {
        dayPlayTime += tickInterval;
        pendingPlayTime += tickInterval;
        pendingReportTime += tickInterval;
        totalPlayTime += tickInterval;
    }

    boolean isSaveDue() {
        return pendingPlayTime >= config.saveInterval;
    }

    /**
     * Failed reports wait one more interval for each failure, up to five.
     */
    boolean isReportDue() {
        return pendingReportTime >= config.reportInterval * (1 + Math.min(reportFailCount, 5));
    }

    void saveSessionTime() {
        savedPlayTime = dayPlayTime;
        saveOnlineTime(context, dayPlayTime, userId);
        PrefUtil.putLong(context, PREF, buildKey(userId, "report_failed_count"), reportFailCount);
    }

    long currentDayPlayTime() {
        return dayPlayTime;
    }

    long currentWeekPlayTime() {
        return PrefUtil.getLong(context, PREF, buildKey(userId, "week_play_time"), 0L) + dayPlayTime;
    }

    void reportPlayTime(Context context, String userId, long dayTime, long weekTime, long pendingTime, int failCount, String sessionTag) {
        request(context, "record_online_time", userId, dayTime, weekTime, pendingTime, failCount, sessionTag,
                new UploadTimeCallback(this));
    }

    void stopTimer() {
        stopped = true;
        handler.removeCallbacks(this);
    }

    /**
     * Each tick: warns at 10, 5 and 1 minute left, and stops once nothing is left.
     */
    @Override
    public void run() {
        if (firstRun || availableTime <= 0L) {
            return;
        }
        long left = availableTime - currentDayPlayTime();
        while (remindIndex < REMIND_AT.length && left <= REMIND_AT[remindIndex]) {
            remindIndex++;
            if (left > 0L) {
                handler.post(new OfflineReminder(this, left, context, "防沉迷提示"));
            }
        }
        if (left <= 0L) {
            statusInfo = "play time used up";
            handler.post(new OfflineReminder(this, 0L, context, "防沉迷提示"));
            stopTimer();
        }
    }

    static void updateOnlineTime(BaseTimer timer, String onlineTime) {
        try {
            long t = Long.parseLong(onlineTime);
            timer.dayPlayTime = Math.max(timer.dayPlayTime, t);
            timer.savedPlayTime = timer.dayPlayTime;
        } catch (NumberFormatException ignored) {
        }
    }

    static void updateRemainingTime(BaseTimer timer, long remain, long availableTime) {
        if (remain >= 0L) {
            timer.dayPlayTime = Math.max(timer.dayPlayTime, availableTime - remain);
            PrefUtil.putLong(timer.context, PREF, timer.buildKey(timer.userId, "remain_play_time"), remain);
        }
    }

    /**
     * Posts the play times to the report address on a worker thread; the callback hears the
     * server's code, message, action and "data" (as text), or the failure.
     */
    private void request(final Context context, final String action, final String userId, final long dayTime,
                         final long weekTime, final long pendingTime, final int failCount, final String tag,
                         final IRealResultCallback callback) {
        if (config.reportUrl == null || config.reportUrl.isEmpty()) {
            callback.onFail(-1, "no report url");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String body = "action=" + action + "&uid=" + URLEncoder.encode(userId, "UTF-8") + "&mode=" + getMode()
                            + "&day_time=" + dayTime + "&week_time=" + weekTime + "&pending_time=" + pendingTime
                            + "&fail_count=" + failCount + "&session=" + URLEncoder.encode(tag, "UTF-8")
                            + "&start_time=" + startTime;
                    conn = (HttpURLConnection) new URL(config.reportUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        bos.write(buf, 0, n);
                    }
                    in.close();
                    final JSONObject ret = new JSONObject(bos.toString("UTF-8"));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int code = ret.optInt("code", -1);
                            if (code == 1) {
                                callback.onSuccess(code, ret.optString("msg"), action, ret.optString("data"));
                            } else {
                                callback.onFail(code, ret.optString("msg"));
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(-1, "" + e.getMessage());
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "fnrealname-report").start();
    }
}
