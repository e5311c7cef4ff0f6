/*
 * Shared entry point for showing the policy web view, passing the context and parameters straight
 * to the PolicyManagerImpl it owns; getInstance returns the one instance held by an enum, created
 * once on first use.
 */
package com.lanvelor.common.fromfn.web;

import android.content.Context;

import com.lanvelor.common.fromfn.web.policy.PolicyManagerImpl;
import com.lanvelor.common.fromfn.web.policy.PolicyParam;

public class PolicyManager {
    private final PolicyManagerImpl mImpl;

    public PolicyManager() {
        mImpl = new PolicyManagerImpl();
    }

    private enum Singleton {
        INSTANCE,
        ;
        private PolicyManager manager;

        Singleton() {
            manager = new PolicyManager();
        }

        public PolicyManager getInstance() {
            return manager;
        }
    }

    public static PolicyManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * The context and PolicyParam go to the impl unchanged; this class adds no checks of its own.
     */
    public void showPolicyWebView(Context ctx, PolicyParam policyParam) {
        mImpl.showPolicy(ctx, policyParam);
    }
}
