/*
 * Gathers shared constants with no logic. They cover the region key, the login type codes and the
 * event config name. They also cover the public parameter keys, the event names, the event config
 * field keys and the parameter keys for role, purchase, VK, Facebook and customer-service calls.
 * Callers use these values as map keys or identifiers, so code that writes a value and code that
 * reads it must refer to the same constant.
 */
package com.welvaren.config;

public class SsjjConfig {
    //sdk配置中的地区配置项
    public static final String REGION = "region";


    //登录类型
    public static final int LOGIN_TYPE_TEMP = 0;
    /**
     * Login type codes are plain ints: 0 for LOGIN_TYPE_TEMP and 1 here. Any other value matches
     * neither code.
     */
    public static final int LOGIN_TYPE_NORMAL = 1;


    public static final String THIRD_SDK_CONFIG_FILE_NAME = "event_config";
    //对外接口时使用param
    public static final String CLIENT_ID = "clientId";
    public static final String CLIENT_KEY = "clientKey";
    public static final String GOOGLE_PUBLIC_KEY = "googlePublicKey";
    public static final String FB_LIKE_INFO = "fb_like";
    public static final String FB_SHARE_INFO = "fb_share";

    //事件常量
    public static final String REGISTER_EVENT_NAME = "registerEvent"; //注册事件名
    public static final String LOGIN_EVEN_NAME = "loginEvent";  // 登录事件名
    public static final String ROLE_LEVEL_UP_EVENT_NAME = "roleLevelEvent";//角色升级事件名
    public static final String OPEN_GAME_EVENT_NAME = "openGameEvent";
    public static final String PURCHASE_EVENT_NAME = "purchaseEvent";
    public static final String CREATE_ROLE_EVENT_NAME = "createRoleEvent";
    /**
     * Unlike the other event name values, this one has no "Event" suffix, so matching event names
     * by suffix would miss it.
     */
    public static final String FINISH_GUIDER_EVENT_NAME = "finishGuide";

    //事件配置字段
    public static final String EVENT_CONFIG_SDK = "sdk";
    /**
     * These field keys are short generic words, so they can collide with same-named keys from
     * other sources if they are mixed into one map.
     */
    public static final String EVENT_CONFIG_SDK_TYPE = "type";
    public static final String EVENT_CONFIG_EVENT_ID = "eventId";
    public static final String EVENT_CONFIG_EVENT_NAME = "eventName";

    //Event 事件使用常量
    public static final String PARAM_ROLE_ID = "event_role_id";
    public static final String PARAM_ROLE_NAME = "event_role_name";
    public static final String PARAM_ROLE_LEVEL = "event_role_level";
    public static final String PARAM_SERVER_ID = "event_server_id";

    public static final String PARAM_PURCHASE_EVENT_AMOUNT = "event_purchase_amount";
    public static final String PARAM_FINISH_GUIDE_EVENT_CONTENT_ID = "event_finish_guide_content_id";

    /**
     * This value starts with "event_purchase_" like the amount key. The currency key below has no
     * "event_" prefix, so a filter on that prefix would drop it.
     */
    public static final String PARAM_ORDER_ID = "event_purchase_orderId";
    public static final String PARAM_PRICE_CURRENCY_CODE = "price_currency_code";

    /**
     * @deprecated 该参数不再使用
     */
    @Deprecated
    public static final String PARAM_SELECT_SERVICE = "event_select_service";

    //vk相关参数名称
    public static final String PARAM_VK_SHARE_DESCRIPTION = "vkShareDescription";
    public static final String PARAM_VK_SHARE_IMAGE_URL = "vkShareImageUrl";
    public static final String PARAM_VK_SHARE_LINK = "vkShareLink";
    public static final String PARAM_VK_SHARE_TITLE = "vkShareTitle";
    /**
     * The VK join-group keys use an upper-case "ID" ("vkJoinGroupID"), while the Facebook page key
     * uses "Id". Lookups are case-sensitive, so the exact spelling matters.
     */
    public static final String PARAM_VK_JOIN_GROUP_ID = "vkJoinGroupID";
    public static final String PARAM_VK_JOIN_GROUP_LINK = "vkJoinGroupLink";

    //fb相关参数名称
    public static final String PARAM_FB_LIKE_URL = "fbLikeUrl";
    public static final String PARAM_FB_PAGE_ID = "fbPageId";
    public static final String PARAM_FB_SHARE_DESCRIPTION = "fbShareDescription";
    public static final String PARAM_FB_SHARE_TITLE = "fbShareTitle";
    public static final String PARAM_FB_SHARE_IMAGE_URL = "fbShareImageUrl";
    public static final String PARAM_FB_SHARE_LINK = "fbShareLink";

    //客服相关入参参数名称
    public static final String PARAM_CUSTOMER_SERVICE_PUSH_DATA = "pushData";
    public static final String PARAM_CUSTOMER_SERVICE_UNREAD_MESSAGE = "unreadMessageCount";

}
