package com.welvaren.base.plugin.base.extension.customerservice;

import android.content.Context;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.net.Plugin;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.aihelp.AIHelpEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;
import com.welvaren.utils.business.query.RequestParams2;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * The customer service of the game: the assistant's chat or the platform's own help pages (SELF)
 * or the AIHelp SDK (AIHELP), as the game's config chooses. It keeps the player's VIP name that
 * the service info gives, and tells the game's listener of messages from the service.
 */
public class CustomerServiceCenter {

    private static final String TAG = "CustomerServiceCenter";

    public enum EntranceType {
        SELF,
        AIHELP
    }

    private static Context sContext;
    private static EntranceType sEntranceType = EntranceType.SELF;
    private static String sVipName = "";
    private static SsjjHaiWaiListener sListener;

    /**
     * Starts the service of the given kind; AIHelp only when its SDK is in the app.
     */
    public static void initialize(Context context, EntranceType type) {
        sContext = context.getApplicationContext();
        sEntranceType = type;
        if (type == EntranceType.AIHELP && AIHelpEntry.getInstance().hasCustomerServiceLibs()) {
            AIHelpEntry.getInstance().initAIHelpByLanguage(context, Language.transSdkLanguageToInternational(Language.getCurrentLanguage()));
        }
    }

    /**
     * Reads "customer_service_type" of the game config ("aihelp" or "self"); a change starts the
     * chosen service.
     */
    public static void initConfig(Context context, JSONObject data) {
        String type = Ut.getJsonString(data, "customer_service_type", "self");
        EntranceType entranceType = "aihelp".equalsIgnoreCase(type) ? EntranceType.AIHELP : EntranceType.SELF;
        if (entranceType != sEntranceType) {
            initialize(context, entranceType);
        }
    }

    public static void updateLanguage(String language) {
        if (sEntranceType == EntranceType.AIHELP) {
            AIHelpEntry.getInstance().updateAiHelpLanguage(language);
        }
    }

    /**
     * Opens the service for the role: the AIHelp conversation, else the assistant's chat when its
     * menu has one, else the platform's help page in the SDK's web view with the common parameters
     * and the role's.
     */
    public static void openCustomerService(Context context, String roleId, String roleName, String serverId, String vipInfo) {
        if (context == null) {
            return;
        }
        if (sEntranceType == EntranceType.AIHELP && AIHelpEntry.getInstance().hasCustomerServiceLibs()) {
            AIHelpEntry.getInstance().updateAIHelpSDKInfo(AppInfo.getInstance().getDid(), roleName, serverId,
                    vipInfo, serverId, new JSONObject());
            AIHelpEntry.getInstance().showAIHelpCustomer("2", "", vipInfo);
            return;
        }
        if (Plugin.getInstance().openChat(context)) {
            return;
        }
        String url = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true)
                .appendToUrl(ApiEndpoints.sCustomServiceUrl);
        url += (url.contains("?") ? "&" : "?") + "role_id=" + encode(roleId)
                + "&role_name=" + encode(roleName) + "&server_id=" + encode(serverId)
                + "&vip_info=" + encode(vipInfo);
        Ut.logBaseI(TAG, "customer service url: " + url);
        WelvarenWebViewActivity.openWelvarenActivityWebView(context, url, "");
    }

    public static void setListener(SsjjHaiWaiListener listener) {
        sListener = listener;
    }

    /**
     * A message of the service (a push): the listener gets its values with code 0.
     */
    public static void applyParams(Map<String, String> params) {
        if (sListener == null || params == null) {
            return;
        }
        SsjjHaiWaiParams extra = new SsjjHaiWaiParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            extra.add(entry.getKey(), entry.getValue());
        }
        sListener.onCallback(0, "customer service message", extra);
    }

    /**
     * Gives the signed-in user to the AIHelp service, so that its conversations are the user's.
     */
    public static void updateFirebaseInfo(Context context, UserInfo userInfo) {
        if (userInfo == null || sEntranceType != EntranceType.AIHELP) {
            return;
        }
        AIHelpEntry.getInstance().updateAIHelpSDKInfo(userInfo.suid, userInfo.username,
                AppInfo.getInstance().getServerId(), sVipName, AppInfo.getInstance().getServerId(), new JSONObject());
    }

    /**
     * Asks the platform for the player's service info after login; keeps its "vip_name".
     */
    public static void requestCustomerServiceInfo() {
        if (Ut.isStringEmpty(ApiEndpoints.sCustomerServiceInfo)) {
            return;
        }
        RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("", true, true);
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(ApiEndpoints.sCustomerServiceInfo)
                .setMethod(HttpRequest.HttpMethod.POST)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .build();
        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                try {
                    JSONObject json = new JSONObject(response.getMessage());
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        sVipName = data.optString("vip_name", "");
                    }
                } catch (Exception e) {
                    Ut.logBaseE(TAG, "service info: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpErrorException error) {
                Ut.logBaseE(TAG, "service info failed: " + error.getMessage());
            }
        });
    }

    public static String getVipName() {
        return sVipName;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
