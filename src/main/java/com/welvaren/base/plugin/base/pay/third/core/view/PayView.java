package com.welvaren.base.plugin.base.pay.third.core.view;

import android.view.View;

import com.welvaren.base.plugin.base.pay.third.core.constants.DisplayType;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;

/**
 * Page stack, dialogs, popup and loading state for one payment flow; PayViewManager runs each UI
 * change on the activity's UI thread.
 */
public interface PayView {

    /**
     * 支付结束时调用
     */
    void close();

    /**
     * 设置callback, hide loading
     * @param listener
     */
    void setClickListener(View.OnClickListener listener);

    /**
     * 关闭指定类型对话框
     * @param type
     */
    void dismissDialog(DisplayType type);

    /**
     * 推入一个支付页面
     * @param page
     */
    void pushPage(AbstractPayView page);

    /**
     * 显示指定类型的对话框
     * @param page
     * @param type
     */
    void showDialog(AbstractPayView page, DisplayType type);

    /**
     * 推入结果页面
     */
    void showLoading(String s, boolean b);

    /**
     * 弹出支付页面
     */
    void popPage();

    /**
     * 在指定页面显示加载框
     * @param page
     */
    void showPageLoading(AbstractPayView page);

    /**
     * 隐藏加载框
     */
    void hideLoading();

    /**
     * Shows the page at the bottom of the container; PayViewManager reuses one popup for every
     * call.
     */
    void showPopup(AbstractPayView abstractPayView);

    /**
     * 暂停时取消请求并隐藏加载框
     */
    void onPause();

    /**
     * Safe to call when no popup exists or it is already hidden.
     */
    void dismissPopup();

    /**
     * False when no popup has been created yet.
     */
    boolean isPopupShowing();

    /**
     * @return 支付过程中是否显示加载框
     */
    boolean isLoading();

    /**
     * 是否还有可返回的页面
     */
    boolean hasBackStack();
}
