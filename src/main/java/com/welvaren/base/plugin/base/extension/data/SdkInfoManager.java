/*
 * Gathers the device's OS version, advertising id, AppsFlyer uid and, when asked, a Firebase token
 * and app instance id, then reports them to a listener. Every value is cached in the singleton's
 * fields, so later calls fetch only what is still empty. loadDeviceIds fills the advertising id
 * and AppsFlyer uid once AppInfo reports a device id. getSdkInfo does its work on a new thread: it
 * starts only the fetches that are needed, waits on a latch for at most three seconds, then
 * reports whatever the fields hold at that moment.
 */
package com.welvaren.base.plugin.base.extension.data;

import android.content.Context;
import android.os.Build;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.Params;
import com.welvaren.third.appsflyer.AppsFlyerEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SdkInfoManager {

	/**
	 * Must be volatile for the double-checked locking in getInstance, so no thread can see a
	 * half-built instance.
	 */
	private static volatile SdkInfoManager instance;
	
	/**
	 * Cached values; an empty string means "not fetched yet". Background threads and third-party
	 * callbacks write these fields.
	 */
	private String osVersion = "";
	private String advertisingId="";
	private String afUid = "";//appsflyer uid
	private String firebaseToken = "";
	private String appInstanceId = "";
	
	public static SdkInfoManager getInstance() {
		if (instance == null) {
			synchronized (SdkInfoManager.class) {
				if (instance == null) {
					instance = new SdkInfoManager();
				}
			}
		}
		return instance;
	}
	
	
	/**加载deviceId**/
	public void loadDeviceIds(final Context context, final SsjjHaiWaiListener listener){
		// Both fields are refreshed inside onFinish whether or not a device id came back.
		AppInfo.getInstance().getUidAndUpdateDeviceId(context, new AppInfo.UidCallback() {
			@Override
			public void onFinish(String did) {
				SsjjHaiWaiParams cbParams = new SsjjHaiWaiParams();
				advertisingId = AppInfo.getInstance().getAdvertisingId();
				afUid = AppsFlyerEntry.getInstance().getAfUid(context);

				cbParams.add("gaid", advertisingId);
				cbParams.add("afuid", afUid);

				cbParams.add("sdkVersion", Version.getPlatSdkVersion());

				cbParams.add("spec_lang", Language.getCurrentSpecLang());
				
				// Success depends only on a non-empty device id. On failure the listener gets code
				// 1 and empty params, but the cached gaid and afuid keep whatever was just read.
				if(!Ut.isStringEmpty(did)) {
					cbParams.add("did", did);
					if(listener != null) {
						listener.onCallback(0, "获取成功", cbParams);
					}
				}
				else {
					if(listener != null) {
						listener.onCallback(1, "获取失败", new SsjjHaiWaiParams());
					}
				}			
			}
		});
	}
	
	
	//同步方法
	public synchronized void getSdkInfo(final Context context, final SsjjHaiWaiParams params, final SsjjHaiWaiListener listener){
		
		// The lock covers only this setup and the thread start, not the fetches, so two quick
		// calls can run their fetches at the same time.
		if(Ut.isStringEmpty(osVersion)) {
			osVersion = Build.VERSION.RELEASE;
		}
		
		//是否需要获取firebase数据
		boolean getFirebaseData = false;
		// One count for the gaid/afuid step, plus one more when Firebase data is wanted; each
		// branch below must count down exactly once.
		int latchCount = 1;
		String deviceType = params.get("hw_param_extra_data_type");
		// The match ignores case, so "Firebase" and "FIREBASE" also turn on the Firebase fetch.
		if(!Ut.isStringEmpty(deviceType) && "firebase".equalsIgnoreCase(deviceType)) {

			getFirebaseData = true;
			latchCount++;
		}
		
		final boolean finalGetFirebaseData = getFirebaseData;
		final CountDownLatch latch = new CountDownLatch(latchCount);
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				// If either value is empty, both are fetched again. The listener counts down for
				// success and failure alike.
				if(Ut.isStringEmpty(advertisingId) || Ut.isStringEmpty(afUid)){
					try {
						Ut.logBaseI("SdkInfoManager", "gaid或afuid为空，尝试获取");
						loadDeviceIds(context, new SsjjHaiWaiListener() {
							
							@Override
							public void onCallback(int code, String message, SsjjHaiWaiParams params) {
								latch.countDown();
							}
						});
					} catch (Exception e) {
						// A synchronous throw still releases its count, so the wait is not
						// stretched to the full timeout.
						latch.countDown();
						Ut.logBaseException("SdkInfoManager", e);
					} 
				}
				else{
					Ut.logBaseI("SdkInfoManager", "gaid和afuid不为空，直接返回");
					latch.countDown();
				}
				
				if(finalGetFirebaseData) {
					Ut.logBaseI("SdkInfoManager", "获取firebase数据");
					
					if(Ut.isStringEmpty(firebaseToken) || Ut.isStringEmpty(appInstanceId)){
						try {
							Ut.logBaseI("SdkInfoManager", "firebaseToken或appInstanceId为空，尝试获取");
							GoogleEntry.getInstance().getFirebaseData(new ThirdCallback() {
								
								@Override
								public void onCallback(int code, String msg, Params params) {
									
									// On a non-zero code the old token and instance id stay as
									// they were; the count is released either way.
									if(code == 0) {
										firebaseToken = params.getString("firebaseToken");
										appInstanceId = params.getString("appInstanceId");
									}
									latch.countDown();
								}
							});
						} catch (Exception e) {
							latch.countDown();
							Ut.logBaseException("SdkInfoManager", e);
						} 
					}
					else{
						Ut.logBaseI("SdkInfoManager", "firebaseToken和appInstanceId不为空，直接返回");
						latch.countDown();
					}
				}
				else {
					Ut.logBaseI("SdkInfoManager", "不需要获取firebase数据");
				}
		
				try {
					// The result of the timed wait is ignored. After three seconds the code
					// carries on, and slow fetches leave empty or stale fields in the report.
					latch.await(3, TimeUnit.SECONDS);
				} catch (Exception e) {
					Ut.logBaseException("SdkInfoManager", e);
				} 

				// The report always carries code 0, even when some values are empty.
				if(listener != null) {
					Ut.logBaseI("SdkInfoManager", "get sdk data successful");
					
					SsjjHaiWaiParams cbParams = new SsjjHaiWaiParams();
					cbParams.add("hw_param_osVersion", osVersion);
					cbParams.add("hw_param_advertisingId", advertisingId);
					cbParams.add("hw_param_afuid", afUid);
					cbParams.add("hw_param_firebaseToken", firebaseToken);
					cbParams.add("hw_param_appInstanceId", appInstanceId);
					listener.onCallback(0, "successful", cbParams);
				}
			}
		}).start();
	}
}
