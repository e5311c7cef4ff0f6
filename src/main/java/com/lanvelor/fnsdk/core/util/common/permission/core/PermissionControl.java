/*
 * Runs a runtime-permission request as a chain of tasks that all share one PermissionBuilder.
 * permission() creates the builder and stores it on this control, and the caller then sets texts,
 * flags and listeners on it. build() hands back the same control, whose runPermissionTask
 * assembles the tasks in a fixed order and executes them with the builder. The builder's sets
 * carry state between tasks, and UIThreadResult reports the final granted and denied sets to the
 * result listener. If permission() was never called, runPermissionTask only logs.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.impl.CheckPermissionTask;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.impl.NormalPermissionTask;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.impl.RequestBackgroundPermission;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.impl.RequestNotificationTask;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.impl.RequestReasonTask;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IPermissionListener;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IRationalListener;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IReasonListener;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IRequestPermissionListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionControl
{
    /**
     * Set only by permission() and null until then. A second call to permission() replaces it,
     * dropping any settings made on the earlier builder.
     */
    private PermissionBuilder builder;

    /**
     * Copies both sets into new ArrayLists before calling onResult, so later changes to the
     * builder's sets do not alter the lists the listener holds. Nothing is reported when the
     * builder or its result listener is null, and the boolean is passed through unchanged.
     */
    public static void UIThreadResult(boolean paramBoolean, PermissionBuilder paramPermissionBuilder)
    {
        if ((paramPermissionBuilder != null) && (paramPermissionBuilder.resultListener != null)) {
            paramPermissionBuilder.resultListener.onResult(paramBoolean, new ArrayList(paramPermissionBuilder.grandPermissions), new ArrayList(paramPermissionBuilder.deniedPermissions));
        }
    }

    /**
     * The new builder is given this control as its owner, which is what lets build() return it.
     */
    public PermissionBuilder permission(Activity paramActivity, String... paramArrayOfString)
    {
        this.builder = new PermissionBuilder(this).permission(paramArrayOfString).activity(paramActivity);
        return this.builder;
    }

    /**
     * The fixed tasks are created fresh on every call, each bound to the same builder, and execute
     * receives that builder too. Calling this again therefore reruns the whole chain from the
     * check step against whatever the builder's sets hold by then.
     */
    public void runPermissionTask()
    {
        if (this.builder != null)
        {
            CheckPermissionTask localCheckPermissionTask = new CheckPermissionTask(this.builder);
            RequestReasonTask localRequestReasonTask = new RequestReasonTask(this.builder);
            NormalPermissionTask localNormalPermissionTask = new NormalPermissionTask(this.builder);
            RequestBackgroundPermission localRequestBackgroundPermission = new RequestBackgroundPermission(this.builder);
            RequestNotificationTask localRequestNotificationTask = new RequestNotificationTask(this.builder);
            PermissionTaskChain localPermissionTaskChain = new PermissionTaskChain();
            localPermissionTaskChain.addTask(localCheckPermissionTask);
            localPermissionTaskChain.addTask(localRequestReasonTask);
            // Custom tasks run between the reason task and the normal request
            if ((this.builder.chainTasks != null) && (!this.builder.chainTasks.isEmpty()))
            {
                Iterator localIterator = this.builder.chainTasks.iterator();
                while (localIterator.hasNext())
                {
                    BaseChainTask localBaseChainTask = (BaseChainTask)localIterator.next();
                    localPermissionTaskChain.addTask(localBaseChainTask);
                }
            }
            localPermissionTaskChain.addTask(localNormalPermissionTask);
            localPermissionTaskChain.addTask(localRequestBackgroundPermission);
            localPermissionTaskChain.addTask(localRequestNotificationTask);
            localPermissionTaskChain.execute(this.builder);
            return;
        }
        // Reached only when permission() was never called on this control; no listener is notified
        // in that case.
        LogUtil.i("权限申请参数非法...");
    }

    /**
     * Fluent holder for everything the chain needs: the target activity, the requested
     * permissions, dialog texts, flags, listeners and the sets that record outcomes. Every setter
     * returns this builder so calls can be chained, and build() returns the owning control rather
     * than a new object.
     */
    public static class PermissionBuilder
    {
        /**
         * Held weakly so a pending request does not keep the activity alive. As a result,
         * getActivity can return null once the activity is collected.
         */
        public WeakReference<Activity> activity;
        /**
         * Replaced as a whole by permission(). Duplicate names in the input collapse because it is
         * a HashSet.
         */
        public Set<String> checkPermissions = new HashSet();
        /**
         * Private, but read directly by the enclosing PermissionControl when it assembles the
         * chain.
         */
        private List<BaseChainTask> chainTasks = new ArrayList();
        private PermissionControl control;
        /**
         * UIThreadResult copies this set into the denied list passed to the result listener.
         */
        public Set<String> deniedPermissions = new HashSet();
        public String explainContentText;
        public String explainNegativeBtnText;
        public String explainPositionBtnText;
        public String explainTitleText;
        public Set<String> firstRequestPermissions = new HashSet();
        /**
         * UIThreadResult copies this set into the granted list passed to the result listener.
         */
        public Set<String> grandPermissions = new HashSet();
        public File insFile;
        /**
         * Both dialog flags default to false; the helper methods in PermissionUtils and
         * PermissionEntry set them to true.
         */
        public boolean isNeedExplainPerReason = false;
        public boolean isNeedShowRationalDialog = false;
        public String rationNegativeBtnText;
        public String rationPositionBtnText;
        public String rationTitle;
        public IRationalListener rationalListener;
        public String rationalText;
        public IReasonListener reasonListener;
        public IRequestPermissionListener requestPermissionListener;
        public IPermissionListener resultListener;
        public String secondExplainContentText;
        public Set<String> secondRequestPermissions = new HashSet();

        public PermissionBuilder(PermissionControl paramPermissionControl)
        {
            this.control = paramPermissionControl;
        }

        /**
         * Wraps the activity in a new WeakReference on each call, replacing the previous
         * reference.
         */
        public PermissionBuilder activity(Activity paramActivity)
        {
            this.activity = new WeakReference(paramActivity);
            return this;
        }

        /**
         * Recreates the list if it is null, so adding never fails on a missing list. Tasks enter
         * the chain in the order they were added.
         */
        public PermissionBuilder addTask(BaseChainTask paramBaseChainTask)
        {
            if (this.chainTasks == null)
                this.chainTasks = new ArrayList();
            this.chainTasks.add(paramBaseChainTask);
            return this;
        }

        /**
         * Returns the owning control, not a copy. Because the control keeps a reference to this
         * builder, settings made after build() still affect runPermissionTask.
         */
        public PermissionControl build()
        {
            return this.control;
        }

        public Activity getActivity()
        {
            if (this.activity != null)
                return (Activity)this.activity.get();
            return null;
        }

        public PermissionBuilder installFile(File paramFile)
        {
            this.insFile = paramFile;
            return this;
        }

        /**
         * A null or empty argument leaves the current set untouched. Otherwise the set is
         * replaced, so (CAMERA, CAMERA, RECORD_AUDIO) becomes a two-element set.
         */
        public PermissionBuilder permission(String... paramArrayOfString)
        {
            if ((paramArrayOfString != null) && (paramArrayOfString.length > 0))
                this.checkPermissions = new HashSet(Arrays.asList(paramArrayOfString));
            return this;
        }

        public PermissionBuilder setExplainContentText(String paramString)
        {
            this.explainContentText = paramString;
            return this;
        }

        public PermissionBuilder setExplainNegativeBtnText(String paramString)
        {
            this.explainNegativeBtnText = paramString;
            return this;
        }

        public PermissionBuilder setExplainPositionBtnText(String paramString)
        {
            this.explainPositionBtnText = paramString;
            return this;
        }

        public PermissionBuilder setExplainTitleText(String paramString)
        {
            this.explainTitleText = paramString;
            return this;
        }

        public PermissionBuilder setIsNeedExplainPerReason(boolean paramBoolean)
        {
            this.isNeedExplainPerReason = paramBoolean;
            return this;
        }

        public PermissionBuilder setIsNeedShowRationalDialog(boolean paramBoolean)
        {
            this.isNeedShowRationalDialog = paramBoolean;
            return this;
        }

        public PermissionBuilder setRationNegativeBtnText(String paramString)
        {
            this.rationNegativeBtnText = paramString;
            return this;
        }

        public PermissionBuilder setRationPositionBtnText(String paramString)
        {
            this.rationPositionBtnText = paramString;
            return this;
        }

        public PermissionBuilder setRationTitle(String paramString)
        {
            this.rationTitle = paramString;
            return this;
        }

        public PermissionBuilder setRationalListener(IRationalListener paramIRationalListener)
        {
            this.rationalListener = paramIRationalListener;
            return this;
        }

        public PermissionBuilder setRationalText(String paramString)
        {
            this.rationalText = paramString;
            return this;
        }

        public PermissionBuilder setReasonListener(IReasonListener paramIReasonListener)
        {
            this.reasonListener = paramIReasonListener;
            return this;
        }

        public PermissionBuilder setRequestPermissionListener(IRequestPermissionListener paramIRequestPermissionListener)
        {
            this.requestPermissionListener = paramIRequestPermissionListener;
            return this;
        }

        public PermissionBuilder setResultListener(IPermissionListener paramIPermissionListener)
        {
            this.resultListener = paramIPermissionListener;
            return this;
        }

        public PermissionBuilder setSecondExplainContentText(String paramString)
        {
            this.secondExplainContentText = paramString;
            return this;
        }
    }
}
