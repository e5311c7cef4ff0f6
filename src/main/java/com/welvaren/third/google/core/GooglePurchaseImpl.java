/*
 * Connects Google Play billing to the ThirdInitializer interface by sending its calls on to the
 * GooglePayManager singleton. init needs a non-empty "keyGooglePublicKey" in params and hands it
 * to the manager. The setters push order configuration such as domain, user, server, token and
 * common request parameters into that same singleton. pay, checkOrder and the queries then run
 * against the state these setters stored. release ends the manager's work through its own release.
 */
package com.welvaren.third.google.core;

import android.content.Context;

import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.google.core.pay.GooglePayManager;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.query.RequestParams2;

import java.util.Arrays;

public class GooglePurchaseImpl implements ThirdInitializer
{
    @Override
    public boolean init(Context context, Params params, ThirdCallback callback)
    {
        // A null context, null params or a missing or empty public key makes init return false
        // without initialising the manager.
        if (context == null || params == null)
        {
            return false;
        }
        
        String publicKey = params.getString("keyGooglePublicKey");
        if (!Ut.isStringEmpty(publicKey))
        {
            GooglePayManager.getInstance().init(context, publicKey);
            return true;
        }
        
        return false;
    }
    
    public boolean invoke(String name, Params args, ThirdCallback callback)
    {
        return false;
    }
    
    public void checkPurchaseInfo(Context activity, String params, final ThirdCallback callback)
    {
        // A null or empty list fails at once with code 1 and empty Params; a null callback is
        // allowed.
        if (Ut.isStringEmpty(params))
        {
            if (callback != null)
            {
                callback.onCallback(1, "参数错误", new Params());
            }
            return;
        }
        
        try
        {
            // split takes a regex, so the pipe must be escaped. For example "gem_1|gem_2" becomes
            // [gem_1, gem_2]. An empty segment between two pipes is kept as an empty ID, while
            // trailing empty segments are dropped.
            String[] tem = params.split("\\|");
            GooglePayManager.getInstance().queryProducts(activity, Arrays.asList(tem), callback);
        }
        catch (Exception e)
        {
            // Any exception from splitting or starting the query becomes code 1 with empty Params.
            if (callback != null)
            {
                callback.onCallback(1, "解析错误", new Params());
            }
        }
    }
    
    public void getBillingCountryCode(Context context, ThirdCallback callback)
    {
        // The answer comes from queryPurchases, which reports through callback.
        GooglePayManager.getInstance().queryPurchases(context, callback);
    }
    
    public void setOrderUrl(String domain)
    {
        GooglePayManager.getInstance().setDomain(domain);
    }
    
    /**
     * Passes promoId unchanged to setRoleId.
     */
    public void setPromoUrl(String promoId)
    {
        GooglePayManager.getInstance().setRoleId(promoId);
    }
    
    /**
     * Passes prePayUrl unchanged to setChannel.
     */
    public void setPrePayUrl(String prePayUrl)
    {
        GooglePayManager.getInstance().setChannel(prePayUrl);
    }
    
    public void pay(Context context, GoogleProduct info, ThirdCallback callback)
    {
        GooglePayManager.getInstance().processOrder(context, info, callback);
    }
    
    public void setEnterGame(boolean enterGame)
    {
        // Passes the flag to setInitialized on the manager.
        GooglePayManager.getInstance().setInitialized(enterGame);
    }
    
    public void checkOrder(Context context)
    {
        // Calls resume on the manager with the given context.
        GooglePayManager.getInstance().resume(context);
    }
    
    public void setClientKey(String clientKey)
    {
        GooglePayManager.getInstance().setAppId(clientKey);
    }
    
    public void setUid(String uid)
    {
        GooglePayManager.getInstance().setUserId(uid);
    }
    
    public void setServerId(String serverId)
    {
        GooglePayManager.getInstance().setServerId(serverId);
    }
    
    public void setAccessToken(String accessToken)
    {
        GooglePayManager.getInstance().setOauthToken(accessToken);
    }
    
    public void setCommonParams(RequestParams2 params2)
    {
        GooglePayManager.getInstance().setBusinessConfig(params2);
    }
    
    public void release()
    {
        GooglePayManager.getInstance().release();
    }
}
