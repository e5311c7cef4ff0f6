/*
 * Bridges Cocos scripts and FNSDKUnityImpl. init installs an FNCocosInvoker so SDK callbacks
 * travel back to scripts, and invoke and isSupport forward to the shared impl. callCocos finds the
 * engine's game-thread runner by reflection, trying the Cocos 3 helper before the Cocos 2 helper.
 * It records which one was found in COCOS_VERSION and posts a JsEvalRunnable, which reads that
 * version to pick the matching script bridge.
 */
package com.lanvelor.fnsdk.cocos.sdk;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnityImpl;

import java.lang.reflect.Method;

public class FNSDKCocos {

	/**
	 * Stays -1 until callCocos finds a runner; JsEvalRunnable reads it to decide which bridge
	 * class to look up.
	 */
	static int COCOS_VERSION = -1;

	/**
	 * Filled lazily by JsEvalRunnable on the engine thread and reused by later callbacks.
	 */
	static Method mRunJS;
	private static Method mRunOnGameThread;

    protected static void callCocos(String value) {
        JsEvalRunnable jsEvalRunnable = new JsEvalRunnable(value);
        // The lookup repeats on every call until a method is found; after that the method is
        // cached and the version is fixed.
        if (mRunOnGameThread == null) {
            try {
                Class cls = Class.forName("com.cocos.lib.CocosHelper");
                mRunOnGameThread = cls.getMethod("runOnGameThread", Runnable.class);
                COCOS_VERSION = 3;
            } catch (Exception e) {
            }
        }
        // The Cocos 2 helper is only tried when the Cocos 3 lookup failed.
        if (mRunOnGameThread == null) {
            try {
                Class cls = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
                mRunOnGameThread = cls.getMethod("runOnGLThread", Runnable.class);
                COCOS_VERSION = 2;
            } catch (Exception e) {
            }
        }

        if (mRunOnGameThread != null) {
            try {
                // The method is static, so it is invoked with a null target; the runnable executes
                // later on the engine's thread.
                mRunOnGameThread.invoke(null, jsEvalRunnable);
            } catch (Exception e) {
                LogUtil.e("mRunOnGameThread call to cocos js exception: " + e.getMessage());
            }
        } else {
            LogUtil.e("get call cocos method runOnGameThread fail");
        }
    }

	/**
	 * SDK 初始化，回调通过 Cocos 传回 JS
	 * @param param SDK参数配置
	 * @param back  SDK流程回调
	 */
	public static void init(FNParam param, FNBack back) {
		// The invoker is installed before init so it is already in place while init runs.
		FNSDKUnityImpl.getInstance().setInvoker(new FNCocosInvoker());
		FNSDKUnityImpl.getInstance().init(param, back);
	}

    /**
     * 调用参数中 _api_ 指定的接口
     *
     * @param param SDK参数
     * @return 接口返回值, 为 null 时返回空字符串
     */
    public static String invoke(String param) {
        FNParam fnParam = new FNParam(param);
        // A missing _api_ entry yields an empty api name.
        String api = fnParam.get("_api_", "");
        String value = FNSDKUnityImpl.getInstance().invoke(api, param);
        // Only this overload maps null to an empty string; the two-argument invoke returns null
        // unchanged.
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * 调用指定的接口
     *
     * @param api   接口名称
     * @param param SDK参数
     * @return 接口返回值
     */
    public static String invoke(String api, String param) {
        String value = FNSDKUnityImpl.getInstance().invoke(api, param);
        return value;
    }

    /**
     * 当前版本是否支持指定的接口
     * @param api       接口名称
     * @return          支持返回 true, 否则返回 false
     */
    public static boolean isSupport(String api) {
        return FNSDKUnityImpl.getInstance().isSupport(api);
    }
}
