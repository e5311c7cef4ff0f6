/*
 * Callback that receives a status code, a message and the response of one request.
 */
package com.lanvelor.common.bgp2.flow;

public interface BgpBack {
    public void onBack(int code, String msg, BgpResponse bgpResponse);
}
