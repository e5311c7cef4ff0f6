// Stand-in for the VK SDK's VKRequest (outside SDK, not served): answers the group methods from the memberships this stand-in keeps for the signed-in account.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class VKRequest {
    private static final Set<String> memberships = new HashSet<>();

    public final String methodName;
    private final VKParameters parameters;

    public VKRequest(String method, VKParameters parameters) {
        this.methodName = method;
        this.parameters = parameters == null ? new VKParameters() : parameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            VKAccessToken token = VKAccessToken.currentToken();
            if (token == null) {
                listener.onError(new VKError(VKError.VK_API_ERROR, "User authorization failed: no access_token passed."));
                return;
            }
            String group = String.valueOf(parameters.get("group_id"));
            String key = token.userId + "/" + group;
            try {
                JSONObject json = new JSONObject();
                if ("groups.isMember".equals(methodName)) {
                    json.put("response", memberships.contains(key) ? "1" : "0");
                } else if ("groups.join".equals(methodName)) {
                    memberships.add(key);
                    json.put("response", 1);
                } else {
                    listener.onError(new VKError(VKError.VK_API_ERROR, "Unknown method passed: " + methodName));
                    return;
                }
                VKResponse response = new VKResponse();
                response.json = json;
                response.request = this;
                listener.onComplete(response);
            } catch (org.json.JSONException e) {
                listener.onError(new VKError(VKError.VK_API_ERROR, e.getMessage()));
            }
        });
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
