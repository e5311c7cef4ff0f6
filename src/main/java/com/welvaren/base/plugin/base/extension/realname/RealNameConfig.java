/*
 * Holds the real-name verification settings parsed from a JSON object and answers whether
 * verification applies and which channel handles it. parse fills every field. The check and open
 * links are kept only when the channel is "funtap" and scope is not "no"; otherwise both are set
 * to empty. The URL getters fill in placeholders with the current user's suid on each call, so
 * they depend on SdkManager already holding user info.
 */
package com.welvaren.base.plugin.base.extension.realname;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

class RealNameConfig {

    private String scope;
    private String location;

    private String token;

    private String channel;
    private String checkUrl;
    private String openUrl;

    public RealNameConfig() {
    }

    /**
     * Returns null for a null input, so callers must handle that case; otherwise it fills this
     * instance in place and returns it.
     */
    public RealNameConfig parse(JSONObject config) {
        if (config == null) {
            return null;
        }
        scope = Ut.getJsonString(config, "scope", "");
        channel = Ut.getJsonString(config, "channel", "");
        token = Ut.getJsonString(config, "token", "");
        location = Ut.getJsonString(config, "location", "");

        Ut.logBaseI("实名制的channel：" + channel);

        if (isFunTap() && !"no".equalsIgnoreCase(scope)) {
            checkUrl = Ut.getJsonString(config, "check_link", "");
            String url = Ut.getJsonString(config, "open_link", "");
            openUrl = url + "&token=" + token;
        } else {
            checkUrl = "";
            openUrl = "";
        }

        return this;
    }

    // isEnabled 判断是否需要开启实名制
    public boolean isEnabled() {
        // A null or empty scope disables verification, which includes an instance whose parse
        // never ran.
        if (Ut.isStringEmpty(scope)) {
            return false;
        }
        // scope=no不开启
        if ("no".equalsIgnoreCase(scope)) {
            return false;
        }

        // scope=location时，需要判断location
        // location为vn或当前语言为vn时开启，否则不开启
        if ("location".equalsIgnoreCase(scope)) {
            // Example: scope "location" with location "" and current language "vn" still returns
            // true through the language check below.
            if ("vn".equalsIgnoreCase(location)) {
                return true;
            }
            if ("vn".equalsIgnoreCase(Language.getCurrentLanguage())) {
                return true;
            }
            return false;
        }
        // Any other non-empty scope, such as "newly", enables verification whatever the location
        // is.
        return true;
    }

    public String getScope() {
        return scope;
    }

    public String getLocation() {
        return location;
    }

    //-------  Start 判断实名制使用哪一包  ----------

    /**
     * @return true 使用funtap实名制
     */
    public boolean isFunTap() {
        return "funtap".equalsIgnoreCase(channel);
    }

    /**
     * @return true 使用travellet实名制
     */
    public boolean isTravellet() {
        return "travellet".equalsIgnoreCase(channel);
    }

    //-------  End 判断实名制使用哪一包  ----------

    /**
     * URL 中{user_id} 替换为当前用户id
     * {os}替换为android
     *
     * @return openurl用于打开webview
     */
    public String getOpenUrl() {
        if (!Ut.isStringEmpty(openUrl)) {
            // Placeholders are replaced on every call, so the result follows whichever user is
            // current; getUserInfo() is dereferenced without a null check.
            return openUrl.replace("{user_id}", SdkManager.getInstance().getUserInfo().suid)
                    .replace("{os}", "android");
        } else {
            return openUrl;
        }
    }

    /**
     * URL 中{user_id} 替换为当前用户id
     *
     * @return checkUrl用于查询实名状态
     */
    public String getCheckUrl() {
        if (!Ut.isStringEmpty(checkUrl)) {
            // Unlike getOpenUrl, any {os} placeholder is left as it is.
            return checkUrl.replace("{user_id}", SdkManager.getInstance().getUserInfo().suid);
        } else {
            return checkUrl;
        }
    }

    public String getToken() {
        return token;
    }


}
