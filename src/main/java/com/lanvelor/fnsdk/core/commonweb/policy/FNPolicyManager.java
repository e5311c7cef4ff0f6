package com.lanvelor.fnsdk.core.commonweb.policy;

import android.app.Activity;

import com.lanvelor.common.fn.web.PolicyManager;
import com.lanvelor.common.fn.web.policy.PolicyCallback;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/**
 * The policy settings from the init config (customer-service page, ...) and the policy web page.
 */
public class FNPolicyManager {
    private static final FNPolicyManager sInstance = new FNPolicyManager();
    private UerPrivacyEntry mEntry;

    public static FNPolicyManager getInstance() {
        return sInstance;
    }

    public void setUerPrivacyEntry(UerPrivacyEntry entry) {
        mEntry = entry;
    }

    public String getKefuUrl() {
        return mEntry == null ? "" : mEntry.kefuUrl;
    }

    public void showWebViewByUrl(Activity activity, PolicyCallback callback) {
        PolicyManager.getInstance3().setPolicy(activity, callback);
    }
}
