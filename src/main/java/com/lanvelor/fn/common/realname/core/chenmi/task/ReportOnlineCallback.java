/*
 * Handles the server reply to an online-time report for a BaseTimer. On success with the action
 * record_online_time, it parses the data and hands the returned online time to refreshTime as the
 * current server time. It then updates the timer's online and remaining time. Other actions and
 * data that parse to null are ignored, and a failure is only logged, leaving reportFailCount
 * unchanged.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.model.OnlineTimeResult;
import com.lanvelor.fn.common.realname.util.Logger;
import com.lanvelor.fn.common.realname.util.TimeUtil;

class ReportOnlineCallback implements IRealResultCallback {
    final BaseTimer timer;

    ReportOnlineCallback(BaseTimer baseTimer) {
        this.timer = baseTimer;
    }

    public void handleResponse(int code, String msg, String action, String data) {
        if ("record_online_time".equals(action)) {
            OnlineTimeResult onlineTimeResult = new OnlineTimeResult().parse(data);
            if (onlineTimeResult != null) {
                Logger.info("chenMiTask", "\u4e0a\u62a5\u73a9\u5bb6\u5f53\u5929\u5728\u7ebf\u65f6\u95f4\uff0c\u5237\u65b0\u65f6\u95f4\uff0c" + TimeUtil.formatTime(Long.valueOf(onlineTimeResult.getOnlineTime()).longValue()) + "," + onlineTimeResult.getRemainTime());
                // refreshTime runs before the timer's fields are updated, so a guest timer's
                // retention check uses the returned online time as the current time.
                this.timer.refreshTime(this.timer.context, this.timer.config, Long.valueOf(onlineTimeResult.getOnlineTime()).longValue(), this.timer.userId);
                BaseTimer.updateOnlineTime(this.timer, onlineTimeResult.getOnlineTime());
                // The timer's current availableTime is passed alongside the returned remaining
                // time.
                BaseTimer.updateRemainingTime(this.timer, onlineTimeResult.getRemainTime(), this.timer.availableTime);
            }
        }
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.warn("chenMiTask", "\u4e0a\u62a5\u73a9\u5bb6\u5f53\u5929\u5728\u7ebf\u65f6\u95f4\u5931\u8d25\uff1acode" + code + ",msg:" + msg);
    }

    @Override
    public void onSuccess(int code, String msg, String action, Object data) {
        // data must be a String or null; any other type throws ClassCastException here.
        this.handleResponse(code, msg, action, (String) data);
    }
}
