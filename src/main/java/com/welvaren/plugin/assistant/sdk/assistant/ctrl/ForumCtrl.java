/*
 * Handles clicks on forum entries. The listener takes the CommunityInfo carried by an Event, then
 * acts on the SDK debug flag and the login state. With the flag off, it reroutes the event to the
 * web notice handler as SHOW_SOCIETY. Otherwise, if login is ready, it posts showBindTemp through
 * the plugin; if not, it launches an external forum details activity with client, forum, user and
 * token extras.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.welvaren.plugin.assistant.AssistantSdk;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.data.CommunityInfo;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;

import java.util.List;

public class ForumCtrl {

    private static final String TAG = ForumCtrl.class.getSimpleName();


    /**
     * Starts the activity only when at least one installed activity resolves the intent. forumsId
     * is added as an int extra only when it is non-null and non-empty, so "12" becomes 12; a
     * non-numeric id throws NumberFormatException, which the caller catches.
     */
    private static void openForumDetails(Context context, CommunityInfo forumData) {
        Intent intent = new Intent("com.m4399.gamecenter.action.FORUMS_DETAILS");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolvedInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        boolean validIntent = resolvedInfos.size() != 0;
        if (validIntent) {
            intent.putExtra("client_id", forumData.clientId);
            if (!"".equals(forumData.forumsId) && forumData.forumsId != null) {
                intent.putExtra("forums_id", Integer.parseInt(forumData.forumsId));
            }
            intent.putExtra("uid", forumData.uid);
            intent.putExtra("access_token", forumData.accessToken);
            context.startActivity(intent);
        }
    }

    protected static class ForumClickListener implements View.OnClickListener {
        Context context;
        Event item;
        CommunityInfo forumData;

        ForumClickListener(Context context, Event item) {
            this.context = context;
            this.item = item;
            // The cast runs here, so an event whose data is not a CommunityInfo fails at
            // construction, not on click.
            this.forumData = (CommunityInfo) item.eventData;
        }

        @Override
        public void onClick(View v) {
            if (!AssistantSdk.debugMode) {
                // Changes the shared Event in place so the web listener handles it as a society
                // page.
                item.eventType = "SHOW_SOCIETY";
                new WebCtrl.NoticeClickListener(context, item).onClick(v);
            } else {
                boolean isLogin = AssistantSdk.getInstance().getLoginInfo().isLoginReady();
                if (isLogin) {
                    Plugin.getInstance().notifyChanged("base", "showBindTemp", null);
                } else {
                    try {
                        openForumDetails(context, forumData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }
}
