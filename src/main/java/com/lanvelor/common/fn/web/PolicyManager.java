/*
 * Holds one shared PolicyManager, from getInstance3, that passes setPolicy calls with their
 * context and callback straight to the PolicyService it owns.
 */
package com.lanvelor.common.fn.web;

import android.content.Context;

import com.lanvelor.common.fn.web.policy.PolicyCallback;
import com.lanvelor.common.fn.web.policy.PolicyService;

public class PolicyManager {
    private final PolicyService policyService = new PolicyService();

    private enum SingletonHolder {
        INSTANCE;
        private PolicyManager instance;

        /**
         * Runs once, on first use of the enum, so every getInstance3 call returns the same
         * manager.
         */
        SingletonHolder() {
            instance = new PolicyManager();
        }
        public PolicyManager getInstance() {
            return instance;
        }
    }

    public static PolicyManager getInstance3() {
        return SingletonHolder.INSTANCE.getInstance();
    }

    public void setPolicy(Context context, PolicyCallback callback) {
        policyService.setPolicy(context, callback);
    }

}
