/*
 * Holds the page URL and fullscreen flag that PolicyManagerImpl hands to PolicyDialog.
 */
package com.lanvelor.common.fromfn.web.policy;

import com.lanvelor.common.fromfn.web.base.BaseParam;

public class PolicyParam extends BaseParam {
	public String url;
	public Boolean isFullscreen;
}
