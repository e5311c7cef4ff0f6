package com.welvaren.base.plugin.base.init;

import android.content.Context;

import com.welvaren.base.plugin.base.HaiWaiAdapter;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * SDK初始化插件
 */

public abstract class SdkInitPlugin extends HaiWaiAdapter {

    /**
     * sdk初始化
     */
    public abstract void init(Context context, SsjjHaiWaiParams params);

    /**
     * Application 初始化
     */
    public abstract void applicationInit(Context context, SsjjHaiWaiParams params);

    /**
     * 登录完成后初始化
     */
    public abstract void initAfterLoginFinished(Context context);
}
