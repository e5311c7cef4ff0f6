/*
 * Maps an action name, trimmed and compared without regard to case, to a plugin or SDK operation.
 * Only shareGame produces a result. The other known actions run for their side effect and return
 * null, as an unknown name does, while a null or blank name returns false. shareGame takes link
 * data from a Bundle param, or else from the first SHARE_LINK event in the assistant config, and
 * then opens the share dialog.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.welvaren.plugin.assistant.AssistantSdk;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.data.AppConfig;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;
import com.welvaren.plugin.assistant.sdk.assistant.data.ShareLink;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ActionDispatcher {
    public static Object dispatch(Context context, String action, Object param) {
        if (action == null || action.trim().length() == 0) {
            // Blank input returns Boolean false, whereas an unrecognised action falls through and
            // returns null, so callers can tell the two apart.
            return false;
        }

        // Trimming first lets " hide " match hide.
        action = action.trim();

        Object rtn = null;
        if (action.equalsIgnoreCase("shareGame")) {
            rtn = shareGame(context, action, param);
        } else if (action.equalsIgnoreCase("hide")) {
            Plugin.getInstance().hide();
        } else if (action.equalsIgnoreCase("exitApp")) {
            Plugin.getInstance().exitApp();
        } else if (action.equalsIgnoreCase("setShowDirect")) {
            AssistantSdk.getInstance().setVisible(true);
        } else if (action.equalsIgnoreCase("aihelp")) {
            AssistantSdk.getInstance().setPosition(1);
        }

        return rtn;
    }

    private static Object shareGame(Context context, String action, Object param) {
        ShareLink link = null;
        // Any param that is not a Bundle, null included, falls back to the configured share link.
        if (param == null || !(param instanceof Bundle)) {
            AppConfig config = AssistantSdk.getInstance().getConfig();
            if(null == config){
                Log.i("sdk", "小助手未打开，分享取消");
                // With no config loaded there is nothing to share, so the method logs and returns
                // false without showing a dialog.
                return false;
            }
            ArrayList<Event> events = config.configs;
            for (int i = 0; i < events.size(); ++i) {
                Event event = events.get(i);
                // Stops at the first SHARE_LINK event, so later share events are ignored.
                if ("SHARE_LINK".equalsIgnoreCase(event.eventType)) {
                    link = (ShareLink) event.eventData;
                    break;
                }
            }
        } else {
            link = new ShareLink();
            Bundle bundle = (Bundle) param;
            // Missing keys fall back to a built-in title, description and URL.
            link.title = bundle.getString("title", "示例手机游戏");
            link.describe = bundle.getString("description", "享受生活，享受游戏！");
            link.url = bundle.getString("url", "http://a.sample-games.example");
            link.isAddParams = false;
            try {
                URL urlObj = new URL("" + link.url);
                String domain = "" + urlObj.getHost();
                if (domain.endsWith("sample-games.example")) {
                    link.isAddParams = true;
                }
            } catch (MalformedURLException e) {
                // A malformed URL is only logged, and the link is still shared with isAddParams
                // false.
                e.printStackTrace();
            }
        }

        // With the config path this is reached when no SHARE_LINK event exists.
        if (link == null) {
            return false;
        }

        SocialShareCtrl.showShareDialog(context, link);
        return true;
    }
}
