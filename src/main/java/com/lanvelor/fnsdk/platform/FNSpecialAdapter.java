package com.lanvelor.fnsdk.platform;

/**
 * The platform's special-API adapter the SDK creates, for the region set in FNConfigEN.
 */
public class FNSpecialAdapter extends FNSpecialAdapterHW {
    @Override
    String getRegion() {
        return FNConfigEN.region;
    }
}
