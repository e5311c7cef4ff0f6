// Stand-in for one network's answer in an AppLovin MAX waterfall.
package com.applovin.mediation;

import android.os.Bundle;

public class MaxNetworkResponseInfo {
    private final String network;
    private final String loadState;
    private final long latencyMillis;
    private final MaxError error;

    public MaxNetworkResponseInfo(String network, String loadState, long latencyMillis, MaxError error) {
        this.network = network;
        this.loadState = loadState;
        this.latencyMillis = latencyMillis;
        this.error = error;
    }

    public String getMediatedNetwork() {
        return network;
    }

    public String getAdLoadState() {
        return loadState;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }

    public Bundle getCredentials() {
        return new Bundle();
    }

    public MaxError getError() {
        return error;
    }
}
