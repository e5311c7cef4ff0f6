package com.lanvelor.fnsdk.core.util.common.permission.listener;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

/** Shows why permissions denied for good are needed, with a button to the app's settings. */
public interface IRationalListener {
    void onShowRationalDialog(Activity activity, DialogInterface.OnClickListener gotoSettingsListener,
                              DialogInterface.OnClickListener cancelListener, List<String> permissions);
}
