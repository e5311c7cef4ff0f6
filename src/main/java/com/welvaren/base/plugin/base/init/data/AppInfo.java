/*
 * Holds app, device and session identity as a process-wide singleton that the rest of the SDK
 * reads when it builds requests. init stores the application context and the partition id, then
 * initDeviceInfo fills the screen, package meta-data, model, install flag, carrier and network
 * fields at once. A background thread and a Firebase callback fill the uid, the advertising id and
 * the instance id later. The uid comes from the first non-empty source among encrypted
 * preferences, a marker file on external storage, the advertising id and the AppsFlyer id, and is
 * then written back to both stores. getCommonHttpRequestInfo copies the current field values into
 * a RequestParams2, so a field that is not filled yet, such as did, goes out as an empty string.
 */
package com.welvaren.base.plugin.base.init.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.PlatSdkTypeProvider;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.utils.StoragePathUtils;
import com.welvaren.third.appsflyer.AppsFlyerEntry;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppInfo {
	
	private static final String TAG = "AppInfo";
    /**
     * Sent to the callback when no uid source gives a value, and also the starting value of sDid.
     */
    private static final String UID_PLACEHOLDER = "0000000000000";
    
	/**
	 * volatile so that the double-checked locking in getInstance never hands out a reference to an
	 * instance that is only partly built.
	 */
	private static volatile AppInfo instance = null;
	
	/**
	 * Only init sets this, so the consent-flag and area-code methods need init to have run first.
	 */
	private Context appContext; 

	private String deviceInfoStr = "";//设备码
	private String advertisingId = "";//广告ID
	private String afuid = "";//239
	private String appInstanceId = "";
	private String newInstall = "";//(新安装)是否是新安装，本地存在sp里，第一次安装启动游戏为1，其它启动时都为0
	private String appName = "";//(App名称)游戏名
	private String appVersion = "";//(App版本号)游戏版本code
	private String did = "";
	private String deviceId = "";//与did相同
	private String channelId = "";//(渠道号)代表发行的渠道
	private String osVersion = "";//(系统版本号)android系统版本id
	private String device = "";//(手机设备号)手机型号
	private String screenStr = "";//(屏幕宽*高)
	private String areaCode = "";
	private String nm = "";//(联网方式)类似于wifi
	private String mno = "";//(运行商)类似于中国联通
	private String clientId = "";//client_id
	private String clientKey = "";//client_key
	private String roleId = "";
	/**
	 * Defaults to "0" so that requests carry "0" before the game reports a level or a server.
	 */
	private String roleLevel = "0";
	private String serverId = "0";
	private String fnPid = "";//渠道分区id
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int regType = 0;
	private String countryCode = "";
	/**是否使用同意模式收集数据*/
	private boolean consentModeCollect = false;
	/**
	 * null means not looked up yet, and "" means looked up but absent. The getters use this to
	 * query FNSDKUtils only once.
	 */
	private String fnRid = null;//买量渠道
	private String fnChannel = null;
	
	public static AppInfo getInstance() {
		
		if (instance == null) {
			synchronized (AppInfo.class) {
				// The second check inside the lock keeps two racing threads from each building an
				// instance.
				if (instance == null)  {
					instance = new AppInfo();
				}
			}
		}
		return instance;
	}
	
	public void setClientId(String clientId){
		this.clientId = clientId;
	}
	
	public void setClientKey(String clientKey){
		this.clientKey = clientKey;
	}
	
	public void init(Context context){
		this.appContext = context.getApplicationContext();
		// The int meta-data value is turned into a string by adding "", because the request map
		// holds only strings.
		fnPid = Ut.getMetaDataInt(context, "com.lanvelor.fnsdk.FNPID") + "";
		initDeviceInfo(context);
	}
	
	public void setRoleId(String roleId){
		 this.roleId = roleId;
	}
	
	public void setRoleLevel(String roleLevel){
		// Values that Ut.isStringValue rejects are ignored, so the previous level (at first "0")
		// is kept.
		if (Ut.isStringValue(roleLevel)){
			this.roleLevel = roleLevel;
		}
	}
	
	public void setServerId(String serverId){
		this.serverId = serverId;
	}

	public void setCountryCode(String countryCode){this.countryCode = countryCode;}
	
	public Context getContext(){
		return appContext;
	}
	
	public String getClientId(){
		return clientId;
	}
	
	public String getClientKey(){
		return clientKey;
	}
	
	public String getAppVersion(){
		return appVersion;
	}
	
	public String getScreenStr(){
		return screenStr;
	}
	
	public String getDid() {
		return did;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getServerId() {
		return serverId;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getDevice() {
		return device;
	}

	public String getAppName() {
		return appName;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
	
	public int getRegType(){
		return regType;
	}
	
	public String getMno(){
		return mno;
	}
	
	public String getNm(){
		return nm;
	}

	/**
	 * 设置广告ID
	 * @param advertisingId
     */
	public void setAdvertisingId(String advertisingId){
		this.advertisingId = advertisingId;
	}

	/**
	 * 获取广告ID
	 * @return
     */
	public String getAdvertisingId() {
		return advertisingId;
	}

	public String getAfuid() {
		return afuid;
	}
	
	public String getRoleId(){
		return roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getNewInstall() {
		return newInstall;
	}

	public String getFnPid() {
		return fnPid;
	}

	public String getAppInstanceId() {
		return appInstanceId;
	}

	/**
	 * 获取买量渠道信息
	 */
	public String getFnRid() {
		// Loaded on first call. A null result is stored as "" so later calls return at once.
		if (fnRid == null) {
			fnRid = FNSDKUtils.getFNInfoValue("rid");
			if (fnRid == null) {
				fnRid = "";
			}
		}
		return fnRid;
	}

	/**
	 * 获取分区渠道
	 * @return
	 */
	public String getFnChannel(){
		if (fnChannel == null) {
			fnChannel = FNSDKUtils.getFNInfoValue("fnchannel");
			if (fnChannel == null) {
				fnChannel = "";
			}
		}
		return fnChannel;
	}

	public String getCountryCode(){
		return countryCode;
	}

	/**
	 * 设置是否是同意模式
	 * @param is 是否是同意模式
	 * @return 传入的值
	 */
	public boolean setIsCollectUserInfoByConsentMode(boolean is){
		consentModeCollect = is;
		// Returns the argument unchanged so callers can store the flag and test it in one
		// expression.
		return is;
	}
	
	/**
	 * 获取是否是同意模式
	 * @return 是否是同意模式
	 */
	public boolean getIsCollectUserInfoByyConsentMode(){
		return consentModeCollect;
	}

	/**
	 * 获取是否显示过同意模式界面
	 * @return 是否显示过同意模式界面
	 */
	public boolean getHasShowGoogleConsentModeInInit(){
			// Read from the "app_info" preferences through appContext, so the answer is
			// false-by-default until the setter is called.
			return Ut.getBooleanParam(appContext, "app_info", "key_show_consent_mode", false);
	}

	/**
	 * 设置是否显示过同意模式界面
	 * @param show 是否显示过同意模式界面
	 */
	public void setHasShowGoogleConsentModeInInit(boolean show) {
		Ut.setBooleanParam(appContext, "app_info", "key_show_consent_mode", show);
	}

	/**
	 * 更新游戏设置的地区码
	 * @param code 地区码
	 */
	public void updateAreaCode(String code){
		this.areaCode = code;
		// Saved so that getAreaCode returns this code ahead of the system region on later
		// launches.
		Ut.setStringParam(appContext, "app_info", "key_area_code", areaCode);
	}
	
	/**
	 * 获取http接口公用参数
	 * @param timestamp 时间戳，传空时系统自动生成
	 * @return RequestParams
	 */
	public RequestParams2 getCommonHttpRequestInfo(String timestamp){
		// Uses the defaults: add the Authorization header when the user is logged in, and leave
		// out oauth_token.
		return getCommonHttpRequestInfo(timestamp, true, false);
	}//getCommonHttpRequestInfo
	
	/**
	 * 获取http接口公用参数
	 * @param timestamp 时间戳，传空时系统自动生成
	 * @param isAddPublicHeader 是否需要Authorization header
	 * @param isAddClientToken 是否需要oauth_token参数
	 * @return RequestParams
	 */
	public RequestParams2 getCommonHttpRequestInfo(String timestamp, boolean isAddPublicHeader, boolean isAddClientToken) {
		RequestParams2 params = new RequestParams2();
		Map<String, String> paramMap = new HashMap<>();
		// The token comes from the current login user. When it is empty, neither the header nor
		// the oauth_token param is added, whatever the flags say.
		if (isAddPublicHeader && !Ut.isStringEmpty(BaseLoginAdapterImpl.getInstance().getUserInfo().access_token)) {
			params.putHeader("Authorization", "OAuth " + BaseLoginAdapterImpl.getInstance().getUserInfo().access_token);
		}
		if (isAddClientToken && !Ut.isStringEmpty(BaseLoginAdapterImpl.getInstance().getUserInfo().access_token)) {
			paramMap.put("oauth_token", BaseLoginAdapterImpl.getInstance().getUserInfo().access_token);
		}
		// setRoleId accepts null, so null is sent as "".
		paramMap.put("role_id", roleId != null ? roleId : "");
		paramMap.put("did", did);//deviceId
		paramMap.put("appVersion", appVersion);
		paramMap.put("sdkVersion", Version.getPlatSdkVersion());
        paramMap.put("sdk_version", Version.getSdkShellVersion());
        paramMap.put("comm_version", Version.getBaseCommonVersion());
        paramMap.put("device", device);
		paramMap.put("device_id", deviceId);
		paramMap.put("channel_id", channelId);
		// Several values go out under two or three names (channel_id/channelId,
		// server_id/serverId, client_id/game_id/gameId, afuid/rawlog3), so a server that reads any
		// one of those names finds them.
		paramMap.put("channelId", channelId);
		paramMap.put("osVersion", osVersion);
		paramMap.put("server_id", serverId);
		paramMap.put("serverId", serverId);
		paramMap.put("screen", screenStr);
		paramMap.put("os", "android");
		paramMap.put("deviceType", "android");
        paramMap.put("display", "mobile");
		paramMap.put("client_id", clientId);
		paramMap.put("game_id", clientId);
		paramMap.put("gameId", clientId);
		paramMap.put("advertising_id", advertisingId);
		paramMap.put("afuid", afuid);
		paramMap.put("rawlog3", afuid);
		// The language is sent twice, as a spec_lang cookie header and as a parameter.
		params.putHeader("Cookie", "spec_lang=" + Language.getCurrentSpecLang());
        paramMap.put("spec_lang", Language.getCurrentSpecLang());
        paramMap.put("rawlog10", Ut.getLanguageAndCountry(appContext));
        paramMap.put("response_type", "token");
		paramMap.put("pt_area_id", fnPid);
		paramMap.put("platform_type", "Android");
		paramMap.put("new_plat", WelvarenLocalConfig.sNewPlat);
		paramMap.put("game_user", "0");
		params.putHeader("Newplat", WelvarenLocalConfig.sNewPlat);
        paramMap.put("need_bind", "0");
		paramMap.put("newInterface", "yes");
		paramMap.put("new_install", newInstall);
		if (Ut.isStringEmpty(timestamp)) {
			// Seconds, not milliseconds: 12345678901 ms becomes "12345678".
			timestamp = String.valueOf(System.currentTimeMillis()/1000);
		}
		paramMap.put("timestamp", timestamp);
		params.putHeader("Timestamp", timestamp);
		// Signature over did, timestamp and clientKey joined with no separator. For example, did
		// "abc", timestamp "100" and key "k" give md5("abc100k"). The same timestamp also goes in
		// the Timestamp header.
		paramMap.put("valid_str", Ut.md5(did + timestamp + clientKey));
		paramMap.put("hdsn", Ut.md5(did));
		paramMap.put("nm", nm);
		paramMap.put("mno", mno);
		paramMap.put("insid", appInstanceId);
		// getFnChannel triggers the lazy lookup on the first request.
		paramMap.put("channel", getFnChannel());
		paramMap.put("area_code", areaCode);

		// store_area is sent only after setCountryCode has given a non-empty value.
		if (!Ut.isStringEmpty(countryCode)){
			paramMap.put("store_area", countryCode);
		}
		params.putAllParams(paramMap);
        return params;
	}//getCommonHttpRequestInfo
	
	/**
	 * 获取http请求金币信息类公用参数
	 * @return
	 */
	public RequestParams2 getPlatCoinPayCommonParams(){
		// Starts from the common params with the token and the header, then replaces the ids with
		// "100". It re-signs with the platform client key and a fresh timestamp, overwriting both
		// the param and the header so that they match the new valid_str.
		RequestParams2 params = getCommonHttpRequestInfo("", true, true);
		params.putParam("client_id", "100");
		params.putParam("game_id", "100");
		params.putParam("gameId", "100");
		
		String timestamp = System.currentTimeMillis()/1000 + "";
		params.putParam("timestamp", timestamp);
		params.putHeader("Timestamp", timestamp);
		params.putParam("valid_str", Ut.md5(did + timestamp + WelvarenLocalConfig.sPlatformClientKey));

		return params;
	}//getPlatCoinPayCommonParams
	
	
	/**
	 * 初始化设备信息
	 * @param context
	 */
	private void initDeviceInfo(Context context) {
        // Read before the uid thread starts, because that thread falls back to afuid.
        afuid = AppsFlyerEntry.getInstance().getAfUid(context);
        // Asynchronous: did and deviceId stay "" until the thread reaches applyUid. This callback
        // only copies the uid into the static sDid.
        getUidAndUpdateDeviceId(context, new UidCallback() {
			@Override
			public void onFinish(String uid) {
				sDid = uid;
			}
		});

		// 获取Firebase值
		GoogleEntry.getInstance().getFirebaseData(new ThirdCallback() {
			@Override
			public void onCallback(int code, String msg, Params params) {
				// appInstanceId is set only when the result code is 0 and otherwise stays "".
				if(code == 0) {
					appInstanceId = params.getString("appInstanceId");
				}
			}
		});

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		appVersion = Ut.getAppVersion(context);
		// Width comes first in the current orientation, for example "1080*2340" in portrait.
		screenStr = screenWidth + "*" + screenHeight;
		
		
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			if(appInfo.metaData != null)
			{
				// Strips the prefix, so "channel_12" becomes "12". A missing key gives "".
				channelId = appInfo.metaData.getString("com.welvaren.channelId", "").replace("channel_", "");
				// Bundle.getInt returns 0 when the key is absent.
				regType = appInfo.metaData.getInt("com.welvaren.default.register");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		device = Build.MODEL == null ? "" : Build.MODEL;
		osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
		SharedPreferences sp = context.getSharedPreferences("new_install", Context.MODE_PRIVATE);
		// The value is "1" only when nothing is stored yet. It is then stored as "0" with a
		// synchronous commit, so only the first init after install (or after the app data is
		// cleared) reports "1".
		newInstall = sp.getString("new_install", "1");
		if("1".equals(newInstall)){
			sp.edit().putString("new_install", "0").commit();
		}
		appName = getAppLabel(context);
		mno = Ut.getMno(context);
		nm = Ut.getNM(context);
		areaCode = getAreaCode(context);

	}//initDeviceInfo

	/**
	 * 获取地区码
	 * @param context
	 */
	public String getAreaCode(Context context){
		// A code saved by updateAreaCode takes priority, and the system language region is used
		// only when none is stored.
		String areaCode = Ut.getStringParam(context, "app_info", "key_area_code", "");
		if (Ut.isStringEmpty(areaCode)){
		    areaCode = Ut.getSystemLanguageRegion(context);
		}
		return areaCode;
	}
	
	/**
	 * 获取app名称
	 * @param ctx
	 * @return
	 */
	private String getAppLabel(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		String app_name = "";
		try {
			PackageInfo pkginfo = pm.getPackageInfo(ctx.getPackageName(), 1);
			ApplicationInfo appInfo = pkginfo.applicationInfo;
			app_name = pm.getApplicationLabel(appInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns "" when the package lookup fails.
		return app_name;
	}//getAppLabel
	
	/**
	 * 设备码
	 * @return
	 */
	public String getDeviceInfoStr() {
		// Computed once and then cached, because the result is non-empty after the first call.
		if (TextUtils.isEmpty(deviceInfoStr)) {
			deviceInfoStr = "";
			String result;
			// The "global" SDK type hashes the literal "null" plus the model. Other types put the
			// larger dimension first so that rotation does not change the hash. For example, did
			// "abc" on 1080x2340 hashes "abc2340*1080" plus the model.
			if ("global".equals(PlatSdkTypeProvider.getSdkType())) {
				result = "null";
			} else {
				if (getScreenWidth() > getScreenHeight())
					result = did + getScreenWidth() + "*" + getScreenHeight();
				else
					result = did + getScreenHeight() + "*" + getScreenWidth();	
			}
		
			result = result + Build.MODEL;
			deviceInfoStr += Ut.md5(result);
			
			// A hash shorter than three characters is replaced by three spaces.
			if (deviceInfoStr.length() < 3) {
				deviceInfoStr = "   ";
			}
		}
		return  deviceInfoStr;
	}



	private static final String KEY_GAID_SDK = "key_gaid_sdk";

	/**
	 * 设备唯一标识，获取失败时为全0
	 */
	public static String sDid = UID_PLACEHOLDER;

	public interface UidCallback {
		void onFinish(String uid);
	}

	/**
	 * The callback runs on the Get_Gaid thread, not on the caller's thread.
	 */
	public void getUidAndUpdateDeviceId(final Context context, final UidCallback callback) {
		Thread thread = new Thread("Get_Gaid") {
			@Override
			public void run() {
				// Sources are tried in order: preferences, external storage, advertising id,
				// afuid, then the placeholder. The first non-empty one wins, and applyUid persists
				// it.
				String gaid = readGaidFromPrefs(context);
				if(!Ut.isStringEmpty(gaid)) {//取sp
					Ut.logBaseI(TAG, "Get u from sp:" + gaid);
					applyUid(context, gaid, callback);
					return;
				}
				gaid = readUidFromSdCard(context);
				if(!Ut.isStringEmpty(gaid)){//取sd
                    Ut.logBaseI(TAG, "Get u from sd:" + gaid);
                    applyUid(context, gaid, callback);
					return;
				}

				try {
					// A blocking call, which is why it runs here. It uses appContext, so init must
					// have run. On failure the error is reported as 302002 and advertisingId keeps
					// its old value.
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
					advertisingId = adInfo.getId();
				} catch (Exception e) {
					Ut.logBaseE(TAG, "Get gaid fail: " + e.getMessage());
					ReportManager.getInstance().reportError(302002, e.getMessage());
				}
				// 开发版本，替换为测试帐号
				if (Ut.isOpenLog()) {
					advertisingId = Ut.getDebugDataValue("gaid", advertisingId);
					Ut.logBaseI(TAG, "get test gaid: " + advertisingId);
				}

				gaid = advertisingId;
				// Rejects an id made only of zeros and dashes. For example,
				// "00000000-0000-0000-0000-000000000000" is empty once the '0' and '-' characters
				// are removed.
				if (!Ut.isStringEmpty(gaid) && !Ut.isStringEmpty(gaid.replace("0", "").replace("-", ""))) {//有广告id并且不是0000-0000-00
					Ut.logBaseI(TAG, "Get u from gaid:" + gaid);
					applyUid(context, gaid, callback);
					return;
				}

				// The unusable advertising id is reported before the AppsFlyer id is tried.
				ReportManager.getInstance().reportError(102003, "gaid=" + gaid);
				gaid = afuid;
				if(!Ut.isStringEmpty(gaid)){//用239代替
					Ut.logBaseI(TAG, "Get u from af" + gaid);
					applyUid(context, gaid, callback);
					return;
				}

				// This path neither sets did or deviceId nor saves anything. With a null callback
				// it does nothing at all.
				if(callback != null){
					gaid = UID_PLACEHOLDER;
                    AppsFlyerEntry.getInstance().setCustomerUserId(gaid);
					Ut.logBaseI(TAG, "Get no u");
					callback.onFinish(gaid);
				}
			}
		};
		thread.start();
	}

	/**---------保存到sp start-----------*/
	private String readGaidFromPrefs(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("gaid_sdk", Context.MODE_PRIVATE);
		String sdk = prefs.getString(KEY_GAID_SDK, "");
		// Stored values are AES-encrypted with a key decoded by Ut. An empty entry gives "".
		if (TextUtils.isEmpty(sdk))
			return "";
		else
			return Ut.decryptAES(sdk, Ut.decodeBase64ToString("X3NzampfdWlkX3Bhc3Nf"));
	}

	private void saveGaidToPrefs(Context ctx, String gaid) {
        Ut.logBaseI(TAG, "save u to sp");
		SharedPreferences prefs = ctx.getSharedPreferences("gaid_sdk", Context.MODE_PRIVATE);
		String sdk = Ut.encryptAES(gaid, Ut.decodeBase64ToString("X3NzampfdWlkX3Bhc3Nf"));
		// apply writes asynchronously, unlike the commit used for new_install.
		prefs.edit().putString(KEY_GAID_SDK, sdk).apply();
	}
	/**------------保存到sp end------------*/

	private void applyUid(Context ctx, String gaid, UidCallback callback){
		// did and deviceId always hold the same uid.
		deviceId = gaid;
		did = gaid;
		AppsFlyerEntry.getInstance().setCustomerUserId(gaid);
		try {
			// Fetches the advertising id again so that it is filled in even when the uid came from
			// preferences or the marker file. A failure here is only logged.
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
			advertisingId = adInfo.getId();
		} catch (Exception e) {
			Ut.logBaseE(TAG, "Get gaid fail: " + e.getMessage());
		}
        FNSDKUtils.setHwDidToFnSDK(gaid);

		//保存到sp，并保存一份到sd卡
		saveGaidToPrefs(ctx, gaid);
		saveUidToSdCard(ctx, gaid);

		if(callback != null){
            callback.onFinish(gaid);
        }
	}

	/**
	 * 从内存卡中取出保存的gaid
	 * @return gaid
	 */
	private String readUidFromSdCard(Context context){
		// getUidDirectory returns null when the permission is missing, which TextUtils.isEmpty
		// treats as empty.
		String path = getUidDirectory(context);
		if(TextUtils.isEmpty(path)) {
			return "";
		}

		File file = new File(path);
		// The uid is kept in the file name (encrypted uid plus ".u"), not in the file's content.
		// The first match is taken.
		File[] listFiles = file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getAbsolutePath().endsWith(".u");
			}
		});
		if(listFiles == null || listFiles.length == 0){
			return "";
		}

		String key = Ut.decodeBase64ToString("X3NzampfdWlkX3Bhc3Nf");
		// Removes the ".u" suffix before decrypting the name.
		String gaid = listFiles[0].getName().replace(".u", "");
		gaid = Ut.decryptAES(gaid, key);

		return gaid;
	}

	/**
	 * 保存gaid到内存卡
	 *
	 * @param context
	 * @param gaid
	 */
	private void saveUidToSdCard(Context context, String gaid) {
		Ut.logBaseI(TAG, "save u to sd");
		String path = getUidDirectory(context);
		if(Ut.isStringEmpty(path)){
			return;
		}

		File file = new File(path);
		// Returns when the directory already exists, so the file is created only together with a
		// new directory.
		if (file.exists()) {
			return;
		}

		String key = Ut.decodeBase64ToString("X3NzampfdWlkX3Bhc3Nf");
		String gaidPass = Ut.encryptAES(gaid, key);
		// The file is created empty, because its name carries the encrypted uid.
		File newFile = new File(file, gaidPass + ".u");
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
			newFile.createNewFile();
		} catch (IOException e) {
			Ut.logBaseException(TAG, e);
		}
	}

	/**
	 * 保存did的文件目录
	 * <p>
	 * WelvarenLocalConfig.sUidSavedPath不为空时使用指定的地址
	 *
	 * @param context
	 * @return 返回null时，没有写sd权限
	 */
	private String getUidDirectory(Context context) {
		// Needs WRITE_EXTERNAL_STORAGE, and returns null without it.
		if (!Ut.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			Ut.logBaseE("Permission denied");
			return null;
		}

		String sdpath = StoragePathUtils.getStoragePath(context, "");
		if (!Ut.isStringEmpty(WelvarenLocalConfig.sUidSavedPath)) {
			// The configured path is appended straight to the storage root, with no separator
			// added.
			return sdpath + WelvarenLocalConfig.sUidSavedPath;
		}
		// The default path nests the SDK type, "game", clientId and region, so clientId must be
		// set before the uid thread runs or that path segment is empty.
		String path = sdpath + File.separator + Ut.decodeBase64ToString("c3NqanN5Xw==") + PlatSdkTypeProvider.getSdkType()
				+ File.separator + "game" + File.separator + clientId + File.separator + Region.getRegion();
		return path;
	}
	
	/**
	 * 保留并返回设备号
	 * @return
	 */
	public String getAndSaveDid(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("_appinfo_", Context.MODE_PRIVATE);
		// The first non-empty did is kept in "_appinfo_" preferences and returned on every later
		// call, even if did changes.
		String did = sp.getString("_appinfo_did_", null);
		if (!TextUtils.isEmpty(did))
			return did;
	
		did = getDid();
		// If the uid has not been resolved yet, "" is stored here. The isEmpty check above makes
		// the next call try again.
		sp.edit().putString("_appinfo_did_", did).commit();
		return did;
	}
}
