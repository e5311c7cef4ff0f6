/*
 * Shared entry point that opens and closes the QR-code payment web view through the
 * QrCodeManagerImpl it owns; getInstance returns one enum-held instance, created on first use.
 */
package com.lanvelor.common.fromfn.web;

import android.content.Context;

import com.lanvelor.common.fromfn.web.qrcode.QrCodeManagerImpl;
import com.lanvelor.common.fromfn.web.qrcode.QrCodeParam;

public class QrCodeManager {
    private final QrCodeManagerImpl mImpl;

    public QrCodeManager() {
        mImpl = new QrCodeManagerImpl();
    }

    public static QrCodeManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * The listener goes to the impl along with the parameters, and the impl decides when its
     * callbacks are raised.
     */
    public void showQrCodeWebView(Context ctx, QrCodeParam qrCodeParam, QrCodePayRetListener qrCodePayRetListener) {
        mImpl.showQrCodeWebView(ctx, qrCodeParam, qrCodePayRetListener);
    }

    public void closeQrCodeWebView() {
        mImpl.closeQrCodeWebView();
    }

    private enum Singleton {
        INSTANCE,
        ;
        private QrCodeManager manager;

        Singleton() {
            manager = new QrCodeManager();
        }

        public QrCodeManager getInstance() {
            return manager;
        }
    }

    /**
     * Callbacks for one QR-code payment session: an open error with a state and a description, the
     * pay result state, order creation and close. The last three carry the JSON and then the order
     * id, in that order.
     */
    public interface QrCodePayRetListener {
        void qrcodePayOpenErr(int state, String des);

        void onQrcodePayResult(int state, String jsonRet, String orderId);

        void onQrcodePayCreateOrder(String jsonRet, String orderId);

        void onQrcodePayClose(String jsonRet, String orderId);
    }
}
