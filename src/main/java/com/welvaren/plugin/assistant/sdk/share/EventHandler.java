/*
 * Dispatches activity create, new-intent and activity-result callbacks to a list of IEventHandler
 * instances, letting the first one that reports hasHandle() decide the result. The instance and
 * its list live in static fields shared by every EventHandler.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.plugin.assistant.sdk.common.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class EventHandler implements IEventHandler {
	
	private static IEventHandler mEventHandler = null;
	private static ArrayList<IEventHandler> mEventHandlerList = null;
	
	/**
	 * Not synchronized; the first call creates the instance, and the constructor then installs
	 * itself and an empty list.
	 */
	public static IEventHandler getInstance(){
		if(mEventHandler == null){
			mEventHandler = new EventHandler();
			mEventHandlerList = new ArrayList<IEventHandler>();
		}
		return mEventHandler;
	}
	
	/**
	 * Each construction replaces the static instance and empties the handler list, so handlers
	 * added earlier are dropped.
	 */
	public EventHandler(){
		mEventHandler = this;
		mEventHandlerList = new ArrayList<IEventHandler>();
	}
	
	public boolean doOnCreate(Context context,Intent intent,Bundle savedInstanceState){
		Logger.log("EventHandler", "doOnCreate(), intent = " + intent + "\n intent.getExtras() = " + intent.getExtras());
		// Handlers run in list order, and hasHandle() is checked only after each call, so earlier
		// handlers have already run. If no handler claims the event, or the list is empty, the
		// result is true.
		Iterator it = mEventHandlerList.iterator();
		while (it.hasNext()) {
			IEventHandler handler = (IEventHandler)it.next();
			boolean ret = handler.doOnCreate(context, intent, savedInstanceState);
			if(handler.hasHandle()){
				return ret;
			}
		}
		return true;
	}
	
	public boolean doOnNewIntent(Intent intent){
		Logger.log("EventHandler", "doOnNewIntent(), intent = " + intent + "\n intent.getExtras() = " + intent.getExtras());
		Iterator it = mEventHandlerList.iterator();
		while (it.hasNext()) {
			IEventHandler handler = (IEventHandler)it.next();
			boolean ret = handler.doOnNewIntent(intent);
			if(handler.hasHandle()){
				return ret;
			}
		}
		return true;
	}

	public boolean hasHandle(){
		return true;
	}
	
	public boolean doOnActivityResult(int requestCode, int resultCode, Intent data){
		// data may be null here, so its extras are read only when it is present.
		Logger.log("EventHandler", "doOnActivityResult(), intent = " + data + "\n intent.getExtras() = " + (data==null?null:data.getExtras()));
		Iterator it = mEventHandlerList.iterator();
		while (it.hasNext()) {
			IEventHandler handler = (IEventHandler)it.next();
			boolean ret = handler.doOnActivityResult(requestCode, resultCode, data);
			if(handler.hasHandle()){
				return ret;
			}
		}
		return true;
	}
}
