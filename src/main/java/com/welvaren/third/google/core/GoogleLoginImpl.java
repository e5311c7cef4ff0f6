/*
 * Runs Google sign-in along three paths and hands the resulting ID token to the caller as
 * "googleLoginToken" in a ThirdCallback: code 0 for success, 1 for failure and 2 for cancel. init
 * uses Play services availability to choose what to build. With Play services it builds a
 * CredentialManager and a connected legacy GoogleApiClient; without them it prepares an AppAuth
 * configuration for browser-based OAuth. login tries Credential Manager first and falls back to
 * the legacy sign-in activity (request code 43999), or it starts the AppAuth activity (request
 * code 43998). The host passes the activity result to onLoginResult, which dispatches on those two
 * codes. The fields set by init are read by these later calls.
 */
package com.welvaren.third.google.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.report.ReportManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

public class GoogleLoginImpl implements ILogin
{
    /**
     * Non-null only when init found Play services and creating it succeeded. login treats null as
     * the signal to start the legacy sign-in intent directly.
     */
    private CredentialManager credentialManager;
    /**
     * Legacy sign-in client built on the Play services path. It is used for the fallback sign-in
     * intent and for sign-out in logout.
     */
    private GoogleApiClient apiClient;
    
    /**
     * Context saved by init. It is used for Credential Manager requests, analytics events and the
     * AppAuth token exchange, including from callbacks that run after login has returned.
     */
    private Context context;
    
    /**
     * Holds the authorization and token endpoints for the web flow. It is set only when Play
     * services are unavailable and is cleared by release.
     */
    private AuthorizationServiceConfiguration serviceConfig;
    /**
     * Collects the authorization response and then the token response of the web flow. While it is
     * null, handleAuthorizationResponse fails every result with "authState is null".
     */
    private AuthState authState;
    
    /**
     * Single background thread on which Credential Manager delivers the results of
     * getCredentialAsync and clearCredentialStateAsync, so those callbacks do not run on the main
     * thread.
     */
    ExecutorService executor;
    
