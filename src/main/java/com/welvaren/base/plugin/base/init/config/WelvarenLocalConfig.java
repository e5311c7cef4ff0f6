/*
 * Loads SDK settings into public static fields that the rest of the SDK reads directly. Both entry
 * points reflectively construct com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig,
 * which must extend this class, and run one loading phase on it: applicationInit runs
 * loadMetaConfig, init runs loadAllConfig. Values come from static fields of the class named by
 * getConfigName, manifest meta-data, string resources and a Base64-encoded JSON resource.
 * applicationInit has to come first because configName is set only in loadMetaConfig and
 * loadStaticConfig reads it. Failures are swallowed, leaving affected fields at their declared
 * values.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.base.plugin.base.PlatSdkTypeProvider;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

/**
 * SDK本地配置；
 * 首先在Application初始化时调用applicationInit()方法，
 * 此时有application引用后，再调用init()方法，初始化其他成员。
 * <p>
 * 通过反射创建 com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig 实例来加载配置
 */

public abstract class WelvarenLocalConfig {
    private static final String TAG = "WelvarenLocalConfig";

    /**
     * Protected so only subclasses can be constructed; each instance works purely on the shared
     * static fields, so a fresh instance per phase loses nothing.
     */
    protected WelvarenLocalConfig() {
    }

    /**
     * Shared by all instances; set by applicationInit and init and needed by the meta-data and
     * resource reads below.
     */
    protected static Context appContext;
    /**
     * Name of the class whose static fields loadStaticConfig reads; stays empty until
     * loadMetaConfig runs.
     */
    protected static String configName = "";

    public static String sApiPrefix = "";

    public static String sDomainName = "";
    public static String sFbShareLink = "";
    public static String sFbShareImageUrl = "";
    public static String sFbPageId = "";
    public static String sFbLikeUrl = "";
    public static String sCustomerUrl = "";
    public static int sWebviewOrientation = 0;
    public static boolean sIsUseAfPurchaseEvent = false;
    public static String sUserAgreementUrl = "";
    public static String sUserPrivacyUrl = "";
    public static String sCancelUserProtocolUrl = "";

    public static boolean sIsUsePureMode = false;

    /**
     * 是否开启审核模式
     */
    public static boolean sIsOpenExamineMode = false;


    /**
     * 是否是GL谷歌推荐模式
     */
    public static boolean sIsGoogleRecommendMode = false;

    public static boolean sIsShowProtocolView = false;

    /**
     * 默认协议是否选中
     */
    public static boolean sDefaultProtocolChecked = true;

    public static String sLevelQueue = "";
    public static String sGameTime = "";
    public static String sInstallPreserveQueue = "";
    public static String sRolePreserveQueue = "";

    /**
     * IOS客户端Id
     */
    public static String sIosClientId = "";

    /**
     * 部门类型
     */
    public static String sDepartment = "";

    /**
     * 默认货币代码
     */
    public static String sDefaultCurrencyCode = "";

    public static String sFirebaseEcc = "";

    public static boolean sShowWelBackViewWhenFirstLogin = false;
    public static boolean sAutoShowTempWelBackView = true;

    public static boolean sShowWelBackToast = true;

    /**
     * 隐私协议窗口是否只显示一个按钮
     */
    public static boolean sShowSingleProtocolBtn = false;

    /**
     * 对于绑定了账号的设备，自动登录失败是否显示Toast
     */
    public static boolean sShowBoundTempAccountAutoLoginFailedToast = true;

    /**
     * 统一欢迎回来页面
     */
    public static boolean sUnifyWelbackView = false;

    /**
     * 自动登录失败后登录第三方账号
     */
    public static boolean sLoginThirdAccountAfterAutoFailed = true;

    /**
     * 使用代金券
     */
    public static boolean sUseVouchers = false;

    /**
     * 使用GooglePlay静默登录
     */
    public static boolean sUseGoogleSilentLogin = false;

    /**
     * 通用UI样式
     */
    public static String sUniversalUISytle = "1";


    public static String sThirdSdkConfig = "";

    /**
     * 使用华为的静默登录
     */
    public static boolean sUseHWSilentLogin = false;

    /**
     * 初始化时是否请求权限
     */
    public static boolean sIsReqInitPermission = false;

