/*
 * Abstract base for a welcome-back page: construction records whether the screen is landscape, and
 * each public show method first stores a type code in mBindType, then calls the matching subclass
 * hook to draw the page. Subclasses supply the three hooks and initView.
 */
package com.welvaren.base.plugin.base.login.view.welback.ui;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.base.BaseViewFrame;
import com.welvaren.utils.Ut;

public abstract class BaseViewWelBack extends BaseViewFrame {
	/**是否是横屏*/
	protected boolean mIsLandscape = false;
	/**绑定类型*/
	protected int mBindType = 5;
	
	
	public BaseViewWelBack(Context context){
		super(context);
		
		// Read once at construction, and nothing in this class updates it afterwards.
		mIsLandscape = Ut.isScreenLandscape(context);
	}
	
	public void setType(int type){
		mBindType = type;
	}
	
	/**
	 * 显示临时帐号欢迎页
	 */
	public void showTempWelBackView(){
		// The type is stored before the hook runs, so the subclass sees the new mBindType while
		// drawing.
		setType(2);
		showTempWelBackViewReal();
	}
	
	/**
	 * 显示临时帐号绑定欢迎页
	 */
	public void showTempBindWelBackView(){
		setType(6);
		showTempBindWelBackViewReal();
	}
	
	/**
	 * 显示普通帐号欢迎页
	 */
	public void showNormalWelBackView(){
		setType(1);
		showNormalWelBackViewReal();
	}
	
	protected abstract void showTempWelBackViewReal();
	protected abstract void showTempBindWelBackViewReal();
	protected abstract void showNormalWelBackViewReal();
	public abstract void initView(Context context);
}
