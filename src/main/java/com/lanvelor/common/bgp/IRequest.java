package com.lanvelor.common.bgp;

/**
 * Sends one request to actualUrl (the caller's url on the line being tried) and says how it went.
 * reserveLv is 0 for the main host, 1 for a bgp host and 2 for a reserve host.
 */
public interface IRequest {
    ResponseParams doReq(String actualUrl, int reserveLv, RequestParams params);
}
