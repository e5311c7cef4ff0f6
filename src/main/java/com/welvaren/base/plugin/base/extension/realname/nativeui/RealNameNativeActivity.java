/*
 * Shows the native real-name screen inside an SDK host Activity and reports when it closes. open
 * stores the caller's listener in a static field and launches the host. onCreate then builds a
 * full-screen RealNameView whose close callback notifies that listener, logs a close event and
 * finishes the Activity. The back key is swallowed, so the view's callback is the only exit this
 * code provides.
 */
package com.welvaren.base.plugin.base.extension.realname.nativeui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.proxy.ActivityHandler;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;

/**
 * 原生实名制界面
 */
public class RealNameNativeActivity extends ActivityHandler {

    /**
     * Static because the handler instance is created by the launch, not by open; each open call
     * replaces the previous listener.
     */
    private static CloseListener closeListener;

    public RealNameNativeActivity(Activity activity) {
        super(activity);
    }

    public static void open(Activity activity, CloseListener listener) {
        if(activity == null){
            Ut.logBaseI("RealNameActivity", "activity为空，无法打开实名制弹窗");
            return;
        }
        closeListener = listener;
        Intent intent = new Intent();
        // The intent carries no extras, so the listener reaches onCreate only through the static
        // field.
        openSdkActivity(activity, intent, "RealNameActivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FNSDKUtils.logFNCustomLogEvent(getActivity(), "realname", "rn_view_open", "");

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        RealNameView realNameView = new RealNameView(getActivity(), new CloseListener() {
            @Override
            public void onClose() {
                if(closeListener != null){
                    closeListener.onClose();
                }
                close();
            }
        });

        realNameView.setFitsSystemWindows(true);
        // ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        getActivity().setContentView(realNameView, layoutParams);
    }

    /**
     * 不允许back键退出界面
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    private void close(){
        FNSDKUtils.logFNCustomLogEvent(getActivity(), "realname", "rn_view_close", "");
        getActivity().finish();
    }

    public interface CloseListener {
        void onClose();
    }
}
