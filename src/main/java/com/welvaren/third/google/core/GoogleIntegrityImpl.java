/*
 * Sets up Firebase App Check with the Play Integrity provider and fetches App Check tokens for
 * callers. init first initialises Firebase through FirebaseManager, then installs the provider
 * factory on the FirebaseAppCheck singleton, which getIntegrityToken reads later. A token request
 * completes asynchronously. On success the ThirdCallback gets code 0 with the token under
 * "google_integrity_token". On failure the error goes to ReportManager and the callback gets code
 * 1 with empty Params.
 */
package com.welvaren.third.google.core;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.appcheck.AppCheckToken;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

public class GoogleIntegrityImpl implements ThirdInitializer
{
    @Override
    public boolean init(Context context, Params params, ThirdCallback callback)
    {
        // params is never read here, but a null params still fails init, just as a null context
        // does, before Firebase is touched.
        if (context == null || params == null)
        {
            Ut.logBaseE("GoogleIntegrityImpl", "GoogleIntegrityImpl init failed: context or params is null");
            return false;
        }
        
        if (FirebaseManager.getInstance().initFirebase(context))
        {
            Ut.logBaseI("GoogleIntegrityImpl", "GoogleIntegrityImpl init success, start installAppCheckProviderFactory...");
            
            // The provider is installed only after Firebase reports success, because
            // FirebaseAppCheck.getInstance depends on the default Firebase app existing.
            FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
            firebaseAppCheck.installAppCheckProviderFactory(
                    PlayIntegrityAppCheckProviderFactory.getInstance()
            );
            
            return true;
        }
        else
        {
            Ut.logBaseE("GoogleIntegrityImpl", "GoogleIntegrityImpl init failed: FirebaseManager init failed");
            return false;
        }
    }
    
    public boolean invoke(String name, Params args, ThirdCallback callback)
    {
        return false;
    }
    
    /**
     * 获取 Google Play 完整性令牌
     */
    public void getIntegrityToken(Context context, ThirdCallback callback)
    {
        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
        
        // Passing false reuses a cached token while it is still valid instead of forcing a
        // refresh. Both listeners run when the task completes, after this method has already
        // returned.
        firebaseAppCheck.getAppCheckToken(false)
                .addOnSuccessListener(new OnSuccessListener<AppCheckToken>()
                {
                    @Override
                    public void onSuccess(AppCheckToken result)
                    {
                        String token = result.getToken();
                        
                        Ut.logBaseI("GoogleIntegrityImpl", "getIntegrityToken success");
                        
                        // A null callback is allowed; the token is then only logged as obtained
                        // and discarded.
                        if (callback != null)
                        {
                            Params params = new Params();
                            params.putString("google_integrity_token", token);
                            callback.onCallback(0, "getIntegrityToken success", params);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception exception)
                    {
                        Ut.logBaseE("GoogleIntegrityImpl", "getIntegrityToken failed: " + exception.getMessage());
                        // The failure is reported whether or not a callback was supplied. The
                        // callback itself gets no error detail beyond its fixed message.
                        ReportManager.getInstance().reportError(206007, exception.getMessage());
                        
                        if (callback != null)
                        {
                            callback.onCallback(1, "getIntegrityToken failed", new Params());
                        }
                    }
                });
    }
}
