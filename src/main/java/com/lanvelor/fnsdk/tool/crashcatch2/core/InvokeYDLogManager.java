/*
 * Drives the host SDK's logging classes purely through reflection, catching and printing failures
 * instead of throwing them. init stores the Context and then runs the setup steps in a fixed
 * order: channel getter, log manager lookup with a first initStart, env config, game info,
 * restoring the static fields of ChannelEnv from the JSON saved under "cc_fn_info" in
 * SharedPreferences "cc_file", a second initStart, and a project id fallback followed by a third
 * initStart. setFNInfo is the writing side: it reads the same ChannelEnv fields, fills gaps from
 * manifest meta-data, Build and the package manager, and saves that JSON for the next restore.
 * logCustomEvent needs the three reflective fields that init sets.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashUtil;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 通过反射方式调用 FNSDK 的日志相关类
 */
public class InvokeYDLogManager {

    /**
     * Object returned by FNLog2Manager.getInstance in initLogManagers; it stays null until then,
     * and logCustomEvent and initStartWithProjectId invoke methods on it.
     */
    public Object fnLogManagerInstance;
    /**
     * Set in initLogManagers; if init never ran it is null, and the reflective lookups that use it
     * throw a NullPointerException, which their callers catch.
     */
    public Class fnLogManagerClass;
    /**
     * Class of the params object that buildCustomEventObject instantiates and fills.
     */
    public Class fnParamsClass;
    /**
     * Set by init before any step runs; every init step returns without doing anything while it is
     * null.
     */
    public Context context;

    /**
     * Created when the class loads; getInstance returns this same object.
     */
    public static InvokeYDLogManager instance = new InvokeYDLogManager();

    /**
     * 0 selects the ChannelEnv field and JSON key "deviceId", and any other value selects
     * "hwDeviceId". Both save and restore use it, so it must be the same when the JSON is written
     * and when it is read.
     */
    public static int overseaId = 0;

