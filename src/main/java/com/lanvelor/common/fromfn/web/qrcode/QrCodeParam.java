/*
 * Holds the URL of the page the payment dialog loads.
 */
package com.lanvelor.common.fromfn.web.qrcode;

public class QrCodeParam {
    public String mQrCodeUrl;
}
