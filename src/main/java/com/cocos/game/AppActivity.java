package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

import org.json.JSONArray;

/**
 * The game's activity: starts the SDK, hands itself to SdkManager for the script's events, and
 * passes its lifecycle, results and permission answers on to the SDK.
 */
public class AppActivity extends CocosActivity {

    public static AppActivity instance;
    public static boolean isSDKInited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        SsjjFNSDK.getInstance().init(this, new SsjjFNInitListener() {
            @Override
            public void onSucceed() {
                Log.i("fytest", "@JAVA: sdk init succeed");
                isSDKInited = true;
                if (SdkManager.isNeedLogin) {
                    SdkManager.instance.login((JSONArray) null);
                }
            }

            @Override
            public void onFailed(String msg) {
                Log.e("fytest", "@JAVA: sdk init failed: " + msg);
            }
        });
        SdkManager.instance.start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SsjjFNSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SsjjFNSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SsjjFNSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SsjjFNSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SsjjFNSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SsjjFNSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        SsjjFNSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SsjjFNSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SsjjFNSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
