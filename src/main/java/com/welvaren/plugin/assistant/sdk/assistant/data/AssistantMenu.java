/*
 * Maps an event's numeric iconId to the resource key of its menu icon and to a translated menu
 * title. Both methods switch on the same ids, so a new menu entry needs a case in each, and an
 * unknown id returns null from both. Three entries depend on runtime state: 3006's key depends on
 * the event payload, 2009's key on an unread-message check, and 6001's key and title on
 * Plugin.showFBLive.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import com.welvaren.plugin.assistant.LanguageManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.menu.FloatMenuManager;
import com.welvaren.plugin.assistant.sdk.common.Logger;

/**
 * 悬浮球菜单项的图标名和标题
 *
 */
public class AssistantMenu {
    public static String getMenuKey(Event action) {
        // Ids 2002 and 3001 share one key here and one title below.
        switch (action.iconId) {
            case 2002:
            case 3001:
                return "assi_menu_user";
            case 1002:
                return "assi_menu_share";
            case 3003:
                return "assi_menu_pay";
            case 3002:
                return "assi_menu_bbs";
            case 5001:
                return "assi_menu_recommend";
            case 4001:
                return "assi_menu_hide";
            case 3006:
                // Only a WebEvent payload picks a gift key. Any other payload breaks out and
                // returns null, although getMenuTitle still gives 3006 a title.
                if (action.eventData instanceof WebEvent) {
                    int birthdayGift = ((WebEvent) action.eventData).birthdayGift;
                    // A birthdayGift of 1 gives assi_menu_gift_birthday, and 0 or any other value
                    // gives assi_menu_gift.
                    String giftKey = (1 == birthdayGift) ? "assi_menu_gift_birthday" : "assi_menu_gift";
                    Logger.log("选择的礼包图片为：" + giftKey);
                    return giftKey;
                }
                break;
            case 3004:
                return "assi_menu_home";
            case 2009:
                // Checked on every call, so the key switches to the tip variant whenever the check
                // reports unread messages.
                if (FloatMenuManager.getInstance().hasUnreadCustomerService(Plugin.context)) {
                    return "assi_menu_ocs_tip";
                }
                return "assi_menu_ocs";
            case 2001:
                return "assi_menu_notice";
            case 3005:
                return "assi_menu_activity";
            case 6001:
                // With showFBLive false, 6001 gets neither a key nor a title, so callers see it as
                // an unknown id.
                if (Plugin.showFBLive) {
                    return "assi_menu_rec";
                }
                break;
        }
        return null;
    }

    public static String getMenuTitle(Event action) {
        switch (action.iconId) {
            case 2002:
            case 3001:
                // Each source title is passed through LanguageManager.translate before it is
                // returned.
                return LanguageManager.translate("帳號");
            case 1002:
                return LanguageManager.translate("分享");
            case 3003:
                return LanguageManager.translate("儲值");
            case 3002:
                return LanguageManager.translate("論壇");
            case 5001:
                return LanguageManager.translate("贊");
            case 4001:
                return LanguageManager.translate("隱藏");
            case 3006:
                return LanguageManager.translate("虛寶");
            case 3004:
                return LanguageManager.translate("官網");
            case 2009:
                return LanguageManager.translate("客服");
            case 2001:
                return LanguageManager.translate("注意");
            case 3005:
                return LanguageManager.translate("活動");
            case 6001:
                if (Plugin.showFBLive) {
                    return LanguageManager.translate("錄屏");
                }
                break;
        }
        return null;
    }
}
