/*
 * Opens a policy page: showPolicy builds a PolicyDialog from the param's url and fullscreen flag,
 * then shows it.
 */
package com.lanvelor.common.fromfn.web.policy;

import android.content.Context;

import com.lanvelor.common.fromfn.web.policy.ui.PolicyDialog;

public class PolicyManagerImpl {


	public void showPolicy(Context context, PolicyParam param) {
		 PolicyDialog d = new PolicyDialog();
	        d.init(context,param.url,param.isFullscreen);
	        d.show();
	}

	
}
