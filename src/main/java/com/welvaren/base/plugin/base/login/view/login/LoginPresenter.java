/*
 * Turns clicks on the login view into calls on the BaseLoginAdapterImpl singleton. It covers
 * account login and saved-email login, registration with an optional captcha step, third-party
 * sign-in, guest login, removing a saved user, navigation, and web pages for registration, the
 * user agreement and the privacy policy. onClick routes on viewId and componentId to one private
 * method per action. Several sign-in paths first store a login type code in a static field of the
 * adapter and then call it. A hidden counter on the login title shows app and device details.
 */
package com.welvaren.base.plugin.base.login.view.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.config.UiStateHolder;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.base.plugin.base.utils.AlertUtils;
import com.welvaren.base.plugin.base.utils.WebPayDialog;
import com.welvaren.base.plugin.base.utils.ui.loading.LoadingDialogUtil;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.utils.Ut;

class LoginPresenter extends BasePresenter<ViewLogin>{
    private AppInfo appInfo;
    /**
     * Counts taps on the login title. A tap on the register title resets it to zero.
     */
    int clickCount = 0;

    public LoginPresenter(Context mContext, ViewLogin mView) {
        super(mContext, mView);
        // Used to build request info for the web pages and to fill the debug dialog.
        appInfo = AppInfo.getInstance();
    }

    @Override
    public void onClick(int viewId, int componentId, boolean isConfirmed,SsjjHaiWaiParams params) {
        if(viewId == ViewEnum.getViewLogin()){
            if(componentId == ViewEnum.getComponentTvTitleLogin()){
                onLoginTitleClick();
            }
            else if(componentId==ViewEnum.getComponentTvTitleReg()){
                resetClickCount();
            }
            else if(componentId == ViewEnum.getComponentBtnConfirm()){
                if(params == null) return;
                // Types 1 and 3 log in. Every other type goes to registration, which also uses the
                // confirm password and the verification code.
                int loginType = (int)params.getObj("loginType");
                String username = params.getStringParam("userName");
                String password = params.getStringParam("userPassword");
                String passwordConfirm = params.getStringParam("userConfirmPassword");
                String captcha = params.getStringParam("verifyCode");
                if(loginType == 1 || loginType == 3){
                    this.login(loginType,username,password);
                }
                else{
                    this.register(loginType,username,password,passwordConfirm,captcha);
                }
            }
            else if(componentId == ViewEnum.getComponentIvBack()){
                this.goBack();
            }
            else if(componentId == ViewEnum.getComponentIvClose()){
                // Called through LoginController.dispatchClick, params is never null and always
                // holds the listener entry, though that entry may be null.
                WelvarenDialogListener listener = (WelvarenDialogListener)params.getObj("listener");
                this.close(listener);
            }
            else if(componentId == ViewEnum.getComponentIvDelete()){
                if(params == null) return;
                Object obj = params.getObj("deleteUser");
                // Anything other than a UserInfo under deleteUser is ignored.
                if(obj instanceof UserInfo){
                    removeUser((UserInfo)obj);
                }
            }
            else if(componentId == ViewEnum.getComponentBtnGoogle()){
                this.loginWithGoogle();
            }
            else if(componentId == ViewEnum.getComponentBtnFacebook()){
                this.loginWithFacebook();
            }
            else if(componentId == ViewEnum.getComponentBtnApple()){
                this.loginWithApple();
            }
            else if(componentId == ViewEnum.getComponentBtnVk()){
                this.loginWithVk();
            }
            else if(componentId == ViewEnum.getComponentBtnTwitter()){
                this.loginWithTwitter();
            }
            else if(componentId == ViewEnum.getComponentBtnHuawei()){
                this.loginWithHuawei();
            }
            else if(componentId == ViewEnum.getComponentBtnTemp()){
                this.loginAsGuest();
            }
            else if(componentId == ViewEnum.getComponentTvUserArgeement()){
                this.openUserAgreement();
            }
            else if(componentId == ViewEnum.getComponentTvUserPrivacy()){
                this.openPrivacyPolicy();
            }
            else if(componentId == ViewEnum.getComponentTvForgetPwd()){
                this.openForgotPwd();
            }
            else if(componentId == ViewEnum.getComponentBtnExamineRegister()){
                openRegisterPage(mContext);
            }
        }

    }

    /**
     * Opens a fixed registration address in a web dialog with a localized title. It takes its own
     * context, and onClick passes mContext.
     */
    public void openRegisterPage(Context context){
        String url;
        url = "https://id.game-portal.example/register";

        new WebPayDialog(context,url,null).show3(BaseLanguageUtils.getValue("註冊"));
    }

