// Stand-in for an AppLovin MAX ad as its listeners receive it.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final String creativeId;
    private final MaxAdWaterfallInfo waterfall;

    public MaxAd(String adUnitId, String creativeId, MaxAdWaterfallInfo waterfall) {
        this.adUnitId = adUnitId;
        this.creativeId = creativeId;
        this.waterfall = waterfall;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdReviewCreativeId() {
        return creativeId;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }
}
