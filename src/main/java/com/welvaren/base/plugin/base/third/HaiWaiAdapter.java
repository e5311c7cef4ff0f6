/*
 * Adapts the generic third-party callback and Params types to the net package's listener and
 * parameter types. toHaiWaiCallback wraps a listener so that code and message pass through
 * unchanged and the payload is converted by toHaiWaiParams, which copies the string map and then
 * the object map.
 */
package com.welvaren.base.plugin.base.third;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;

import java.util.Map;

public class HaiWaiAdapter {

    public static ThirdCallback toHaiWaiCallback(final SsjjHaiWaiListener listener) {
        return new ThirdCallback() {

                @Override
                public void onCallback(int code, String msg, Params data) {
                    if (listener != null) {
                        listener.onCallback(code, msg, toHaiWaiParams(data));
                    }
                }
            };
    }

    public static SsjjHaiWaiParams toHaiWaiParams(Params data) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        // A null Params still yields an empty, non-null SsjjHaiWaiParams, so the listener never
        // receives null data.
        if (data != null) {
            for (Map.Entry<String, String> entry : data.getStringMap().entrySet()) {
                params.add(entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, Object> entry : data.getObjectMap().entrySet()) {
                params.addObj(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }
}
