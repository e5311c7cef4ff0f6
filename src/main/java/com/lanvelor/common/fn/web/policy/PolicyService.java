package com.lanvelor.common.fn.web.policy;

import android.content.Context;

import com.lanvelor.common.fn.web.policy.dialog.PolicyDialog2;

/**
 * Opens the policy page in a PolicyDialog2.
 */
public class PolicyService {
    private PolicyDialog2 dialog;

    public void setPolicy(Context context, PolicyCallback callback) {
        dialog = new PolicyDialog2();
        dialog.initialize(context, callback);
        dialog.show();
    }
}