    public static InvokeYDLogManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        try {
            // Each step catches its own exceptions, so a failing step does not stop the steps
            // after it.
            initChannelGetter();
            initLogManagers();
            initEnvConfig();
            initSsjjLogManager();
            restoreChannelEnv();
            startFNLog2();
            initStartWithProjectId();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // This is read only after the steps above, so the restoreChannelEnv in this same call
            // sees the previous value (0 on the first init). If reading fails, the old value is
            // kept.
            overseaId = CrashUtil.getValue(context,"fn_oversea_id",0);
        } catch (Throwable er) {
        }
    }

    /**
     *
     * @param eventId  作为 "event" 放入 SsjjFNParams，同时作为 logCustomEvent 的第一个参数
     * @param key  作为 "eventname" 放入 SsjjFNParams
     * @param value  作为 "eventvalue" 放入 SsjjFNParams
     */
    public void logCustomEvent(String eventId,String key,String value) {
        // A null result, meaning the params object could not be built, is still passed on to
        // logCustomEvent.
        Object result = buildCustomEventObject(eventId, key, value);

        try {
            // The method is looked up again on every call; a failed lookup or invoke is only
            // logged.
            Method m = fnLogManagerClass.getMethod("logCustomEvent", new Class[]{String.class, fnParamsClass});
            m.invoke(fnLogManagerInstance, eventId, result);
        } catch (Exception ex){
            CrashLog.i("源点日志发送失败");
            ex.printStackTrace();
        }
    }

    /**
     * 读取 ChannelEnv 中的信息，保存到 SharedPreferences 的 cc_fn_info 中
     *
     * @param context
     */
    public void setFNInfo(Context context, boolean... sptag) {
        try {
            SharedPreferences sp = context.getSharedPreferences("cc_file", Context.MODE_PRIVATE);
            // Called with no flag, nothing is written once the boolean "spTag" in cc_file is true;
            // passing any flag, true or false, bypasses this check.
            if (sptag == null || sptag.length < 1) {
                boolean sptg = sp.getBoolean("spTag", false);
                if (sptg) {
                    return;
                }
            }
            // If any of these fields is missing, the exception goes to the outer catch and nothing
            // is saved, so the previous cc_fn_info stays.
            Class channelEnvClass = Class.forName("com.lanvelor.fnsdk.core.log2.ChannelEnv");
            Field cid = channelEnvClass.getDeclaredField("cid");
            Field oid = channelEnvClass.getDeclaredField("oid");
            Field aid = channelEnvClass.getDeclaredField("aid");
            Field ssrc = channelEnvClass.getDeclaredField("ssrc");
            Field skwid = channelEnvClass.getDeclaredField("skwid");
            Field projectId = channelEnvClass.getDeclaredField("projectId");
            Field loginType = channelEnvClass.getDeclaredField("loginType");
            Field fngid = channelEnvClass.getDeclaredField("fngid");
            Field fnpid = channelEnvClass.getDeclaredField("fnpid");
            Field fngtag = channelEnvClass.getDeclaredField("fngtag");
            Field fnPidUnion = channelEnvClass.getDeclaredField("fnPidUnion");
            Field fnchannel = channelEnvClass.getDeclaredField("fnchannel");
            Field deviceId = channelEnvClass.getDeclaredField(overseaId == 0 ? "deviceId" : "hwDeviceId");
            Field deviceName = channelEnvClass.getDeclaredField("deviceName");
            Field screen = channelEnvClass.getDeclaredField("screen");
            Field operatorName = channelEnvClass.getDeclaredField("operatorName");
            Field networkName = channelEnvClass.getDeclaredField("networkName");
            Field sdkVer = channelEnvClass.getDeclaredField("sdkVer");
            Field osVer = channelEnvClass.getDeclaredField("osVer");
            Field appVer = channelEnvClass.getDeclaredField("appVer");
            Field pkg = channelEnvClass.getDeclaredField("pkg");
            Field rid = channelEnvClass.getDeclaredField("rid");
            Field oaid = channelEnvClass.getDeclaredField("oaid");
            // The field name comes from StringUtils.dd applied to a fixed string, and the same
            // call names the JSON key below and in restoreChannelEnv, which keeps save and restore
            // paired.
            Field encodedNameField = channelEnvClass.getDeclaredField(StringUtils.dd("aW1laQ=="));
            Field mnqTag = channelEnvClass.getDeclaredField("mnqTag");
            Field mnqTagUtil = channelEnvClass.getDeclaredField("mnqTagUtil");

            // Stays "" if the ApkUtil lookup fails, so the "fnGameName" key is still written.
            String gameName = "";
            try {
                Class apkClass = Class.forName("com.lanvelor.fnsdk.core.util.ApkUtil");
                Method getGameName = apkClass.getDeclaredMethod("getAppName", new Class[]{Context.class});
                gameName = (String) getGameName.invoke(null, context);
            } catch (Exception e) {
                CrashLog.i("获取游戏名错误");
                e.printStackTrace();
            }
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // A failure leaves packageInfo null, and then appVer falls back to nothing.
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            } catch (Throwable igg) {

            }
            // Manifest meta-data values used only where the live ChannelEnv value is unusable.
            String initFnGid = getMetaDataString(appInfo, "com.lanvelor.fnsdk.FNGID", "");
            String initFnPid = getMetaDataString(appInfo, "com.lanvelor.fnsdk.FNPID", "");
            String initFnChannle = getMetaDataString(appInfo, "com.lanvelor.fnsdk.PLAT_CHANNEL", "");
            String initProjectId = getMetaDataString(appInfo, "fnweb_projectid", "");
            JSONObject json = new JSONObject();

            json.put("cid", readFieldString(cid));
            json.put("oid", readFieldString(oid));
            json.put("aid", readFieldString(aid));
            // fngid counts as unusable when it is "" or "0"; for example, a live value of "0" with
            // FNGID meta-data 1234 saves "1234".
            if (!TextUtils.isEmpty(readFieldString(fngid)) && !"0".equalsIgnoreCase(readFieldString(fngid))) {
                json.put("fngid", readFieldString(fngid));
            } else {
                json.put("fngid", initFnGid);
            }

            if (!TextUtils.isEmpty(readFieldString(fnpid)) && !"0".equalsIgnoreCase(readFieldString(fnpid))) {
                json.put("fnpid", readFieldString(fnpid));
            } else {
                json.put("fnpid", initFnPid);
            }
            json.put("fnGameName", gameName);
            json.put("fngtag", readFieldString(fngtag));
            json.put("ssrc", readFieldString(ssrc));
            json.put("skwid", readFieldString(skwid));
            // Unlike fngid and fnpid, projectId and fnchannel fall back only when empty, so a live
            // "0" is kept.
            if (TextUtils.isEmpty(readFieldString(projectId))) {
                json.put("projectId", initProjectId);
            } else {
                json.put("projectId", readFieldString(projectId));
            }
            json.put("loginType", readFieldString(loginType));
            json.put("fnPidUnion", readFieldString(fnPidUnion));
            if (TextUtils.isEmpty(readFieldString(fnchannel))) {
                json.put("fnchannel", initFnChannle);
            } else {
                json.put("fnchannel", readFieldString(fnchannel));
            }
            // If the live device id is empty, the "did" saved in the "crashUserInfo" data is used,
            // under the key chosen by overseaId.
            if (TextUtils.isEmpty(readFieldString(deviceId))) {
                json.put((overseaId == 0 ? "deviceId" : "hwDeviceId"), CrashUtil.getSPData(context, "crashUserInfo", "did"));
            } else {
                json.put((overseaId == 0 ? "deviceId" : "hwDeviceId"), readFieldString(deviceId));
            }
            if (TextUtils.isEmpty(readFieldString(deviceName))) {
                String device = Build.MODEL;
                json.put("deviceName", device == null ? "" : device);
            } else {
                json.put("deviceName", readFieldString(deviceName));
            }
            json.put("screen", readFieldString(screen));
            json.put("operatorName", readFieldString(operatorName));
            json.put("networkName", readFieldString(networkName));

            // Falls back to SsjjFNSDK.VERSION; if that fails too, no "sdkVer" key is written and
            // restoreChannelEnv's get("sdkVer") then throws, leaving the later fields unrestored.
            if (TextUtils.isEmpty(readFieldString(sdkVer))) {
                try {
                    Class sdkClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNSDK");
                    Field sdkVersion = sdkClass.getDeclaredField("VERSION");
                    json.put("sdkVer", readFieldString(sdkVersion));
                } catch (Throwable err) {
                }
            } else {
                json.put("sdkVer", readFieldString(sdkVer));
            }

            if (TextUtils.isEmpty(readFieldString(osVer))) {
                String releaseStr = Build.VERSION.RELEASE;
                json.put("osVer", releaseStr == null ? "" : releaseStr);
            } else {
                json.put("osVer", readFieldString(osVer));
            }

            // With no live appVer and a null packageInfo, the "appVer" key is left out, with the
            // same effect on restore as a missing sdkVer.
            if (TextUtils.isEmpty(readFieldString(appVer))) {
                if (packageInfo != null) {
                    String appVersionStr = packageInfo.versionName;
                    json.put("appVer", appVersionStr);
                }
            } else {
                String appVersionStr = readFieldString(appVer);
                json.put("appVer", appVersionStr);
            }
            json.put("pkg", readFieldString(pkg));
            json.put("rid", readFieldString(rid));
            json.put("oaid", readFieldString(oaid));
            json.put(StringUtils.dd("aW1laQ=="), readFieldString(encodedNameField));
            json.put("mnqTag", readFieldString(mnqTag));
            json.put("mnqTagUtil", readFieldString(mnqTagUtil));
            //  如果传了有效的boolean标志，标记SP
            if (sptag != null && sptag.length == 1) {
                if (sptag[0]) {
                    json.put("sptag", true);
                }
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("cc_fn_info", json.toString());
            // commit writes synchronously before returning.
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a static field, so the "null" argument is ignored by Field.get. Any exception, such as
     * a null value on toString or a failed access check, yields "".
     */
    public static String readFieldString(Field field) {
        String result = "";
        try {
            result = field.get("null").toString();
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Returns def when the key is empty, appInfo or its metaData is null, the key is absent, or
     * the value's toString is empty. Otherwise it returns the toString, so numeric meta-data 1234
     * comes back as "1234".
     */
    public static String getMetaDataString(ApplicationInfo appInfo, String key, String def) {
        String result = def;
        try {
            if (TextUtils.isEmpty(key)) {
                return result;
            }
            if (appInfo == null) {
                return result;
            }
            if (appInfo.metaData == null) {
                return result;
            }
            Object obj = appInfo.metaData.get(key);
            if (obj == null) {
                return result;
            }
            result = obj.toString();
            if (TextUtils.isEmpty(result)) {
                result = def;
                return result;
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Needs a public no-argument constructor and put(String, String). It returns null if
     * instantiation fails, or a partly filled object if one of the put calls fails.
     */
    public final Object buildCustomEventObject(String eventId, String key, String value) {
        Object result = null;
        try {
            result = fnParamsClass.newInstance();
            Method m = fnParamsClass.getMethod("put", new Class[]{String.class, String.class});
            m.invoke(result, "event", eventId);
            m.invoke(result, "eventname", key);
            m.invoke(result, "eventvalue", value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public final void initChannelGetter() {
        if (context == null) {
            return;
        }
        try {
            // Calls initYDInfoBeforeLogAppOpen on the ChannelGetter singleton; it runs first in
            // init, before the log manager's first initStart.
            Class<?> channelGetterClass = Class.forName("com.lanvelor.fnsdk.core.log2.ChannelGetter");
            Method mm = channelGetterClass.getDeclaredMethod("getInstance");
            Object object = mm.invoke(null);

            mm = channelGetterClass.getDeclaredMethod("initYDInfoBeforeLogAppOpen", Context.class);
            mm.invoke(object, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initEnvConfig() {
        if (context == null) {
            return;
        }
        try {
            // Calls the static init(Context); the null receiver works only because the method is
            // static.
            Class<?> channelGetterClass = Class.forName("com.lanvelor.fnsdk.core.EnvConfigRes");
            Method mm = channelGetterClass.getDeclaredMethod("init", Context.class);
            mm.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initLogManagers() {
        if (context == null) {
            return;
        }
        try {
            // Both classes are resolved before getInstance, so a failure later can leave
            // fnParamsClass set while fnLogManagerInstance stays null. Catching Throwable also
            // covers errors thrown while the classes initialize.
            fnLogManagerClass = Class.forName("com.lanvelor.fnsdk.core.log2.FNLog2Manager");
            fnParamsClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
            Method m = fnLogManagerClass.getMethod("getInstance");
            fnLogManagerInstance = m.invoke(null);

            m = fnLogManagerClass.getMethod("initStart", Context.class);
            m.invoke(fnLogManagerInstance, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //  设置SsjjFNLogManager的游戏信息
    public final void initSsjjLogManager() {
        if (context == null) {
            return;
        }
        try {
            Class<?> sdkLogClazz = null;
            sdkLogClazz = Class.forName("com.lanvelor.fnsdk.core.SsjjFNLogManager");
            Method sdkLogGet = sdkLogClazz.getMethod("getInstance");
            Object sdkLogObj = sdkLogGet.invoke(null);
            // getDeclaredMethod with setAccessible reaches initGameInfo even when it is not
            // public.
            Method sdkInitInfo = sdkLogClazz.getDeclaredMethod("initGameInfo", Context.class);
            sdkInitInfo.setAccessible(true);
            sdkInitInfo.invoke(sdkLogObj, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //  恢复channelEnv中的内容
    public final void restoreChannelEnv() {
        if (context == null) {
            return;
        }
        try {
            // Mode 0 is MODE_PRIVATE, the same file that setFNInfo writes.
            SharedPreferences currSp = context.getSharedPreferences("cc_file", 0);
            String sa = currSp.getString("cc_fn_info", "");
            // Before anything has been saved, the string is "" and the constructor throws a
            // JSONException; it is caught below and nothing is restored.
            JSONObject save = new JSONObject(sa);
            CrashLog.i("保存下来的蜂鸟信息：" + save);
            Class channelEnvClazz = Class.forName("com.lanvelor.fnsdk.core.log2.ChannelEnv");

            Field cid = channelEnvClazz.getDeclaredField("cid");
            Field oid = channelEnvClazz.getDeclaredField("oid");
            Field aid = channelEnvClazz.getDeclaredField("aid");
            Field ssrc = channelEnvClazz.getDeclaredField("ssrc");
            Field skwid = channelEnvClazz.getDeclaredField("skwid");
            Field projectId = channelEnvClazz.getDeclaredField("projectId");
            Field loginType = channelEnvClazz.getDeclaredField("loginType");
            Field fngid = channelEnvClazz.getDeclaredField("fngid");
            Field fnpid = channelEnvClazz.getDeclaredField("fnpid");
            Field fngtag = channelEnvClazz.getDeclaredField("fngtag");
            Field fnPidUnion = channelEnvClazz.getDeclaredField("fnPidUnion");
            Field fnchannel = channelEnvClazz.getDeclaredField("fnchannel");
            Field deviceId = channelEnvClazz.getDeclaredField(overseaId == 0 ? "deviceId" : "hwDeviceId");
            Field deviceName = channelEnvClazz.getDeclaredField("deviceName");
            Field screen = channelEnvClazz.getDeclaredField("screen");
            Field operatorName = channelEnvClazz.getDeclaredField("operatorName");
            Field networkName = channelEnvClazz.getDeclaredField("networkName");
            Field sdkVer = channelEnvClazz.getDeclaredField("sdkVer");
            Field osVer = channelEnvClazz.getDeclaredField("osVer");
            Field appVer = channelEnvClazz.getDeclaredField("appVer");
            Field pkg = channelEnvClazz.getDeclaredField("pkg");
            Field rid = channelEnvClazz.getDeclaredField("rid");
            Field oaid = channelEnvClazz.getDeclaredField("oaid");
            Field encodedNameField = channelEnvClazz.getDeclaredField(StringUtils.dd("aW1laQ=="));
            Field mnqTag = channelEnvClazz.getDeclaredField("mnqTag");
            Field mnqTagUtil = channelEnvClazz.getDeclaredField("mnqTagUtil");

            // Static fields are set in this order with the raw JSON values; the first missing key
            // or failing set stops the rest, and fields already set keep their new values.
            cid.set(null, save.get("cid"));
            oid.set(null, save.get("oid"));
            aid.set(null, save.get("aid"));
            rid.set(null, save.get("rid"));
            // fngid and fnpid are converted to strings and made accessible before they are set;
            // rid is set again here with its string form.
            String fnGid = save.get("fngid").toString();
            String fnPid = save.get("fnpid").toString();
            String rfpId = save.get("rid").toString();
            String gameNameStr = save.get("fnGameName").toString();


            fngid.setAccessible(true);
            fnpid.setAccessible(true);
            fngid.set(null, fnGid);
            fnpid.set(null, fnPid);
            rid.set(null, rfpId);

            ssrc.set(null, save.get("ssrc"));
            skwid.set(null, save.get("skwid"));
            projectId.set(null, save.get("projectId"));
            loginType.set(null, save.get("loginType"));
            fngtag.set(null, save.get("fngtag"));
            fnPidUnion.set(null, save.get("fnPidUnion"));
            fnchannel.set(null, save.get("fnchannel"));
            // The key and field both follow the current overseaId, so a value saved under
            // "hwDeviceId" is only found when overseaId is non-zero.
            deviceId.set(null, save.get((overseaId == 0 ? "deviceId" : "hwDeviceId")));
            deviceName.set(null, save.get("deviceName"));
            screen.set(null, save.get("screen"));
            operatorName.set(null, save.get("operatorName"));
            networkName.set(null, save.get("networkName"));
            sdkVer.set(null, save.get("sdkVer"));
            osVer.set(null, save.get("osVer"));
            appVer.set(null, save.get("appVer"));
            pkg.set(null, save.get("pkg"));
            oaid.set(null, save.get("oaid"));
            encodedNameField.set(null, save.get(StringUtils.dd("aW1laQ==")));
            mnqTag.set(null,save.get("mnqTag"));
            mnqTagUtil.set(null,save.get("mnqTagUtil"));
        } catch (Exception ex) {
            // Only the message is logged; a partial restore is not rolled back.
            CrashLog.i("fnsdk", "赋值失败" + ex.getMessage());
        }
    }

    // 通过反射再次调用FNLog2Manager的initStart方法
    public final void startFNLog2() {
        if(context == null) {
            return;
        }
        try {
            Class<?> fnlog2clazz = Class.forName("com.lanvelor.fnsdk.core.log2.FNLog2Manager");
            //  获取实例
            Object instance = fnlog2clazz.getMethod("getInstance").invoke(null);

            // Runs after restoreChannelEnv in init, so this second initStart sees the restored
            // ChannelEnv values; setAccessible allows a non-public initStart.
            Method fnlog2Method = fnlog2clazz.getDeclaredMethod("initStart",Context.class);
            fnlog2Method.setAccessible(true);
            fnlog2Method.invoke(instance,context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //  如果没有projectId，就赋默认的projectId，并且再次调用initStart
    public final void initStartWithProjectId() {
        if (context == null) {
            return;
        }
        try {
            // 如果从清单文件中读取不到projectId就使用默认值
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Only the manifest value is checked; a projectId already present in ChannelEnv is
            // still overwritten when the meta-data is empty.
            String initProjectId = getMetaDataString(appInfo, "fnweb_projectid", "");
            if (TextUtils.isEmpty(initProjectId)) {
                Class channelEnvClass = Class.forName("com.lanvelor.fnsdk.core.log2.ChannelEnv");
                // getField finds only a public field, unlike the getDeclaredField lookups used
                // elsewhere.
                Field projectId = channelEnvClass.getField("projectId");
                projectId.set(null, "MuTBkhwZ");
            }

            // The third initStart runs whether or not the default was applied, using the class and
            // instance stored by initLogManagers.
            Method m = fnLogManagerClass.getMethod("initStart", Context.class);
            m.invoke(fnLogManagerInstance, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
