/*
 * Gathers the shared strings and integer codes used with third-party SDKs: SDK type names,
 * function names, result codes and keys for passing tokens and purchase data. The type values are
 * what ThirdSdkControlCenter passes when it builds each SDK entry. The function names are what it
 * adds to or strips from an entry. Every value is compared as an exact string, so callers must use
 * these constants rather than retyping the text.
 */
package com.welvaren.third;

public class ThirdSdkConstant {

    /**
     * Type values are lowercase. ThirdSdkControlCenter's Google check ignores case, but its
     * lookups by SDK name in a HashMap are case-sensitive.
     */
    public static final String TYPE_TIKTOK = "tiktok";
    public static final String TYPE_FB = "facebook";
    public static final String TYPE_GOOGLE = "google";
    public static final String TYPE_VK = "vk";
    public static final String TYPE_AF = "appsflyer";
    public static final String TYPE_IRONSOURCE = "ironsource";
    public static final String TYPE_NAVER = "naver";
    public static final String TYPE_APPLE = "apple";
    public static final String TYPE_TWITTER = "twitter";
    public static final String TYPE_AI_HELP = "aihelp";
    public static final String TYPE_HUAWEI = "huawei";
    public static final String TYPE_ONESTORE = "onestore";
    public static final String TYPE_SAMSUNG = "samsung";
    public static final String TYPE_AMAZON = "amazon";
    public static final String TYPE_CATAPPULT = "catappult";
    public static final String TYPE_RUSTORE = "rustore";

    /**
     * Function names that can be switched on or off per SDK. applyConsentDefaults strips
     * FUNC_PUSH, FUNC_LOGIN and FUNC_EVENT from Google, and config funcList entries are added by
     * their exact text.
     */
    public static final String FUNC_LOGIN = "funcLogin";
    public static final String FUNC_PURCHASE = "funcPurchase";
    public static final String FUNC_ADVERTISE = "funcAdvertise";
    public static final String FUNC_SOCIAL = "funcSocial";
    public static final String FUNC_PUSH = "funcPush";
    public static final String FUNC_SERVICE = "funService";
    public static final String FUNC_EVENT = "funcEvent";
    public static final String FUNC_INTEGRITY = "funcIntegrity";

    /**
     * Outcome codes: zero for success, one for failure, two for cancel. The negative code sits
     * apart from these small non-negative outcomes.
     */
    public static final int CODE_SUCCEED = 0;
    public static final int CODE_FAILED = 1;
    public static final int CODE_CANCEL = 2;
    public static final int CODE_PAY_UN_CONSUMER = -1001;

    /**
     * Keys for Firebase identifiers and Google purchase details. Two separate keys exist for the
     * app instance id.
     */
    public static final String KEY_FIREBASE_TOKEN = "firebaseToken";
    public static final String KEY_APP_INSTANCE_ID = "appInstanceId";
    public static final String KEY_APP_INSTANCE_ID_OLD = "firebaseAppId";
    public static final String KEY_FIREBASE_INSTANCE_ID = "firebaseInstanceid";
    public static final String KEY_GOOGLE_PURCHASE_PRODUCT_ID = "google_product_Id";
    public static final String KEY_GOOGLE_PURCHASE_CURRENCY_CODE = "google_currency_code";
    public static final String KEY_GOOGLE_PURCHASE_PRICE = "google_price";
    public static final String KEY_GOOGLE_PURCHASE_NAME = "google_product_name";
    public static final String KEY_GOOGLE_BILLING_COUNTRY_CODE = "google_billing_country_code";

    /**
     * Keys under which each platform's login or verification token is passed. The odd-looking
     * KYE_VK_ERROR_MSG constant must be referenced by that exact name.
     */
    public static final String KEY_GOOGLE_LOGIN_TOKEN = "googleLoginToken";
    public static final String KEY_FB_LOGIN_TOKEN = "facebookLoginToken";
    public static final String KEY_VK_LOGIN_TOKEN = "vkLoginToken";
    public static final String KEY_TWITTER_TOKEN = "twitterToken";
    public static final String KEY_TWITTER_VERIFY_TOKEN = "twitterVerifyToken";
    public static final String KEY_HUAWEI_TOKEN = "huaWeiToken";
    public static final String KEY_GOOGLE_PUBLIC_KEY = "keyGooglePublicKey";
    public static final String KEY_VK_AUTH_STATE = "vkAuthState";
    public static final String KYE_VK_ERROR_MSG = "vkErrorMsg";

    /**
     * VK authorization keys. The last two use uppercase values, unlike the rest, so lookups must
     * match that casing.
     */
    public static final String KEY_VK_LOGIN_SECRET = "vkLoginSecret";
    public static final String KEY_VK_CODE_CHALLENGE = "vkCodeChallenge";
    public static final String KEY_VK_CODE_CHALLENGE_METHOD = "vkCodeChallengeMethod";
    public static final String KEY_VK_USER_ID = "vkUserId";
    public static final String KEY_VK_AUTH_CODE = "VK_AUTH_CODE";
    public static final String KEY_VK_AUTH_DEVICE_ID = "VK_AUTH_DEVICE_ID";

    /**
     * Key for a Google integrity token, paired with FUNC_INTEGRITY.
     */
    public static final String KEY_GOOGLE_INTEGRITY_TOKEN = "google_integrity_token";
}