    @Override
    public Object getResult(int viewId, int componentId,SsjjHaiWaiParams params) {
        return null;
    }

    private void login(int loginTag,String username,String password){
        // The login type is recorded on the adapter before either path runs.
        BaseLoginAdapterImpl.sSsjjLoginType = loginTag;
        if(loginTag == 1){
            BaseLoginAdapterImpl.getInstance().accountLogin(username,password);
        }
        else if(loginTag == 3){
            // Type 3 logs in again as a saved email account found by name. If no name matches, the
            // user is asked to sign in again, the password is cleared and no request is made.
            UserInfo user = UserAccountManager.findUserByName(BaseLoginAdapterImpl.getInstance().getEmailUserList(),username);
            if(user == null){
                Ut.toastMsg(mContext,BaseLanguageUtils.getValue("請重新登入"));
                mView.clearPassword();
                return;
            }
            BaseLoginAdapterImpl.getInstance().autoLogin(mContext,user,false);
        }
    }

    private void register(final int loginTag, final String username, final String userPassword, final String confirmPassword, final String verifyCode){
        BaseLoginAdapterImpl.sSsjjLoginType = loginTag;
        // A non-empty code registers at once, with empty alg and salt. Without a code, a captcha
        // is shown only when the UI state's login flag is set. Otherwise registration goes ahead
        // with no code.
        if(!Ut.isStringEmpty(verifyCode)){
            BaseLoginAdapterImpl.getInstance().accountRegister(loginTag,username,userPassword,confirmPassword,verifyCode,"","");
        }
        else if(UiStateHolder.getInstance().isLoginFlag()){
            CaptchaCenter.getInstance().showHWCaptcha(mContext, username, "1",new CaptchaCenter.IHWCaptchaResultListener() {
                @Override
                public void onLoadErr(String title)  {
                    // Here, and on verify failure or cancel, the callback only logs, so no
                    // registration request is sent.
                    Ut.logBaseI("onLoadErr:" + title);
                }

                @Override
                public void onVerifySuc(String verifyResult, String sijc, String alg, String salt, String rt, String ev) {
                    // verifyCode is empty on this path, and the captcha's alg and salt are passed
                    // instead.
                    BaseLoginAdapterImpl.getInstance().accountRegister(loginTag,username,userPassword,confirmPassword,verifyCode,alg,salt);
                }

                @Override
                public void onVerifyFail(String verifyResult, String sijc, String errInfo) {
                    Ut.logBaseI("onVerifyFail:" + verifyResult + ",json:" + errInfo);
                }

                @Override
                public void onVerifyCancel(String verifyResult) {
                    Ut.logBaseI("onVerifyCancel:" + verifyResult);
                }

                @Override
                public void onNoVerify(String ssjjSdkAppID) {
                    Ut.logBaseI("onNoVerify");
                    // When the captcha service reports that no check is needed, registration goes
                    // ahead with empty alg and salt.
                    BaseLoginAdapterImpl.getInstance().accountRegister(loginTag,username,userPassword,confirmPassword,verifyCode,"","");
                }
            });
        }
        else{
            BaseLoginAdapterImpl.getInstance().accountRegister(loginTag,username,userPassword,confirmPassword,verifyCode,"","");
        }
    }

    private void loginWithFacebook(){
        // The type code is stored before the client login starts. The cast needs the presenter's
        // context to be an Activity, or it throws ClassCastException, as in the other client
        // logins.
        BaseLoginAdapterImpl.sFBLoginType = 10;
        LoadingDialogUtil.showLoading(mContext);
        BaseLoginAdapterImpl.getInstance().fbClientLogin((Activity)mContext);
    }

    private void loginWithGoogle(){
        // Same order as the other client logins: set the type code, show the loading dialog, then
        // start.
        BaseLoginAdapterImpl.sGLoginType = 9;
        LoadingDialogUtil.showLoading(mContext);
        BaseLoginAdapterImpl.getInstance().googleClientLogin((Activity)mContext);
    }

    private void loginWithApple(){
        // Passes type code 12 to the adapter instead of setting a static field.
        BaseLoginAdapterImpl.getInstance().showIosLoginView(mContext,12);
    }

    private void loginWithVk(){
        BaseLoginAdapterImpl.sVKLoginType = 11;
        // Unlike the other client logins, no loading dialog is shown before starting.
        BaseLoginAdapterImpl.getInstance().vkClientLogin((Activity)mContext);
    }

