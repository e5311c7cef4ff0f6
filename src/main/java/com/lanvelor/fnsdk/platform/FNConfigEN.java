package com.lanvelor.fnsdk.platform;

/**
 * The game's platform settings (read by name: FNPlatInternalMgr, the overseas SDK's local config).
 */
public class FNConfigEN {
    public static String CLIENT_ID = "10086";
    public static String CLIENT_KEY = "fngame-client-key";
    public static String region = "asia";
    public static String googlePublicKey = "";

    public static boolean isDebug = false;
    public static boolean isUnion = false;
    public static boolean isUseAssistant = true;
    public static boolean needAccessFNServer = false;
    public static boolean isNotCallbackIfAccountSame = false;
    public static boolean isTransformSpecialApiResultCode = false;

    public static String apiPrefix = "api";
    public static String domainName = "fngame.example";
    public static String privacyProtocolUrl = "https://www.fngame.example/privacy.html";
    public static String userAgreementUrl = "https://www.fngame.example/agreement.html";
    public static String userPrivacyUrl = "https://www.fngame.example/privacy.html";
    public static String cancelUserProtocolUrl = "https://www.fngame.example/cancel.html";
    public static String customerUrl = "https://cs.fngame.example/";
    public static boolean isUseAfPurchaseEvent = true;
    public static int defaultWebViewOrientation = 0;

    public static String fbPageId = "fngame";
    public static String fbLikeUrl = "https://www.facebook.com/fngame";
    public static String fbShareLink = "https://www.fngame.example/";
    public static String fbShareImageUrl = "https://www.fngame.example/share.png";
    public static int vkJoinGroupID = 0;
    public static String vkJoinGroupLink = "";
    public static String vkShareTitle = "";
    public static String vkShareLink = "";
    public static String vkShareImageUrl = "";
    public static String vkShareDescription = "";
    public static String cafeForumUrl = "";
}
