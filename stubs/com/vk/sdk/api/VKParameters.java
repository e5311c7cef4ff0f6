// Stand-in for the VK SDK's VKParameters (outside SDK, not served).
package com.vk.sdk.api;

import java.util.LinkedHashMap;

public class VKParameters extends LinkedHashMap<String, Object> {
    public static VKParameters from(Object... args) {
        VKParameters p = new VKParameters();
        for (int i = 0; i + 1 < args.length; i += 2) {
            p.put(String.valueOf(args[i]), args[i + 1]);
        }
        return p;
    }
}
