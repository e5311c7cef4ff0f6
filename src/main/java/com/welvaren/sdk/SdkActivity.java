package com.welvaren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welvaren.net.PluginUtil;

import java.lang.reflect.Method;

/**
 * The SDK's host activity. The intent's "_ssjj_from_" names whose screen it shows: the base
 * plugin's ("base", its SdkHandleActivity picks the screen by "_ssjj_action_") or the assistant's
 * ("assistant"). Each lifecycle call is handed to that handler.
 */
public class SdkActivity extends Activity {

    private static final String ASSISTANT_HANDLER = "com.welvaren.plugin.assistant.sdk.assistant.SdkHandleActivity";

    private PluginUtil mBaseHandler;
    private Object mAssistantHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from = getIntent() == null ? null : getIntent().getStringExtra("_ssjj_from_");
        if ("assistant".equalsIgnoreCase(from)) {
            try {
                mAssistantHandler = Class.forName(ASSISTANT_HANDLER).getConstructor(Activity.class).newInstance(this);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
        } else {
            mBaseHandler = PluginUtil.newInstance(this, this, 1);
        }
        call("onCreate", new Class[]{Bundle.class}, savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        call("onNewIntent", new Class[]{Intent.class}, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        call("onActivityResult", new Class[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        call("onRequestPermissionsResult", new Class[]{int.class, String[].class, int[].class},
                requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        call("onConfigurationChanged", new Class[]{Configuration.class}, newConfig);
    }

    @Override
    public void onBackPressed() {
        Object handled = call("onBackPressed", new Class[]{});
        if (!Boolean.TRUE.equals(handled)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        call("onStart", new Class[]{});
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        call("onRestart", new Class[]{});
    }

    @Override
    protected void onResume() {
        super.onResume();
        call("onResume", new Class[]{});
    }

    @Override
    protected void onPause() {
        call("onPause", new Class[]{});
        super.onPause();
    }

    @Override
    protected void onStop() {
        call("onStop", new Class[]{});
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        call("onDestroy", new Class[]{});
        super.onDestroy();
    }

    /**
     * Calls the handler's method of that name; null when there is no handler or no such method.
     */
    private Object call(String name, Class<?>[] types, Object... args) {
        if (mBaseHandler != null) {
            return mBaseHandler.invokeMethod(name, types, args);
        }
        if (mAssistantHandler != null) {
            try {
                Method method = mAssistantHandler.getClass().getMethod(name, types);
                return method.invoke(mAssistantHandler, args);
            } catch (NoSuchMethodException e) {
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