    static public String sPlatformClientKey = "YOUR_PLATFORM_CLIENT_KEY";

    static public String sNewPlat = "v2";

    static public  String sAccountSavedPathPrefix = "";

    static public  String sUidSavedPath = "";

    static public String sTranslateType = "ms";//翻译类型的默认值

    /**
     * 读取配置类的静态字段及清单中的meta-data
     */
    protected void loadMetaConfig() {
        // getConfigName comes from the concrete subclass; storing the result statically lets the
        // later init phase, which uses a new instance, read the same class.
        configName = getConfigName();
        sApiPrefix = Ut.getStaticStringField(configName, "apiPrefix", "");
        sDomainName = Ut.getStaticStringField(configName, "domainName", "");
        // True only when the meta-data value equals "pure" ignoring case; a missing value gives
        // false because equalsIgnoreCase(null) is false.
        sIsUsePureMode = "pure".equalsIgnoreCase(Ut.getMetaDataString(appContext, "com.welvaren.sdk.mode"));
        sLevelQueue = Ut.getMetaDataString(appContext, "level_log");
        sGameTime = Ut.getMetaDataString(appContext, "game_time_log");
        sInstallPreserveQueue = Ut.getMetaDataString(appContext, "preserve_log");
        sRolePreserveQueue = Ut.getMetaDataString(appContext, "role_login_log");
        if (appContext != null){
            sThirdSdkConfig = Ut.getResString(appContext, "thirdSdkConfig");
        }
    }

    /**
     * Runs during init; loadStaticConfig relies on configName from the earlier applicationInit
     * phase.
     */
    protected void loadAllConfig() {
        loadStaticConfig();
        loadMetaFlags();
        loadResFlags();
        loadSdkDataString();
        initAccountSavedPath();
    }

    /**
     * 从配置类的静态字段加载配置
     */
    protected void loadStaticConfig() {

        // The third argument here is true while the field's declared initial value is false.
        sIsUseAfPurchaseEvent = Ut.getStaticBooleanField(configName, "isUseAfPurchaseEvent", true);
        sFbShareLink = Ut.getStaticStringField(configName, "fbShareLink", "");
        sFbShareImageUrl = Ut.getStaticStringField(configName, "fbShareImageUrl", "");
        sFbPageId = Ut.getStaticStringField(configName, "fbPageId", "");
        sFbLikeUrl = Ut.getStaticStringField(configName, "fbLikeUrl", "");
        sWebviewOrientation = Ut.getStaticIntegerField(configName, "defaultWebViewOrientation", 0);
        sCustomerUrl = Ut.getStaticStringField(configName, "customerUrl", "");
        sUserAgreementUrl = Ut.getStaticStringField(configName, "userAgreementUrl", "");
        sUserPrivacyUrl = Ut.getStaticStringField(configName, "userPrivacyUrl", "");
        sCancelUserProtocolUrl = Ut.getStaticStringField(configName, "cancelUserProtocolUrl", "");
    }

    /**
     * 从清单文件的meta-data加载配置
     */
    protected void loadMetaFlags() {
        // Without a context every meta-data flag keeps its declared value.
        if (appContext == null) return;
        sIsOpenExamineMode = Ut.getMetaDataBoolean(appContext, "com.welvaren.examine.mode.enable", false);
        sIsGoogleRecommendMode = Ut.getMetaDataBoolean(appContext, "com.welvaren.gl_recommend.mode.enable", false);
        sIsShowProtocolView = Ut.getMetaDataBoolean(appContext, "com.welvaren.show_protocol_view", false);
        sDefaultProtocolChecked = Ut.getMetaDataBoolean(appContext, "com.welvaren.default_protocol_checked", true);
        sIosClientId = Ut.getMetaDataString(appContext, "com.welvaren.ios.client.id");
        sDepartment = Ut.getMetaDataString(appContext, "com.welvaren.department", "hw1");
        sDefaultCurrencyCode = Ut.getMetaDataString(appContext, "com.welvaren.default.currency.code", "");
        sFirebaseEcc = Ut.getMetaDataString(appContext, "com.welvaren.firebase.ecc", "");
    }

