/*
 * Holds the payment UI for one activity: a stack of pages shown one at a time in a container, a
 * full-screen dialog, a centred dialog, a bottom popup, and a loading overlay drawn inside a page.
 * Pages get this manager as their callback when they are pushed or shown, and they drive it
 * through the PayView methods. The loading flag is updated on the calling thread, while every view
 * change is posted through Ut.runOnUiThread. As a result, isLoading changes at once, but the
 * screen catches up later. setContainer must be called before any page is pushed or popped,
 * because attaching a page uses the container without a null check.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.request.HttpExecutor;
import com.welvaren.base.plugin.base.pay.third.core.constants.DisplayType;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayResultView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.dialog.ContentDialogHelper;
import com.welvaren.base.plugin.base.utils.dialog.FrameDialogHelper;
import com.welvaren.base.plugin.base.utils.ui.popup.PopupDialogBuilder;
import com.welvaren.base.plugin.base.utils.ui.popup.view.PopupDialog;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;

import java.util.LinkedList;

public class PayViewManager implements PayView {

    /**
     * Only one page's root view is ever inside it: each attach removes all existing children
     * first.
     */
    private ViewGroup container;
    /**
     * The page whose frame is currently showing the loading overlay, not the top of the stack. It
     * is set in showLoadingPage and cleared in hideLoading, and it is null when nothing is
     * loading.
     */
    private AbstractPayView currentPage;
    /**
     * Built once on first showPopup and reused afterwards. close destroys it and sets it to null
     * so the next showPopup builds a new one.
     */
    private PopupDialog popupWindow;
    /**
     * Shared by TYPE_CENTER and TYPE_CENTER_WITHOUT_MASK, so only the most recently shown centred
     * dialog is held here.
     */
    private Dialog centerDialog;
    private Dialog fullScreenDialog;
    private Activity activity;
    /**
     * The last element is the page on screen and the first is the root. popPage never removes the
     * root.
     */
    private LinkedList<AbstractPayView> pageStack;
    private boolean loading = false;

    public PayViewManager(Activity activity) {
        this.activity = activity;
        pageStack = new LinkedList<>();
        init();
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    private void init() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        // The close events are logged on the calling thread before the teardown is posted to the
        // UI thread.
        ReportManager.getInstance().ydCzEventLog(activity, "event_t_cz_close", "");
        ReportManager.getInstance().dcsCzEventLog(activity, "event_t_cz_close", CzDataInfo.createCopy());
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    container.removeAllViews();
                }
                if (pageStack != null) {
                    pageStack.clear();
                }
                if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
                    fullScreenDialog.dismiss();
                }
                // Both dialog references are set to null after dismissal, so a later showDialog
                // creates fresh dialogs instead of reusing stale ones.
                fullScreenDialog = null;
                if (centerDialog != null && centerDialog.isShowing()) {
                    centerDialog.dismiss();
                }
                centerDialog = null;
                if (popupWindow != null) {
                    popupWindow.destroy();
                    popupWindow = null;
                }

            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void pushPage(AbstractPayView page) {
        // A null page is ignored. Otherwise the view is attached to the container on the UI thread
        // and the page is added to the stack right away, so the stack may be ahead of the screen
        // until that runnable runs.
        if (page == null) return;
        prepareLayout(page);
        pageStack.add(page);
        page.setCallback(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void popPage() {
        // With a stack of main then web page, this pops the web page (running onDone on its pay
        // info if it has one) and re-attaches the main page. A stack of one or zero pages is left
        // untouched.
        if (pageStack != null && pageStack.size() > 1) {
            AbstractPayView removePage = pageStack.getLast();
            if (removePage instanceof PayWebView) {
                if (((PayWebView) removePage).getPayInfo() != null)
                    ((PayWebView) removePage).getPayInfo().onDone();
            }
            pageStack.removeLast();
            AbstractPayView currentPage = pageStack.getLast();
            prepareLayout(currentPage);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showPageLoading(AbstractPayView page) {
        showLoadingPage(page, BaseLanguageUtils.getValue("\u8f09\u5165\u4e2d..."));
    }

    public void showLoadingPage(final AbstractPayView page, final String loadingInfo) {
        // The flag is set before posting, so a back press that arrives before the overlay is drawn
        // is already treated as loading.
        loading = true;
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                currentPage = page;
                // The page's frame swaps its content layout for the common view with the spinner.
                // hideLoading swaps it back.
                currentPage.getFrameLayout().removeAllViews();
                page.getFrameLayout().addView(page.getCommonView().getView());
                page.getCommonView().showLoading(loadingInfo);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideLoading() {
        loading = false;
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                // If no overlay was ever shown, this changes nothing on screen apart from clearing
                // the flag.
                if (currentPage != null) {
                    currentPage.getCommonView().hideLoading();
                    currentPage.getFrameLayout().removeAllViews();
                    currentPage.getFrameLayout().addView(currentPage.getContentLayout());
                    currentPage = null;
                }

            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // Pending HTTP requests are cancelled first. The overlay is removed only if one was marked
        // as showing.
        HttpExecutor.getInstance().cancel();
        if (loading) {
            hideLoading();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setClickListener(final View.OnClickListener listener) {
        // The spinner is hidden, but the common view stays in the frame with the listener
        // attached. currentPage is kept, so a later hideLoading can still restore the page's
        // content.
        loading = false;
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                if (currentPage != null) {
                    currentPage.getCommonView().hideLoading();
                    currentPage.getCommonView().setOnClickListener(listener);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showLoading(String s, boolean b) {
        // A PayResultView is built from the two arguments and pushed like any other page, so back
        // pops it and shows the previous page again.
        PayResultView resultView = new PayResultView(activity);
        resultView.showResult(s, b);
        pushPage(resultView);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showDialog(final AbstractPayView page, final DisplayType type) {
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {

                // A type that matches none of the three branches shows nothing, but the page still
                // receives this manager as its callback.
                if (type == DisplayType.TYPE_FULL_SCREEN) {
                    fullScreenDialog = ContentDialogHelper.showContentDialog(activity, page.getRootView());
                    fullScreenDialog.show();
                } else if (type == DisplayType.TYPE_CENTER) {
                    centerDialog = FrameDialogHelper.showViewDialog(activity, page.getRootView(), true);
                    centerDialog.show();
                } else if (type == DisplayType.TYPE_CENTER_WITHOUT_MASK) {
                    centerDialog = FrameDialogHelper.showViewDialog(activity, page.getRootView(), false);
                    centerDialog.show();
                }

                page.setCallback(PayViewManager.this);

            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dismissDialog(final DisplayType type) {
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                // Every type other than full screen targets the shared centred dialog. The
                // references are kept, so the same dialogs can be checked again later.
                if (type == DisplayType.TYPE_FULL_SCREEN) {
                    if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
                        fullScreenDialog.dismiss();
                    }
                } else {
                    if (centerDialog != null && centerDialog.isShowing()) {
                        centerDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showPopup(final AbstractPayView page) {
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {

                // The listeners are attached only when the popup is first built. Both keep the
                // popup open while loading is in progress; a cancel during loading also calls
                // setUp on the loading page.
                if (popupWindow == null) {
                    popupWindow = PopupDialogBuilder.create(activity)
                            .setDismissListener(new PopupDialogBuilder.PopupDismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (!isLoading()) {
                                        dismissPopup();
                                    }
                                }
                            })
                            .setCancelListener(new PopupDialogBuilder.PopupCancelListener() {
                                @Override
                                public void onCancel() {
                                    if (isLoading()) {
                                        if (currentPage != null) {
                                            currentPage.setUp();
                                        }
                                    } else {
                                        dismissPopup();
                                    }
                                }
                            })
                            .build();
                }

                // The page is shown at the bottom of the container, then wired to this manager,
                // then animated in.
                popupWindow.show(page.getRootView(), container, Gravity.BOTTOM);
                page.setCallback(PayViewManager.this);
                page.playEnterAnimation();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dismissPopup() {
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPopupShowing() {
        // Returns false before any popup has been built and after close has destroyed it.
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * 检测pageStack中是否还有可弹出的页面
     * @return {@code true}  还能弹出页面
     * {@code false} 最多只有一个页面
     */
    public boolean hasBackStack() {
        // Uses the same size-greater-than-one condition as popPage, so a true result means the
        // next popPage will remove a page.
        return pageStack != null && pageStack.size() > 1;
    }

    /**
     * 获取当前显示加载框的页面
     */
    public AbstractPayView getCurrentPage() {
        return currentPage;
    }

    /**
     * 根据{@link AbstractPayView#getRootView()}的LayoutParams动态调整布局
     * @param page
     */
    private void prepareLayout(final AbstractPayView page) {
        // If the root view has no layout params, it gets full width and content height as
        // RelativeLayout params.
        ViewGroup.LayoutParams layoutParams = page.getRootView().getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        attachToContainer(page, layoutParams);
    }

    /**
     * 将页面添加到根布局container, 替换原有内容.
     * @param page 待添加页面 !null
     * @param layoutParams {@link ViewGroup.LayoutParams}
     */
    private void attachToContainer(final AbstractPayView page, final ViewGroup.LayoutParams layoutParams) {
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                // Existing children are removed first, so pushing or popping replaces the visible
                // page instead of stacking views.
                container.removeAllViews();
                container.addView(page.getRootView(), layoutParams);
            }
        });
    }
}
