/*
 * Chooses the click handler for an assistant event by its eventType, compared without regard to
 * case. The context and event go to the matching controller's listener class. SHOW_WEB and
 * SHOW_NOTICE share one listener class, SHOW_REC's listener receives only the context, and
 * SHARE_IMG or any unlisted type yields null.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.view.View;

import com.welvaren.plugin.assistant.sdk.assistant.data.Event;

public class ListenerFactory {
    public static View.OnClickListener create(Context context, Event event) {
        View.OnClickListener listener = null;
        // A null event throws NullPointerException here, while a null eventType simply matches no
        // branch.
        if ("SHARE_LINK".equalsIgnoreCase(event.eventType)) {
            listener = new SocialShareCtrl.ShareClickListener(context, event);
        } else if ("SHARE_IMG".equalsIgnoreCase(event.eventType)) {
            // SHARE_IMG is matched but leaves the listener null, the same result an unknown type
            // gives.
            ;
        } else if ("SHOW_WEB".equalsIgnoreCase(event.eventType)) {
            listener = new WebCtrl.NoticeClickListener(context, event);
        } else if ("SHOW_NOTICE".equalsIgnoreCase(event.eventType)) {
            listener = new WebCtrl.NoticeClickListener(context, event);
        } else if ("SHOW_IMG".equalsIgnoreCase(event.eventType)) {
            listener = new ImageCtrl.ImageClickListener(context, event);
        } else if ("SHOW_PAY".equalsIgnoreCase(event.eventType)) {
            listener = new PayCtrl.PayClickListener(context, event);
        } else if ("SHOW_OCS".equalsIgnoreCase(event.eventType)) {
            listener = new OcsCtrl.OcsClickListener(context, event);
        } else if ("SHOW_CLOSE".equalsIgnoreCase(event.eventType)) {
            listener = new CloseCtrl.CloseClickListener(context, event);
        } else if ("SHOW_SOCIETY".equalsIgnoreCase(event.eventType)) {
            listener = new ForumCtrl.ForumClickListener(context, event);
        } else if ("SHOW_REC".equalsIgnoreCase(event.eventType)) {
            listener = new RecCtrl.RecClickListener(context);
        }
        // Null means the event has no click handler.
        return listener;
    }
}
