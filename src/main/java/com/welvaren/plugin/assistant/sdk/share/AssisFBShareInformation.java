/*
 * Lazily created singleton that holds the activity and share document set by FBShareInit, then
 * builds the share description from that document.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.app.Activity;
import android.os.Bundle;

public class AssisFBShareInformation {

	public String dialogAction = null;
	public Bundle dialogParams = null;
	private static AssisFBShareInformation mFBShareInformation=null;

	public Activity activity = null;
	public AssisFBShareDoc doc = null;

	private AssisFBShareInformation() {
	}

	public static synchronized AssisFBShareInformation getInstance()
	{
		if (mFBShareInformation == null)
			mFBShareInformation = new AssisFBShareInformation();
		return mFBShareInformation;
	}
	
	public void FBShareInit(Activity act , AssisFBShareDoc doc2) {
		activity = act;
		doc = doc2;
	}
	
	public void onClickLogin(final Activity act)
	{
		
	}
	
	public void shareToFB() {
		onClickLogin(activity);
	}
	
	public void shareInit() {
		final String description;
		
		// Every "{}" in the description is replaced by the invite code, e.g. "Join with {}" and
		// code "AB12" give "Join with AB12". The result goes into the static
		// AssisFBShareDoc.description. doc must already be set by FBShareInit.
		if (doc.getDescription().contains("{}"))
			description = doc.getDescription().replace("{}", AssisFBShareDoc.getInviteCode());
		else
			description = doc.getDescription();
		AssisFBShareDoc.description = description;
		showDialogWithoutNotificationBar(doc);
	}

	public void showDialogWithoutNotificationBar(AssisFBShareDoc doc) {

	}
}
