package com.lanvelor.common.bgp;

/**
 * A reserve line the router handed out: its host and how long, in seconds, it may be used.
 */
public class ReserveHost {
    private final String host;
    private final long time;

    public ReserveHost(String host, long time) {
        this.host = host;
        this.time = time;
    }

    public String getHost() {
        return host;
    }

    public long getTime() {
        return time;
    }
}
