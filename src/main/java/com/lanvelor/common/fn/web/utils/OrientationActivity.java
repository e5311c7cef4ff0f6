/*
 * Shows a blank full-screen activity in a requested orientation and hands control to a
 * caller-supplied callback. start packs the orientation mode and a Serializable
 * OrientationCallback into the intent. onCreate sets up the window and the orientation. The first
 * time the window gains focus, the callback is read back and onReady is called. Later activity
 * results go to onActivityResult2 until finish drops the callback.
 */
package com.lanvelor.common.fn.web.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.Serializable;

public class OrientationActivity extends Activity {

    /**
     * Makes onReady run only on the first focus gain, not each time the window gets focus back.
     */
    private boolean mStarted = false;
    private OrientationActivity.OrientationCallback mImpl;

    public static void start(Context context, int orientationMode, OrientationCallback impl) {
        Intent intent = new Intent(context, OrientationActivity.class);
        intent.putExtra("extra_orientation_mode", orientationMode);
        intent.putExtra("extra_activity_impl", impl);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Once the callback is dropped here, results that still arrive are no longer forwarded.
        mImpl = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mImpl != null) {
            mImpl.onActivityResult2(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        View v = new View(this);
        v.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        setContentView(v);
        // Mode 1 requests portrait, 2 landscape, and 3 (also used when the extra is missing)
        // sensor-driven orientation; any other value leaves the orientation as it is.
        int orientMode = getIntent().getIntExtra("extra_orientation_mode", 3);
        switch (orientMode) {
            case 1:
                setRequestedOrientation(1);
                break;
            case 2:
                setRequestedOrientation(0);
                break;
            case 3:
                setRequestedOrientation(4);
                break;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // onReady is put off until the window first gains focus, rather than running during
        // onCreate.
        if (!hasFocus || mStarted) {
            return;
        }
        mStarted = true;
        mImpl = (OrientationCallback) getIntent().getSerializableExtra("extra_activity_impl");
        if (mImpl != null) mImpl.onReady(this);
    }

    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // layoutInDisplayCutoutMode exists from API 28; short-edges mode lets content extend into
        // a display cutout, and the UI flags hide the status and navigation bars in sticky
        // immersive mode.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | 0x00001000 // View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Must be Serializable because it travels as an intent extra and is read back with
     * getSerializableExtra.
     */
    public interface OrientationCallback extends Serializable {
        void onReady(Context context);

        void onActivityResult2(int requestCode, int resultCode, Intent data);
    }

}
