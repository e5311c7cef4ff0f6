package com.lanvelor.common.bgp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One main host and its other lines: bgp hosts set in code, and reserve hosts a router hands out
 * for a limited time. It remembers which line worked last (its host and type: 0 main, 1 bgp,
 * 2 reserve); toCache/build carry that state and the reserve lines to and from disk.
 */
public class HostEntry {
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_BGP = 1;
    public static final int TYPE_RESERVE = 2;

    private String mainHost;
    private List<String> bgpHosts = new ArrayList<>();
    private List<String> routerUrls = new ArrayList<>();
    private IRouterRequest routerRequest;
    private int concurrent = 1;
    private Map<String, String> routeCommonParams = new HashMap<>();

    private String curHost;
    private int hostType = TYPE_MAIN;
    // reserve host -> time (ms) it stops being valid
    private Map<String, Long> reserveHosts = new HashMap<>();

    private HostEntry() {
    }

    public static HostEntry copy(HostEntry src) {
        HostEntry e = new HostEntry();
        e.mainHost = src.mainHost;
        e.bgpHosts = new ArrayList<>(src.bgpHosts);
        e.routerUrls = new ArrayList<>(src.routerUrls);
        e.routerRequest = src.routerRequest;
        e.concurrent = src.concurrent;
        e.routeCommonParams = new HashMap<>(src.routeCommonParams);
        e.curHost = src.curHost;
        e.hostType = src.hostType;
        e.reserveHosts = new HashMap<>(src.reserveHosts);
        return e;
    }

    public String getMainHost() {
        return mainHost;
    }

    public List<String> getBgpHosts() {
        return bgpHosts;
    }

    public List<String> getRouterUrls() {
        return routerUrls;
    }

    public IRouterRequest getRouterRequest() {
        return routerRequest;
    }

    public Map<String, String> getRouteCommonParams() {
        return routeCommonParams;
    }

    /** The host of the line that worked last; the main host until another line has worked. */
    public String getCurHost() {
        return curHost == null || curHost.length() == 0 ? mainHost : curHost;
    }

    public int getHostType() {
        return hostType;
    }

    void setCurHost(String host, int type) {
        this.curHost = host;
        this.hostType = type;
    }

    /** The reserve hosts still valid now. */
    public List<String> getValidReserveHosts() {
        List<String> hosts = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Long> e : reserveHosts.entrySet()) {
            if (e.getValue() > now) {
                hosts.add(e.getKey());
            }
        }
        return hosts;
    }

    void addReserveHosts(LinkedList<ReserveHost> hosts) {
        if (hosts == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (ReserveHost h : hosts) {
            if (h.getHost() != null && h.getHost().length() > 0) {
                reserveHosts.put(h.getHost(), now + h.getTime() * 1000L);
            }
        }
    }

    /** Goes back to the main host; clearReserve also forgets the reserve lines. */
    public void reset(boolean clearReserve) {
        curHost = mainHost;
        hostType = TYPE_MAIN;
        if (clearReserve) {
            reserveHosts.clear();
        }
    }

    public String toCache() {
        try {
            JSONObject o = new JSONObject();
            o.put("cur", getCurHost());
            o.put("type", hostType);
            JSONArray reserve = new JSONArray();
            for (Map.Entry<String, Long> e : reserveHosts.entrySet()) {
                reserve.put(new JSONObject().put("host", e.getKey()).put("expire", e.getValue()));
            }
            o.put("reserve", reserve);
            return o.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Restores the state that toCache wrote; unreadable text leaves the entry as it is. */
    public void build(String cached) {
        try {
            JSONObject o = new JSONObject(cached);
            curHost = o.optString("cur", mainHost);
            hostType = o.optInt("type", TYPE_MAIN);
            JSONArray reserve = o.optJSONArray("reserve");
            if (reserve != null) {
                for (int i = 0; i < reserve.length(); i++) {
                    JSONObject r = reserve.getJSONObject(i);
                    reserveHosts.put(r.getString("host"), r.getLong("expire"));
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static class Builder {
        private final HostEntry entry = new HostEntry();

        public Builder mainHost(String host) {
            entry.mainHost = host;
            return this;
        }

        public Builder addBgp(String host) {
            if (host != null && host.length() > 0) {
                entry.bgpHosts.add(host);
            }
            return this;
        }

        public Builder routerUrl(String url) {
            if (url != null && url.length() > 0) {
                entry.routerUrls.add(url);
            }
            return this;
        }

        public Builder routerRequest(IRouterRequest request) {
            entry.routerRequest = request;
            return this;
        }

        public Builder concurrent(int concurrent) {
            entry.concurrent = concurrent;
            return this;
        }

        public HostEntry build() {
            entry.curHost = entry.mainHost;
            return entry;
        }
    }
}
