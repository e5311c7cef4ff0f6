/*
 * Pluggable request step that sends url with param and answers through back.
 */
package com.lanvelor.common.bgp2.flow;

public interface IBgpRequest {
    void doRequest(String url, BgpParam param, BgpBack back);
}
