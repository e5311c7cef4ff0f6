/*
 * Abstract contract for event-reporting adapters: setup, purchase and custom events, plus resume
 * and pause hooks, all implemented by BaseEventAdapterImpl.
 */
package com.welvaren.base.plugin.base.event;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * 打点适配接口
 */
public abstract class EventAdapter {
    public abstract void logPurchaseEvent(Context context, String type, String data);// 支付打点
    public abstract void logEvent(Context mContext, String event, SsjjHaiWaiParams data);
    /**
     * These hooks are protected, unlike the logging methods.
     */
    protected abstract  void onResume();
    protected abstract void onPause();//暂停
    public abstract void init(Context context);//初始化
}
