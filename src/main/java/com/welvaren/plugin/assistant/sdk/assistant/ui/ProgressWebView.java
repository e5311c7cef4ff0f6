/*
 * A WebView that draws a 2 dp horizontal progress bar and slides an embedded title bar in and out
 * as the user drags. Touch moves set scrollingUp and isAnimating. A daemon Timer task then steps
 * the bar's topMargin by 2 px toward -titleBarHeight or 0 and posts message 1 to animHandler,
 * which applies the params and stops at either limit. Drags also play 500 ms translate animations
 * on WebCtrl.contentView, with canHideBar and canShowBar alternating so that each plays once per
 * direction. The timer is cancelled on detach and rebuilt on attach if a title bar was set.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.UiSizes;
import com.welvaren.plugin.assistant.sdk.assistant.activity.FileChooserActivity;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * WebView with progress bar and support embedded title.
 */
public class ProgressWebView extends FNWebView {

    private ProgressBar progressBar;

    /**
     * The distance in px the title bar slides; topMargin ranges from -titleBarHeight (hidden) to 0
     * (shown).
     */
    private int titleBarHeight = 0;
    LinearLayout.LayoutParams titleBarParams;
    /**
     * Gates title-bar sliding in onTouchEvent. It is set at progress 100 or on any scroll and
     * cleared while a page is loading.
     */
    boolean pageLoaded = false;
    int scrollOffsetX = 0;
    int scrollOffsetY = 0;

