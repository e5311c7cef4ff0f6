/*
 * Keeps a static registry of third-party SDK entries and drives their lifecycle. init empties the
 * registry, builds one SdkInfo per supported SDK and binds each to the object returned by a static
 * getInstance call on the class named in its sdkVersion field. It then applies consent, either
 * blanket defaults or Base64 JSON configs. Next it pushes the resulting settings into each entry,
 * and only then initializes the entries marked for use. The list keeps registration order for
 * sync, init and release, while the name-keyed map serves enable, disable and function edits.
 * release2 releases every entry and empties both collections, so init must run again before the
 * registry is used.
 */
package com.welvaren.third;

import android.content.Context;

import com.welvaren.third.appsflyer.AppsFlyerState;
import com.welvaren.third.aihelp.AIHelpSdkInfo;
import com.welvaren.third.amazon.AmazonSdkInfo;
import com.welvaren.third.apple.AppleSdkInfo;
import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.catappult.CatappultSdkInfo;
import com.welvaren.third.fb.FacebookSdkInfo;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.google.GoogleSdkState;
import com.welvaren.third.huawei.HuaWeiSdkInfo;
import com.welvaren.third.ironsource.IronsourceSdkState;
import com.welvaren.third.naver.NaverSdkState;
import com.welvaren.third.onestore.OneStoreSdkState;
import com.welvaren.third.rustore.RuStoreSdkState;
import com.welvaren.third.samsung.SamsungSdkState;
import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.third.tiktok.TikTokSdkState;
import com.welvaren.third.twitter.TwitterSdkState;
import com.welvaren.third.vk.VkSdkState;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdSdkControlCenter {

    /**
     * Only SDKs whose instance lookup returned non-null are put here, so name-based edits ignore
     * the others.
     */
    private static final Map<String, SdkInfo> sdkInfoMap = new HashMap<>();
    /**
     * Holds every constructed SdkInfo in registration order, including ones whose instance
     * creation failed. Loops over it catch exceptions per element, so one bad entry doesn't stop
     * the rest.
     */
    private static final List<SdkInfo> sdkInfoList = new ArrayList<>();

    /**
     * Starts as granted and is changed only by setConsentMode2; init does not reset it.
     */
    private static boolean consentGranted = true;

    /**
     * Order matters. Clearing first makes a repeat init rebuild rather than duplicate. Consent
     * needs the map filled to find SDKs. syncSdkInfos must run before initSdks, because initSdks
     * reads useSdk from each entry's own SdkInfo.
     */
    public static void init(Context context, boolean useDefault, String optOut, String optIn) {
        sdkInfoMap.clear();
        sdkInfoList.clear();
        registerSdks();
        applyConsent(useDefault, optOut, optIn);
        syncSdkInfos();
        initSdks(context);
    }

    /**
     * Releases entries in list order before emptying the collections; the consent flag is left as
     * it is.
     */
    public static void release2() {
        releaseSdks();
        sdkInfoMap.clear();
        sdkInfoList.clear();
    }

    /**
     * All sixteen SDKs are built with true as the third argument. Each entry class is given as a
     * string so it can be reached by reflection.
     */
    private static void registerSdks() {
        AppsFlyerState af = new AppsFlyerState(ThirdSdkConstant.TYPE_AF, "com.welvaren.third.appsflyer.AppsFlyerEntry", true);
        TikTokSdkState tt = new TikTokSdkState(ThirdSdkConstant.TYPE_TIKTOK, "com.welvaren.third.tiktok.TikTokEntry", true);
        GoogleSdkState google = new GoogleSdkState(ThirdSdkConstant.TYPE_GOOGLE, "com.welvaren.third.google.GoogleEntry", true);
        FacebookSdkInfo fb = new FacebookSdkInfo(ThirdSdkConstant.TYPE_FB, "com.welvaren.third.fb.FacebookEntry", true);
        VkSdkState vk = new VkSdkState(ThirdSdkConstant.TYPE_VK, "com.welvaren.third.vk.VkEntry", true);
        IronsourceSdkState ir = new IronsourceSdkState(ThirdSdkConstant.TYPE_IRONSOURCE, "com.welvaren.third.ironsource.IronsourceEntry", true);
        NaverSdkState na = new NaverSdkState(ThirdSdkConstant.TYPE_NAVER, "com.welvaren.third.naver.NaverEntry", true);
        AppleSdkInfo apple = new AppleSdkInfo(ThirdSdkConstant.TYPE_APPLE, "com.welvaren.third.apple.AppleEntry", true);
        TwitterSdkState twr = new TwitterSdkState(ThirdSdkConstant.TYPE_TWITTER, "com.welvaren.third.twitter.TwitterEntry", true);
        AIHelpSdkInfo ai_help = new AIHelpSdkInfo(ThirdSdkConstant.TYPE_AI_HELP, "com.welvaren.third.aihelp.AIHelpEntry", true);
        HuaWeiSdkInfo huawei = new HuaWeiSdkInfo(ThirdSdkConstant.TYPE_HUAWEI, "com.welvaren.third.huawei.HuaWeiEntry", true);
        OneStoreSdkState onestore = new OneStoreSdkState(ThirdSdkConstant.TYPE_ONESTORE, "com.welvaren.third.onestore.OneStoreEntry", true);
        SamsungSdkState samsung = new SamsungSdkState(ThirdSdkConstant.TYPE_SAMSUNG, "com.welvaren.third.samsung.SamsungEntry", true);
        AmazonSdkInfo amazon = new AmazonSdkInfo(ThirdSdkConstant.TYPE_AMAZON, "com.welvaren.third.amazon.AmazonEntry", true);
        CatappultSdkInfo catappultSdkInfo = new CatappultSdkInfo(ThirdSdkConstant.TYPE_CATAPPULT, "com.welvaren.third.catappult.CatappultEntry", true);
        RuStoreSdkState ruStore = new RuStoreSdkState(ThirdSdkConstant.TYPE_RUSTORE, "com.welvaren.third.rustore.RuStoreEntry", true);
        sdkInfoList.add(af);
        sdkInfoList.add(tt);
        sdkInfoList.add(google);
        sdkInfoList.add(fb);
        sdkInfoList.add(vk);
        sdkInfoList.add(ir);
        sdkInfoList.add(na);
        sdkInfoList.add(apple);
        sdkInfoList.add(twr);
        sdkInfoList.add(ai_help);
        sdkInfoList.add(huawei);
        sdkInfoList.add(onestore);
        sdkInfoList.add(samsung);
        sdkInfoList.add(amazon);
        sdkInfoList.add(catappultSdkInfo);
        sdkInfoList.add(ruStore);

        // The list is filled before registration, so SDKs that fail to register still pass through
        // sync, init and release.
        for (SdkInfo sdk : sdkInfoList)
            registerSdk(sdk);
    }

    /**
     * With useDefault the config strings are ignored. Otherwise opt-in is parsed before opt-out,
     * so for an SDK named in both, the opt-out item's open state wins.
     */
    private static void applyConsent(boolean useDefault, String optOutConfig, String optInConfig) {
        if (useDefault) {
            applyConsentDefaults();
        } else {
            loadOptInConfig(optInConfig);
            loadOptOutConfig(optOutConfig);
        }
    }

    /**
     * Records the flag and forwards it to the Google entry only; no other SDK is told here.
     */
    public static void setConsentMode2(boolean grant) {
        consentGranted = grant;
        GoogleEntry.getInstance().setConsentMode(grant);
    }

    public static boolean isConsentMode() {
        return consentGranted;
    }

    public static void enableSdk(String sdkName) {
        setSdkEnabled(sdkName, true);
    }

    public static void enableFunc(String sdkName, String func) {
        updateFuncs(true, sdkName, func);
    }

    // Turns off every SDK except Google, which only loses its push, login and event functions
    public static void applyConsentDefaults() {
        for (SdkInfo sdk : sdkInfoList) {
            // This name match ignores case, unlike the map lookup that disableFuncs and disableSdk
            // rely on.
            if (ThirdSdkConstant.TYPE_GOOGLE.equalsIgnoreCase(sdk.sdkName)) {
                disableFuncs(ThirdSdkConstant.TYPE_GOOGLE,
                        ThirdSdkConstant.FUNC_PUSH,
                        ThirdSdkConstant.FUNC_LOGIN,
                        ThirdSdkConstant.FUNC_EVENT);
            } else {
                disableSdk(sdk.sdkName);
            }
        }
    }

    public static void disableSdk(String sdkName) {
        setSdkEnabled(sdkName, false);
    }

    public static void disableFuncs(String sdkName, String... funcs) {
        updateFuncs(false, sdkName, funcs);
    }

    /**
     * refresh runs before the entry receives the info, so each entry sees the post-consent state.
     * It is synchronized like the setters, so edits don't interleave with a sync.
     */
    public static synchronized void syncSdkInfos() {
        for (SdkInfo sdkInfo : sdkInfoList) {
            sdkInfo.refresh();
            try {
                ((BaseEntry) sdkInfo.extraData).setSdkInfo(sdkInfo);
            } catch (Exception e) {
                Ut.logBaseException("ThirdSdkControlCenter", e);
            }
        }
    }

    /**
     * An SDK whose instance comes back null stays out of the map, so enable, disable and config
     * items naming it are skipped.
     */
    private static void registerSdk(SdkInfo sdk) {
        if (sdk != null) {
            Object ob = createSdkInstance(sdk.sdkVersion);
            if (ob != null) {
                try {
                    sdk.extraData = ob;
                    sdkInfoMap.put(sdk.sdkName, sdk);
                } catch (Exception e2) {
                    Ut.logBaseException("添加sdk实现失败：", e2);
                }
            }
        }
    }

    /**
     * Any exception from the reflective call is logged and turned into null.
     */
    private static Object createSdkInstance(String baseName) {
        try {
            return Ut.invokeStaticMethod(baseName, "getInstance", null);
        } catch (Exception e) {
            Ut.logBaseException("ThirdSdkControlCenter", e);
        }
        return null;
    }

    /**
     * Gates on the entry's own SdkInfo, set in syncSdkInfos, rather than on the list element. An
     * SDK disabled by consent is skipped here but still released later.
     */
    private static void initSdks(Context context) {
        for (SdkInfo sdk : sdkInfoList) {
            try {
                BaseEntry sdk2 = (BaseEntry) sdk.extraData;
                if (sdk2.getSdkInfo().useSdk) {
                    Ut.logBaseI("third init :" + sdk2.getSdkInfo().sdkName);
                    sdk2.init(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Ut.logBaseException("ThirdSdkControlCenter", e.fillInStackTrace());
            }
        }
    }

    /**
     * Calls release on every entry, including ones that initSdks skipped because useSdk was false.
     */
    private static void releaseSdks() {
        for (SdkInfo sdk : sdkInfoList) {
            try {
                BaseEntry sdk2 = (BaseEntry) sdk.extraData;
                sdk2.release();
            } catch (Exception e) {
                Ut.logBaseException("ThirdSdkControlCenter", e.fillInStackTrace());
            }
        }
    }

    /**
     * An unknown name is ignored without error.
     */
    private static synchronized void setSdkEnabled(String sdkName, boolean use) {
        SdkInfo sdkInfo = sdkInfoMap.get(sdkName);
        if (sdkInfo != null) {
            sdkInfo.useSdk = use;
        }
    }

    /**
     * An unknown SDK name or a null funcs array makes this a no-op. add chooses between addFuncs
     * and removeFuncs.
     */
    private static synchronized void updateFuncs(boolean add, String sdkName, String... funcs) {
        SdkInfo sdkInfo = sdkInfoMap.get(sdkName);
        if (sdkInfo != null && funcs != null) {
            if (add) {
                sdkInfo.addFuncs(funcs);
            } else {
                sdkInfo.removeFuncs(funcs);
            }
        }
    }

    /**
     * Called before a config's funcList is applied, so the listed functions replace the current
     * set rather than extend it.
     */
    private static void resetFuncs(String sdkName) {
        SdkInfo sdkInfo = sdkInfoMap.get(sdkName);
        if (sdkInfo != null) {
            sdkInfo.clearFuncs();
        }
    }

    private static void loadOptInConfig(String sdkConfig) {
        parseSdkConfig(sdkConfig);
    }

    private static void loadOptOutConfig(String sdkConfig) {
        parseSdkConfig(sdkConfig);
    }

    /**
     * Expects Base64 of JSON such as
     * {"thirdSdkConfig":[{"type":"vk","isOpen":true,"funcList":["funcLogin"]}]}. That item enables
     * vk, clears its functions, then adds funcLogin. Empty input is skipped. A parse error is
     * logged and ends processing of that config, leaving earlier items applied.
     */
    private static void parseSdkConfig(String configBase64) {
        if (Ut.isStringEmpty(configBase64)) {
            return;
        }
        String configStr = Ut.decodeBase64ToString(configBase64);
        try {
            JSONObject dataObj = new JSONObject(configStr);
            JSONArray listData = Ut.getJsonArray(dataObj, "thirdSdkConfig");
            for (int i = 0; i < listData.length(); i++) {
                JSONObject itemObj = Ut.getJsonObject(listData, i);
                String type = Ut.getJsonString(itemObj, "type", "");
                // Blank or unregistered types are skipped, so items for SDKs that failed to
                // register have no effect.
                if (Ut.isStringEmpty(type) || !ThirdSdkControlCenter.sdkInfoMap.containsKey(type)) {
                    continue;
                }
                // A missing isOpen counts as open, so an item with only a type enables that SDK.
                boolean isOpen = Ut.getJsonBoolean(itemObj, "isOpen", true);
                SdkInfo sdkInfo = ThirdSdkControlCenter.sdkInfoMap.get(type);
                if (sdkInfo == null) continue;
                if (isOpen) {
                    enableSdk(sdkInfo.sdkName);
                    JSONArray funcList = Ut.getJsonArray(itemObj, "funcList");
                    // An absent or empty funcList keeps the SDK's current functions; only a
                    // non-empty list resets them first.
                    if (funcList != null && funcList.length() > 0) {
                        resetFuncs(sdkInfo.sdkName);
                        for (int ii = 0; ii < funcList.length(); ii++) {
                            String funKey = Ut.getJsonArrayString(funcList, ii);
                            if (!Ut.isStringEmpty(funKey)) {
                                enableFunc(sdkInfo.sdkName, funKey);
                            }
                        }
                    }
                } else {
                    // Closing an SDK only clears useSdk; its function set is left untouched.
                    disableSdk(sdkInfo.sdkName);
                }
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }
}
