/*
 * Handles clicks from the welcome-back view by mapping each component number to an action on the
 * login adapter singleton. The actions are linking an email account, starting a third-party
 * sign-in, switching account, closing, confirming a user, and deleting a saved user. Clicks from
 * any other view number are ignored, and getResult always returns null. Google, Facebook, VK and
 * Huawei sign-ins set the provider's static login type to 5, and all of them except Huawei log out
 * of the provider first. Apple and Twitter pass 5 to the adapter instead.
 */
package com.welvaren.base.plugin.base.login.view.welback;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.listener.CancelListener;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.base.plugin.base.utils.ui.loading.LoadingDialogUtil;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;

public class WelBackPresenter extends BasePresenter<WelBackView> {

    public WelBackPresenter(Context context, WelBackView view) {
        super(context, view);
    }

    @Override
    public void onClick(int moduleViewNo, int componentNo, boolean isTrue, SsjjHaiWaiParams param) {
        if (moduleViewNo == ViewEnum.getViewWelBack()) {
            if (componentNo == ViewEnum.getComponentBtnEmail()) {
                bindRegAccount();
            } else if (componentNo == ViewEnum.getComponentBtnGoogle()) {
                loginWithGoogle();
            } else if (componentNo == ViewEnum.getComponentBtnFacebook()) {
                loginWithFacebook();
            } else if (componentNo == ViewEnum.getComponentBtnApple()) {
                loginWithApple();
            } else if (componentNo == ViewEnum.getComponentBtnVk()) {
                loginWithVk();
            } else if (componentNo == ViewEnum.getComponentBtnTwitter()) {
                loginWithTwitter();
            } else if (componentNo == ViewEnum.getComponentBtnHuawei()) {
                loginWithHuawei();
            } else if (componentNo == ViewEnum.getComponentBtnSwitch()) {
                logoutAll();
            } else if (componentNo == ViewEnum.getComponentIvClose()) {
                // When the call comes through WelBackController, param is never null and holds the
                // cancel listener under this key.
                dismissAndCancel((CancelListener) param.getObj("listener"));
            } else if (componentNo == ViewEnum.getComponentBtnConfirm()) {
                String userName = param.get("userName");
                // A confirm click logs in only when a name is given and the adapter's call type is
                // 2. Otherwise it acts like close, so an empty name or call type 1 dismisses and
                // cancels.
                if (!Ut.isStringEmpty(userName) && BaseLoginAdapterImpl.getInstance().getCallType() == 2) {
                    UserInfo userInfo;
                    // If the name matches the adapter's current user, the stored temp account is
                    // used, falling back to the normal account. Any other name is looked up in the
                    // full user list.
                    if (userName.equals(BaseLoginAdapterImpl.getInstance().getUserInfo().username)) {
                        userInfo = BaseLoginAdapterImpl.getInstance().getUserManager().getUserInfo(UserAccountManager.tempAccountType);
                        if (userInfo == null) {
                            userInfo = BaseLoginAdapterImpl.getInstance().getUserManager().getUserInfo(UserAccountManager.normalAccountType);
                        }
                    } else {
                        userInfo = UserAccountManager.findUserByName(BaseLoginAdapterImpl.getInstance().getAllUserList(), userName);
                    }
                    // userInfo can still be null here when no stored or listed account matches,
                    // and it is passed on unchanged.
                    BaseLoginAdapterImpl.getInstance().autoLogin(mContext, userInfo, false);
                } else {
                    dismissAndCancel((CancelListener) param.getObj("listener"));
                }
            } else if (componentNo == ViewEnum.getComponentIvDelete()) {
                if (param == null) {
                    return;
                }
                // Only a UserInfo stored under "deleteUser" is removed; any other value, or no
                // value, is ignored.
                Object obj = param.getObj("deleteUser");
                if (obj instanceof UserInfo) {
                    deleteUser((UserInfo) obj);
                }
            }
        }
    }

    @Override
    public Object getResult(int moduleViewNo, int componentNo, SsjjHaiWaiParams param) {
        return null;
    }

    /**
     * Logs out of Google, Facebook and VK, but not Huawei, and then shows the login view.
     */
    private void logoutAll() {
        GoogleEntry.getInstance().logout();
        FacebookEntry.getInstance().logout();
        VkEntry.getInstance().logout();
        BaseLoginAdapterImpl.getInstance().showLoginView();
    }

    private void bindRegAccount() {
        BaseLoginAdapterImpl.getInstance().showBindRegAccountView();
    }

    private void loginWithGoogle() {
        BaseLoginAdapterImpl.sGLoginType = 5;
        GoogleEntry.getInstance().logout();
        // The loading dialog appears before the client login starts, and mContext must be an
        // Activity for the cast. The VK path shows no loading dialog.
        LoadingDialogUtil.show(mContext);
        BaseLoginAdapterImpl.getInstance().googleClientLogin((Activity) mContext);
    }

    private void loginWithFacebook() {
        BaseLoginAdapterImpl.sFBLoginType = 5;
        FacebookEntry.getInstance().logout();
        LoadingDialogUtil.show(mContext);
        BaseLoginAdapterImpl.getInstance().fbClientLogin((Activity) mContext);
    }

    private void loginWithApple() {
        BaseLoginAdapterImpl.getInstance().showIosLoginView(mContext, 5);
    }

    private void loginWithVk() {
        BaseLoginAdapterImpl.sVKLoginType = 5;
        VkEntry.getInstance().logout();
        BaseLoginAdapterImpl.getInstance().vkClientLogin((Activity) mContext);
    }


    private void loginWithTwitter() {
        BaseLoginAdapterImpl.getInstance().showTwitterLoginView(mContext, 5);
    }

    private void loginWithHuawei() {
        BaseLoginAdapterImpl.sHuaWeiLoginType = 5;
        LoadingDialogUtil.show(mContext);
        BaseLoginAdapterImpl.getInstance().huaWeiClientLogin((Activity) mContext);
    }

    private void dismissAndCancel(CancelListener listener) {
        BaseLoginAdapterImpl.getInstance().dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void deleteUser(UserInfo userInfo) {
        // Both list flags are set to false before removal, even when userInfo is null.
        BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
        BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);

        UserAccountManager userManager = BaseLoginAdapterImpl.getInstance().getUserManager();
        if (userInfo != null) {

            userManager.removeUserInfo(userInfo);
            UserInfo user = userManager.getUserInfo(UserAccountManager.normalAccountType);
            // If the deleted user is also the stored normal account, that slot is cleared too. The
            // deleted suid is turned into a string and compared ignoring case, so "abc" and "ABC"
            // match.
            if (user != null && (userInfo.suid + "").equalsIgnoreCase(user.suid)) {
                userManager.putUserInfo(null, UserAccountManager.normalAccountType);
            }
        }
    }

}
