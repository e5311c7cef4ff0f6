/*
 * Shows why permissions are needed before the first request round and routes the user's answer
 * along the chain. When firstRequestPermissions is non-empty and builder.isNeedExplainPerReason is
 * set, it shows builder.reasonListener's dialog or a default AlertDialog and waits. Agreeing calls
 * nextTask(); rejecting reports false and finishes. When no explanation is needed it moves on, and
 * when both request lists are empty it finishes.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionInfo;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

import java.util.ArrayList;
import java.util.List;

public class RequestReasonTask extends BaseChainTask {

    public RequestReasonTask(PermissionControl.PermissionBuilder builder) {
        super(builder);
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        super.doTask(builder);
        if (builder == null || builder.getActivity() == null) {
            LogUtil.i("传入参数错误...");
            finish();
            return;
        }

        ReasonAgreeClickListener agreeClickListener = new ReasonAgreeClickListener(this);
        ReasonRejectClickListener rejectClickListener = new ReasonRejectClickListener(this, builder);
        //有首次申请的权限时，按需先弹出权限说明
        if (!builder.firstRequestPermissions.isEmpty()) {
            // Without isNeedExplainPerReason the dialog is skipped and the chain goes straight to
            // nextTask().
            if (builder.isNeedExplainPerReason) {
                //需要单独进行解释权限功能
                if (builder.reasonListener != null) {
                    //自定义理由界面
                    builder.reasonListener.onShowReasonDialog(agreeClickListener, rejectClickListener,
                            new ArrayList<>(builder.firstRequestPermissions));
                    LogUtil.i("使用自定义dialog");
                } else {
                    //使用默认给出的理由界面
                    LogUtil.i("使用默认dialog");
                    // The default dialog lists deniedPermissions, while the custom one gets
                    // firstRequestPermissions. Example: on API 30 or above, denied {CAMERA,
                    // ACCESS_BACKGROUND_LOCATION} gives a first round of only {CAMERA}, yet the
                    // default text still describes both.
                    showReasonDialog(builder, agreeClickListener, rejectClickListener);
                }
                // Returning leaves the chain paused until a dialog button calls nextTask() or
                // finish().
                return;
            }
        } else {
            //既没有首次申请也没有后续单独申请的权限，直接结束
            if (builder.secondRequestPermissions.isEmpty()) {
                // Reached only when both lists are empty. A second round that holds only
                // background location skips the dialog but still reaches nextTask() below.
                finish();
                return;
            }
        }

        nextTask();
    }

    /**
     * Falls back to the default title when the builder or its title text is missing.
     */
    private String getExplainTitle(PermissionControl.PermissionBuilder builder) {
        if (builder == null || StringUtil.isStringEmpty(builder.explainTitleText)) {
            return "权限申请";
        }

        return builder.explainTitleText;
    }

    /**
     * Builds the default message as a heading line followed by one "name:use" line for each entry
     * from PermissionInfo.toPerNoRepeatReasonArray(deniedPermissions). A non-empty
     * explainContentText replaces the whole message.
     */
    private String getExplainContent(PermissionControl.PermissionBuilder builder) {
        if (builder == null || StringUtil.isStringEmpty(builder.explainContentText)) {
            StringBuilder request = new StringBuilder();
            request.append("为了保证您能正常游戏请同意使用以下功能:");
            request.append("\n");

            List<PermissionInfo> list = PermissionInfo.toPerNoRepeatReasonArray(builder.deniedPermissions);
            // A null or empty list leaves only the heading line.
            if (list != null && list.size() > 0) {
                for (PermissionInfo info : list) {
                    if (info != null) {
                        request.append(info.mPermissionName);
                        request.append(":");
                        request.append(info.mPermissionUseDescribe);
                    } else {
                        request.append(info);
                    }
                    request.append("\n");
                }
            }
            return request.toString();
        }
        return builder.explainContentText;
    }

    /**
     * Like the other text helpers, returns the builder's text, or a built-in default when
     * StringUtil.isStringEmpty reports it empty.
     */
    private String getPositiveButtonText(PermissionControl.PermissionBuilder builder) {
        if (builder == null || StringUtil.isStringEmpty(builder.explainPositionBtnText)) {
            return "同意";
        }
        return builder.explainPositionBtnText;
    }

    private String getNegativeButtonText(PermissionControl.PermissionBuilder builder) {
        if (builder == null || StringUtil.isStringEmpty(builder.explainNegativeBtnText)) {
            return "拒绝";
        }
        return builder.explainNegativeBtnText;
    }

    @Override
    public String getTaskName() {
        return "RequestReasonTask";
    }

    /**
     * Subclasses may call or override this. The dialog cannot be cancelled, so it closes only
     * through the agree or reject button.
     */
    protected void showReasonDialog(PermissionControl.PermissionBuilder builder,
                                    DialogInterface.OnClickListener grantClickListener,
                                    DialogInterface.OnClickListener rejectClickListener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(builder.getActivity());

        String title = getExplainTitle(builder);
        String content = getExplainContent(builder);
        String positiveStr = getPositiveButtonText(builder);
        String negativeStr = getNegativeButtonText(builder);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(content);

        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(positiveStr, grantClickListener);
        alertBuilder.setNegativeButton(negativeStr, rejectClickListener);
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

}
