package com.lanvelor.fnsdk.core.util.common.permission.listener;

import android.content.DialogInterface;

import java.util.ArrayList;

/** Shows why permissions are asked for before the request; agree continues, reject stops. */
public interface IReasonListener {
    void onShowReasonDialog(DialogInterface.OnClickListener agreeListener, DialogInterface.OnClickListener rejectListener,
                            ArrayList<String> permissions);
}
