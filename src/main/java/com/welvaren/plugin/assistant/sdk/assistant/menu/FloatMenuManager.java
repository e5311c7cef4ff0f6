/*
 * Drives a floating assistant button in an Activity window: a draggable icon, a menu that opens
 * beside it, and a short greeting bubble, all added and removed through one shared
 * WindowViewManager. getInstance creates a single instance. init must run first with an Activity
 * context to build the views; setData then binds the configuration and restores the saved
 * position, and showFloat puts the icon on screen. Touches flow through FloatTouchHandler, which
 * moves the shared layoutParams and keeps the menu and greeting beside the icon through
 * updateViewPosition and updateWindowLayouts. After release it flings the icon with a timer. When
 * the icon is left alone, AutoDockTask slides it to a side edge or fades it, and most show and
 * hide work is posted to the UI thread through Plugin.runOnUiThread.
 */
package com.welvaren.plugin.assistant.sdk.assistant.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.welvaren.plugin.assistant.AssistantConfig;
import com.welvaren.plugin.assistant.AssistantSdk;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.AssistantCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.CloseCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.VibratorCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.data.AppConfig;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;
import com.welvaren.plugin.assistant.sdk.assistant.data.Features;
import com.welvaren.plugin.assistant.sdk.assistant.data.WebEvent;
import com.welvaren.plugin.assistant.sdk.assistant.ui.BadgeView;
import com.welvaren.plugin.assistant.sdk.common.EventLogger;
import com.welvaren.plugin.assistant.sdk.common.Logger;
import com.welvaren.plugin.assistant.sdk.common.SdkLog;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FloatMenuManager {
    /** 类名 */
    private static final String TAG = FloatMenuManager.class.getSimpleName();
    /**
     * Milliseconds the greeting stays fully visible after its fade-in, before SayHelloTask hides
     * it.
     */
    private static int DELAY = 2500;

    /**
     * Static, so it outlives one init's views. init empties the previous helper and replaces it,
     * and every add, remove and layout update in this class goes through it.
     */
    private static WindowViewManager sWindowHelper = null;
    private static FloatMenuManager sInstance = null;
    /**
     * Value passed to floatView.fadeTo when the icon idles mid-screen. setIdleAlpha replaces it
     * with a configured value of at least 0.2.
     */
    private static float sMenuAlpha = 0.4f;

    // 窗口布局参数
    private WindowManager.LayoutParams layoutParams = null;
    // Context
    private Context context = null;
    // AppConfig
    private AppConfig data = null;
    // 屏幕宽、高
    protected int screenWidth = 0;
    /**
     * Both sizes read 0 while the decor view has not been laid out. ensureSize retries them in the
     * touch handler, and updateViewPosition and AutoDockTask fall back to display metrics.
     */
    protected int screenHeight = 0;


    /**
     * Created in init. isInitialized checks for it, so each show path does nothing before init
     * reaches this assignment.
     */
    private FloatingSprite floatView = null;
    private MenuView menuView = null;
    private FloatTouchHandler touchHandler = null;

    /**
     * Bubble shown by showHelloAnim. hideHelloAnim and a tap on the icon drop it by setting the
     * field to null, so it lasts at most one greeting.
     */
    private SayHelloView helloView = null;
    /**
     * While true, a tap on the icon only dismisses the greeting instead of toggling the menu, and
     * showFloat shows the greeting instead of reopening the menu or arming the idle timer.
     */
    private boolean helloEnabled = true;

    /**
     * Logical visibility. It is set once showFloat passes its checks and cleared by hide or
     * remove, so it can differ from isFloatAttached while a fade runs.
     */
    private boolean floatShowing = false;
    private boolean floatAnimating = false;

    /**
     * Rebuilt on every showHelloAnim and posted only when its fade-in ends.
     */
    private SayHelloTask sayHelloTask = null;

    /**
     * True from the start of a menu fade until its end listener. hideMenuAnim2 reads it together
     * with lastMenuHideTime to drop repeated hide requests.
     */
    private boolean menuAnimating = false;

    /**
     * Set when a hide request reaches the UI thread. A new hide within 210 ms of it is ignored
     * while an animation is running.
     */
    private long lastMenuHideTime = 0;

    private boolean vibrateEnabled = true;

    private final int LONG_PRESS_DELAY = 1500;
    private final float SCALE = 6.0f;

    /**
     * Pixel distance a finger must move before a touch counts as a drag. init replaces this 6 with
     * 6 dp converted to pixels.
     */
    private float touchSlop = 6f;

    /**
     * View that received the last touch. updateViewPosition compares it with the icon container to
     * decide whether a drag past an edge flips the menu to the other side.
     */
    private View lastTouchedView = null;

    /**
     * Handed to the menu in setData and refresh. canClick reports the same dragging flag that the
     * touch handler sets and the icon's click listener checks.
     */
    private MenuView.OnMenuClickListener clickListenerHolder = new MenuView.OnMenuClickListener() {
        @Override
        public boolean canClick() {
            return dragging;
        }
    };

    /** 拖拽中标记 */
    private boolean dragging = false;

    /** 隐藏用tap计数 */
    private int tapCount = 0;

    /**
     * Pending fade posted on the icon container. alphaPending must still be true when it runs, or
     * it does nothing.
     */
    private AlphaFadeTask alphaTask = null;
    private boolean alphaPending = false;
    /** 动画基数，单位毫秒 */
    private int idleDelayBase = 0;
    /** 闲置停靠任务 */
    private AutoDockTask idleTask = null;
    /** 闲置中标记 */
    private boolean idleArmed = false;

    /**
     * 私有构造，防止构建对象
     */
    private FloatMenuManager() {
        Logger.debug("sdk", "new Assi()");
    }

    /**
     * Lazily creates the one instance on the first call; later calls return it unchanged, with no
     * locking.
     */
    public static FloatMenuManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatMenuManager();
        }
        return sInstance;
    }

    /**
     * 初始化
     * @param context
     * @param appConfig
     */
    public void init(Context context, AppConfig appConfig) {
        // Any Throwable in the steps below ends init silently, so fields assigned after the
        // failing step keep their old values.
        Log.i("sdk", "AssiManager, init");
        try {
            // context.为sdk之外的context(Activity)
            this.context = context;
            UiHelper.init(context);

            // Takes the views of an earlier init out of the old helper before sWindowHelper is
            // replaced.
            removeViews();

            // The old helper is emptied before the static field is overwritten with a new helper
            // over the same WindowManager service.
            if(sWindowHelper != null) {
                sWindowHelper.removeAllViews();
            }
            // 实例化WindowViewManager, 此行后可调sWindowHelper.addView(...)
            sWindowHelper = new WindowViewManager((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE));

            // The context is cast to Activity here, so init needs an Activity. Before layout these
            // sizes read 0.
            screenWidth = ((Activity)this.context).getWindow().getDecorView().getWidth();
            screenHeight = ((Activity)this.context).getWindow().getDecorView().getHeight();

            // 创建窗口布局参数
            layoutParams = createLayoutParams();

            // Must run before touches arrive, so drags use the dp-based threshold.
            initTouchSlop(); // 得到移动几个像素后就算移动了
            registerShakeListener();

            // 触摸事件处理
            touchHandler = new FloatTouchHandler();

            // 隐藏悬浮窗
            hideFloatAndClear();

            // 悬浮按钮初始化
            floatView = new FloatingSprite();
            // The configuration passed to init goes only to the icon; the menu gets its data later
            // in setData.
            floatView.show(this.context, appConfig);
            // Taps reach clickListener and raw touches reach touchHandler, which sets the dragging
            // flag that the click listener checks.
            if (floatView.getButton() != null) {
                floatView.getButton().setOnClickListener(clickListener);
            }
            // 触摸事件绑定
            floatView.setListener(touchHandler);

            // 菜单初始化
            menuView = new MenuView(this.context, sWindowHelper);
            menuView.setTouchListener(touchHandler);
        } catch (Throwable e) {
        }
    }

    /**
     * 设置数据。
     * @param data
     */
    public void setData(AppConfig data) {
        // Must follow init, since the menu built there is bound below.
        Ut.logAssistantI(TAG, "setData, " + data);
        this.data = data;

        // A configured idle opacity replaces sMenuAlpha only when setIdleAlpha accepts it.
        if (data != null && data.property != null) {
            setIdleAlpha(data.property.hidenAlpha);
        }

        String validTimes = (data != null && data.property != null) ? data.property.welcomeStyle : null;

        if ("".equals("1") || "0".equals("1")) {
            helloEnabled = false;
        } else {
            helloView = new SayHelloView(context, sWindowHelper, data);
            helloView.setStyleKey("1");
            helloEnabled = true;
        }
        helloEnabled = false;
        
        // Rebinds the menu with the new data; refresh repeats this same bind later.
        menuView.bind(data, clickListenerHolder);

        menuView.setState(0);
        menuView.setState(1);

        // Applies the saved or configured icon position to layoutParams. It takes effect the next
        // time the icon is added or laid out.
        restoreFloatPosition(layoutParams);
    }

    /** 创建窗口布局参数。*/
    private WindowManager.LayoutParams createLayoutParams() {
        // Builds the icon's window parameters: raw numeric type and flags, top-left gravity so x
        // and y count from the screen's top-left corner, wrap-content size and a translucent
        // format.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = 1000;
        params.flags = 8;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // x, y为绝对定位值(left, top), 往右and往下为正值, 屏幕左上角为(0,0)
        params.x = 100;
        // These defaults match the fallback position in restoreFloatPosition.
        params.y = 200;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        return params;
    }

    /** 是否初始化过。<br>
     *         true: 初始化过(调过{@link #init(Context, AppConfig)})
     * 		   false: 没有初始化过(没调过{@link #init(Context, AppConfig)})
     */
    private boolean isInitialized() {
        // init assigns floatView after the window helper, layout parameters and touch handler
        // exist, so a true result means all of those were set.
        return floatView != null;
    }

    /** 悬浮窗是否处于显示状态。 */
    public boolean isFloatShowing() {
        return floatShowing;
    }

    /** 显示浮窗。 */
    public void showFloat() {
        Logger.debug("进入showAnim :" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
        // Everything runs on the UI thread through Plugin. The checks inside see USER_HIDE and the
        // init state as they are when the runnable executes.
        Plugin.getInstance().runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                try {
                    if(Plugin.USER_HIDE){
                        Logger.debug("user hide");

                        return;
                    }
                    if(!isInitialized()){
                        Logger.debug("not init");
                        return;
                    }
                    floatShowing = true;

                    // Adds 100 ms to the next idle delay. scheduleIdle consumes it, so the first
                    // auto-dock after showing waits 3100 ms instead of 3000.
                    idleDelayBase = 100;

                    showFloatAnim();
                    Logger.debug("进入showAnim1 :" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());

                    // 设置位置
                    floatView.setPosType(2);
                    floatView.getContainer().measure(-1, -1); // 按默认方式测量

                    Logger.debug("进入showAnim2:" + Thread.currentThread().getName() + "," + Thread.currentThread().getId());

                    floatView.getContainer().invalidate(); // 重绘程序悬浮窗
                    // Menu-open state that showMenuAnim2 and hideMenuAnim2 persist when asked to
                    // save; it defaults to false.
                    final boolean lastShow = UiHelper.getBoolean2(context, "key_float_menu_is_show", false);

                    // Exactly one follow-up runs: the greeting, the menu reopened without saving
                    // its state again, or the idle timer that later docks the icon.
                    if (helloEnabled) {
                        showHelloAnim();
                    } else if (lastShow) {
                        showMenuAnim2(false);
                    } else {
                        scheduleIdle();
                    }

                    // The icon's badge mirrors the menu badges only while the menu is closed.
                    refreshBadges(!isMenuAttached());

                    // 标记功能已调
                    Features.featureTwo = true;
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 注销并取消相关事件
     */
    public void removeViews() {
        // Before the first init the helper is null and there is nothing to remove.
        if (sWindowHelper == null) {
            return;
        }

        Plugin.getInstance().runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                try {
                    // Idle and fade tasks are cancelled first, so neither fires against views
                    // being removed.
                    cancelIdleTask();

                    // 移除图标
                    if (floatView != null && floatView.getContainer() != null) {
                        sWindowHelper.removeView(floatView.getContainer());
                    }
                    // 移除菜单
                    if (menuView != null && menuView.getContainer() != null) {
                        sWindowHelper.removeView(menuView.getContainer());
                    }

                    if (helloView != null) {
                        helloView.hide();
                    }

                    // Clears the flag even though the icon is taken out without animation. The
                    // greeting is hidden here rather than released.
                    floatShowing = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置图标样式
     * @param birthday 是否为原始样式
     */
    public void setFloatAlpha(final boolean birthday) {
        // Ignored before init; otherwise the style change runs on the UI thread.
        if (floatView != null) {
            Plugin.getInstance().runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    floatView.setBirthday(birthday);
                }
            });
        }
    }

    /**
     * 设置菜单标红
     * @param id
     * @param value
     */
    public void setMenuItemBadge(final int id, final String value) {
        // Nothing happens before init has created the menu; otherwise the icon update runs on the
        // UI thread.
        if (menuView != null) {
            Plugin.getInstance().runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    menuView.updateIcon(id, value);
                }
            });
        }
    }

    /**
     * 是否有未读客服消息
     * @param context
     */
    public boolean hasUnreadCustomerService(Context context) {
        // True only when the integer that Ut.getIntParam returns for these file and key names is
        // above 0; 0 is passed as its default.
        int value = Ut.getIntParam(context, "sp_file_name_customer_service", "sp_key_customer_service_unread_count", 0);

        return value > 0;
    }

    /**
     * 隐藏悬浮窗、菜单及打招呼视图
     */
    public void hideFloatAndClear() {
        // Idle tasks are cancelled before the fades start. The menu is hidden without saving, so
        // the persisted open state that showFloat reads keeps its value.
        Plugin.getInstance().runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                try {
                    cancelIdleTask();

                    // 更新标记
                    floatShowing = false;
                    hideMenu(false);
                    hideHelloAnim();
                    hideFloatAnim();
                }catch (Exception e) {
                }
            }
        });
    }

    /**
     * Synchronized on this instance. True only when the icon container is currently added to the
     * window helper.
     */
    private synchronized boolean isFloatAttached() {
        if (floatView == null || sWindowHelper == null) {
            return false;
        } else {
            return sWindowHelper.isAdded(floatView.getContainer());
        }
    }

    /**菜单是否已显示。
     * @return boolean, <br />
     * 		true: menu is showing <br />
     * 		false: menu is not showing 
     */
    protected synchronized boolean isMenuAttached() {
        if (menuView == null || sWindowHelper == null) {
            return false;
        } else {
            return sWindowHelper.isAdded(menuView.getContainer());
        }
    }

    /** 显示float动画 */
    private synchronized void showFloatAnim() {
        // Returns when not initialized or when the icon is already in the window, so repeated
        // showFloat calls do not add it twice.
        if (!isInitialized()) {
            // 尚未初始化
            return;
        }

        if (isFloatAttached()) {
            // 已附加
            return;
        }

        floatAnimating = true;

        Ut.logAssistantI(TAG, "showAssiAnim()");

        // A 300 ms fade-in, started on the container just before the container is added to the
        // window.
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(300);
        try {
            floatView.getButton().clearAnimation();
            floatView.getContainer().setVisibility(View.VISIBLE);

            alpha.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (floatView != null && floatView.getContainer() != null) {
                        floatView.getContainer().clearAnimation();
                        floatView.getContainer().setVisibility(View.VISIBLE);
                    }
                    Ut.logAssistantI(TAG, "showAssiAnim() anim end");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            floatView.getContainer().clearAnimation();
            floatView.getContainer().startAnimation(alpha);

            sWindowHelper.addView(floatView.getContainer(), layoutParams);
            floatAnimating = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**View is in animation.
     * @return boolean, <br />
     * 		true: view in animation<br />
     * 		false: animation is end
     */
    protected boolean isAnimating() {
        return floatAnimating;
    }

    /** 隐藏float动画 */
    public synchronized void hideFloatAnim() {
        // Does nothing unless the icon is in the window. The removal itself waits for the fade to
        // end.
        if (!isInitialized()) {
            // 尚未初始化
            return;
        }

        if (!isFloatAttached()) {
            // 未附加
            return;
        }

        floatAnimating = true;

        Ut.logAssistantI(TAG, "hideAssiAnim()");

        // The fade runs on the button, not the container. fillAfter keeps the button transparent
        // until the end listener removes the container.
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    if (sWindowHelper != null) {
                        if (floatView != null) {
                            if (floatView.getContainer() != null) {
                                // On fade end the container is hidden, the icon reset and removed
                                // from the window, and the button's fill-after animation cleared
                                // so its transparency does not carry into a later show.
                                floatView.getContainer()
                                        .setVisibility(View.GONE);
                                floatView.reset();
                                sWindowHelper.removeView(floatView.getContainer());
                                if (floatView.getButton() != null) {
                                    floatView.getButton().clearAnimation();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                floatAnimating = false;
                Ut.logAssistantI(TAG, "hideAssiAnim() anim end");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeOut.setFillAfter(true);

        floatView.getContainer().setVisibility(View.GONE);
        // The icon's badge is emptied as it fades out.
        floatView.setBadgeText(MenuView.emptyText);
        floatView.getButton().clearAnimation();
        floatView.getButton().startAnimation(fadeOut);

        floatView.getContainer().setVisibility(View.VISIBLE);
    }

    /**
     * true opens the menu and saves that it is open; false closes it and saves that it is closed.
     */
    protected void setMenuExpanded(boolean show) {
        if (show) {
            expandMenu();
        } else {
            collapseMenu();
        }
    }

    /**
     * Returns without effect before init, without a greeting view, or when the greeting is already
     * showing.
     */
    private void showHelloAnim() {
        if (!isInitialized()) {
            // 尚未初始化
            return;
        }

        if (helloView == null) {
            return;
        }

        if (helloView.isShowing()) {
            // 已显示
            return;
        }

        // A fresh task for each greeting. It is posted from the fade-in end, so the delay counts
        // from full visibility.
        sayHelloTask = new SayHelloTask();

        // Stops a pending auto-dock so the icon does not slide away while the greeting sits beside
        // it. SayHelloTask arms it again.
        cancelIdleTask();

        Ut.logAssistantI(TAG, "showSayHelloComingAnim()");

        Animation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(500);

        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (helloView == null || helloView.getContentView() == null
                        || helloView.getContainer() == null) {
                    return;
                }
                helloView.getContentView().clearAnimation();
                // Total greeting life is the 500 ms fade-in plus DELAY (2500 ms). After that,
                // SayHelloTask hides the greeting and schedules idle docking.
                helloView.getContainer().postDelayed(sayHelloTask, DELAY);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        try {
            // Adding, positioning and relayout happen under the helper's lock, so other locked
            // blocks cannot interleave between adding the bubble and placing it next to the icon.
            synchronized (sWindowHelper) {
                sWindowHelper.addView(helloView.getContainer(),
                        helloView.getLayoutParams());
                updateViewPosition(helloView, true, false);
                updateWindowLayouts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        startViewAnimation(helloView, alpha);
    }

    /**
     * Runs at most once per greeting: helloEnabled is cleared before animating, so later calls
     * return at the check above.
     */
    public void hideHelloAnim() {
        if (helloView == null) {
            return;
        }

        if (!helloEnabled) {
            return;
        }

        helloEnabled=false;

        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(500); // 0.5 second
        alpha.setFillEnabled(true);
        // fillAfter keeps the bubble transparent between the fade end and its release.
        alpha.setFillAfter(true);
        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (helloView == null || helloView.getContainer() == null) {
                    return;
                }

                // The bubble is released 100 ms after the fade ends, and the field is cleared so
                // later calls see no greeting.
                final Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        if (helloView != null) {
                            helloView.release();
                            helloView = null;
                        }
                    }
                };

                helloView.getContainer().removeCallbacks(null);
                helloView.getContainer().postDelayed(callback, 100);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        helloView.getContentView().startAnimation(alpha);
    }

    /**
     * Clears any running animation on the window's content view before starting the new one; a
     * null window is ignored.
     */
    private void startViewAnimation(FloatWindow win, Animation anim) {
        if (win == null) {
            return;
        }

        win.getContentView().clearAnimation();
        win.getContentView().startAnimation(anim);
    }

    /** 展开菜单*/
    private void expandMenu() {
        showMenuAnim2(true);
    }

    /**
     * saveState persists the open menu only when the user opens it; showFloat reopens it with
     * false.
     */
    private void showMenuAnim2(final boolean saveState) {
        if (!isInitialized()) {
            // 尚未初始化
            return;
        }

        // Checked before posting, so a menu already in the window is not added again from here.
        if (isMenuAttached()) {
            // 已附加
            return;
        }

        Plugin.getInstance().runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                try {
                    // Idle docking stays off while the menu is open; hideMenuAnim2 schedules it
                    // again after closing.
                    cancelIdleTask();

                    if (menuView.getButtonCount() <= 0) {
                        Log.i("sdk", "小助手菜单没配置，请联系sdk相关人员。");
                    }

                    // The icon's badge is cleared while the menu shows its own badges.
                    floatView.setBadgeText(MenuView.emptyText);

                    menuAnimating = true;

                    Ut.logAssistantI(TAG, "showMenuAnim()");

                    AlphaAnimation alpha = new AlphaAnimation(0, 1);
                    alpha.setDuration(200);

                    alpha.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Ut.logAssistantI(TAG, "showMenuAnim, end");

                            if (saveState) {
                                UiHelper.putBoolean2(context,
                                        "key_float_menu_is_show", true);
                            }

                            if (menuView != null
                                    && menuView.getContentView() != null) {
                                menuView.getContentView().clearAnimation();
                            }

                            if (menuView != null
                                    && menuView.getContainer() != null) {
                                menuView.getContainer().clearAnimation();
                            }

                            menuAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    menuView.getContentView().clearAnimation();
                    menuView.getContentView().startAnimation(alpha);

                    try {
                        synchronized (sWindowHelper) {
                            // The menu is positioned beside the icon before it is added. The
                            // icon's layout is pushed first, since positioning may clamp the
                            // shared layoutParams.
                            updateViewPosition(menuView, true, false);

                            sWindowHelper.updateViewLayout(floatView.getContainer(), layoutParams);
                            sWindowHelper.addView(menuView.getContainer(), menuView.getLayoutParams());

                            menuView.getContainer().setVisibility(View.VISIBLE);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // false keeps the icon's badge empty while the menu is open.
                    refreshBadges(false);
                } catch (Exception e) {
                }
            }
        });
    }

    /** 收起菜单 */
    private void collapseMenu() {
        // User-driven close that saves the closed state. hideMenu(false), as called from
        // hideFloatAndClear, leaves the saved state alone.
        hideMenu(true);
    }

    /** 收起菜单 */
    private void hideMenu(boolean saveState) {
        hideMenuAnim2(saveState, null);
    }

    /** 隐藏菜单动画
     *
     * @param saveState
     *            是否保存隐藏状态
     * @param callback
     *            菜单隐藏后(或本就未显示时)的回调, 可以为空
     */
    protected void hideMenuAnim2(final boolean saveState,
                                 final DockCallback callback) {
        // The callback runs after the menu is removed, or at once when no menu is attached. It
        // never runs when the checks before posting drop the call.
        if (!isInitialized()) {
            // 尚未初始化
            return;
        }

        // 动画进行中且距上次隐藏不足210ms时忽略
        if (menuAnimating) {
            // Example: a hide at 1000 ms starts a fade. A second request at 1150 ms, while
            // menuAnimating is true, gives a delta of 150, below 210, and is dropped; one at 1300
            // ms proceeds.
            long delta = System.currentTimeMillis() - lastMenuHideTime;
            if (delta < 210) {
                return;
            }
        }

        if (menuView == null) {
            return;
        }

        if (menuView.getButtonCount() <= 0) {
            Log.i("sdk", "小助手菜单没配置，请联系sdk相关人员。");
        }


        Plugin.getInstance().runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                try {
                    // Shows the menu's badge text on the icon if the icon is logically showing;
                    // otherwise clears it.
                    refreshBadges(floatShowing);
                    lastMenuHideTime = System.currentTimeMillis();

                    // With no menu in the window only the callback runs, which lets AutoDockTask
                    // finish its work without a fade.
                    if (!isMenuAttached()) {
                        if (callback != null) {
                            callback.onDocked();
                        }
                        return;
                    }

                    menuAnimating = true;

                    Ut.logAssistantI(TAG, "hideMenuAnim()");

                    AlphaAnimation alpha = new AlphaAnimation(1, 0);
                    alpha.setDuration(200);
                    alpha.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Ut.logAssistantI(TAG, "hideMenuAnim, end");
                            // If the menu was already removed elsewhere during the fade, the end
                            // listener does nothing further, including the callback.
                            if (!isMenuAttached()) {
                                return;
                            }

                            try {
                                synchronized (sWindowHelper) {
                                    if (menuView != null && sWindowHelper != null
                                            && menuView.getContainer() != null) {
                                        menuView.getContainer()
                                                .setVisibility(View.GONE);
                                        sWindowHelper.removeView(menuView
                                                .getContainer());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (menuView != null
                                    && menuView.getContentView() != null) {
                                menuView.getContentView().clearAnimation();
                            }
                            if (menuView != null
                                    && menuView.getContainer() != null) {
                                menuView.getContainer().clearAnimation();
                            }

                            if (saveState) {
                                UiHelper.putBoolean2(context,
                                        "key_float_menu_is_show", false);
                            }

                            menuAnimating = false;

                            // Closing the menu arms the auto-dock timer again.
                            scheduleIdle();

                            if (callback != null) {
                                callback.onDocked();
                            }

                            // The icon takes over the menu's badge text once the menu is gone.
                            refreshBadges(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    // Keeps the content transparent until the container is removed at the end.
                    alpha.setFillAfter(true);

                    menuView.getContentView().clearAnimation();
                    menuView.getContentView().startAnimation(alpha);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Chooses which side of the icon the window goes on (state 0 left, state 1 right) and saves
     * the choice under the window's direction name. Example: screen width 1080, window width 400
     * and button width 120 give max 560, so x 700 gives state 0, x 300 gives state 1, and x 450
     * keeps the previous state.
     */
    private void clampToEdge(int sw, int width, FloatWindow win) {
        int max = sw - win.getWidth() - width;

        // -1 means no side has been chosen yet; the saved side is loaded, defaulting to 1.
        if (win.getState() == -1) {
            win.setState(UiHelper.getInt2(context, win.getDirName(),
                    1));
        }

        if (layoutParams.x > max) {
            win.setState(0);
        } else if (layoutParams.x < win.getWidth()) {
            win.setState(1);
        }

        UiHelper.putInt2(context, win.getDirName(), win.getState());
    }

    /**
     * 更新视图绝对位置
     *
     */
    private void updateViewPosition(FloatWindow win, boolean forcibly, boolean fromDrag) {
        // forcibly places a window that is not showing. fromDrag skips the side choice, so during
        // a drag the window keeps its side and flips only at the edges handled below. This method
        // may also move the icon's own layoutParams to keep the window on screen.
        if (win == null) {
            return;
        }
        if (!win.isShowing() && !forcibly) {
            return;
        }

        try {
            int w = win.getWidth();//这里是目标菜单view的宽度
            int h = win.getHeight();
            int width = floatView.getButton().getWidth();//这里是悬浮按钮的宽度
            int height = floatView.getButton().getHeight();

            // 尚未布局时宽高为0, 先取布局参数, 仍无效时再测量
            if (width <= 0) {
                width = floatView.getButton().getLayoutParams().width;
                height = floatView.getButton().getLayoutParams().height;
            }
            if (width <= 0) {
                floatView.getButton().measure(-1, -1);
                width = floatView.getButton().getMeasuredWidth();
                height = floatView.getButton().getMeasuredHeight();
            }

            int sw = screenWidth;
            int sh = screenHeight;

            // 这里得出屏幕宽高, 给下面代码用
            if (sw == 0) {
                sw = context.getResources().getDisplayMetrics().widthPixels;
                sh = context.getResources().getDisplayMetrics().heightPixels;
            }

            // 与悬浮按钮垂直居中对齐
            win.setY(layoutParams.y + (height / 2) - (win.getHeight() / 2));

            // Outside drags, the side is first chosen from the icon's current x.
            if (!fromDrag) {
                clampToEdge(sw, width, win);
            }

            int minY = 0;
            // State 0 puts the window left of the icon, so the icon cannot sit closer to the left
            // edge than the window is wide.
            if (win.getState() == 0) {
                // 菜单在按钮左侧, x不小于菜单宽度
                if (layoutParams.x < w) {
                    layoutParams.x = w;
                    // During a drag of the icon itself, x is set one pixel inside the limit.
                    // clampToEdge then sees x below the window width and switches to state 1, so
                    // the window jumps to the right side. When the touch came through another
                    // view, the drag anchor is reset to the clamped spot instead, so further
                    // movement starts from there.
                    if (fromDrag) {
                        if (lastTouchedView == floatView.getContainer()) {
                            layoutParams.x = w - 1;
                            clampToEdge(sw, width, win);
                        } else {
                            touchHandler.downRawX = touchHandler.rawX;
                            touchHandler.downWinX = layoutParams.x;
                        }
                    }
                }

                // 当x大于最右值时, 以此为x
                int max = sw - width;

                // Keeps the icon fully on screen at the right.
                if (layoutParams.x > max) {
                    layoutParams.x = max;
                }

               if (win.getState() == 1) {
                    win.setX(layoutParams.x + width);
                } else {
                    win.setX(layoutParams.x - w);
                }
             } else {
                // 菜单在按钮右侧, 按钮与菜单不超出屏幕右边
                int max = sw - w - width;
                if (layoutParams.x > max) {
                    layoutParams.x = max;
                    // Mirror case: x one pixel past max makes clampToEdge switch to state 0.
                    // Example: screen 1080, window 400 and button 120 give max 560, so x becomes
                    // 561, the state becomes 0 and the window x is 561 - 400 = 161.
                    if (fromDrag) {
                        if (lastTouchedView == floatView.getContainer()) {
                            layoutParams.x = max + 1;
                            clampToEdge(sw, width, win);
                        } else {
                            touchHandler.downRawX = touchHandler.rawX;
                            touchHandler.downWinX = layoutParams.x;
                        }
                    }
                }

                 // An x below 0 is clamped to the left edge.
                 if (layoutParams.x < 0) {
                     layoutParams.x = 0;
                 }

                 if (win.getState() == 0) {
                    win.setX(layoutParams.x - w);
                } else {
                    win.setX(layoutParams.x + width);
                }
            }

            // 显示中时限制y范围, 使视图不超出屏幕
            if (win.isShowing()) {
                // The taller of the window and the icon sets how far down the icon may go.
                int maxHeight = height;

                if (h > height) {
                    maxHeight = h;
                }

                if (win instanceof MenuView) {
                    sh -= maxHeight;
                } else if (win instanceof SayHelloView) {
                    // Example: screen height 1920, bubble height 300 and icon height 120 give a
                    // bottom limit of 1920 - 150 - 60 = 1710 and a minY of 150 - 60 = 90, keeping
                    // the centred bubble on screen.
                    sh -= (maxHeight / 2);
                    sh -= (height / 2);
                    if (h > height) {
                        minY = h / 2 - height / 2;
                    }
                }

                // Clamping y also resets the vertical drag anchor, so the finger's next move
                // continues from the clamped y.
                if (layoutParams.y > sh) {
                    layoutParams.y = sh;
                    touchHandler.downRawY = touchHandler.rawY;
                    touchHandler.downWinY = layoutParams.y;
                } else if (layoutParams.y < minY) {
                    layoutParams.y = minY;
                    touchHandler.downRawY = touchHandler.rawY;
                    touchHandler.downWinY = layoutParams.y;
                }
            }

            // A menu aligns its top with the icon's top; other windows are vertically centred on
            // the icon.
            if (win instanceof MenuView) {
                win.setY(layoutParams.y);
            } else {
                win.setY(layoutParams.y + (height / 2) - (win.getHeight() / 2));
            }
        } catch (Exception e) {
        }
    }

    /** 更新窗口布局。*/
    private void updateWindowLayouts() {
        // Pushes the shared icon layoutParams and each showing window's own parameters to the
        // window manager. An exception from one update skips the rest.
        try {
            if (isFloatAttached()) {
                sWindowHelper.updateViewLayout(floatView.getContainer(), layoutParams);
            }

            if (menuView != null && menuView.isShowing()) {
                sWindowHelper.updateViewLayout(menuView.getContainer(), menuView.getLayoutParams());
            }

            if (helloView != null && helloView.isShowing()) {
                sWindowHelper.updateViewLayout(helloView.getContainer(), helloView.getLayoutParams());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 注册摇一摇监听*/
    private void registerShakeListener() {
        // Shake and flip both depend on data.property.hidenType: 2 selects flip mode and any other
        // value selects shake mode. Nothing happens until setData has supplied data with a
        // property.
        AssistantCtrl.getInstance().setCallback(new AssistantCtrl.ShakeListener() {

            // Count consecutive flips that ended in a show, and consecutive flips that ended in a
            // hide.
            int showCount = 0;
            int hideCount = 0;

            @Override
            public void onMoved() {
                Ut.logAssistantI("TAG", "onShake");

                if (data == null) {
                    return;
                }

                if (data.property == null) {
                    return;
                }

                SdkLog.logStep("assislog", "onShake");

                // In shake mode a shake only shows, and only when the icon is not in the window.
                // The show is posted 300 ms later on the decor view, where the Thread object
                // serves as a plain Runnable and is never started.
                if (data.property.hidenType != 2) {
                    // 非翻一翻模式下, 摇一摇显示悬浮窗

                    if (!isFloatAttached()) {
                        // 未显示
                        ((Activity) context).getWindow().getDecorView()
                                .postDelayed(new Thread() {

                                    @Override
                                    public void run() {
                                        vibrate();
                                        showFloat();
                                    }
                                }, 300);
                    }
                }
            }

            @Override
            public void onOverturnBack() {
                if (data == null) {
                    return;
                }

                if (data.property == null) {
                    return;
                }

                // A flip clears USER_HIDE first, so showFloat is not blocked by an earlier manual
                // close.
                if (data.property.hidenType == 2) {
                    // 翻一翻模式下, 翻一翻切换显示与隐藏

                    // 如果用户手动关闭了显示
                    Plugin.USER_HIDE = false;

                    // Hiding fades for 300 ms before removal, so the icon can still be attached at
                    // the next flip and the hide branch can run again.
                    if (isFloatAttached()) {
                        CloseCtrl.CloseClickListener.dismiss();

                        vibrate();

                        hideFloatAndClear();

                        showCount = 0;
                        hideCount++;
                    } else {
                        vibrate();
                        showFloat();

                        hideCount = 0;
                        showCount++;
                    }

                    // A third identical branch in a row triggers the opposite action and resets
                    // both counts. For example, three hide branches in a row make hideCount 3, so
                    // the icon is shown again.
                    if (hideCount > 2) {
                        showFloat();
                        hideCount = 0;
                        showCount = 0;
                    } else if (showCount > 2) {
                        hideFloatAndClear();
                        hideCount = 0;
                        showCount = 0;
                    }
                }
            }
        });
    }

    public void setVibrateEnabled(boolean enabled) {
        this.vibrateEnabled = enabled;
    }

    /** 震动*/
    private void vibrate() {
        // This setting gates only this helper; onLongPress calls the vibrator directly.
        if (!vibrateEnabled) {
            return;
        }
        VibratorCtrl.getInstance().vibrate(50);
    }

    private void initTouchSlop() {
        // 6 dp, so the drag threshold scales with screen density.
        touchSlop = UiHelper.dpToPx(6.0f);
    }

    /** 处理长按*/
    private void onLongPress() {
        // A long press hides everything, then checks the developer tap sequence, then shows the
        // reappear hint.
        VibratorCtrl.getInstance().vibrate(50);
        hideFloatAndClear();

        checkDevMode();

        // Long-press counter in the "message_log" preferences. The hint toast appears only while
        // it is below 2, that is, on the first two long presses.
        int value = context.getSharedPreferences("message_log", 0).getInt(
                "assis_long_click_cnt", 0);

        if (value < 2) {
            String text = "“搖一搖”小助手會再出現哦！";
            // The hint names the flip gesture in flip mode (hidenType 2) and the shake gesture
            // otherwise.
            if (data != null && data.property != null && data.property.hidenType == 2) {
                text = "“翻一翻”小助手會再出現哦！";
            }
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
        value++;

        // commit writes synchronously on the calling thread.
        context.getSharedPreferences("message_log", 0).edit()
                .putInt("assis_long_click_cnt", value).commit();
    }

    /** 开发者模式*/
    private boolean checkDevMode() {
        // Acts only with the icon within 10 px of the top-left corner. tapCount counts taps that
        // toggle the menu and resets when a drag passes the slop. At 3, a fixed string is toasted
        // and logged and the count moves to 4; at 4, Plugin.openDevLog(true) is called.
        boolean ret = false;

        if (layoutParams.x < 10 && layoutParams.y < 10) {
            if (tapCount == 3) {
                Toast.makeText(context, "4.1.0.18", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "a: 4.1.0.18");

                tapCount++;

                ret = true;
            } else if (tapCount == 4) {
                Plugin.getInstance().openDevLog(true);

                ret = true;
            }
        }

        return ret;
    }

    /**
     * Continuation that hideMenuAnim2 runs once the menu is gone, or immediately when the menu was
     * not shown.
     */
    private interface DockCallback {
        void onDocked();
    }

    /**
     * Marks the task cancelled in case it has already been dequeued, removes it from the queue,
     * and calls fadeTo(1) on the icon.
     */
    private void cancelAlphaTask() {
        if (alphaTask != null) {
            alphaTask.cancelled = true;
            floatView.getContainer().removeCallbacks(alphaTask);
            alphaTask = null;
        }

        if (floatView != null) {
            floatView.fadeTo(1);
        }

        alphaPending = false;
    }

    /**
     * Any earlier fade is cancelled first, so only one is pending; the fade runs 3000 ms later.
     */
    private void scheduleAlphaTask() {
        cancelAlphaTask();

        alphaTask = new AlphaFadeTask();
        alphaPending = true;

        floatView.getContainer().postDelayed(alphaTask, 3000);
    }

    /**
     * Also cancels the fade task, which calls fadeTo(1). Every touch or show that comes through
     * here therefore undoes an idle fade.
     */
    public void cancelIdleTask() {
        if (idleTask != null) {
            idleTask.cancelled = true;
            if (floatView != null && floatView.getContainer() != null) {
                floatView.getContainer().removeCallbacks(idleTask);
            }
            idleTask = null;
        }

        idleArmed = false;

        cancelAlphaTask();
    }

    /**
     * Arms no dock timer while the menu is open. The delay is idleDelayBase + 3000 ms (for example
     * 3100 right after showFloat), and the base is reset to 0 afterwards.
     */
    public void scheduleIdle() {
        if (!isInitialized()) {
            // 尚未初始化
            return;
        }

        if (isMenuAttached()) {
            idleTask = null;
            return;
        }

        try {
            cancelIdleTask();

            idleArmed = true;
            idleTask = new AutoDockTask();
            floatView.getContainer().postDelayed(idleTask,
                    isMenuAttached() ? 10000L : idleDelayBase + 3000);
            idleDelayBase = 0;
        } catch (Exception ignored) {
        }
    }

    /**
     * Same arming as scheduleIdle but with no delay, and also skipped while the greeting shows.
     * Used when a fling stops at a side edge.
     */
    private void scheduleIdleNoDelay() {
        if (!isInitialized()) {
            // 尚未初始化
            return;
        }

        if (isMenuAttached()) {
            idleTask = null;
            return;
        }

        if (helloView != null && helloView.isShowing()) {
            idleTask = null;
            return;
        }

        try {
            cancelIdleTask();

            idleArmed = true;
            idleTask = new AutoDockTask();
            floatView.getContainer().postDelayed(idleTask,
                    isMenuAttached() ? 10000 : 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Disabling hides the button, menu and greeting; enabling shows the button again once it
     * has been initialised with data.
     */
    public void setEnabled(boolean enabled) {
        // Enabling shows nothing before setData has stored data.
        if (enabled) {
            if (data != null) {
                showFloat();
            }
        } else {
            hideFloatAndClear();
        }
    }

    /** Binds the held data to the menu again, e.g. after a new login. */
    public void refresh() {
        // Ignored before setData or init. The rebind and badge refresh run on the UI thread.
        if (data == null || menuView == null) {
            return;
        }
        Plugin.getInstance().runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                menuView.bind(data, clickListenerHolder);
                refreshBadges(!isMenuAttached());
            }
        });
    }

    /**
     * Calls showFloat again only when the icon is already in the window, so showFloatAnim skips
     * the add.
     */
    public void onResume() {
        Log.i(TAG, "assi, onResume");
        if (isFloatAttached()) {
            showFloat();
        }
    }

    /**
     * State for one gesture: the drag anchor (finger and window position at the last anchor
     * point), the last two sampled positions with timestamps for the fling, and the fling's speed,
     * direction and timer.
     */
    protected class FloatTouchHandler {
        /**
         * Anchors move whenever the position is clamped, so a finger reversing at an edge moves
         * the icon immediately.
         */
        int downRawX;
        int downRawY;

        int downWinX;
        int downWinY;

        double accel;
        int dir;

        int dx = 0;
        int dy = 0;
        int rawX = 0;
        int rawY = 0;

        int viewWidth = 0;
        int viewHeight = 0;

        int prevX = 0;
        int prevY = 0;

        int curX = 0;
        int curY = 0;

        long prevTime = 0;
        long curTime = 0;

        double velocity = 0;
        double speed = 0;
        /**
         * Fling physics: releases slower than 1.5 px per ms do not fling, speed loses 1/45 of its
         * starting value each tick, a top or bottom bounce keeps 0.66 of it, and a tick is 10 ms.
         */
        double minSpeed = 1.5;
        double friction = 45;
        double damping = 0.66;
        int period = 10;
        /**
         * Shared between onTouch and its TimerTask. It is set to null when a fling ends, so the
         * next release creates a new one.
         */
        Timer timer = null;

        /**
         * Number of long-press checks posted but not yet run; each down adds one and each check
         * removes one.
         */
        int pressCount = 0;
        Runnable longPressTask = new Runnable() {

            @Override
            public void run() {
                Logger.debug(TAG, "long check");
                // Only the check from the latest down sees 0. Example: down, up and down again
                // within 1500 ms give 2. The first check lowers it to 1 and does nothing; the
                // second reaches 0 and fires if the finger is still down and has not dragged.
                pressCount--;
                // 按下未抬起且未拖动时视为长按
                if (pressCount <= 0 && !released && !dragging) {
                    // Setting dragging makes clickListener ignore the click that follows release.
                    dragging = true;
                    onLongPress();
                }
            }
        };
        /**
         * false between a down and the next up or cancel.
         */
        boolean released = true;

        boolean hitEdge = false;

        boolean moved = false;
        int downCount = 0;

        /**
         * Fills in sizes lazily, because they are 0 until the views are laid out. Each size is
         * read only while it is still 0.
         */
        void ensureSize() {
            if (screenWidth == 0) {
                screenWidth = ((Activity)context).getWindow().getDecorView().getWidth();
                screenHeight = ((Activity)context).getWindow().getDecorView().getHeight();
            }

            if (viewWidth == 0) {
                viewWidth = floatView.getContainer().getWidth();
                viewHeight = floatView.getContainer().getWidth();
            }
        }

        public boolean onTouch(MotionEvent event, View view) {
            ensureSize();

            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();

            lastTouchedView = view;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops docking and any pending fade.
                    cancelIdleTask();

                    downRawX = rawX;
                    downRawY = rawY;

                    downWinX = layoutParams.x;
                    downWinY = layoutParams.y;

                    dragging = false;
                    released = false;
                    pressCount++;

                    floatView.getContainer().postDelayed(longPressTask, 1500);

                    floatView.setPosType(2);
                    floatView.setVisible(true);
                    downCount = 0;
                    moved = false;

                    break;
                case MotionEvent.ACTION_MOVE:
                    hitEdge = false;
                    dx = rawX - downRawX;
                    dy = rawY - downRawY;

                    // The position is always anchor plus finger offset, so rounding errors never
                    // accumulate across moves.
                    layoutParams.x = downWinX + dx;
                    layoutParams.y = downWinY + dy;

                    // Keeps the last two samples; on release, their distance over their time gap
                    // gives the fling speed.
                    prevTime = curTime;
                    curTime = System.currentTimeMillis();
                    prevX = curX;
                    prevY = curY;
                    curX = layoutParams.x;
                    curY = layoutParams.y;

                    floatView.setPosType(2);

                    // Each clamp resets that axis's anchor to the current finger position and the
                    // edge.
                    if (layoutParams.x < 0) {
                        downRawX = rawX;
                        layoutParams.x = 0;
                        downWinX = layoutParams.x;

                        hitEdge = true;
                    }

                    if (layoutParams.y < 0) {
                        downRawY = rawY;
                        layoutParams.y = 0;
                        downWinY = layoutParams.y;
                    }

                    if (layoutParams.x > screenWidth - viewWidth) {
                        downRawX = rawX;
                        layoutParams.x = screenWidth - viewWidth;
                        downWinX = layoutParams.x;

                        hitEdge = true;
                    }

                    if (layoutParams.y > screenHeight - viewHeight) {
                        downRawY = rawY;
                        layoutParams.y = screenHeight - viewHeight;
                        downWinY = layoutParams.y;
                    }

                    // Once either offset from the anchor exceeds the slop, the touch is a drag and
                    // the developer tap count starts over.
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        if (!dragging) {
                            dragging = true;
                        }

                        tapCount = 0;
                    }

                    cancelIdleTask();
                    // The menu and greeting follow the icon with fromDrag true, so only a drag of
                    // the icon itself can flip the menu's side.
                    updateViewPosition(menuView, false, true);
                    updateViewPosition(helloView, false, true);
                    updateWindowLayouts();

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    released = true;
                    if (dragging) {
                        // Only a drag saves the position; restoreFloatPosition reads it back.
                        saveFloatPosition();
                        floatView.setVisible(false);
                    }

                    if (curTime == prevTime) {
                        velocity = 0;
                    } else {
                        // Speed in pixels per millisecond. Example: two samples 30 px and 10 ms
                        // apart give 3.0, so accel is -3.0/45 ≈ -0.067 and the fling lasts about
                        // 45 ticks.
                        velocity = Math.sqrt(Math.pow(curX - prevX, 2)
                                + Math.pow(curY - prevY, 2))
                                / (curTime - prevTime);
                    }
                    speed = velocity;

                    // An open menu prevents flinging.
                    if (speed < minSpeed || isMenuAttached()) {
                        speed = 0;
                    }

                    accel = 0 - speed / friction;

                    // Direction quadrant, with y growing downward: 1 up-left, 2 up-right, 3
                    // down-left, 4 down-right. Ties fall into the first matching case, so no
                    // movement at all gives 1.
                    if (curX <= prevX && curY <= prevY) {
                        dir = 1;
                    } else if (curX >= prevX && curY <= prevY) {
                        dir = 2;
                    } else if (curX <= prevX && curY >= prevY) {
                        dir = 3;
                    } else if (curX >= prevX && curY >= prevY) {
                        dir = 4;
                    }

                    // Created here, on the touch thread's looper. The TimerTask runs on the
                    // Timer's own thread and sends these messages, so window updates run back on
                    // that looper.
                    final Handler handler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                // Message 1 moves the companion windows during the fling, 2 ends
                                // it mid-screen and arms normal docking, and 3 ends it at a side
                                // edge and docks at once.
                                case 1:
                                    cancelIdleTask();
                                    updateViewPosition(menuView, false, true);
                                    updateViewPosition(helloView, false, true);
                                    updateWindowLayouts();

                                    break;
                                case 2:
                                    updateViewPosition(menuView, false, true);
                                    updateViewPosition(helloView, false, true);
                                    updateWindowLayouts();

                                    scheduleIdle();

                                    break;
                                case 3:
                                    updateViewPosition(menuView, false, true);
                                    updateViewPosition(helloView, false, true);
                                    updateWindowLayouts();

                                    scheduleIdleNoDelay();
                                    break;
                                default:
                                    break;
                            }
                        }
                    };

                    // Reused if a previous fling's timer is still set.
                    if (timer == null) {
                        timer = new Timer();
                    }

                    // Starts immediately and repeats every period ms. The checks that end the
                    // fling run before any move in each tick.
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            Message msg = new Message();

                            if (speed <= 0 && timer != null) {
                                timer.cancel();
                                timer = null;

                                msg.what = 2;
                                handler.sendMessage(msg);

                                return;
                            }

                            // A fling at either side stops there and docks without waiting.
                            if ((layoutParams.x <= 0
                                    || layoutParams.x >= (screenWidth - viewWidth))
                                    && timer != null) {
                                timer.cancel();
                                timer = null;

                                msg.what = 3;
                                handler.sendMessage(msg);

                                return;
                            }

                            // Bounce at the top: dir becomes 3 when it was 1 and 4 otherwise, and
                            // speed is damped.
                            if (layoutParams.y <= 0) {
                                dir = dir == 1 ? 3 : 4;
                                speed *= damping;
                            }

                            // Bounce at the bottom: dir becomes 1 when it was 3 and 2 otherwise,
                            // and speed is damped.
                            if (layoutParams.y >= screenHeight - viewHeight) {
                                dir = dir == 3 ? 1 : 2;
                                speed *= damping;
                            }

                            velocity = speed;
                            speed += accel;

                            // Each step moves period × speed pixels, split between the axes in the
                            // proportions of the last step. Example: a last step of 30 px across
                            // and 40 px down (length 50) with speed 2 gives an offset of 20, so dx
                            // = 30·70/50 − 30 = 12 and dy = 16.
                            double length = Math.sqrt(Math.pow(curX - prevX, 2)
                                    + Math.pow(curY - prevY, 2));
                            double posOffset = period * speed;
                            int dx = 0;
                            int dy = 0;
                            // An axis with no change in the last step gets no movement, which also
                            // keeps a zero length out of the division.
                            if (curX != prevX) {
                                dx = (int) (Math.abs(curX - prevX)
                                        * (length + posOffset) / length - Math
                                        .abs(curX - prevX));
                            }
                            if (curY != prevY) {
                                dy = (int) (Math.abs(curY - prevY)
                                        * (length + posOffset) / length - Math
                                        .abs(curY - prevY));
                            }

                            // The step just taken becomes the reference step for the next tick.
                            if (dir == 1) {
                                prevX = curX;
                                prevY = curY;

                                curX -= dx;
                                curY -= dy;
                            } else if (dir == 2) {
                                prevX = curX;
                                prevY = curY;

                                curX += dx;
                                curY -= dy;
                            } else if (dir == 3) {
                                prevX = curX;
                                prevY = curY;

                                curX -= dx;
                                curY += dy;
                            } else if (dir == 4) {
                                prevX = curX;
                                prevY = curY;

                                curX += dx;
                                curY += dy;
                            }

                            layoutParams.x = curX;
                            layoutParams.y = curY;

                            // The same screen clamps as during a drag, but without moving the
                            // anchors.
                            if (layoutParams.x < 0) {
                                layoutParams.x = 0;

                                hitEdge = true;
                            }

                            if (layoutParams.y < 0) {
                                layoutParams.y = 0;
                            }

                            if (layoutParams.x > screenWidth - viewWidth) {
                                layoutParams.x = screenWidth - viewWidth;

                                hitEdge = true;
                            }

                            if (layoutParams.y > screenHeight - viewHeight) {
                                layoutParams.y = screenHeight - viewHeight;
                            }

                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                    }, 0, period);

                    break;
                default:
                    break;
            }

            return false;
        }
    }

    /**
     * Ends a greeting after DELAY and arms idle docking again.
     */
    class SayHelloTask implements Runnable {

        @Override
        public void run() {
            hideHelloAnim();
            scheduleIdle();
        }
    }

    /**
     * Posted to the icon container with postDelayed, so run executes on that view's thread; the
     * Thread is never started. It is cancelled by its flag or by removeCallbacks, and idleArmed
     * must still be set when it runs.
     */
    private class AutoDockTask extends Thread {
        private boolean cancelled = false;

        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            if (isMenuAttached()) {
                idleTask = null;
                return;
            }

            if (helloView != null && helloView.isShowing()) {
                idleTask = null;
                return;
            }

            // cancelIdleTask clears this flag, so a run after cancellation finds it false.
            if (!idleArmed) {
                idleTask = null;
                return;
            }

            idleArmed = false;
            // Example: if 20 dp were 40 px, on a 1080 px screen with a 120 px icon an x below 40
            // docks left, an x above 920 docks right, and anything else counts as mid-screen.
            int margin = UiHelper.dpToPx(20);
            int sw = screenWidth;

            if (sw <= 0) {
                sw = ((Activity)context).getWindow().getDecorView().getWidth();
            }
            if (sw <= 0) {
                sw = context.getResources().getDisplayMetrics().widthPixels;
            }

            int w = floatView.getButton().getWidth();

            if (w <= 0) {
                floatView.getContainer().measure(-1, -1);
                w = floatView.getButton().getMeasuredWidth();
            }

            // 0 is the left edge, 1 the right edge, and 2 mid-screen.
            final int direction;
            if (layoutParams.x < margin) {
                direction = 0;
            } else if (layoutParams.x > sw - margin - w) {
                direction = 1;
            } else {
                direction = 2;
            }

            updateViewPosition(menuView, false, true);

            final float[] trans;

            // Offsets are in units of the icon's own width: the first animation slides it out by
            // one width toward the edge, and the second brings it back from there.
            if (direction == 0) {
                trans = new float[]{0, -1, -1, 0};
            } else {
                trans = new float[]{0, 1, 1, 0};
            }

            DockCallback callback = null;

            if (direction == 0 || direction == 1) {
                final int parentWidth = sw;
                TranslateAnimation anim = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, trans[0],
                        TranslateAnimation.RELATIVE_TO_SELF, trans[1],
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0);
                anim.setDuration(400);
                anim.setRepeatCount(0);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());

                anim.setAnimationListener(new TranslateAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Touch is switched off through setTouchEnabled from the start of the
                        // slide-out until the slide-in ends.
                        floatView.setTouchEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (floatView != null) {
                            // Passes the chosen edge to setPosType before the second slide.
                            floatView.setPosType(direction);
                        }
                        TranslateAnimation anim = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, trans[2],
                                TranslateAnimation.RELATIVE_TO_SELF, trans[3],
                                TranslateAnimation.RELATIVE_TO_SELF, 0,
                                TranslateAnimation.RELATIVE_TO_SELF, 0);
                        anim.setDuration(500);
                        anim.setRepeatCount(0);
                        anim.setInterpolator(new AccelerateDecelerateInterpolator());

                        anim.setAnimationListener(new TranslateAnimation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (floatView != null) {
                                    floatView.setTouchEnabled(true);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        // The second stage snaps x to the edge again, using the button's layout
                        // width and measuring when that width is not positive.
                        if (floatView != null && layoutParams != null
                                && floatView.getButton() != null
                                && floatView.getContainer() != null) {
                            int width = floatView.getButton().getLayoutParams().width;
                            if (width <= 0) {
                                floatView.getContainer().measure(-1, -1);
                                width = floatView.getButton().getMeasuredWidth();
                            }

                            if (direction == 0) {
                                layoutParams.x = 0;
                            } else if (direction == 1) {
                                layoutParams.x = parentWidth - width;
                            }

                            updateWindowLayouts();

                            // When a badge exists, its parent is animated so the badge moves with
                            // the icon.
                            if (floatView.getBadge() == null) {
                                floatView.getButton().clearAnimation();
                                floatView.getButton().startAnimation(anim);
                            } else {
                                ((View) floatView.getBadge().getParent())
                                        .startAnimation(anim);
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The icon jumps to the edge in window coordinates first; the translation then
                // animates it from there.
                if (direction == 0) {
                    layoutParams.x = 0;
                } else if (direction == 1) {
                    layoutParams.x = sw - w;
                }

                updateWindowLayouts();
                if (floatView.getBadge() == null) {
                    floatView.getButton().clearAnimation();
                    floatView.getButton().startAnimation(anim);
                } else {
                    ((View) floatView.getBadge().getParent()).startAnimation(anim);
                }
            } else {
                // Mid-screen, the icon is not moved. With the menu attached, the fade waits for
                // hideMenuAnim2 to run the callback; otherwise fadeTo is called now.
                if (isMenuAttached()) {
                    callback = new DockCallback() {
                        @Override
                        public void onDocked() {
                            scheduleAlphaTask();
                        }
                    };
                } else {
                    floatView.fadeTo(sMenuAlpha);
                }
            }

            idleTask = null;

            // Closes any menu without saving state. The callback, when set, schedules the fade
            // after the menu is gone.
            hideMenuAnim2(false, callback);
        }
    }

    /**
     * Posted on the icon container like AutoDockTask. run checks the cancel flag and alphaPending
     * before fading, so a cancelled task has no effect even after it has been dequeued.
     */
    private class AlphaFadeTask extends Thread {
        private boolean cancelled = false;

        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            Logger.debug(TAG, "check alpha");

            if (!alphaPending) {
                alphaTask = null;
                return;
            }

            Logger.debug(TAG, "set alpha");

            alphaPending = false;

            floatView.fadeTo(sMenuAlpha);

            alphaTask = null;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // dragging is set by a drag beyond the slop or by a long press and cleared on the next
            // down, so the click that ends either one is ignored.
            if(dragging){
                //拖动中
                return;
            }
            // While the greeting is enabled, a tap hides and drops it instead of toggling the
            // menu.
            if (helloEnabled) {
                if (helloView != null) {
                    helloEnabled = false;
                    helloView.hide();
                    helloView = null;
                }
            } else {
                // The toggle uses the window state from before the tap, and the logged event name
                // follows the same value.
                boolean isNowShowing = isMenuAttached();
                setMenuExpanded(!isNowShowing);
                // Counts menu toggles for checkDevMode; drags reset it.
                tapCount++;

                // Forces placement beside the icon, for closing as well as opening.
                updateViewPosition(menuView, true, false);
                updateWindowLayouts();
                if (isNowShowing) {
                    // 点击关闭
                    EventLogger.logEvent(context, "assi_close", "关闭菜单", positionPercent() + "");
                } else {
                    // 点击展开
                    EventLogger.logEvent(context, "assi_open", "展开菜单", positionPercent() + "");
                    // Only when opening: the first config entry with iconId 3002 is opened
                    // directly when it carries a WebEvent.
                    if(AssistantConfig.showBbsWhenClick){
                        //点击图标直接打开论坛
                        ArrayList<Event> events = AssistantSdk.getInstance().getConfig().configs;
                        for (int i = 0; i < events.size(); i++) {
                            Event eventMenu = events.get(i);
                            if(eventMenu.iconId == 3002){
                                if(eventMenu.eventData instanceof WebEvent){
                                    WebEvent webEvent = (WebEvent) eventMenu.eventData;
                                    String url = webEvent.url;
                                    int isFullScreen = webEvent.isFullScreen;
                                    int isShowBtnClose = webEvent.isShowBtnClose;
                                    int isShowBtnBack = webEvent.isShowBtnBack;
                                    int isUsedParams = webEvent.isUsedParams;
                                    url = url.trim();
                                    // Extra parameters are appended with & when the url already
                                    // has a query and with ? otherwise. For example, "a?b=1" gets
                                    // "&" followed by the parameters.
                                    if (isUsedParams != 0) {
                                        url += (url.indexOf("?") >= 0 ? "&" : "?")
                                                + AssistantSdk.getInstance().buildWebParams();
                                    }
                                    WebCtrl.showWebByType(context, eventMenu.iconId, url, isFullScreen, isShowBtnClose, isShowBtnBack);
                                }
                                // The loop stops at the first matching iconId even when its data
                                // is not a WebEvent.
                                break;
                            }
                        }
                    }
                }
            }
        }
    };

    /** 位置*/
    private String positionPercent() {
        // Position as fractions of the icon's travel range. Example: x 480 on a 1080 px screen
        // with a 120 px button gives 480 / 960 = 0.50; y 450 with height 1920 and button height
        // 120 gives 0.25, so the result is "0.50-0.25".
        float dx =  (layoutParams.x * 1.0f / (screenWidth - floatView.getButton().getWidth()));
        float dy = (layoutParams.y * 1.0f / (screenHeight - floatView.getButton().getHeight()));

        // String.format uses the default locale, so the decimal separator follows it.
        return String.format("%.2f-%.2f", dx, dy);
    }

    /**
     * Last unread badge text, or "" when there is none; refreshBadges copies it into the menu's
     * badges.
     */
    private String badgeText = null;

    /**
     * Unread customer-service messages. The chat may open before the menu exists; the count is
     * then kept and shown once the badges are there.
     */
    public void setDisplayMode(int unread) {
        // Before init the text is only stored; the next refreshBadges applies it.
        if (menuView == null || floatView == null) {
            badgeText = unread <= 0 ? "" : formatBadge(unread);
            return;
        }
        setUnreadCount(unread);
    }

    /**
     * 未读消息数
     * @param num
     */
    public void setUnreadCount(int num) {
        // formatBadge is reached here only for positive counts.
        if (num <= 0) {
            badgeText = "";
        } else {
            badgeText = formatBadge(num);
        }

        refreshBadges(!isMenuAttached());
    }

    /**
     * Copies badgeText into each menu badge with id 2008. It then sets the icon badge from
     * menuView.getBadgeText() when floatVisible, and empties it otherwise. menuView and floatView
     * must already exist.
     */
    private void refreshBadges(boolean floatVisible) {
        BadgeView[] views = menuView.getBadgesById(2008);

        for (BadgeView v : views) {
            MenuView.setBadgeText(v, badgeText);
        }

        if (floatVisible) {
            floatView.setBadgeText(menuView.getBadgeText());
        } else {
            floatView.setBadgeText(MenuView.emptyText);
        }
    }

    /**清掉默认联系客服的Badge*/
    public void clearBadges() {
        if(menuView == null) {
            return;
        }

        // Badges with id 3001 are cleared, then the icon badge is recomputed.
        BadgeView[] views = menuView.getBadgesById(3001);

        for (BadgeView v : views) {
            MenuView.setBadgeText(v, MenuView.emptyText);
        }
        refreshBadges(!isMenuAttached());
    }

    /**
     * 1 to 98 shows the number, 99 and above shows "99+", and 0 or below gives "0". Example: 98
     * gives "98" and 99 gives "99+".
     */
    private String formatBadge(int num) {
        String ret = null;

        if (num <= 0) {
            ret = "0";
        } else if (num < 99) {
            ret = num + "";
        } else {
            ret = "99+";
        }

        return ret;
    }

    /**
     * Sets lp from the position saved by saveFloatPosition. Without a saved position it uses the
     * configured default, else 100,200. Example: defaultX 540, a UiHelper screen width of 1080 and
     * a button width of 120 give 540/1080 × 960 = 480, so the configured values map onto the
     * button's travel range.
     */
    private void restoreFloatPosition(WindowManager.LayoutParams lp) {
        try {
            int ox = 100;
            int oy = 200;

            if (data != null && data.property != null) {
                int px = data.property.defaultX;
                int py = data.property.defaultY;

                int containerWidth = floatView.getButton().getLayoutParams().width;
                int containerHeight = floatView.getButton().getLayoutParams().height;

                ox = (int) (px * 1.0 / UiHelper.screenWidth
                        * (UiHelper.screenWidth - containerWidth));
                oy = (int) (py * 1.0 / UiHelper.screenHeight
                        * (UiHelper.screenHeight - containerHeight));
            }

            // A saved position wins over both defaults. An exception before these assignments
            // leaves lp as it was.
            int wx = UiHelper.getInt2(context, "key_float_menu_x", ox);
            int wy = UiHelper.getInt2(context, "key_float_menu_y", oy);

            lp.x = wx;
            lp.y = wy;

        } catch (Exception e) {
        }
    }

    /**
     * Called after a drag; restoreFloatPosition reads these back on the next setData.
     */
    public void saveFloatPosition() {
        UiHelper.putInt2(context, "key_float_menu_x", layoutParams.x);// 保存x
        UiHelper.putInt2(context, "key_float_menu_y", layoutParams.y);// 保存y
    }

    /**
     * Null or empty input leaves sMenuAlpha as it is. Values above 1 become 1, values in [0, 0.2)
     * become 0.2, and negative or unparsable input (mapped to -1) changes nothing. Example: "0.1"
     * gives 0.2, "1.5" gives 1.0, and "abc" leaves the alpha unchanged.
     */
    private void setIdleAlpha(String alpha) {
        if (alpha == null || alpha.length() == 0) {
            return;
        }

        float val;

        try {
            val = Float.valueOf(alpha);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            val = -1.0f;
        }

        if (val > 1.0f) {
            val = 1.0f;
        } else if (val < 0) {
            // 什么都不做
        } else if (val < 0.2) {
            val = 0.2f;
        }

        if (val >= 0.2) {
            sMenuAlpha =  val;
        }
    }
}
