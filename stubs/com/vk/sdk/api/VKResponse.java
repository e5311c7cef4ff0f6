// Stand-in for the VK SDK's VKResponse (outside SDK, not served).
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public JSONObject json;
    public VKRequest request;
}
