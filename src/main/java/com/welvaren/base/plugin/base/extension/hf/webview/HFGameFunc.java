/*
 * Receives game lifecycle events that page JavaScript sends through the FNJSLib custom-function
 * bridge and relays each one to a single HFGameListener. Every handler logs the incoming data and
 * passes it on unchanged, except the load-error handler, which first parses it as JSON into an
 * error code and message. The JS callback is used only on failure: if the listener throws, the
 * handler replies with code -1 and the exception text. Until setFuncHFGameListener is called,
 * events are logged and then dropped.
 */
package com.welvaren.base.plugin.base.extension.hf.webview;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.welvaren.utils.Ut;

import org.json.JSONException;
import org.json.JSONObject;

public class HFGameFunc extends FNJSLib.CustomFuncWrapper {
    /**
     * Stays null until setFuncHFGameListener runs; every handler checks it, so a missing listener
     * silently drops events instead of failing.
     */
    private HFGameListener mFuncHFGameListener;

    /**
     * Each String parameter receives the raw data string from JavaScript as it arrives, whatever
     * its name says; only onResLoadError gets values extracted from JSON.
     */
    public interface HFGameListener {
        void onResLoadStart(String callbackID);

        void onResLoadFinish(String callbackID);

        void onResLoadError(String errorCode, String errorMsg);

        void onLogData(String callbackID);

        void onEnter(String callbackID);

        void onStop(String callbackID);

        void onReStart(String callbackID);

        void onGameError(String callbackID);

        void onExit(String callbackID);

        void onWebError(String callbackID);
    }

    /**
     * 资源加载开始回调
     */
    public void onHFGameResLoadStart(String data, FNJSLib.FuncBack callback) {
        Ut.logBaseI("onHFGameResLoadStart: " + data);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onResLoadStart(data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                // Failure reply to JavaScript: code -1, the exception's toString as the message,
                // and empty data; success sends no reply at all.
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * 加载完成
     */
    public void onHFGameResLoadFinish(String data, FNJSLib.FuncBack callback) {
        Ut.logBaseI("onHFGameResLoadFinish: " + data);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onResLoadFinish(data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * 加载错误
     */
    public void onHFGameResLoadError(String data, FNJSLib.FuncBack callback) {
        Ut.logBaseI("onHFGameResLoadError: " + data);
        try {
            // Empty defaults let an empty or null payload still notify the listener, with both
            // code and message as empty strings.
            String errorMsg = "";
            String errorCode = "";

            if (!Ut.isStringEmpty(data)) {
                try {
                    // For example, data {"errorCode":"E1","errorMsg":"timeout"} yields
                    // onResLoadError("E1", "timeout"); a missing key falls back to "" through the
                    // default given to getJsonString.
                    JSONObject jsonObject = new JSONObject(data);
                    errorMsg = Ut.getJsonString(jsonObject, "errorMsg", "");
                    errorCode = Ut.getJsonString(jsonObject, "errorCode", "");
                    if (mFuncHFGameListener != null) {
                        mFuncHFGameListener.onResLoadError(errorCode, errorMsg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is swallowed here, so the listener is not told and, because
                    // the outer catch is never reached, JavaScript gets no -1 reply either.
                    e.printStackTrace();
                }

            } else {
                if (mFuncHFGameListener != null) {
                    mFuncHFGameListener.onResLoadError(errorCode, errorMsg);
                }
            }


        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * 日志回调
     */
    public void onHFGameLogData(String data, FNJSLib.FuncBack callback) {
        Ut.logBaseI("onHFGameLogData: " + data);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onLogData(data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * 进入游戏回调
     */
    public void onHFGameEnter(String data, FNJSLib.FuncBack callback) {
        Ut.logBaseI("onHFGameEnter: " + data);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onEnter(data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * 停止游戏回调
     */
    public void onHFGameStop(String data, FNJSLib.FuncBack callback) {
        Ut.logBaseI("onHFGameStop: " + data);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onStop(data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * 重启游戏回调
     */
    public void onHFGameReStart(String data, FNJSLib.FuncBack callback) {
        Ut.logBaseI("onHFGameReStart: " + data);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onReStart(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * 游戏错误回调
     */
    public void onHFGameError(String data, FNJSLib.FuncBack callback) {
        Ut.logBaseI("onHFGameError: " + data);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onGameError(data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * 退出游戏回调
     */
    public void onHFGameExit(String data, FNJSLib.FuncBack callback) {
        Ut.logBaseI("onHFGameExit: " + data);
        try {
            if (mFuncHFGameListener != null) {
                mFuncHFGameListener.onExit(data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off for every handler.
     */
    public void setFuncHFGameListener(HFGameListener funcHFGameListener) {
        mFuncHFGameListener = funcHFGameListener;
    }

}
