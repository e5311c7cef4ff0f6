/*
 * Builds and starts one permission flow: request() creates a builder bound to this object, the
 * caller configures it through the chained setters, and execute(), reached through getRequest(),
 * runs a chain of tasks over that builder. The tasks run in a fixed order: check, reason dialog,
 * any extra tasks, normal request, then background location, and all of them read and write the
 * same builder sets. The flow ends in notifyResult, which hands the result callback copies of the
 * granted and denied sets. execute() must follow request(), since without a builder it only logs.
 */
package com.welvaren.utils.common.permission.core;

import android.app.Activity;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.callback.ActivityRequester;
import com.welvaren.utils.common.permission.callback.CustomDialogCallback;
import com.welvaren.utils.common.permission.callback.RationaleCallback;
import com.welvaren.utils.common.permission.callback.ResultCallback;
import com.welvaren.utils.common.permission.core.task.BaseTask;
import com.welvaren.utils.common.permission.core.task.impl.CheckPermissionTask2;
import com.welvaren.utils.common.permission.core.task.impl.NormalRequestTask;
import com.welvaren.utils.common.permission.core.task.impl.RequestBackgroundPermissionTask;
import com.welvaren.utils.common.permission.core.task.impl.RequestNotificationTask2;
import com.welvaren.utils.common.permission.core.task.impl.RequestReasonTask2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 权限弹窗
 */

public class PermissionRequest {
    /**
     * Builder from the most recent request(); null until request() is called, and replaced by each
     * later call.
     */
    private PermissionRequestBuilder builder;

    /**
     * Creates a fresh builder on each call, so settings from an earlier request() are dropped; the
     * returned builder is for chaining setters, and getRequest() leads back to execute().
     * Duplicate permissions collapse, e.g. (CAMERA, CAMERA) leaves a one-element set.
     */
    public PermissionRequestBuilder request(Activity activity, String... permissions) {
        builder = new PermissionRequestBuilder(this).setPermissions(permissions).setActivity(activity);
        return builder;
    }


    /**
     * Static so tasks can report through the builder alone; a null builder or callback makes it a
     * no-op. The sets are copied into new lists, so the callback gets lists detached from the
     * builder, in HashSet iteration order rather than request order.
     */
    public static void notifyResult(boolean allGranted, PermissionRequestBuilder builder) {
        if (builder != null && builder.resultCallback != null) {
            builder.resultCallback.onResult(allGranted, new ArrayList<>(builder.grantedPermissions), new ArrayList<>(builder.deniedPermissions));
        }
    }

    /**
     * Every task gets the same builder. The order matters: the check task must run first because
     * it fills the granted, denied, rationale and background sets the later tasks read, and the
     * background task checks the foreground location grant at its own run time, after the normal
     * request.
     */
    public void execute() {
        if (builder != null) {
            CheckPermissionTask2 checkTask = new CheckPermissionTask2(builder);
            RequestReasonTask2 requestReasonTask = new RequestReasonTask2(builder);
            NormalRequestTask normalRequestTask = new NormalRequestTask(builder);
            RequestBackgroundPermissionTask requestBackgroundTask = new RequestBackgroundPermissionTask(builder);
            // 通知权限任务不加入任务链
            new RequestNotificationTask2(builder);
            // TaskChain links the tasks through their next fields; each task hands on through
            // executeNext, possibly from a dialog click, so the flow may still be running when
            // start() returns.
            TaskChain taskChain = new TaskChain();

            taskChain.addTask(checkTask);
            taskChain.addTask(requestReasonTask);

            // 添加用户自定义的任务
            if (builder.tasks != null && !builder.tasks.isEmpty()) {
                // Extra tasks sit between the reason dialog and the normal request, in list order;
                // each must call executeNext or reset, or the chain stops there.
                for (BaseTask task : builder.tasks) {
                    taskChain.addTask(task);
                }
            }

            taskChain.addTask(normalRequestTask);
            taskChain.addTask(requestBackgroundTask);

            taskChain.start(builder);

        } else {
            // Reached when execute() is called before request(); no result callback fires in this
            // case.
            Ut.logCommonI("权限申请参数非法...");
        }
    }


