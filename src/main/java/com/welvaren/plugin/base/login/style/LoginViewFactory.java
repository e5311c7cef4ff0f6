/*
 * Supplies the platform's login screens to the base view factory. The login and welcome-back views
 * depend on LoginSkin.isSpecialPlatform: special platforms get EmailLoginView and
 * WelBackLoginView, and others get ThirdPartyLoginView and WelBackAccountView. Logout and
 * forgot-password views are the same for every platform. Each of these four getters creates a new
 * view on every call.
 */
package com.welvaren.plugin.base.login.style;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.login.view.logout.ui.BaseViewLogout;
import com.welvaren.base.plugin.base.login.view.protocol.ui.BaseProtocolView;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;
import com.welvaren.plugin.base.login.email.EmailLoginView;
import com.welvaren.plugin.base.login.email.ThirdPartyLoginView;
import com.welvaren.plugin.base.login.forgetpwd.ForgetPwdView;
import com.welvaren.plugin.base.login.logout.LogoutView;
import com.welvaren.plugin.base.login.welback.WelBackAccountView;
import com.welvaren.plugin.base.login.welback.WelBackLoginView;

/**
 * 用于各平台UI界面的样式覆盖
 *
 */
public class LoginViewFactory extends ViewFactory {

    @Override
	public BaseViewLogin getLoginView(Context context) {
        BaseViewLogin loginView;
        // The check reads the static platform type at call time, so a view requested before
        // loadStaticConfig sets that type takes the non-special branch.
        if (LoginSkin.getInstance().isSpecialPlatform()) {
            loginView = new EmailLoginView(context); // 邮箱登录方式
        } else {
            loginView = new ThirdPartyLoginView(context); // 第三方登录
        }
        return loginView;
	}

    @Override
    public BaseViewLogout getLogoutView(Context context) {
        return new LogoutView(context);
    }

    @Override
	public BaseViewWelBack getWelBackView(Context context) {
        if (LoginSkin.getInstance().isSpecialPlatform()) {
            return new WelBackLoginView(context);
        } else {
            // 默认其他平台的欢迎界面
            return new WelBackAccountView(context);
        }
	}

    @Override
	public BaseViewForgetPwd getForgetPwdView(Context context) {
        return new ForgetPwdView(context);
    }

	@Override
	public BaseProtocolView getProtocolView(Context context) {
		return null;
	}

}
