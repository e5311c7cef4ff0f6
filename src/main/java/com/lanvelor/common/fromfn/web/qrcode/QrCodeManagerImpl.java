/*
 * Shows at most one QR-code payment dialog at a time and turns its events into
 * QrCodePayRetListener calls. Opening a new dialog first dismisses the old one. Close, open-error
 * and result-state-1 events dismiss the dialog before notifying the caller. Create-order events
 * only notify.
 */
package com.lanvelor.common.fromfn.web.qrcode;

import android.content.Context;

import com.lanvelor.common.fromfn.web.QrCodeManager;
import com.lanvelor.common.fromfn.web.qrcode.ui.QrCodePayDialog;

public class QrCodeManagerImpl {

    private QrCodePayDialog dialog;
    private QrCodeManager.QrCodePayRetListener retListener;

    public void showQrCodeWebView(Context activity, QrCodeParam param, QrCodeManager.QrCodePayRetListener listener) {
        // The inner listener reads this field when each event fires, so events always go to the
        // listener from the most recent show call.
        retListener = listener;
        // Dismisses any dialog still open, so the dialog field never holds more than one live
        // dialog.
        closeQrCodeWebView();
        dialog = new QrCodePayDialog(
                new FuncQrCodePay.FuncQrCodePayListener() {
                    @Override
                    public void qrcodePayCreateOrder(String syOrderId, String ext, String paramJson) {
                        if(retListener != null){
                            retListener.onQrcodePayCreateOrder(syOrderId,ext);
                        }
                    }
                    @Override
                    public void qrcodePayClose(String syOrderId, String ext, String paramJson) {
                        // Closing happens before notifying. This keeps a dialog that retListener
                        // opens from inside the callback from being dismissed right afterwards.
                        closeQrCodeWebView();
                        if(retListener != null){
                            retListener.onQrcodePayClose(syOrderId,ext);
                        }
                    }

                    @Override
                    public void qrcodePayResult(int result,String syOrderId, String ext, String paramJson) {
                        // Only state 1 dismisses the dialog; any other state is reported while the
                        // page stays on screen.
                        if(result == 1){
                            closeQrCodeWebView();
                        }
                        if(retListener != null){
                            retListener.onQrcodePayResult(result,syOrderId,ext);
                        }
                    }

                    @Override
                    public void qrcodePayOpenErr(int code, String msg) {
                        closeQrCodeWebView();
                        if(retListener != null){
                            retListener.qrcodePayOpenErr(code,msg);
                        }
                    }
                }
        );

        // param must be non-null; its mQrCodeUrl is the page loaded into the dialog's web view.
        dialog.init(activity, param.mQrCodeUrl);
        dialog.showQrCodePay();
    }

    public void closeQrCodeWebView() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
