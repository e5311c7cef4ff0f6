/*
 * Receives three QR-code payment events that a web page sends through the FNJSLib bridge (close,
 * order created and pay result), each as a JSON string. Every handler takes the same path. It
 * debug-logs and event-logs the raw JSON, reads the required "syOrderId" and "ext" fields, passes
 * them with the raw JSON to the one listener set through setFuncQrCodePayListener, and then
 * answers the page with code 1 and "succ". A parse failure, a missing field or an exception from
 * the listener is caught and answered with code -1 and the exception text instead.
 */
package com.lanvelor.common.fn.web.qrcode;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fn.web.utils.DebugLog;

import org.json.JSONObject;

public class FuncQrCodePay extends FNJSLib.CustomFuncWrapper {
    /**
     * Optional; while it is null, events are still logged and acknowledged to the page, but no
     * listener is told.
     */
    private QrCodePayListener mFuncQrCodePayListener;

    public interface QrCodePayListener {
        void onPayResult(int resultType, String orderId, String ext, String paramJson);
        void onCreateOrder(String orderId, String ext, String paramJson);
        void onClose(String orderId, String ext, String paramJson);
    }


    public FuncQrCodePay() {
    }

    public void qrcodePayClose(String paramJson, FNJSLib.FuncBack fnFuncBack) {
        try {
            DebugLog.log("qrcodePayClose paramJson: " + paramJson);
            WebLogManager.getInstance()
                    .logCustomEvent(WebLogManager.Event.SY_QRCODE_PAY, WebLogManager.EventName.QRC_CLOSE, "paramJson：" + paramJson);
            JSONObject paramObj = new JSONObject(paramJson);
            // getString throws when a key is absent, so a payload without "syOrderId" or "ext"
            // ends in the -1 reply and the listener is never called.
            String orderId = paramObj.getString("syOrderId");
            String ext = paramObj.getString("ext");
            if (mFuncQrCodePayListener != null) {
                mFuncQrCodePayListener.onClose(orderId, ext, paramJson);
            }
            // The callback runs after the listener returns, so the page hears of success only once
            // the listener has handled the close.
            if (fnFuncBack != null) {
                fnFuncBack.onBack(1, "succ", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (fnFuncBack != null) {
                fnFuncBack.onBack(-1, e.toString(), "");
            }
        }
    }

    public void qrcodePayCreateOrder(String paramJson, FNJSLib.FuncBack fnFuncBack) {
        try {
            DebugLog.log("qrcodePayCreateOrder paramJson: " + paramJson);
            WebLogManager.getInstance()
                    .logCustomEvent(WebLogManager.Event.SY_QRCODE_PAY, WebLogManager.EventName.QRC_CREATE_ORDER, "paramJson：" + paramJson);
            JSONObject paramObj = new JSONObject(paramJson);
            String orderId = paramObj.getString("syOrderId");
            String ext = paramObj.getString("ext");
            if (mFuncQrCodePayListener != null) {
                mFuncQrCodePayListener.onCreateOrder(orderId, ext, paramJson);
            }

            if (fnFuncBack != null) {
                fnFuncBack.onBack(1, "succ", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (fnFuncBack != null) {
                fnFuncBack.onBack(-1, e.toString(), "");
            }
        }
    }

    public void qrcodePayResult(String paramJson, FNJSLib.FuncBack fnFuncBack) {
        try {
            DebugLog.log("qrcodePayResult paramJson: " + paramJson);
            WebLogManager.getInstance()
                    .logCustomEvent(WebLogManager.Event.SY_QRCODE_PAY, WebLogManager.EventName.QRC_PAY_RESULT, "paramJson：" + paramJson);
            JSONObject paramObj = new JSONObject(paramJson);
            String orderId = paramObj.getString("syOrderId");
            String ext = paramObj.getString("ext");
            // "state" must be present and an integer; for {"syOrderId":"A1","ext":"e","state":2}
            // the listener receives onPayResult(2, "A1", "e", rawJson), with the state moved to
            // the first argument.
            int state = paramObj.getInt("state");
            if (mFuncQrCodePayListener != null) {
                mFuncQrCodePayListener.onPayResult(state, orderId, ext, paramJson);
            }

            if (fnFuncBack != null) {
                fnFuncBack.onBack(1, "succ", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (fnFuncBack != null) {
                fnFuncBack.onBack(-1, e.toString(), "");
            }
        }
    }

    /**
     * Events that arrive before this is called are acknowledged to the page but reach no listener.
     */
    public void setFuncQrCodePayListener(QrCodePayListener funcQrCodePayListener) {
        this.mFuncQrCodePayListener = funcQrCodePayListener;
    }

}