    private void loginWithTwitter(){
        // Type code 13 is passed in, as in loginWithApple.
        BaseLoginAdapterImpl.getInstance().showTwitterLoginView(mContext,13);
    }

    private void loginWithHuawei(){
        BaseLoginAdapterImpl.sHuaWeiLoginType = 14;
        LoadingDialogUtil.showLoading(mContext);
        BaseLoginAdapterImpl.getInstance().huaWeiClientLogin((Activity)mContext);
    }

    private void loginAsGuest(){
        BaseLoginAdapterImpl.getInstance().tempLogin(mContext);
    }

    // every fifth tap on the login title shows the debug info
    private void onLoginTitleClick(){
        clickCount++;
        // The count has no upper limit, so the info shows on taps 5, 10, 15 and so on, until a
        // register title tap resets it.
        if(clickCount % 5 == 0){
            this.showDebugInfo();
        }
    }
    private void resetClickCount(){
        clickCount = 0;
    }

    private void removeUser(UserInfo user){
        // Both list flags on the adapter are reset before the removal, even when user is null.
        BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
        BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);
        UserAccountManager userAccountManager = BaseLoginAdapterImpl.getInstance().getUserManager();
        if(user != null){
            userAccountManager.removeUserInfo(user);
            UserInfo normalUser = userAccountManager.getUserInfo(UserAccountManager.normalAccountType);
            if(normalUser != null){
                // The removed user's suid is compared as text, ignoring case. If it matches the
                // user stored under normalAccountType, that slot is emptied by storing null.
                if((""+user.suid).equalsIgnoreCase(normalUser.suid)){
                    userAccountManager.putUserInfo((UserInfo) null, UserAccountManager.normalAccountType);
                }
            }
        }
    }

    private void goBack(){
        BaseLoginAdapterImpl.getInstance().showBack();
    }

    private void close(WelvarenDialogListener listener){
        // The login dialog is dismissed before the listener is told of the cancel.
        BaseLoginAdapterImpl.getInstance().dismiss();
        if(listener != null){
            listener.onCancel();
        }
    }

    private void openUserAgreement(){
        String uesUrl = WelvarenLocalConfig.sUserAgreementUrl;
        // A locally configured address wins. The endpoint default is used only when the local one
        // is empty.
        if(Ut.isStringEmpty(uesUrl)){
            uesUrl = ApiEndpoints.sUserAgreementUrl;
        }
        // Common request info is appended to the address before it loads. The dialog is made
        // closable only after show3.
        WebPayDialog dialog = new WebPayDialog(mContext,appInfo.getCommonHttpRequestInfo("",false,true).appendToUrl(uesUrl),null);
        dialog.show3(BaseLanguageUtils.getValue("用戶協議"));
        dialog.setClosable(true);
    }

    private void openPrivacyPolicy(){
        String privacyUrl = WelvarenLocalConfig.sUserPrivacyUrl;
        // Same choice as for the user agreement: the local address first, the endpoint default
        // when it is empty.
        if(Ut.isStringEmpty(privacyUrl)){
            privacyUrl = ApiEndpoints.sUserPrivacyUrl;
        }
        WebPayDialog dialog = new WebPayDialog(mContext,appInfo.getCommonHttpRequestInfo("",false,true).appendToUrl(privacyUrl),null);
        dialog.show3(BaseLanguageUtils.getValue("隱私協議"));
        dialog.setClosable(true);
    }

    private void openForgotPwd(){
        BaseLoginAdapterImpl.getInstance().showForgotPwdView();
    }

    private void showDebugInfo() {
        if (appInfo == null) return;
        // Joining with an empty string makes a null app name show as the text null instead of
        // failing.
        String title = "" + appInfo.getAppName();
        String debug = "base: " + Version.getPlatSdkVersion();
        debug = debug + "\nclientId: " + appInfo.getClientId();
        debug = debug + "\nserverId: " + appInfo.getServerId();
        debug = debug + "\nchannel_id: " + appInfo.getChannelId();
        debug = debug + "\ndid: " + appInfo.getDid();
        debug = debug + "\nregister: " + appInfo.getRegType();
        debug = debug + "\nappVersion: " + appInfo.getAppVersion();
        debug = debug + "\nosVersion: " + appInfo.getOsVersion();
        debug = debug + "\ndevice: " + appInfo.getDevice();
        debug = debug + "\nscreen: " + appInfo.getScreenStr();
        // The same text goes to the log, under an empty tag, and to an alert dialog.
        Log.i("", title + "\n" + debug);

        AlertUtils.showAlert(mContext, title, debug);
    }
}
