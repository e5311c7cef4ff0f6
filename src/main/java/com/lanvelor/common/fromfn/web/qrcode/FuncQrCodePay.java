/*
 * Takes calls registered with the web view's FNJSSetter, parses their JSON payload and forwards
 * each one to a single listener, then answers the caller through the FuncBack. Each entry point
 * first logs the raw payload and then reads syOrderId and ext, plus state for results. A missing
 * key, a parse failure or an exception thrown by the listener is caught, and the caller gets -1
 * with the exception text. Otherwise it gets 1 and "succ". qrcodePayOpenErr is part of the
 * listener contract, but nothing in this class calls it.
 */
package com.lanvelor.common.fromfn.web.qrcode;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

import org.json.JSONObject;

public class FuncQrCodePay extends FNJSLib.CustomFuncWrapper {
    /**
     * Set through setFuncQrCodePayListener and may stay null; calls still report success to the
     * caller when nothing is listening.
     */
    private FuncQrCodePayListener listener;

    public interface FuncQrCodePayListener {
        void qrcodePayCreateOrder(String syOrderId,String ext, String paramJson);

        void qrcodePayClose(String syOrderId, String ext, String paramJson);

        void qrcodePayResult(int state, String syOrderId, String ext, String paramJson);

        void qrcodePayOpenErr(int code, String errMsg);
    }

    /**
     * 创建订单
     *
     * @param paramJson JSON，含 syOrderId、ext
     */
    public void qrcodePayCreateOrder(String paramJson, FNJSLib.FuncBack back) {
        try {
            LogUtil.i("qrcodePayCreateOrder paramJson: " + paramJson);
            WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.SY_QRCODE_PAY, WebLogManager.EventName.QRC_CREATE_ORDER, "paramJson："+String.valueOf(paramJson));
            JSONObject obj = new JSONObject(paramJson);
            // getString throws when the key is absent, so a payload without syOrderId or ext lands
            // in the catch and the listener is never called.
            String syOrderId = obj.getString("syOrderId");
            String ext = obj.getString("ext");
            if(listener != null)
            listener.qrcodePayCreateOrder(syOrderId,ext,paramJson);
            // The success callback runs only after the listener returns; if the listener throws,
            // the caller gets -1 instead of 1.
            if (back != null)
                back.onBack(1, "succ", "");
        } catch (Throwable e) {
            e.printStackTrace();
            if (back != null)
                back.onBack(-1, e.toString(), "");
        }
    }


    /**
     * 关闭页面
     *
     * @param paramJson JSON，含 syOrderId、ext
     */

    public void qrcodePayClose(String paramJson, FNJSLib.FuncBack back) {
        try {
            LogUtil.i("qrcodePayClose paramJson: " + paramJson);
            WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.SY_QRCODE_PAY, WebLogManager.EventName.QRC_CLOSE, "paramJson："+String.valueOf(paramJson));
            JSONObject obj = new JSONObject(paramJson);
            String syOrderId = obj.getString("syOrderId");
            String ext = obj.getString("ext");
            if(listener != null)
                listener.qrcodePayClose(syOrderId,ext,paramJson);
            if (back != null)
                back.onBack(1, "succ", "");
        } catch (Throwable e) {
            e.printStackTrace();
            if (back != null)
                back.onBack(-1, e.toString(), "");
        }
    }

    /**
     * 回调支付结果
     *
     * @param paramJson JSON，含 syOrderId、ext、state
     */
    public void qrcodePayResult(String paramJson, FNJSLib.FuncBack back) {
        try {
            LogUtil.i("qrcodePayResult paramJson: " + paramJson);
            WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.SY_QRCODE_PAY, WebLogManager.EventName.QRC_PAY_RESULT, "paramJson："+String.valueOf(paramJson));
            JSONObject obj = new JSONObject(paramJson);
            String syOrderId = obj.getString("syOrderId");
            String ext = obj.getString("ext");
            // state must be an integer field; QrCodeManagerImpl treats 1 as the value that closes
            // the dialog.
            int state = obj.getInt("state");
            if(listener != null)
                listener.qrcodePayResult(state,syOrderId,ext,paramJson);
            if (back != null)
                back.onBack(1, "succ", "");
        } catch (Throwable e) {
            e.printStackTrace();
            if (back != null)
                back.onBack(-1, e.toString(), "");
        }
    }


    /**
     * Replaces any earlier listener; only one listener receives events at a time.
     */
    public void setFuncQrCodePayListener(FuncQrCodePayListener listener) {
        this.listener = listener;
    }


}