    float lastRawY;
    /**
     * These two flags alternate, so after a hide animation only a show can play next, and the
     * reverse.
     */
    boolean canHideBar = true;
    boolean canShowBar = false;
    boolean isAnimating = false;
    boolean scrollingUp = true;
    private float touchDownY;

    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    /**
     * Built without an explicit Looper, so it runs on the thread that constructs the view. This
     * lets layout changes computed on the timer thread be applied there.
     */
    final Handler animHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if (embeddedTitleBar != null && titleBarParams != null) {
                    // Once the margin reaches either limit, the tick stops further animation until
                    // a new drag restarts it.
                    if (titleBarParams.topMargin == -titleBarHeight
                            || titleBarParams.topMargin == 0) {
                        if (timer != null) {
                            isAnimating = false;
                        }
                    }
                    embeddedTitleBar.setLayoutParams(titleBarParams);
                }
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    private View embeddedTitleBar;
    Timer timer;
    private boolean progressEnabled = true;
    TimerTask scrollTask;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    public ProgressWebView(Context context) {
        super(context, null);
        configure(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set the view used to display title
     */
    public void setEmbeddedTitleBar(View view) {
        embeddedTitleBar = view;
        // titleBarHeight comes from UiSizes.iconSizeSmall in dp. The view must already carry
        // LinearLayout.LayoutParams for the cast that follows.
        titleBarHeight = UiHelper.dpToPx(UiSizes.iconSizeSmall);
        titleBarParams = (LinearLayout.LayoutParams) embeddedTitleBar
                .getLayoutParams();
        // Calling this again reuses the same task, which is only scheduled once.
        boolean alreadyScheduled = scrollTask != null;
        if (scrollTask == null) {
            scrollTask = new TimerTask() {
                public void run() {
                    if (isAnimating) {
                        if (titleBarParams != null) {
                            if (scrollingUp) {
                                // For example, with titleBarHeight 48, each 5 ms tick moves the
                                // margin 0, -2, -4, and so on, reaching -48 after 24 ticks. The
                                // clamp stops an overshoot when the height is odd: with 45, -44
                                // becomes -46 and is clamped to -45.
                                if (titleBarParams.topMargin > -titleBarHeight) {
                                    titleBarParams.topMargin = titleBarParams.topMargin - 2;
                                    if (titleBarParams.topMargin < -titleBarHeight) {
                                        titleBarParams.topMargin = -titleBarHeight;
                                    }
                                }
                            } else {
                                if (titleBarParams.topMargin < 0) {
                                    titleBarParams.topMargin = titleBarParams.topMargin + 2;
                                    if (titleBarParams.topMargin > 0) {
                                        titleBarParams.topMargin = 0;
                                    }
                                }
                            }
                        }
                        // A message is posted on every tick while animating, even when the margin
                        // did not move, so the handler can see the limit and clear isAnimating.
                        Message message = new Message();
                        message.what = 1;
                        animHandler.sendMessage(message);
                    }
                }
            };
        }
        if (timer == null) {
            // A daemon timer, so it does not keep the process alive.
            timer = new Timer(true);
        }
        if (!alreadyScheduled) {
            // The first run is after 50 ms, then every 5 ms.
            timer.schedule(scrollTask, 50, 5);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach the timer is null, so reattaching builds a new timer and task. A
        // cancelled Timer cannot be scheduled again.
        if (embeddedTitleBar != null && timer == null) {
            setEmbeddedTitleBar(embeddedTitleBar);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing both fields lets onAttachedToWindow recreate and reschedule them.
        if (timer != null) {
            timer.cancel();
            timer = null;
            scrollTask = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int scrollY = 0;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            touchDownY = event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            lastRawY = event.getRawY();
            // raw Y offset since touch down
            scrollY = (int) (lastRawY - touchDownY);
            if (pageLoaded) {

                if (scrollY < 0 && titleBarParams != null) {
                    // scrolling up
                    scrollingUp = true;
                    // The bar is already fully hidden, so the timer ticks have nothing to move.
                    if (titleBarParams.topMargin == -titleBarHeight) {
                        isAnimating = false;
                    } else {
                        isAnimating = true;
                    }
                    // The 5 px threshold keeps small jitters from toggling the contentView
                    // animation.
                    if (canHideBar && Math.abs(scrollY) > 5) {
                        if (WebCtrl.contentView != null) {
                            WebCtrl.contentView.setAnimation(hideAnimation);
                            hideAnimation.start();
                        }
                        canHideBar = false;
                        canShowBar = true;
                    }

                } else if (scrollY > 0 && titleBarParams != null) {
                    scrollingUp = false;
                    if (titleBarParams.topMargin == 0) {
                        isAnimating = false;
                    } else {
                        isAnimating = true;
                    }
                    if (canShowBar && Math.abs(scrollY) > 5) {
                        if (WebCtrl.contentView != null) {
                            WebCtrl.contentView.setAnimation(showAnimation);
                            showAnimation.start();
                        }
                        canShowBar = false;
                        canHideBar = true;
                    }
                }
            }
            break;
        }
        // Always delegates to super, so the WebView still scrolls normally.
        return super.onTouchEvent(event);
    }

    private void configure(Context context) {
        UiHelper.init(context);

        // Hide slides contentView 60 dp down and show slides it back. fillAfter keeps the end
        // position after each animation finishes.
        hideAnimation = new TranslateAnimation(0, 0, 0,
                UiHelper.dpToPx(60.0F));
        hideAnimation.setFillAfter(true);
        hideAnimation.setRepeatCount(0);
        hideAnimation.setDuration(500);
        showAnimation = new TranslateAnimation(0, 0, UiHelper.dpToPx(60.0F),
                0);
        showAnimation.setFillAfter(true);
        showAnimation.setRepeatCount(0);
        showAnimation.setDuration(500);

        // new ProgressBar
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // Absolute placement at (0,0), full width and 2 dp tall; onScrollChanged moves it with the
        // scroll.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                LayoutParams.FILL_PARENT, UiHelper.dpToPx(2.0F), 0, 0));
        addView(progressBar);

        // The listener takes focus on any touch and returns false, so the event still reaches
        // onTouchEvent.
        setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                requestFocus();
                return false;
            }
        });

        // This client feeds loading progress back into updateProgress.
        setWebChromeClient(new ProgressChromeClient(context));
    }

    public void updateProgress(int progress) {
        if (progressBar == null) {
            return;
        }

        // Progress is ignored until setEmbeddedTitleBar has run, because the title-bar margin is
        // read below.
        if (titleBarParams == null) {
            return;
        }

        if (!progressEnabled) {
            if (progressBar.getVisibility() == VISIBLE) {
                progressBar.setVisibility(GONE);
            }
            return;
        }

        // Progress 100 means the page is done: the bar is hidden and dragging may slide the title
        // bar again.
        if (progress == 100) {
            progressBar.setVisibility(GONE);
            pageLoaded = true;
        } else {
            if (progressBar.getVisibility() == GONE) {
                progressBar.setVisibility(VISIBLE);
            }
            pageLoaded = false;
            // While loading, a fully hidden title bar is slid back in by the timer, and the show
            // animation replays once if it is due.
            if (titleBarParams.topMargin == -titleBarHeight) {
                if (timer != null) {
                    if (scrollTask != null) {
                        scrollingUp = false;
                        isAnimating = true;
                    }
                }
                if (canShowBar) {
                    if (WebCtrl.contentView != null) {
                        WebCtrl.contentView.setAnimation(showAnimation);
                        showAnimation.start();
                    }
                    canShowBar = false;
                    canHideBar = true;
                }
            }
            progressBar.setProgress(progress);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Any scroll counts as a loaded page. The bar is moved to the scroll offset so it stays at
        // the visible top-left.
        pageLoaded = true;
        if (progressBar != null) {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar
                    .getLayoutParams();

            if (lp != null) {
                lp.x = l;
                lp.y = t;
                progressBar.setLayoutParams(lp);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Forwards progress to the enclosing view and routes file-upload requests. All three
     * openFileChooser overloads end in the two-argument one, which ignores acceptType and passes
     * the callback to FileChooserActivity.launch.
     */
    public class ProgressChromeClient extends WebChromeClient {
        private Context context;

        public ProgressChromeClient(Context c) {
            this.context = c;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        //For file upload
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            Log.i("", "openFile...");
            FileChooserActivity.launch(context, uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
    }

}