    /**
     * 从资源字符串加载开关配置
     */
    protected void loadResFlags() {
        if (appContext == null) return;
        try {
            // parseBoolean yields true only for "true" in any case, so null or any other text
            // gives false; each flag has its own try so one failing read does not skip the other.
            sUseHWSilentLogin = Boolean.parseBoolean(Ut.getResString(appContext, "use_hw_silent_login"));
        } catch (Exception ignore) {
        }
        try {
            sIsReqInitPermission = Boolean.parseBoolean(Ut.getResString(appContext, "ssjj_req_init_permission"));
        } catch (Exception ignore) {
        }

    }

    /**
     * 从JSON配置加载登录界面相关的开关
     */
    protected void loadJsonConfig(JSONObject config) {
        // A null object changes nothing. For each key the third argument matches the field's
        // declared initial value, and the assignments run in order, so an exception midway leaves
        // earlier keys applied and later ones untouched.
        if (config != null) {
            sShowWelBackViewWhenFirstLogin = Ut.getJsonBoolean(config, "showWelbackViewWhenFirstLogin", false);
            sAutoShowTempWelBackView = Ut.getJsonBoolean(config, "autoShowTempWelbackView", true);
            sShowWelBackToast = Ut.getJsonBoolean(config, "showWelbackToast", true);
            sShowSingleProtocolBtn = Ut.getJsonBoolean(config, "showSingleProtocolBtn", false);
            sShowBoundTempAccountAutoLoginFailedToast = Ut.getJsonBoolean(config, "showBoundTempAccountAutoLoginFailedToast", true);
            sUnifyWelbackView = Ut.getJsonBoolean(config, "unifyWelbackView", false);

            sLoginThirdAccountAfterAutoFailed = Ut.getJsonBoolean(config, "loginThirdAccountAfterAutoFailed", true);
            sUseVouchers = Ut.getJsonBoolean(config, "useVouchers", false);
            sUseGoogleSilentLogin = Ut.getJsonBoolean(config, "useGoogleSilentLogin", false);//使用GooglePlay静默登录
            sUniversalUISytle = Ut.getJsonString(config, "universalUIStyle", "1");
        }
    }

    /**
     * 读取资源中Base64编码的sdkDataString并解析为JSON配置
     */
    protected void loadSdkDataString() {
        if (appContext == null) return;
        JSONObject config;
        try {
            String sdkDataString = Ut.getResString(appContext, "sdkDataString");
            // The raw resource value is logged before decoding.
            Ut.logBaseI(TAG, "本地数据初始化成功：" + sdkDataString);
            // An empty resource skips parsing; invalid Base64 or JSON ends in the catch with no
            // flags changed.
            if (!Ut.isStringEmpty(sdkDataString)) {
                sdkDataString = Ut.decodeBase64ToString(sdkDataString);
                config = new JSONObject(sdkDataString);
                loadJsonConfig(config);
            }
        } catch (Exception e) {
            Ut.logBaseE(TAG, "初始化本地数据失败,请检查sdkDataString配置是否正确");
        }

    }

    protected void initAccountSavedPath() {
        // Example: with sdk type "gp" the prefix is "/welvaren/bin/gp/".
        sAccountSavedPathPrefix = "/welvaren/bin/" + PlatSdkTypeProvider.getSdkType() + "/";
    }

    /**
     * 获取配置类的名称
     *
     * @return 配置类名
     */
    protected abstract String getConfigName();

    /**
     * context must be non-null: getApplicationContext is called outside the try, so a null throws
     * to the caller, whereas a reflection failure (missing class, no public no-arg constructor,
     * wrong type) is silently ignored.
     */
    public static void applicationInit(Context context) {
        appContext = context.getApplicationContext();
        try {
            ((WelvarenLocalConfig) Class.forName("com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig")
                    .getConstructor().newInstance()).loadMetaConfig();
        } catch (Exception ignore) {

        }
    }

    public static void init(Context context) {
        // A null context keeps the one stored by applicationInit; a non-null one is stored as
        // given, without converting it to the application context.
        if (context != null) appContext = context;
        try {
            ((WelvarenLocalConfig) Class.forName("com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig")
                    .getConstructor().newInstance()).loadAllConfig();
        } catch (Exception ignore) {

        }

    }

}
