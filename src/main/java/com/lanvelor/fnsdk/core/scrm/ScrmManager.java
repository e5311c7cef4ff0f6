/*
 * Opens a customer-service web page in the SDK's WebView, with the URL and query parameters built
 * from the caller's params and shared SDK state. ScrmManager is a single instance reached through
 * getInstance(). setLoginExt takes a login JSON string and keeps its access_token. openScrmKefu
 * later adds that token to the page query as oauth_token, so setLoginExt must run first for the
 * token to be sent.
 */
package com.lanvelor.fnsdk.core.scrm;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvelor.common.fn.web.policy.PolicyCallback;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScrmManager {

    /**
     * Set only by setLoginExt and null until then; an empty or null value is left out of the page
     * query.
     */
    private String accessToken;

    private ScrmManager() {

    }

    /**
     * The enum constant is built once by the JVM on first use, which gives a lazily created,
     * single ScrmManager without explicit locking.
     */
    private static enum InstanceHolder {
        INSTANCE;

        private ScrmManager manager;

        private InstanceHolder() {
            this.manager = new ScrmManager();
        }

        public ScrmManager getInstance() {
            return this.manager;
        }
    }


    public static ScrmManager getInstance() {
        return InstanceHolder.INSTANCE.getInstance();
    }

    /**
     * Checks its inputs, reads the display flags, merges the token, the ext_ fields and the common
     * fields into one parameter set, picks the base URL, and hands the result to FNPolicyManager
     * to show. Failures are reported with code 1 and nothing is shown.
     */
    public void openScrmKefu(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        if (activity == null) {
            if (listener != null) {
                listener.onCallback(1, "activity is null", new SsjjFNParams());
            }
            return;
        }


        if (params == null) {
            LogUtil.e("FNParams can not be null!");
            if (listener != null) {
                listener.onCallback(1, "FNParams can not be null!", null);
            }
            return;
        }


        // Every flag defaults to false when its key is missing from params.
        boolean isDialogMode = params.get("isDialogMode", false);
        boolean isLandScape = params.get("isFollowAppScreenOrientation", false);
        boolean isShowNavBar = params.get("isShowNavigationBar", false);
        boolean needBackPressedClose = params.get("needBackPressedClose", false);
        boolean needBackPressedBack = params.get("needBackPressedBack", false);


        SsjjFNParameters fnParameter = new SsjjFNParameters();
        if (!TextUtils.isEmpty(getInstance().accessToken)) {
            fnParameter.add("oauth_token", getInstance().accessToken);
        }


        //参数：透传字段
        Map<String, String> ext = new HashMap<String, String>();
        // Keys prefixed with ext_ are passed on with the prefix removed, so "ext_roleId"="7"
        // becomes roleId=7; a key that is exactly "ext_" leaves an empty name and is skipped.
        for (Map.Entry<String, String> entry : params.map().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.startsWith("ext_")) {
                String extKey = key.substring("ext_".length());
                if (!TextUtils.isEmpty(extKey)) {
                    ext.put(extKey, value);
                }
            }
        }
        fnParameter.add(ext);


        // Common SDK fields are added unless the caller sets isExcludeCommonParams to true.
        boolean isExcludeCommAll = params.get("isExcludeCommonParams", false);
        if (!isExcludeCommAll) {
            fnParameter.add(SsjjFNLogManager.getInstance().fillCommonAll());
        }


        // URL priority is the caller's kefuUrl first, then the URL from the policy manager, then
        // the built-in default.
        String serverUrl = "";
        if (TextUtils.isEmpty(FNPolicyManager.getInstance().getKefuUrl())) {
            LogUtil.i("合规接口没配客服链接");
            serverUrl = "https://chat.example";
        } else {
            serverUrl = FNPolicyManager.getInstance().getKefuUrl();
        }
        String kefuUrl = params.get("kefuUrl", "");
        if (!TextUtils.isEmpty(kefuUrl)) {
            LogUtil.i("研发传入客服链接：" + kefuUrl);
            serverUrl = kefuUrl;
        } else {
            LogUtil.i("SDK客服链接：" + serverUrl);
        }

        PolicyCallback policyCallback = new PolicyCallback();
        policyCallback.url = SsjjFNUtility.toUrl(serverUrl, fnParameter);
        // PolicyCallback takes the inverse flag, so isDialogMode=true becomes notDialogMode=false.
        policyCallback.notDialogMode = !isDialogMode;
        policyCallback.isFollowAppScreenOrientation = isLandScape;
        policyCallback.isShowNavigationBar = isShowNavBar;
        policyCallback.needBackPressedClose = needBackPressedClose;
        policyCallback.needBackPressedBack = needBackPressedBack;
        FNPolicyManager.getInstance().showWebViewByUrl(activity, policyCallback);


    }

    //处理登录相关参数
    public void setLoginExt(String ext) {
        // The token is read only when fnPlatId is "1" or "274", compared case-insensitively.
        // Invalid JSON or a missing access_token key leaves the previous token in place, because
        // every exception is swallowed.
        try {
            //仅在fnPlatId为1或274时读取access_token
            if (!TextUtils.isEmpty(ext) && (SsjjFNLogManager.fnPlatId.equalsIgnoreCase("1") || SsjjFNLogManager.fnPlatId.equalsIgnoreCase("274"))) {
                JSONObject jsonObject = new JSONObject(ext);
                if (jsonObject.has("access_token")) {
                    accessToken = jsonObject.getString("access_token");
                }
            }
        } catch (Exception e) {
        }
    }
}
