package com.lanvelor.fn.common.realname.core.chenmi.model;

import org.json.JSONObject;

/**
 * The server's answer to an online-time report: the player's online time today and the play time
 * left (seconds; -1 means no limit).
 */
public class OnlineTimeResult {
    private String onlineTime = "0";
    private long remainTime = -1L;

    /**
     * Null when the data is not the expected JSON.
     */
    public OnlineTimeResult parse(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            onlineTime = String.valueOf(obj.getLong("online_time"));
            remainTime = obj.optLong("remain_time", -1L);
            return this;
        } catch (Exception e) {
            return null;
        }
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public long getRemainTime() {
        return remainTime;
    }
}
