/*
 * Wraps one AppLovin MAX rewarded ad unit. The constructor gets the SDK's instance for the unit
 * and activity, setListener attaches the caller's callbacks, loadAd starts a load and marks the
 * wrapper as loading, and showAd plays the ad. The loading flag is only set true in this class;
 * clearing it goes through setLoadingState from outside.
 */
package com.lanvelor.fnsdk.tool.ad_max;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.lanvelor.fnsdk.core.LogUtil;

class SsjjMaxReward {
    MaxRewardedAdListener rewardListener;
    public MaxRewardedAd Ad;
    private boolean isLoading;

    public boolean isReady()
    {
        if(Ad != null)
        {
            return Ad.isReady();
        }
        return false;
    }

    SsjjMaxReward(Activity _activity,String _adUnitId)
    {
        Ad = MaxRewardedAd.getInstance(_adUnitId, _activity);
    }

    public synchronized boolean isLoading()
    {
        return this.isLoading;
    }

    public synchronized void setLoadingState(boolean isLoading)
    {
        this.isLoading = isLoading;
    }

    public void loadAd()
    {
        if(this.Ad != null)
        {
            // The flag is set before the SDK call, so an isLoading check made while the load
            // starts already sees it as loading.
            this.setLoadingState(true);
            this.Ad.loadAd();
        }
    }

    public void setListener(MaxRewardedAdListener _listener){
        if(_listener != null)
        {
            rewardListener = _listener;
            Ad.setListener(rewardListener);
        }
    }


    public void showAd(String sku)
    {

        LogUtil.i("展示广告："+sku);

        if(Ad != null)
        {
            // A null or empty sku shows the ad with no placement name; any other value is passed
            // as the placement, e.g. "coins" gives showAd("coins").
            if(TextUtils.isEmpty(sku))
                Ad.showAd();
            else
                Ad.showAd(sku);
        }
    }
}
