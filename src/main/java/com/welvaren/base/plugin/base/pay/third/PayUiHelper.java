/*
 * Static entry points into the pay UI, each forwarding to PayUiConfig, the PayDataManager
 * singleton, SelectPayDialog, ThirdPayActivityProxy or PayServerConfig. initPayUi() loads the UI
 * config and hands the context to PayDataManager, and releasePay() releases the dialog and clears
 * that context. Calls made between the two share the singleton's state.
 */
package com.welvaren.base.plugin.base.pay.third;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.SelectPayDialog;
import com.welvaren.base.plugin.base.pay.third.core.config.PayServerConfig;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayActivityProxy;
import com.welvaren.net.WelvarenTradeInfo;

public class PayUiHelper {

    /**
     * 初始化
     */
    public static void initPayUi(Context context){
        PayUiConfig.init();
        PayDataManager.getInstance().setContext(context);
    }


    public static void openPayDialog(Context context, WelvarenTradeInfo info) {
        SelectPayDialog.showSelectPayDialog(context, info);
    }

    /**
     * 打开充值界面
     */
    public static void openPayPanel(Context context,WelvarenTradeInfo info){
        ThirdPayActivityProxy.start(context, info);
    }

    /**
     * 初始化数据，准备充值
     */
    public static void initTradeManager(Context context) {
        PayServerConfig.getInstance().fetchConfig(context);
    }

    /**
     * 判断充值流程是否准备就绪
     *
     * @return true说明可以充值，false不可用
     */
    public static boolean isPayReady(){
        return PayDataManager.getInstance().isPayAvailable();
    }

    /**
     * 获取充值模式
     */
    public static int getPayMode() {
        return PayDataManager.getInstance().getChannelIndex();
    }

    /**
     * 判断充值流程是否在进行中
     *
     * @return true未结束，false结束
     */
    public static boolean isTradeRunning(){
        return PayDataManager.getInstance().isFixedChannel();
    }


    /**
     * 获取本次充值状态
     */
    public static int getPayStatus() {
        return PayDataManager.getInstance().getAreaIndex();
    }

    /**
     * 判断是否需要弹出优惠券提示
     */
    public static boolean needsCouponPrompt() {
        // The || short-circuits, so isStrictMatch() is consulted only when isAutoSelect() is
        // false; since supportsCoupon() returns isStrictMatch() alone, this is true whenever
        // supportsCoupon() is true.
        return PayDataManager.getInstance().isAutoSelect() || PayDataManager.getInstance().isStrictMatch();
    }

    /**
     * 判断是否支持优惠券
     */
    public static boolean supportsCoupon() {
        return PayDataManager.getInstance().isStrictMatch();
    }

    public static void releasePay() {
        // The dialog is released before the context is cleared, the reverse of the order in
        // initPayUi().
        SelectPayDialog.release();
        PayDataManager.getInstance().clearContext();
    }
}
