/*
 * Lifecycle callbacks for a handler. After each call, hasHandle tells EventHandler whether to use
 * that result and stop dispatching.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IEventHandler {
	public boolean hasHandle();
	public boolean doOnCreate(Context context,Intent intent,Bundle savedInstanceState);
	public boolean doOnNewIntent(Intent intent);
	public boolean doOnActivityResult(int requestCode, int resultCode, Intent data);
}