    @Override
    public boolean init(Context context, Params params, ThirdCallback callback)
    {
        this.context = context;
        try
        {
            // Only the stack for the detected environment is built; the fields of the other stack
            // stay null.
            if (isGmsAvailable(context))
            {
                credentialManager = CredentialManager.create(context);
                executor = Executors.newSingleThreadExecutor();
                
                // The legacy client has its own try, so a failure while building it still leaves
                // credentialManager usable and init returning true.
                try
                {
                    // The ID token is requested for the client ID read from manifest meta-data, so
                    // a successful legacy sign-in yields an account carrying that token.
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                            GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestProfile()
                            .requestIdToken(Ut.getMetaDataString(context, "com.welvaren.google.oauthclientid"))
                            //老版本谷歌登录
                            .build();
                    
                    apiClient = new GoogleApiClient.Builder(context)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                            .build();
                    apiClient.connect();
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // An empty JSON object gives a fresh AuthState with no tokens; it is filled later
                // by the authorization and token responses.
                authState = AuthState.jsonDeserialize("{}");
                // The two endpoints are given directly, so no discovery document is fetched.
                serviceConfig = new AuthorizationServiceConfiguration(
                        Uri.parse("https://accounts.google.com/o/oauth2/v2/auth"),
                        // authorization endpoint
                        Uri.parse("https://www.googleapis.com/oauth2/v4/token")
                );
            }
            
            // init reports success on both paths, even when the inner try around the legacy client
            // caught an error.
            return true;
        }
        catch (Throwable e)
        {
            // Reached only when something outside the inner try throws, such as the availability
            // check or creating the Credential Manager, executor or AppAuth objects.
            Ut.logCommonE("GoogleLoginImpl", "Google init e: " + e.getMessage());
            Ut.logCommonException("GoogleLoginImpl", e);
        }
        
        return false;
    }
    
    /**
     * Turns a Credential Manager result into one callback call. Only a CustomCredential of the
     * Google ID token type gives code 0. A passkey, a password, any other custom type or an
     * unknown credential each gives code 1, with a failure analytics event naming the case.
     */
    private void handleCredentialResponse(GetCredentialResponse result, ThirdCallback callback)
    {
        Credential credential = result.getCredential();
        if (credential instanceof PublicKeyCredential)
        {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
            
            Log.i("GoogleLoginImpl", "json:" + responseJson);
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login failed unSupport PublicKeyCredential");
            
            callback.onCallback(1, "google login failed unSupport PublicKeyCredential", new Params());
            
        }
        else if (credential instanceof PasswordCredential)
        {
            String username = ((PasswordCredential) credential).getId();
            
            Log.i("GoogleLoginImpl", "username:" + username);
            
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login failed unSupport PasswordCredential");
            
            callback.onCallback(1, "google login failed unSupport PasswordCredential", new Params());
            
        }
        else if (credential instanceof CustomCredential)
        {
            CustomCredential customCredential = (CustomCredential) credential;
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(customCredential.getType()))
            {
                try
                {
                    // createFrom parses the credential's data Bundle. A malformed bundle throws
                    // and becomes a code 1 result in the catch below.
                    GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(customCredential.getData());
                    Log.i("GoogleLoginImpl", "token received");
                    
                    Log.i("GoogleLoginImpl", "id:" + googleIdTokenCredential.getId());
                    Log.i("GoogleLoginImpl", "DisplayName:" + googleIdTokenCredential.getDisplayName());
                    
                    Params ret = new Params();
                    // Only the raw ID token goes back to the caller; the id and display name are
                    // just logged.
                    ret.putString("googleLoginToken", googleIdTokenCredential.getIdToken());
                    
                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_suc", "first google login suc");
                    
                    callback.onCallback(0, "google login success", ret);
                }
                catch (Exception e)
                {
                    Ut.logBaseException("Received an invalid google id token response", e);
                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login exception:" + e.getMessage());
                    
                    callback.onCallback(1, "google login exception:" +
                            e.getMessage(), new Params());
                }
            }
            else
            {
                // Catch any unrecognized custom credential type here.
                Ut.logBaseE("Unexpected type of credential");
                
                // The unexpected custom type is included in both the analytics event and the
                // callback message, for example "google login failed:" followed by that type
                // string.
                FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login failed,Unexpected type of credential:" + customCredential.getType());
                
                callback.onCallback(1, "google login failed:" +
                        customCredential.getType(), new Params());
            }
        }
        else
        {
            // Catch any unrecognized credential type here.
            Ut.logBaseE("Unexpected type of credential");
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login failed,unknown type of credential:");
            
            callback.onCallback(1, "google login failed unknown credential", new Params());
        }
    }
    
    public boolean invoke(String name, Params args, ThirdCallback callback)
    {
        return false;
    }
    