    /**
     * 权限请求构建器
     */
    public static class PermissionRequestBuilder {
        /**
         * 申请权限所在的activity
         */
        public Activity activity;

        /**
         *  请求的权限
         */
        public Set<String> permissions = new HashSet<String>();
        /**
         *  被通过的权限
         */
        public Set<String> grantedPermissions = new HashSet<String>();
        /**
         *  被拒绝的权限
         */
        public Set<String> deniedPermissions = new HashSet<String>();
        /**
         *  需要显示理由并申请的权限
         */
        public Set<String> rationalePermissions = new HashSet<String>();


        /**
         * 需要进行后台申请的权限
         */
        public Set<String> backgroundPermissions = new HashSet<String>();

        /**
         *  权限申请接口
         */
        public ActivityRequester requester;
        /**
         *  权限申请结果回调
         */
        public ResultCallback resultCallback;
        /**
         *  自定义权限申请理由对话框
         */
        public CustomDialogCallback customDialog;
        /**
         *  填写申请权限的理由
         */
        public RationaleCallback rationaleCallback;
        /**
         * 所属的权限请求
         */
        private PermissionRequest request;


        // 以下是对话框需要用到的属性
        /**
         * dialog的标题
         */
        public String title;
        /**
         * dialog的正文
         */
        public String message;
        /**
         * 确定按钮的文字
         */
        public String positiveText;
        /**
         * 取消按钮的文字
         */
        public String negativeText;
        /**
         * dialog的底部
         */
        public String footer;
        /**
         * dialog的hint
         */
        public String hint;
        /**
         * dialog的副标题
         */
        public String subtitle;
        /**
         * 设置按钮的文字
         */
        public String settingsText;
        /**
         * 后台权限dialog的正文
         */
        public String explanation;

        /**
         * Extra tasks that execute() inserts between the reason and normal request tasks; starts
         * empty.
         */
        private List<BaseTask> tasks = new ArrayList<>();

        /**
         * 是否显示权限说明弹窗
         */
        public boolean showDialog = false;

        public boolean autoFinish = false;

        /**
         *  弹窗是否可点击外部取消
         */
        public boolean cancelable = false;

        /**
         * Keeps the owning request so getRequest() can lead from a configured builder to
         * execute().
         */
        public PermissionRequestBuilder(PermissionRequest request) {
            this.request = request;
        }
        public PermissionRequestBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Replaces the set rather than adding to it; null or empty input keeps the current set,
         * which starts empty. The check task later edits this set in place, e.g. swapping storage
         * permissions.
         */
        public PermissionRequestBuilder setPermissions(String... permissions) {
            if (permissions != null && permissions.length > 0) {
                this.permissions = new HashSet<>(Arrays.asList(permissions));
            }
            return this;
        }

        public PermissionRequestBuilder setResultCallback(ResultCallback callback) {
            this.resultCallback = callback;
            return this;
        }

        public PermissionRequestBuilder setCustomDialog(CustomDialogCallback callback) {
            this.customDialog = callback;
            return this;
        }

        public PermissionRequestBuilder setRationaleCallback(RationaleCallback callback) {
            this.rationaleCallback = callback;
            return this;
        }

        public PermissionRequestBuilder setRequester(ActivityRequester requester) {
            this.requester = requester;
            return this;
        }

        public PermissionRequestBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PermissionRequestBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PermissionRequestBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public PermissionRequestBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public PermissionRequestBuilder setFooter(String footer) {
            this.footer = footer;
            return this;
        }

        public PermissionRequestBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public PermissionRequestBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public PermissionRequestBuilder setSettingsText(String text) {
            this.settingsText = text;
            return this;
        }

        public PermissionRequestBuilder setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        public PermissionRequestBuilder setAutoFinish(boolean autoFinish) {
            this.autoFinish = autoFinish;
            return this;
        }

        public PermissionRequestBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        /**
         * Route from the builder back to its request, whose execute() starts the flow.
         */
        public PermissionRequest getRequest() {
            return request;
        }



    }

}
