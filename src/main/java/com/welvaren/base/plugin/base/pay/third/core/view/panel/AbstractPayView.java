/*
 * Base for payment pages. The constructor creates a CommonView, asks the subclass for a root
 * layout, then nests a full-size content layout inside a FrameLayout. Subclasses supply content
 * through buildRoot and setUp, and the activity proxy's view manager resizes the frame and root
 * while loading.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.CommonView;

/**
 * 面板视图基类：维护根布局 rootView、FrameLayout 容器 frameLayout，以及其内部的 contentLayout。
 */
public abstract class AbstractPayView {

    // 根布局：由子类构建
    protected RelativeLayout rootView;
    // 容器布局：FrameLayout，内部包含 contentLayout
    protected FrameLayout frameLayout;
    // 内容布局：RelativeLayout，作为 frameLayout 的子布局
    protected RelativeLayout contentLayout;

    // 上下文
    protected Context context;

    // 上层回调
    protected PayView panelCallback;

    // 通用视图组件
    private CommonView commonView;

    // 面板动画（可选）
    protected Animation enterAnimation = null;
    /**
     * Both animations stay null unless a subclass assigns them, and playEnterAnimation does
     * nothing while enterAnimation is null.
     */
    protected Animation exitAnimation = null;

    /**
     * createRootLayout is called from this constructor, before any subclass field initialisers
     * run, so implementations must not rely on their own fields.
     */
    public AbstractPayView(Context context) {
        this.context = context;
        this.commonView = new CommonView(context);
        // 初始化根布局（由子类决定构建方式）
        this.rootView = createRootLayout(context);
        // 初始化 FrameLayout 容器
        this.frameLayout = new FrameLayout(context);
        // 初始化内容布局
        this.contentLayout = new RelativeLayout(context);
        // MATCH_PARENT on both axes makes contentLayout fill whatever size frameLayout is given,
        // so resizing the frame resizes the content.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // 全屏铺满
        contentLayout.setLayoutParams(contentParams);
        // 将内容布局添加到 FrameLayout 中
        frameLayout.addView(contentLayout);
    }

    /**
     * 创建 rootView（子类决定具体构建方式）
     */
    protected abstract RelativeLayout createRootLayout(Context context);

    /**
     * 子类构建主内容
     */
    protected abstract void buildRoot(Context context);

    /**
     * 子类初始化方法
     */
    public abstract void setUp();

    /**
     * Returns the root from createRootLayout. The constructor does not add frameLayout to it, so
     * placing the frame is left to subclasses.
     */
    public View getRootView() { return rootView; }

    public FrameLayout getFrameLayout() { return frameLayout; }

    public RelativeLayout getContentLayout() { return contentLayout; }

    public CommonView getCommonView() {
        return commonView;
    }

    public void setCallback(PayView panelCallback) {
        this.panelCallback = panelCallback;
    }

    /**
     * 返回键：默认不处理，需要拦截返回的面板覆盖此方法
     */
    public void onBackPressed() {
    }

    /**
     * 播放进入动画
     */
    public void playEnterAnimation() {
        // setAnimation followed by start plays the animation on the root when it next draws; with
        // no root or no animation, nothing happens.
        if (getRootView() != null && enterAnimation != null) {
            getRootView().setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

}
