/*
 * Dispatcher for the host activity's lifecycle. onCreate reads the host's launch intent and
 * accepts it only when "_ssjj_from_" is "base". The "_ssjj_action_" extra then picks one concrete
 * handler, which is stored in mHandler. Each later callback is forwarded to that handler when one
 * exists and ignored otherwise. An unrecognized action finishes the host.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.welvaren.base.plugin.base.extension.hf.HFGameWebActivity;
import com.welvaren.base.plugin.base.extension.realname.nativeui.RealNameNativeActivity;
import com.welvaren.base.plugin.base.extension.realname.webview.RealNameWebViewActivity;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayActivityProxy;
import com.welvaren.utils.Ut;

public class SdkHandleActivity extends ActivityHandler
{
    private static final String TAG = SdkHandleActivity.class.getSimpleName();

    /**
     * Set by handleAction at most once per instance. It stays null when the intent is missing,
     * does not come from base, or names an unknown action.
     */
    protected ActivityHandler mHandler = null;

    public SdkHandleActivity(final Activity activity)
    {
        super(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        Ut.logBaseI(TAG, "onCreate");
        // A repeated onCreate returns early, so the existing delegate is not replaced or created
        // again.
        if (mHandler != null)
        {
            Ut.logBaseI(TAG, "has onCreate!");
            return;
        }

        final Intent intent = getActivity().getIntent();
        if (intent == null)
        {
            Ut.logBaseI(TAG, "intent = null");
            return;
        }

        Ut.logBaseI(TAG, "intent = " + intent);
        // Calling equalsIgnoreCase on the literal handles a missing extra, which gives false.
        if (!"base".equalsIgnoreCase(intent.getStringExtra("_ssjj_from_")))
        {
            Ut.logBaseI(TAG, "not base");
            return;
        }

        // Concatenating with "" turns a missing action into the string "null". That string matches
        // no branch, so handleAction returns false and the host finishes.
        if (!handleAction(savedInstanceState, "" + intent.getStringExtra("_ssjj_action_")))
        {
            getActivity().finish();
        }

        // Runs after handleAction, including when finish() was just called, but not after the
        // early returns above. Clearing FLAG_FULLSCREEN lets the status bar show.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onNewIntent(final Intent intent)
    {
        Ut.logBaseI(TAG, "onNewIntent");
        if (mHandler != null)
        {
            mHandler.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        Ut.logBaseI(TAG, "onActivityResult");
        if (mHandler != null)
        {
            mHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        Ut.logBaseI(TAG, "onConfigurationChanged");
        if (mHandler != null)
        {
            mHandler.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // Without a delegate this returns the base value, false.
        return mHandler != null ? mHandler.onBackPressed() : super.onBackPressed();
    }

    @Override
    public void onStart()
    {
        Ut.logBaseI(TAG, "onStart");
        if (mHandler != null)
        {
            mHandler.onStart();
        }
    }

    @Override
    public void onRestart()
    {
        Ut.logBaseI(TAG, "onRestart");
        if (mHandler != null)
        {
            mHandler.onRestart();
        }
    }

    @Override
    public void onResume()
    {
        Ut.logBaseI(TAG, "onResume");
        if (mHandler != null)
        {
            mHandler.onResume();
        }
    }

    @Override
    public void onPause()
    {
        Ut.logBaseI(TAG, "onPause");
        if (mHandler != null)
        {
            mHandler.onPause();
        }
    }

    @Override
    public void onStop()
    {
        Ut.logBaseI(TAG, "onStop");
        if (mHandler != null)
        {
            mHandler.onStop();
        }
    }

    @Override
    public void onDestroy()
    {
        Ut.logBaseI(TAG, "onDestroy");
        if (mHandler != null)
        {
            mHandler.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        Ut.logBaseI(TAG, "onRequestPermissionsResult");
        if (mHandler != null)
        {
            mHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each branch creates its delegate and calls its onCreate with the saved state at once, and
     * the method returns true only when a delegate was created. Three names are matched ignoring
     * case (request_permission, openFileChooser, welvarenThirdPayActivity) and the other four only
     * exactly. For example, "OPENFILECHOOSER" opens the chooser, while "realnameactivity" returns
     * false.
     */
    protected boolean handleAction(final Bundle savedInstanceState, final String action)
    {
        if (action.equalsIgnoreCase("request_permission"))
        {
            mHandler = new PermissionActivityHandler(getActivity());
            mHandler.onCreate(savedInstanceState);
        }
        else if ("openFileChooser".equalsIgnoreCase(action))
        {
            mHandler = new FileChooserActivityHandler(getActivity());
            mHandler.onCreate(savedInstanceState);
        }
        else if ("welvarenWebViewActivity".equals(action))
        {
            mHandler = new WelvarenWebViewActivity(getActivity());
            mHandler.onCreate(savedInstanceState);
        }
        else if("HFWebViewActivity".equals(action))
        {
            mHandler = new HFGameWebActivity(getActivity());
            mHandler.onCreate(savedInstanceState);
        }
        else if (action.equalsIgnoreCase("welvarenThirdPayActivity"))
        {
            mHandler = new ThirdPayActivityProxy(getActivity());
            mHandler.onCreate(savedInstanceState);
        }
        else if ("RealNameWebViewActivity".equals(action))
        {
            mHandler = new RealNameWebViewActivity(getActivity());
            mHandler.onCreate(savedInstanceState);
        }
        else if ("RealNameActivity".equals(action))
        {
            mHandler = new RealNameNativeActivity(getActivity());
            mHandler.onCreate(savedInstanceState);
        }
        else
        {
            return false;
        }

        return true;
    }

}
