/*
 * Turns SDK events into calls on the AppsFlyer, Facebook, Google and TikTok entry singletons. Each
 * call converts the SsjjHaiWaiParams into the third-party Params type, then hands the event name
 * to the chosen networks. logEvent fans out to all four, while several lifecycle methods call
 * TikTok's dedicated methods or send a different name or parameters to each network. No state is
 * kept between calls.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.appsflyer.AppsFlyerEntry;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.Params;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.Ut;

import java.util.Map;

public class ThirdPartyEventSender implements EventSender{
   
    @Override
    public void logEvent(Context ctx, String eventName, SsjjHaiWaiParams params) {
        // Fans out in a fixed order. Each helper converts the params again, so null params reach
        // every network as null.
        logAppsFlyerEvent(ctx, eventName, params);
        logFacebookEvent(ctx, eventName, params);
        logGoogleEvent(ctx, eventName, params);
        logTikTokEvent(ctx, eventName, params);
    }

    @Override
    public void logAppsFlyerEvent(Context ctx, String eventName, SsjjHaiWaiParams params) {
        Params eParams = toEventParams(params);
        AppsFlyerEntry.getInstance().logEvent(ctx, eventName, eParams);
    }

    @Override
    public void logFacebookEvent(Context ctx, String eventName, SsjjHaiWaiParams params) {
        Params eParams = toEventParams(params);
        FacebookEntry.getInstance().logEvent(ctx, eventName, eParams);
    }

    @Override
    public void logGoogleEvent(Context ctx, String eventName, SsjjHaiWaiParams params) {
        Params eParams = toEventParams(params);
        GoogleEntry.getInstance().logEvent(ctx, eventName, eParams);
    }

    public void logTikTokEvent(Context ctx, String eventName, SsjjHaiWaiParams params) {
        Params eParams = toEventParams(params);
        TikTokEntry.getInstance().logEvent(ctx, eventName, eParams);
    }

    @Override
    public void logInstall(Context ctx) {
        logAppsFlyerEvent(ctx, EventNames.sInstallEvent, null);
        logFacebookEvent(ctx, EventNames.sInstallEvent, null);
        logGoogleEvent(ctx, EventNames.sInstallEvent, null);
        logTikTokEvent(ctx, EventNames.sInstallEvent, null);
    }

    @Override
    public void logOpenGame(Context ctx) {
        logAppsFlyerEvent(ctx, EventNames.sOpenGameEvent, null);
        logFacebookEvent(ctx, EventNames.sOpenGameEvent, null);
        logGoogleEvent(ctx, EventNames.sOpenGameEvent, null);
        logTikTokEvent(ctx, EventNames.sOpenGameEvent, null);
        // Google receives this launch twice: once under sOpenGameEvent and once under the literal
        // name app_open.
        logGoogleEvent(ctx, "app_open", null);
    }

    @Override
    public void logLogin(Context ctx) {
        logAppsFlyerEvent(ctx, EventNames.sLoginEvent, null);
        logFacebookEvent(ctx, EventNames.sLoginEvent, null);
        logGoogleEvent(ctx, EventNames.sLoginEvent, null);
        // TikTok gets its own login call instead of a named event, so the Login name is not sent
        // there.
        TikTokEntry.getInstance().login();
    }

    @Override
    public void logRegister(Context ctx) {
        logAppsFlyerEvent(ctx, EventNames.sRegisterEvent, null);
        logFacebookEvent(ctx, EventNames.sRegisterEvent, null);
        logGoogleEvent(ctx, EventNames.sRegisterEvent, null);
        TikTokEntry.getInstance().logRegister();
    }

    @Override
    public void logRegisterDevice(Context ctx) {
        logEvent(ctx, EventNames.sRegisterDeviceEvent, null);
    }

    @Override
    public void logBindAccount(Context ctx) {
        logEvent(ctx, EventNames.sBindAccount, null );
    }

    @Override
    public void logBindEmail(Context ctx) {
        logEvent(ctx, EventNames.sBindEmail, null);
    }

    @Override
    public void logSelectServer(Context ctx, String serverId) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("server_id", serverId);
        logEvent(ctx, EventNames.sSelectServerEvent, params);
    }

    @Override
    public void logServerDevice(Context ctx, String serverId) {
        logEvent(ctx, EventNames.sServerDevice, null);
    }

    @Override
    public void logCreateRole(Context ctx, String roldId, String roleName) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("role_id", roldId);
        params.add("role_name", roleName);
        logAppsFlyerEvent(ctx, EventNames.sCreateRoleEvent, params);
        logFacebookEvent(ctx, EventNames.sCreateRoleEvent, params);
        logGoogleEvent(ctx, EventNames.sCreateRoleEvent, params);
        // The role_id and role_name params go to the first three networks. TikTok takes the two
        // values through its own method instead.
        TikTokEntry.getInstance().logCreateRole(roldId, roleName);
    }

    @Override
    public void logRoleLogin(Context ctx, String roldId, String roleName) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("role_id", roldId);
        params.add("role_name", roleName);
        logEvent(ctx, EventNames.sRoleLoginEvent, params);
        // Besides the role login event, TikTok receives the logged-in user's suid from SdkManager
        // and the role name as its customer identity, with the last two fields left empty.
        TikTokEntry.getInstance().setCustomerUserIdentify(SdkManager.getInstance().getUserInfo().suid,roleName,"","");
    }

    @Override
    public void logFinishGuide(Context ctx, String guideName) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        // Each network gets its own event name and key here. AppsFlyer uses Finish_Guide as both
        // event and key, Facebook uses its tutorial-completion name, and Google and TikTok use
        // FinishGuide.
        params.add(EventNames.sFINISH_GUIDE_EVENT, guideName);
        logAppsFlyerEvent(ctx, EventNames.sFINISH_GUIDE_EVENT, params);
        // Clearing is possible because each log call has already copied the params into a new
        // Params. Without it, the earlier keys would be sent again to the next network.
        params.clear();
        // When Ut.isStringEmpty reports the name empty, Facebook receives an empty string; Google
        // and TikTok get guideName unchanged.
        params.add("fb_content_id", Ut.isStringEmpty(guideName) ? "" : guideName);
        logFacebookEvent(ctx, "fb_mobile_tutorial_completion", params);
        params.clear();
        params.add("content", guideName);
        logGoogleEvent(ctx, "FinishGuide", params);
        logTikTokEvent(ctx,  "FinishGuide", params);
    }

    @Override
    public void logAgreeUserProtocol(Context ctx) {
        // A null context skips the event entirely, unlike the other methods, which pass the
        // context straight on.
        if(ctx == null){return;}
        logEvent(ctx, EventNames.sAgreeUserProtocol, null);
    }

    @Override
    public void logRoleLevel(Context ctx, String roldLevel) {
        // The level is folded into the event name rather than sent as a parameter. For example,
        // roleLevel 5 gives the name level_5, so each level is a distinct event.
        logEvent(ctx, EventNames.sRoleLevelEvent + "_" + roldLevel, null);
    }

    @Override
    public void logPurchase(Context ctx, String orderId, String amount) {
        // AppsFlyer purchase reporting runs only when the local config flag is set. The other
        // three networks always receive the order id and amount.
        if (WelvarenLocalConfig.sIsUseAfPurchaseEvent) {
            AppsFlyerEntry.getInstance().logPurchaseEvent(ctx, orderId, amount);
        }
        FacebookEntry.getInstance().logPurchaseEvent(ctx, orderId, amount);
        GoogleEntry.getInstance().logPurchaseEvent(ctx, orderId, amount);

        TikTokEntry.getInstance().logPurchaseEvent(ctx, orderId ,amount);
    }

    /**
     * Returns null for null input. Otherwise it returns a new Params holding every string entry
     * and then every object entry of the source.
     */
    private Params toEventParams(SsjjHaiWaiParams params) {
        Params eParams = null;
        if (params != null) {
            eParams = new Params();
            for (Map.Entry<String, String> entry : params.toStrMap().entrySet()) {
                eParams.putString(entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, Object> entry : params.toObjMap().entrySet()) {
                eParams.putObject(entry.getKey(), entry.getValue());
            }
        }
        return eParams;
    }

}
