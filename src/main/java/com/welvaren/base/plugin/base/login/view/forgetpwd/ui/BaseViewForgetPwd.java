/*
 * Base class for forgot-password views. It records the context and the screen orientation when
 * built, and keeps the current type, which starts at 7.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd.ui;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.base.BaseViewFrame;
import com.welvaren.utils.Ut;

public abstract class BaseViewForgetPwd extends BaseViewFrame {
    protected boolean mIsLandscape = false;
    protected Context mContext;
    protected int mType = 7;
    public BaseViewForgetPwd(Context context) {
        super(context);
        this.mContext = context;
        mIsLandscape = Ut.isScreenLandscape(context);
    }

    public abstract void initView(Context context);

    /**
     * Any value is stored, but only 7 and 8 change the screen, to the send view and the resend
     * view. Any other value leaves the display as it is.
     */
    public void setType(int type){
        this.mType = type;
        if(type == 7){
            showForgetPwdView();
        }
        else if(type == 8){
            showForgetPwdRepeatView();
        }
    }

    public int getType(){
        return mType;
    }

    protected abstract void showForgetPwdView();
    protected abstract void showForgetPwdRepeatView();
}
