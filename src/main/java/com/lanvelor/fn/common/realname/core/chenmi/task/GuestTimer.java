/*
 * Times a guest session on top of BaseTimer. Each counting tick adds the tick interval to every
 * play-time counter and writes the current session time to preferences. When a report is due, it
 * saves the online time and then reports. The first run only does one-time setup and reschedules,
 * and any later run where timing is not needed stops the timer. refreshTime keeps a per-user
 * first-play timestamp in preferences. Once the configured retention days have passed since that
 * timestamp, it resets the stored remaining, online and report values and restarts the window from
 * the server time.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.config.RealNameConfig;
import com.lanvelor.fn.common.realname.util.Logger;
import com.lanvelor.fn.common.realname.util.PrefUtil;
import com.lanvelor.fn.common.realname.util.TimeUtil;

public class GuestTimer
        extends BaseTimer {
    public GuestTimer(Context context, RealNameConfig realNameConfig, String userId, long time) {
        super(context, realNameConfig, userId, time);
        // guestLimitHours is a fractional hour count converted to seconds, for example 1.5 hours
        // gives 5400; the cast drops any fraction of a second.
        setTimeLimit((long) (realNameConfig.guestLimitHours * 60.0 * 60.0));
        Logger.info("chenMiTask", "===============\u6e38\u5ba2\u6a21\u5f0f\u9632\u6c89\u8ff7:" + userId + "===============");
    }

    @Override
    void accumulatePlayTime() {
        // All five counters grow by the same tick interval. The session time is rewritten to
        // preferences on every tick, so the stored value stays current to the last tick.
        this.dayPlayTime += this.tickInterval;
        this.savedPlayTime += this.tickInterval;
        this.pendingPlayTime += this.tickInterval;
        this.pendingReportTime += this.tickInterval;
        this.totalPlayTime += this.tickInterval;
        PrefUtil.putLong(this.context, "ssjj_rn", buildKey(this.userId, "the_day_play_time"), this.getCurrentSessionTime());
    }

    @Override
    void refreshTime(Context context, RealNameConfig realNameConfig, long serverTime, String userId) {
        // A non-positive retention count is overwritten in the shared config object with 15, so
        // later calls also see 15 days.
        if (realNameConfig.guestRetainDays <= 0L) {
            Logger.warn("chenMiTask", "解析错误，使用默认游玩天数:" + realNameConfig.guestRetainDays);
            realNameConfig.guestRetainDays = 15L;
        }
        Logger.warn("chenMiTask", "游玩天数:" + realNameConfig.guestRetainDays);
        long firstPlayTime = PrefUtil.getLong(this.context, "ssjj_rn", buildKey(userId, "guest_first_play_time"), -1L);
        // The stored default of -1 means no window has started yet. The first-play timestamp is
        // only written when TimeUtil.isFirstDay accepts the server time, so otherwise this branch
        // repeats on the next refresh.
        if (firstPlayTime <= 0L) {
            Logger.info("chenMiTask", "\u9996\u65e5\u6e38\u5ba2\u767b\u5f55\uff0c\u5141\u8bb8\u8fdb\u5165");
            if (TimeUtil.isFirstDay(serverTime)) {
                PrefUtil.putLong(this.context, "ssjj_rn", buildKey(userId, "guest_first_play_time"), serverTime);
            }
        } else {
            Logger.info("chenMiTask", "\u8fdb\u5165\u6e38\u5ba2\u6e05\u7f13\u5b58\u51fd\u6570\uff0c\u5f53\u524d\u65f6\u95f4\uff1a" + TimeUtil.formatDateTime(serverTime) + "\uff0c\u9996\u767b\u65f6\u95f4\uff1a" + TimeUtil.formatDateTime(firstPlayTime));
            // The window is in seconds, so serverTime and firstPlayTime are compared as seconds;
            // for example 15 days gives 1,296,000.
            long retainSeconds = 86400L * realNameConfig.guestRetainDays;
            if (serverTime - firstPlayTime >= retainSeconds) {
                Logger.warn("chenMiTask", "\u6e38\u5ba2\u767b\u5f55\u8d85\u8fc715\u5929\uff0c\u6e05\u9664\u6e38\u5ba2\u73a9\u5bb6\u6e38\u620f\u65f6\u95f4");
                // Remaining time goes back to -1 and the online and report values to 0. The
                // first-play time restarts at serverTime, so the next window is measured from this
                // refresh.
                PrefUtil.putLong(context, "ssjj_rn", buildKey(userId, "remain_play_time"), -1L);
                PrefUtil.putLong(context, "ssjj_rn", buildKey(userId, "guest_first_play_time"), serverTime);
                PrefUtil.putLong(context, "ssjj_rn", buildKey(userId, "oneline_time"), 0L);
                PrefUtil.putLong(context, "ssjj_rn", buildKey(userId, "report_time"), 0L);
                PrefUtil.putLong(context, "ssjj_rn", buildKey(userId, "report_failed_count"), 0L);
            }
        }
        // This runs in both branches, so the online time is saved even right after a reset.
        saveOnlineTime(context, serverTime, userId);
    }

    @Override
    protected String getMode() {
        return "guest";
    }

    @Override
    protected boolean shouldCount(RealNameConfig realNameConfig) {
        // Counting defers to checkCountable only when isBanShuVer is true; otherwise guest time is
        // always counted.
        if (RealNameManager.getInstance().isBanShuVer(this.context)) {
            return checkCountable(realNameConfig);
        }
        return true;
    }

    @Override
    public void run() {
        super.run();
        // The first run adds no time; it sets up state, schedules the next tick and clears
        // firstRun so the following tick starts counting.
        if (this.firstRun) {
            Logger.warn("chenMiTask", "首次进入计时器，判断当前游戏时间和时段是否非法");
            initOnFirstRun();
            scheduleNext(true);
            this.firstRun = false;
            return;
        }
        boolean canCount = isTimingNeeded();
        if (canCount) {
            accumulatePlayTime();
            // With no available time the run returns before scheduleNext, so this tick schedules
            // no further run.
            if (this.availableTime <= 0L) {
                Logger.warn("chenMiTask", "服务器可玩时长有误，不启动防沉迷" + this.userName);
                return;
            }
            boolean needReport = isReportDue();
            if (needReport) {
                // The online time is saved before the report is sent; only pendingReportTime is
                // cleared afterwards.
                saveOnlineTime(this.context, currentDayPlayTime(), this.userId);
                reportPlayTime(this.context, this.userId, currentDayPlayTime(), currentWeekPlayTime(), this.pendingPlayTime, this.reportFailCount, this.getSessionTag());
                this.pendingReportTime = 0L;
            }
            scheduleNext(true);
            return;
        }
        Logger.info("chenMiTask", "不用计时状态..." + this.statusInfo);
        stopTimer();
    }
}
