package com.lanvelor.common.fn.web.policy;

/**
 * How a policy page is shown: the page, and the window's and back key's behaviour.
 */
public class PolicyCallback {
    public String url;
    public boolean fullScreen;
    public boolean titleBarHidden;
    public boolean dismissable = true;
    public boolean webBackEnabled = true;
    public boolean notDialogMode;
    public boolean isFollowAppScreenOrientation;
    public boolean isShowNavigationBar = true;
    public boolean needBackPressedClose = true;
    public boolean needBackPressedBack = true;
}
