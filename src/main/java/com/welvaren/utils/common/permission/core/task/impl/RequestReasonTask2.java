/*
 * Shows an explanation before the normal request when rationalePermissions is non-empty and
 * showDialog is set, using the custom dialog or a built-in AlertDialog. Agreeing continues the
 * chain; refusing ends it through reset, so no request is made. Without showDialog it continues
 * silently; with only background permissions pending it defers to later tasks; with nothing
 * pending it ends the flow.
 */
package com.welvaren.utils.common.permission.core.task.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.PermissionInfo2;
import com.welvaren.utils.common.permission.core.PermissionRequest.PermissionRequestBuilder;
import com.welvaren.utils.common.permission.core.task.BaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求权限的原因,展示弹窗来告知用户，仅展示普通的权限
 */
public class RequestReasonTask2 extends BaseTask {

    public RequestReasonTask2(PermissionRequestBuilder builder) {
        super(builder);
    }

    @Override
    public void run(PermissionRequestBuilder builder) {
        super.run(builder);
        // A missing builder or activity ends the flow through reset.
        if (builder == null || builder.activity == null) {
            Ut.logCommonE("传入参数错误...");
            reset();
            return;
        }

        OnClickListener positiveListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Ut.logCommonI("点击了同意");
                executeNext();
            }
        };

        // reset ends the whole flow, skipping the request tasks; the result is false because, as
        // the check task fills them, every rationale permission is also in deniedPermissions.
        OnClickListener negativeListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Ut.logCommonI("点击了拒绝");
                reset();
            }
        };

        if (!builder.rationalePermissions.isEmpty()) {
            // 处理普通的权限
            if (builder.showDialog) {
                // The custom dialog gets the rationale set, while the built-in message lists
                // deniedPermissions, which can also hold background location.
                if (builder.customDialog != null) {
                    // 自定义对话框
                    builder.customDialog.showCustomDialog(builder, positiveListener, negativeListener, new ArrayList<>(builder.rationalePermissions));
                    Ut.logCommonI("使用自定义dialog");
                } else {
                    // 默认弹窗
                    Ut.logCommonI("使用默认dialog");
                    showReasonDialog(builder, positiveListener, negativeListener);
                }
            } else {
                executeNext();
            }
        } else if (!builder.backgroundPermissions.isEmpty()) {
            // 仅有后台权限时，交给后续节点处理
            executeNext();
        } else {
            // Nothing left to ask for: report the result and stop.
            reset();
        }
    }

    @Override
    public String getName() {
        return "RequestReasonTask";
    }

    /**
     * 显示权限申请的理由
     */
    protected void showReasonDialog(PermissionRequestBuilder builder, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(builder.activity);

        String title = getTitle(builder);
        String message = buildMessage(builder);
        String positiveStr = getPositiveText(builder);
        String negativeStr = getNegativeText(builder);

        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);

        // With cancelable true, dismissing without a button runs neither listener, so the flow
        // neither continues nor reports.
        dialogBuilder.setCancelable(builder.cancelable);
        dialogBuilder.setPositiveButton(positiveStr, positiveListener);
        dialogBuilder.setNegativeButton(negativeStr, negativeListener);
        dialogBuilder.create().show();
    }


    private String getTitle(PermissionRequestBuilder builder) {
        // Falls back to built-in text when the builder is null or Ut.isStringEmpty reports its
        // title empty; the button helpers below follow the same rule.
        if (builder != null && !Ut.isStringEmpty(builder.title)) {
            return builder.title;
        }
        return "权限申请";
    }

    private String buildMessage(PermissionRequestBuilder builder) {
        // A null builder yields an empty string and a non-empty message is used verbatim;
        // otherwise the text is a fixed header line followed by one name:description line per
        // entry PermissionInfo2 returns for deniedPermissions.
        if (builder == null || !Ut.isStringEmpty(builder.message)) {
            return builder == null ? "" : builder.message;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("为了保证您能正常游戏请同意使用以下功能:").append("\n");
        // 获取已拒绝的权限
        List<PermissionInfo2> list = PermissionInfo2.fromPermissions(builder.deniedPermissions);
        if (list != null && list.size() > 0) {
            for (PermissionInfo2 info : list) {
                if (info != null) {
                    sb.append(info.name).append(":").append(info.description).append("\n");
                } else {
                    // A null entry appends the text null, since StringBuilder.append(Object)
                    // writes a null reference as that word.
                    sb.append(info).append("\n");
                }
            }
        }

        return sb.toString();
    }

    private String getPositiveText(PermissionRequestBuilder builder) {
        if (builder != null && !Ut.isStringEmpty(builder.positiveText)) {
            return builder.positiveText;
        }
        return "同意";
    }

    private String getNegativeText(PermissionRequestBuilder builder) {
        if (builder != null && !Ut.isStringEmpty(builder.negativeText)) {
            return builder.negativeText;
        }
        return "拒绝";
    }

}
