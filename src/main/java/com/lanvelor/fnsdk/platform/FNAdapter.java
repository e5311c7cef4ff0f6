package com.lanvelor.fnsdk.platform;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import java.util.Locale;

/**
 * The platform adapter the SDK creates: the game's ids come from the app's manifest meta-data
 * (read into ChannelEnv at start), its keys and switches from FNConfigEN.
 */
public class FNAdapter extends FNAdapterHW {

    public FNAdapter() {
        super();
        SsjjFNLogManager.fnPlatId = FNConfig.fn_platformId;
        SsjjFNLogManager.fnPlatTag = FNConfig.fn_platformTag;
    }

    @Override
    protected void initThirdSDK(Activity activity, SsjjFNInitListener initListener) {
        LogUtil.i("platform init finished: gid " + FNConfig.fn_gameId + " pid " + FNConfig.fn_platformId);
        if (initListener != null) {
            initListener.onSucceed();
        }
    }

    @Override
    protected String getFNConfigClassName() {
        return FNConfigEN.class.getName();
    }

    @Override
    protected String getGameId() {
        return ChannelEnv.fngid;
    }

    @Override
    protected String getPlatformId() {
        return ChannelEnv.fnpid;
    }

    @Override
    protected String getPlatformTag() {
        return ChannelEnv.fnptag;
    }

    @Override
    protected String getRegion() {
        return FNConfigEN.region;
    }

    @Override
    protected void initLang() {
        LogUtil.i("platform language: " + Locale.getDefault());
    }

    @Override
    protected boolean isUnion() {
        return FNConfigEN.isUnion;
    }

    @Override
    protected boolean isUseAssistant() {
        return FNConfigEN.isUseAssistant;
    }

    @Override
    protected boolean needAccessFNServer() {
        return FNConfigEN.needAccessFNServer;
    }

    @Override
    protected boolean isDebug() {
        return FNConfigEN.isDebug;
    }

    @Override
    protected String getClientId() {
        return FNConfigEN.CLIENT_ID;
    }

    @Override
    protected String getClientKey() {
        return FNConfigEN.CLIENT_KEY;
    }

    @Override
    protected boolean isNotCallbackIfAccountSame() {
        return FNConfigEN.isNotCallbackIfAccountSame;
    }

    @Override
    protected String getGooglePublicKey() {
        return FNConfigEN.googlePublicKey;
    }
}
