package com.lanvelor.common.bgp;

import java.util.LinkedList;

/**
 * Asks the router urls of a host entry for reserve lines and parses the answer.
 */
public interface IRouterRequest {
    String requestRouterListSync(SsjjBgp ssjjBgp, HostEntry hostEntry);

    LinkedList<ReserveHost> parseReserveHost(String routerHosts);
}
