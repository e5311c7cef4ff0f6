// Stand-in for the VK SDK's VKSdk (outside SDK, not served): its own sign-in dialog makes the account from the name typed and hands the result to the activity, as VK's login screen does.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import standin.ui.StandInPrompt;

public class VKSdk {
    /** The SDK's authorization request code. */
    static final int AUTH_REQUEST_CODE = 282;
    private static VKSdk instance;
    private final Context context;
    private boolean payments;

    private VKSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VKSdk initialize(Context context) {
        if (instance == null) {
            instance = new VKSdk(context);
        }
        return instance;
    }

    public VKSdk withPayments() {
        payments = true;
        return this;
    }

    public static void login(final Activity activity, String... scope) {
        if (instance == null) {
            throw new IllegalStateException("VKSdk.initialize() was not called");
        }
        final String scopes = scope == null ? "" : String.join(",", scope);
        StandInPrompt.show(activity, "VK login", "Allow access: " + scopes, "vk user", "Allow", name -> {
            if (name == null) {
                StandInPrompt.deliverResult(activity, AUTH_REQUEST_CODE, Activity.RESULT_CANCELED, null);
            } else if (name.trim().isEmpty()) {
                StandInPrompt.deliverResult(activity, AUTH_REQUEST_CODE, Activity.RESULT_OK,
                        new Intent().putExtra("error", "empty account name"));
            } else {
                String n = name.trim();
                StandInPrompt.deliverResult(activity, AUTH_REQUEST_CODE, Activity.RESULT_OK, new Intent()
                        .putExtra("access_token", StandInPrompt.token("vk", n))
                        .putExtra("secret", Integer.toHexString((n + scopes).hashCode()))
                        .putExtra("user_id", Integer.toString(Math.abs(n.hashCode())))
                        .putExtra("scope", scopes));
            }
        });
    }

    public static void logout() {
        VKAccessToken.setCurrent(null);
    }

    public static VKAccessToken getAccessToken() {
        return VKAccessToken.currentToken();
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            VKAccessToken token = new VKAccessToken(data.getStringExtra("access_token"), data.getStringExtra("secret"),
                    data.getStringExtra("user_id"));
            VKAccessToken.setCurrent(token);
            callback.onResult(token);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onError(new VKError(VKError.VK_CANCELED, "User canceled request"));
        } else {
            callback.onError(new VKError(VKError.VK_API_ERROR, data == null ? "no result" : data.getStringExtra("error")));
        }
        return true;
    }
}
