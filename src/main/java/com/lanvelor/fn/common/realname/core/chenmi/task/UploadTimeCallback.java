/*
 * Handles the server reply to a play-time upload for a BaseTimer. A record_online_time success is
 * parsed and used to refresh the timer and update its online and remaining time, while other
 * actions and unparsable data change nothing. Each failure increments the timer's reportFailCount.
 * Both timers pass that count into their next reportPlayTime call.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.model.OnlineTimeResult;
import com.lanvelor.fn.common.realname.util.Logger;
import com.lanvelor.fn.common.realname.util.TimeUtil;

class UploadTimeCallback implements IRealResultCallback {
    final BaseTimer timer;

    UploadTimeCallback(BaseTimer baseTimer) {
        this.timer = baseTimer;
    }

    public void handleResponse(int code, String msg, String action, String data) {
        // The raw data is logged before the action is checked, so replies for every action appear
        // in the log.
        Logger.info("============== :  " + data);
        if ("record_online_time".equals(action)) {
            OnlineTimeResult onlineTimeResult = new OnlineTimeResult().parse(data);
            if (onlineTimeResult != null) {
                Logger.info("chenMiTask", "\u4e0a\u4f20\u670d\u52a1\u5668\u6210\u529f\uff0c\u5237\u65b0\u65f6\u95f4\uff0c" + TimeUtil.formatTime(Long.valueOf(onlineTimeResult.getOnlineTime()).longValue()) + "," + onlineTimeResult.getRemainTime());
                // The returned online time is passed to refreshTime as the server time before the
                // timer's own fields are updated.
                this.timer.refreshTime(this.timer.context, this.timer.config, Long.valueOf(onlineTimeResult.getOnlineTime()).longValue(), this.timer.userId);
                BaseTimer.updateOnlineTime(this.timer, onlineTimeResult.getOnlineTime());
                BaseTimer.updateRemainingTime(this.timer, onlineTimeResult.getRemainTime(), this.timer.availableTime);
            }
        }
    }

    @Override
    public void onFail(int code, String msg) {
        // The count only grows here; nothing in this callback resets it on success.
        ++this.timer.reportFailCount;
        Logger.warn("chenMiTask", "\u8bf7\u6c42\u7edf\u8ba1\u65f6\u957f\u63a5\u53e3\u5931\u8d25\uff1acode" + code + ",msg:" + msg + ",ReportFailCount:" + this.timer.reportFailCount);
    }

    @Override
    public void onSuccess(int code, String msg, String action, Object data) {
        // data must be a String or null; any other type throws ClassCastException.
        this.handleResponse(code, msg, action, (String) data);
    }
}
