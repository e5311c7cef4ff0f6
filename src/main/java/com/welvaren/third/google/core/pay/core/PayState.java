/*
 * Lists payment and replenish states, each bound to a fixed five-digit code string that getCode
 * returns. All codes beginning with 1 belong to REPLENISH states, and every ORDER state code
 * begins with 2. The two PROMOTIONAL states are the only ones whose second digit is 1.
 */
package com.welvaren.third.google.core.pay.core;

public enum PayState {

    STATE_UNKNOWN("00000"), STATE_NOT_SUPPORTED("00001"),

    STATE_REPLENISH_UN_CONSUME_ORDER_NOT_EXIST("10001"), STATE_REPLENISH_UN_CONSUME_ORDER_EXIST("10002"),
    STATE_REPLENISH_PROMOTIONAL_ORDER("11003"), STATE_REPLENISH_NORMAL_ORDER("10004"), STATE_REPLENISH_LOCAL_ORDER_NOT_EXIST("10005"),
    STATE_REPLENISH_LOCAL_ORDER_EXIST("10006"), STATE_REPLENISH_UNSUCCESSFUL("10007"), STATE_REPLENISH_SUCCESSFUL("10008"),

    STATE_ORDER_CLIENT_UNSUCCESSFUL("20001"), STATE_ORDER_CLIENT_SUCCESSFUL("20002"), STATE_ORDER_CLIENT_CANCEL("20003"),
    STATE_ORDER_PROMOTIONAL_ORDER("21003"), STATE_ORDER_NORMAL_ORDER("20004"), STATE_ORDER_LOCAL_ORDER_NOT_EXIST("20005"),
    STATE_ORDER_LOCAL_ORDER_EXIST("20006"), STATE_ORDER_UNSUCCESSFUL("20007"), STATE_ORDER_SUCCESSFUL("20008"),

    STATE_REPLENISH_UN_CONSUME_PENDING_ORDER("20009"), STATE_ORDER_QUERY_PURCHASE_FAILED("20010"), STATE_ORDER_QUERY_PRODUCT_FAILED("20011");

    /**
     * The constructor sets it once for each constant, so the empty default is always replaced.
     */
    private String code = "";

    private PayState(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
