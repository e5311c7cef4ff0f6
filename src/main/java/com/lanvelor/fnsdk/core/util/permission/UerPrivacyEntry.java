package com.lanvelor.fnsdk.core.util.permission;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.util.ApkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy tip as the init config gives it: {"code": 0, "data": {"isShowUserPrivacy", "title",
 * "content" (html), "uiType" ("little", "full", "liewang", "wenming"), "delayShowHeguiTime" (ms),
 * "needReShowPop", "popUpdateVersion", "popAfterUpdateID", "kefuUrl", "permissions": [{"name",
 * "desc", "permission", "mustDisplay"}]}}. A reply that cannot be read counts as an error.
 */
public class UerPrivacyEntry {

    /** One permission the tip explains. */
    public static class SerPermission {
        public String name = "";
        public String desc = "";
        public String permission = "";
        public boolean mustDisplay;

        public boolean isMustDisplay() {
            return mustDisplay;
        }

        public boolean isHasPermissionInManifest(Context context) {
            String[] list = ApkUtil.getApkPermissionList(context);
            if (list == null || TextUtils.isEmpty(permission)) {
                return false;
            }
            for (String p : list) {
                if (permission.equalsIgnoreCase(p)) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean isShowUserPrivacy;
    public String title = "";
    public String content = "";
    public long delayShowHeguiTime;
    public String kefuUrl = "";
    public List<SerPermission> permissions = new ArrayList<SerPermission>();
    private String uiType = "";
    private boolean needReShowPop;
    private String popUpdateVersion = "";
    private String popAfterUpdateID = "";
    private boolean error;

    public UerPrivacyEntry parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (root.optInt("code", 0) != 0) {
                error = true;
                return this;
            }
            JSONObject d = root.optJSONObject("data");
            if (d == null) {
                d = root;
            }
            isShowUserPrivacy = flag(d, "isShowUserPrivacy");
            title = d.optString("title", "");
            content = d.optString("content", "");
            uiType = d.optString("uiType", "");
            delayShowHeguiTime = d.optLong("delayShowHeguiTime", 0);
            needReShowPop = flag(d, "needReShowPop");
            popUpdateVersion = d.optString("popUpdateVersion", "");
            popAfterUpdateID = d.optString("popAfterUpdateID", "");
            kefuUrl = d.optString("kefuUrl", "");
            JSONArray arr = d.optJSONArray("permissions");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject p = arr.getJSONObject(i);
                    SerPermission sp = new SerPermission();
                    sp.name = p.optString("name", "");
                    sp.desc = p.optString("desc", "");
                    sp.permission = p.optString("permission", "");
                    sp.mustDisplay = flag(p, "mustDisplay");
                    permissions.add(sp);
                }
            }
        } catch (Exception e) {
            error = true;
        }
        return this;
    }

    private static boolean flag(JSONObject o, String key) {
        Object v = o.opt(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    /** The config could not be had: the game's built-in tip stands and this one is not shown. */
    public boolean errNoShowHeguiPop() {
        return error;
    }

    public boolean isNeedReShowPop() {
        return needReShowPop;
    }

    public String getPopUpdateVersion() {
        return popUpdateVersion;
    }

    public String getPopAfterUpdateID() {
        return popAfterUpdateID;
    }

    public boolean isFullScreen() {
        return "full".equalsIgnoreCase(uiType);
    }

    public boolean isLieWangUiType() {
        return "liewang".equalsIgnoreCase(uiType);
    }

    public boolean isWenMingUiType() {
        return "wenming".equalsIgnoreCase(uiType);
    }
}
