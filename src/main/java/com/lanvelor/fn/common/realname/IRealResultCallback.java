package com.lanvelor.fn.common.realname;

/**
 * Answer of a real-name server request: its code, message, the action asked for and the data.
 */
public interface IRealResultCallback {
    void onSuccess(int code, String msg, String action, Object data);

    void onFail(int code, String msg);
}
