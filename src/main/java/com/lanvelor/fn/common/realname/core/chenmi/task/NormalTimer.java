/*
 * Times a normal-mode session on top of BaseTimer, with a limit taken from normalLimitMinutes and
 * counting allowed only when checkCountable agrees. After a setup-only first run, each counting
 * tick adds time, saves the session and clears pendingPlayTime when a save is due, reports and
 * clears pendingReportTime when a report is due, then reschedules. When timing is not needed, the
 * timer stops.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.config.RealNameConfig;
import com.lanvelor.fn.common.realname.util.Logger;

public class NormalTimer
        extends BaseTimer {
    public NormalTimer(Context context, RealNameConfig realNameConfig, String userId, long time) {
        super(context, realNameConfig, userId, time);
        // Minutes are converted to seconds, for example 120 minutes gives 7200.
        setTimeLimit(realNameConfig.normalLimitMinutes * 60L);
        Logger.info("chenMiTask", "===============\u666e\u901a\u6a21\u5f0f\u9632\u6c89\u8ff7 :" + userId + "===============");
    }

    @Override
    protected String getMode() {
        return "normal";
    }

    @Override
    protected boolean shouldCount(RealNameConfig realNameConfig) {
        return checkCountable(realNameConfig);
    }

    @Override
    public void run() {
        super.run();
        if (this.firstRun) {
            Logger.warn("chenMiTask", "首次进入计时器，判断当前游戏时间和时段是否非法");
            initOnFirstRun();
            // The first run schedules with false, unlike the counting ticks, which pass true.
            scheduleNext(false);
            this.firstRun = false;
            return;
        }
        boolean canCount = isTimingNeeded();
        if (canCount) {
            accumulatePlayTime();
            if (this.availableTime <= 0L) {
                Logger.warn("chenMiTask", "服务器可玩时长有误，不启动防沉迷" + this.userName);
                return;
            }
            boolean needSave = isSaveDue();
            if (needSave) {
                // pendingPlayTime is cleared right after the save, so a report due on the same
                // tick sends 0 for it.
                saveSessionTime();
                this.pendingPlayTime = 0L;
            }
            boolean needReport = isReportDue();
            if (needReport) {
                reportPlayTime(this.context, this.userId, currentDayPlayTime(), currentWeekPlayTime(), this.pendingPlayTime, this.reportFailCount, this.getSessionTag());
                this.pendingReportTime = 0L;
            }
            scheduleNext(true);
            return;
        }
        Logger.info("chenMiTask", "不用计时状态.." + this.statusInfo);
        stopTimer();
    }
}