    @Override
    public void login(Activity activity, Params params, ThirdCallback callback)
    {
        try
        {
            Ut.logCommonI("GoogleLoginImpl", "start google signin");
            
            // This repeats init's availability check to choose the branch, so it normally matches
            // the stack that init built.
            if (isGmsAvailable(activity))
            {
                // credentialManager is null when init did not take the Play services path or
                // failed before creating it. The legacy sign-in activity is then started directly,
                // and its result reaches onLoginResult under 43999.
                if (credentialManager == null)
                {
                    Ut.logCommonI("GoogleLoginImpl", "mCredentialManager is null, using old google login flow");
                    
                    FNSDKUtils.logFNCustomLogEvent(activity, "sdk login", "hw_sdk_start_google_login", "start old google client login");
                    
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
                    activity.startActivityForResult(signInIntent, 43999);
                    return;
                }
                
                FNSDKUtils.logFNCustomLogEvent(activity, "sdk login", "hw_sdk_start_google_login", "start google client login");
                
                // The option is keyed by the same server client ID from manifest meta-data that
                // the legacy flow uses.
                GetSignInWithGoogleOption option = new GetSignInWithGoogleOption.Builder(
                        Ut.getMetaDataString(activity, "com.welvaren.google.oauthclientid"))
                        .build();
                
                GetCredentialRequest request = new GetCredentialRequest.Builder()
                        .addCredentialOption(option)
                        .build();
                
                // The request runs asynchronously, and its result or error is delivered on
                // executor after login has returned. The null argument passes no cancellation
                // signal.
                credentialManager.getCredentialAsync(
                        context,
                        request,
                        null,
                        executor,
                        new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>()
                        {
                            @Override
                            public void onResult(GetCredentialResponse result)
                            {
                                handleCredentialResponse(result, callback);
                            }
                            
                            @Override
                            public void onError(GetCredentialException e)
                            {
                                // Every Credential Manager error, cancel included, is logged,
                                // recorded as an analytics event and reported to ReportManager
                                // before it is classified.
                                Ut.logBaseI("登录失败：" + e.getMessage());
                                FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "first login fail msg: " + e.getMessage());
                                ReportManager.getInstance().reportError(203036, e.getMessage());
                                
                                // Cancellation is recognised only when "cancel" or "Cancel"
                                // appears in the message. A null message or any other text counts
                                // as a real failure and leads to the fallback below.
                                if (e.getMessage() != null && (e.getMessage().contains("cancel") || e.getMessage().contains("Cancel")))
                                {
                                    if (callback != null)
                                    {
                                        callback.onCallback(2, "google login cancel", new Params());
                                    }
                                    
                                    Ut.logBaseI("用户登录取消");
                                }
                                else
                                {
                                    // For any non-cancel error, no callback is fired here. The
                                    // legacy sign-in activity is started instead, and the final
                                    // result for this attempt comes through onLoginResult under
                                    // 43999.
                                    Ut.logBaseI("登录失败启用保底谷歌登录");
                                    
                                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
                                    activity.startActivityForResult(signInIntent, 43999);
                                }
                            }
                        });
            }
            else
            {
                // The web flow needs a separate Android OAuth client ID. Without one, login
                // returns early and no callback is invoked.
                if (Ut.isStringEmpty(Ut.getMetaDataString(activity, "com.welvaren.google.android.oauthclientid")))
                {
                    Ut.logCommonI("GoogleLoginImpl", "google android clienid is empty");
                    return;
                }
                
                FNSDKUtils.logFNCustomLogEvent(activity, "sdk login", "hw_sdk_start_google_web_login", "start google web login");
                
                // Requests an authorization code whose redirect URI is a custom scheme made from
                // the package name. For a package com.example.app it becomes
                // "com.example.app:/oauth2redirect".
                AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(
                        serviceConfig, // the authorization service configuration
                        Ut.getMetaDataString(activity, "com.welvaren.google.android.oauthclientid"), // the client ID, typically pre-registered and statically configured for Android
                        "code", // the response_type value: we want a code
                        Uri.parse(activity.getPackageName() + ":/oauth2redirect")
                );// the redirect URI to which the auth response is sent
                
                // openid makes the token endpoint return an ID token, which is what
                // handleAuthorizationResponse passes back.
                authRequestBuilder.setScopes("openid", "email", "profile");
                
                AuthorizationRequest request = authRequestBuilder.build();
                
                AuthorizationService authService = new AuthorizationService(activity);
                Intent authIntent = authService.getAuthorizationRequestIntent(request);
                // The result comes back through onLoginResult under 43998 and is handled by
                // handleAuthorizationResponse.
                activity.startActivityForResult(authIntent, 43998);
            }
        }
        catch (Exception e)
        {
            // Exceptions started inside login are logged and reported, but no callback fires, so
            // the caller gets no result for this attempt.
            Ut.logCommonI("GoogleLoginImpl", "google singin e:" + e.toString());
            ReportManager.getInstance().reportError(203010, e.getMessage());
        }
    }
    
    @Override
    public void logout()
    {
        // Clears Credential Manager state on executor and signs out the legacy client. Each step
        // has its own try, so a failure in the first does not skip the second. Both outcomes of
        // the clear request are only logged.
        try
        {
            if (credentialManager != null)
            {
                ClearCredentialStateRequest clearRequest = new ClearCredentialStateRequest();
                
                credentialManager.clearCredentialStateAsync(clearRequest, null, executor, new CredentialManagerCallback<Void, ClearCredentialException>()
                {
                    @Override
                    public void onResult(Void result)
                    {
                        Log.i("GoogleLoginImpl", "退出成功");
                    }
                    
                    @Override
                    public void onError(ClearCredentialException e)
                    {
                        Log.i("GoogleLoginImpl", "退出失败");
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        try
        {
            // Runs even when apiClient was never built; any exception from it is discarded.
            Auth.GoogleSignInApi.signOut(apiClient);
        }
        catch (Exception ignored)
        {
        }
    }
    
    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, ThirdCallback callback)
    {
        // With no callback nothing is processed at all, including the AppAuth response and its
        // token exchange.
        if (callback == null)
        {
            return;
        }
        
        // 43999 marks results from the legacy sign-in activity, whether login started it directly
        // or as the Credential Manager fallback.
        if (requestCode == 43999)
        {
            try
            {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // Reading the status throws when no result can be built from data; the catch below
                // turns that into code 1.
                Ut.logCommonI("GoogleLoginImpl", "google sign in result:" + result.getStatus().getStatusCode());
                if (result.isSuccess())
                {
                    GoogleSignInAccount account = result.getSignInAccount();
                    if (account != null)
                    {
                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_gl_client_auth_suc", "second login suc ");
                        Params ret = new Params();
                        ret.putString("googleLoginToken", account.getIdToken());
                        callback.onCallback(0, "google login success", ret);
                        Ut.logCommonI("GoogleLoginImpl", "google sign in successful");
                    }
                    else
                    {
                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_gl_client_auth_fail", "second login failed google sign in successful, but account is null");
                        // Results from this legacy branch that are not successes pass null Params,
                        // while the Credential Manager path passes empty Params.
                        callback.onCallback(1, "google login failed", null);
                        Ut.logCommonE("GoogleLoginImpl", "google sign in successful, but account is null");
                        
                        ReportManager.getInstance().reportError(203037, "google login successful, but account is null");
                    }
                }
                else
                {
                    // A status that is flagged as canceled, or that has status code 12501, is
                    // reported as a cancel with code 2. Any other unsuccessful status is a failure
                    // with code 1, and its status code and message go to ReportManager.
                    if (!result.getStatus().isCanceled() && result.getStatus().getStatusCode() != 12501)
                    {
                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_gl_client_auth_fail", "google login failed: code=" + result.getStatus().getStatusCode());
                        callback.onCallback(1, "google login failed", null);
                        Ut.logCommonE("GoogleLoginImpl", "google sign in failed");
                        
                        ReportManager.getInstance().reportError(203037, "google login failed: code=" + result.getStatus().getStatusCode() + ",message=" + result.getStatus().getStatusMessage());
                    }
                    else
                    {
                        callback.onCallback(2, "google login canceled", null);
                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_gl_client_auth_fail", "second login cancel");
                        Ut.logCommonE("GoogleLoginImpl", "google sign in canceled");
                    }
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                // Any throwable from reading the result, including a missing intent, becomes code
                // 1 with the exception message.
                callback.onCallback(1, "google login Exception:" + e.getMessage(), null);
                ReportManager.getInstance().reportError(203037, "google login Exception:" + e.getMessage());
            }
        }
        else if (requestCode == 43998)
        {
            // Results under 43998 come from the AppAuth activity started by login. Any other
            // request code is ignored without invoking the callback.
            handleAuthorizationResponse(data, callback);
        }
    }
    
    /**
     * Clears only the AppAuth state; a later web login result then fails with "authState is null".
     * The Credential Manager, the legacy client, the executor and the saved context are left in
     * place.
     */
    public void release()
    {
        authState = null;
        serviceConfig = null;
    }
    
    private void handleAuthorizationResponse(Intent intent, ThirdCallback callback)
    {
        // authState exists only when init took the non-Play-services path and release has not run
        // since.
        if (authState != null)
        {
            AuthorizationResponse authResponse = AuthorizationResponse.fromIntent(intent);
            // Save the authorization state
            AuthorizationException authException = AuthorizationException.fromIntent(intent);
            
            // The AuthState records whichever of the response or the exception this intent
            // carried.
            authState.update(authResponse, authException);
            
            // Success needs an authorization response with no error. The code is then exchanged
            // for tokens in a second asynchronous request, and the callback fires only when that
            // request completes.
            if (authException == null && authResponse != null)
            {
                Ut.logCommonI("Handled Authorization Response");
                
                AuthorizationService authService = new AuthorizationService(context);
                // createTokenExchangeRequest reuses the redirect URI and client ID from the
                // original request, so the exchange matches the authorization step.
                authService.performTokenRequest(authResponse.createTokenExchangeRequest(),
                        
                        new AuthorizationService.TokenResponseCallback()
                        {
                            @Override
                            public void onTokenRequestCompleted(
                                    TokenResponse tokenResponse,
                                    AuthorizationException authException)
                            {
                                if (authException != null)
                                {
                                    ReportManager.getInstance().reportError(203010, authException.error);
                                    
                                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_fail", "google login failed：" + authException.error);
                                    
                                    if (callback != null)
                                    {
                                        callback.onCallback(1, "google login failed", null);
                                    }
                                }
                                else if (tokenResponse != null)
                                {
                                    // Only whether each token is present is logged, never the
                                    // token values.
                                    Ut.logCommonI(String.format("Token Response [ Access Token: %s, ID Token: %s ]", tokenResponse.accessToken != null, tokenResponse.idToken != null));
                                    
                                    // The tokens are stored in authState. The ID token returned to
                                    // the caller is null if the response carried none.
                                    authState.update(tokenResponse, authException);
                                    
                                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_suc", "google web login suc");
                                    
                                    Params params = new Params();
                                    params.putString("googleLoginToken", tokenResponse.idToken);
                                    
                                    if (callback != null)
                                    {
                                        callback.onCallback(0, "google login success", params);
                                    }
                                    
                                    Ut.logCommonI("GoogleLoginImpl", "google sign in successful");
                                }
                                else
                                {
                                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_fail", "google login failed: response is null");
                                    
                                    ReportManager.getInstance().reportError(203010, "google login failed: response is null");
                                    
                                    if (callback != null)
                                    {
                                        callback.onCallback(1, "google login failed", null);
                                    }
                                }
                            }
                        });
            }
            else if (authException != null)
            {
                // Reached on an authorization error. If the intent carries neither a response nor
                // an exception, neither branch runs and no callback is invoked.
                FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_fail", "google login error:" + authException.getMessage());
                
                ReportManager.getInstance().reportError(203010, "google login error:" + authException.getMessage());
                callback.onCallback(1, "google login error:" + authException.getMessage(), null);
            }
        }
        else
        {
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_fail", "google login failed: authState is null");
            
            ReportManager.getInstance().reportError(203010, "google login failed: authState is null");
            // The callback is used without a check because onLoginResult, the only caller, has
            // already returned when it is null.
            callback.onCallback(1, "google login failed: authState is null", null);
        }
    }
    
    private boolean isGmsAvailable(Context context)
    {
        // A null context is treated as available, so that call takes the Play services path.
        if (context == null)
        {
            return true;
        }
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Only SUCCESS counts as available; any other status counts as unavailable and selects the
        // web flow.
        if (code == ConnectionResult.SUCCESS)
        {
            Ut.logCommonI("GoogleLoginImpl", "gms supported");
            return true;
        }
        Ut.logCommonI("GoogleLoginImpl", "gms is not supported");
        return false;
    }
}
