/*
 * Supplies the default localized texts for permission dialogs, each looked up through
 * BaseLanguageUtils.getValue. Most return one fixed text whatever permissions are passed. The
 * title, request message and explanation switch to dedicated texts when the request is exactly one
 * notification permission or one microphone permission.
 */
package com.welvaren.base.plugin.base.extension.permission;

import android.Manifest;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.utils.common.permission.PermissionInfo2;
import com.welvaren.utils.common.permission.core.PermissionRequest.PermissionRequestBuilder;

import java.util.List;

public class PermissionTexts {

    /**
     * The special titles apply only to a one-element array. For example, [POST_NOTIFICATIONS,
     * CAMERA] gets the generic title.
     */
    public static String getPermissionTitle(String[] permissions) {
        String result = BaseLanguageUtils.getValue("許可權申請");
        if (permissions.length == 1 && Manifest.permission.POST_NOTIFICATIONS.equalsIgnoreCase(permissions[0])) {
            result = BaseLanguageUtils.getValue("打開通知，獲取活動實時提醒和最新活動資訊。");
        } else if (permissions.length == 1 && Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(permissions[0])) {
            result = BaseLanguageUtils.getValue("開啟麥克風權限，以正常使用語音功能");
        }
        return result;
    }
    
    /**
     * Builds the text from the builder's denied set, not the original request. A null builder
     * gives an empty string, and a lone notification or audio permission gets a short prompt.
     */
    public static String getPermissionMessage(PermissionRequestBuilder builder) {

        if (builder == null) {
            return "";
        }
        if (builder.deniedPermissions.size() == 1 && builder.deniedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            return BaseLanguageUtils.getValue("請在下一個對話框中點擊「允許」");
        }
        if (builder.deniedPermissions.size() == 1 && builder.deniedPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
            return BaseLanguageUtils.getValue("請在下一個對話框中點擊「允許」");
        }

        // Otherwise the message is a heading line followed by one localized "name:description"
        // line per denied permission, each line ending in a newline.
        StringBuilder result = new StringBuilder();
        result.append(BaseLanguageUtils.getValue("為了確保您能正常遊玩遊戲，請同意使用以下功能：")).append("\n");
        
        final List<PermissionInfo2> permissionNameList = PermissionInfo2.fromPermissions(builder.deniedPermissions);
        // A null or empty info list leaves only the heading line, and null entries are skipped.
        if(permissionNameList != null && permissionNameList.size() > 0) {
            for (final PermissionInfo2 info : permissionNameList) {
                if (info != null) {
                    result.append(BaseLanguageUtils.getValue(info.name)).append(":").append(BaseLanguageUtils.getValue(info.description)).append("\n");
                }
            }
        }
        return result.toString();
    }
    
    /**
     * This and the other single-line getters ignore the array and always return the same text.
     */
    public static String getOkText(String[] permissions) {
        return BaseLanguageUtils.getValue("好的");
    }
    
    public static String getCancelText(String[] permissions) {
        return BaseLanguageUtils.getValue("取消");
    }
    
    public static String getHelpText(String[] permissions) {
        return BaseLanguageUtils.getValue("幫助");
    }
    
    /**
     * Generic explanation unless exactly one notification or microphone permission is asked; those
     * texts add a second line after a newline.
     */
    public static String getExplainText(String[] permissions) {
        String result = BaseLanguageUtils.getValue("為了保證遊戲的正常運作，請啟用相應的權限，否則可能會影響遊戲的正常運作。");
        if (permissions.length == 1 && Manifest.permission.POST_NOTIFICATIONS.equalsIgnoreCase(permissions[0])) {
            result = BaseLanguageUtils.getValue("開啟通知，不錯過重要資訊\n可在系統“設置”中打開通知權限");
        } else if (permissions.length == 1 && Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(permissions[0])) {
            result = BaseLanguageUtils.getValue("開啟麥克風權限，以正常使用語音功能\n可在系統「設定」中開啟麥克風權限");
        }
        return result;
    }
    
    public static String getSettingsText(String[] permissions) {
        return BaseLanguageUtils.getValue("前往設置");
    }
    
    public static String getNegativeText(String[] permissions) {
        return BaseLanguageUtils.getValue("取消");
    }
    
}
