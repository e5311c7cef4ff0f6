package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** Refuse button of the full-screen tip: asks once more, since refusing ends the game. */
class RejectClickListener implements View.OnClickListener {
    final UserPrivacyTipDialog owner;
    final Context context;

    RejectClickListener(UserPrivacyTipDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("是否确认拒绝？拒绝后将无法继续游戏。")
                .setCancelable(false)
                .setNegativeButton("我再想想", null)
                .setPositiveButton("我要拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        owner.dismiss();
                        if (owner.listener != null) {
                            owner.listener.onRefuse();
                        }
                    }
                })
                .show();
    }
}
