/*
 * Pairs a main host and a scheduled host with the router URLs used to resolve it; its setters
 * return this for chaining.
 */
package com.lanvelor.common.bgp2.flow;

import java.util.ArrayList;
import java.util.List;

public class HostInfo {
    //被调度域名
    public String bgpHost;

    //对应的路由请求地址
    public List<String> routerUrls = new ArrayList<>();

    public String mainHost;

    public HostInfo copy() {
        HostInfo hostInfo = new HostInfo();
        hostInfo.mainHost = mainHost;
        hostInfo.bgpHost = bgpHost;
        // Only the list reference is copied, so the copy and the original share one routerUrls
        // list and a setRouterUrl on either shows in both.
        hostInfo.routerUrls = routerUrls;

        return hostInfo;
    }

    public HostInfo setBgpHost(String bgpHost) {
        this.bgpHost = bgpHost;
        return this;
    }

    public HostInfo setMainHost(String mainHost) {
        this.mainHost = mainHost;
        return this;
    }

    public HostInfo setRouterUrl(String routerUrl) {
        // Appends rather than replaces, so repeated calls collect router URLs in call order.
        this.routerUrls.add(routerUrl);
        return this;
    }

    @Override
    public String toString() {
        return "HostInfo{" +
                "mainHost='" + mainHost + '\'' +
                ", bgpHost='" + bgpHost + '\'' +
                ", routerUrls=" + routerUrls +
                '}';
    }
}
