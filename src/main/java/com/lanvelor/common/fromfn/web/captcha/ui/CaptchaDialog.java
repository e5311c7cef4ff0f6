/*
 * Builds and runs a full-screen captcha dialog: a centred white frame with a title, a close
 * button, a hidden refresh button and a content area holding a web view that loads the captcha
 * page, plus a loading hint driven by a countdown timer. init must run its four steps in order,
 * because each step uses views or the dialog made by the step before it. Touches on the web view
 * and on the window's decor view both go through parseOnTouchEvent. That method turns them into
 * frame-relative positions and reports phase, click count, elapsed seconds and whether the touch
 * fell outside the frame to the listener. Dismissing the dialog cancels the timer, releases the
 * web view and notifies the listener once.
 */
package com.lanvelor.common.fromfn.web.captcha.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.lanvelor.common.fromfn.web.base.ui.FNDialog;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class CaptchaDialog {

    /**
     * Fixed view ids, needed so the refresh button and content area can be placed relative to the
     * close button and title with RelativeLayout rules.
     */
    public static final int ID_BTN_CLOSE = 0x05009001;
    public static final int ID_TV_TITLE = 0x05009002;

    /**
     * Frame size in dp before clamping to the screen. These fields are static and mutable, so a
     * change affects every dialog built afterwards.
     */
    public static int FRAME_WIDTH_LANDSCAPE = 289;
    public static int FRAME_HEIGHT_LANDSCAPE = 260;
    public static int BTN_CLOSE_SIZE = 18;

    /**
     * Used as the title's left margin, the content margins and, minus 12, the close button's top
     * and right margins.
     */
    public int FRAME_PADDING_LEFT = 18;


    protected Dialog mDiaLog;
    public android.widget.ImageButton btnClose;
    public ImageButton btnRefresh;

    private TextView mTvTitle;
    public RelativeLayout mLayoutContent;//主页面的布局
    private FNWebView mWebView;
    public TextView mLoadingView;//加载中提示文字
    /**
     * 加载过多少秒没结束 就出现文字提示,默认9秒
     */
    public long mLoadingTime = 9000;
    public CountDownTimer timer;

    private CaptchaDialogListener captchaDialogListener;
    /**
     * Number of ACTION_DOWN events since the last initView, sent with every touch report.
     */
    private int clickCount;
    /**
     * 验证码打开的时间戳
     */
    private long captchaShowStartTime;

    /**
     * 窗口位置和尺寸
     */
    private int mDialogRawX, mDialogRawY, mWidth, mHeight;

    /**
     * Offset of the content layout inside the white frame, refreshed on each layout. Web view
     * touches are shifted by it to get frame coordinates.
     */
    private int mX, mY;

    /**
     * Call setCaptchaDialogListener before this, otherwise the initial size report made in
     * initView reaches no one.
     */
    public void init(Context context, String url, long millisInFuture) {
        mLoadingTime = millisInFuture;
        initDialog(context);
        initView(context);
        initWebView(context, url);
        initTimer();
    }

    private void initWebView(Context context, String url) {
        FNWebView wv = new FNWebView(context);
        WebSettings ws = wv.getSettings();
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setSupportMultipleWindows(true);
        ws.setSavePassword(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(false);


        wv.setWebViewClient(new CaptchaWebClient(wv));
        // The web view is added before the loading TextView, so the text, as the later child,
        // draws on top of the page.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wv.setBackgroundColor(Color.TRANSPARENT);
        mLayoutContent.addView(wv,params);
        wv.loadUrl(url);
        mWebView = wv;
        // TextView
        TextView tv = new TextView(context);
        tv.setText("努力加载中，请稍等……");
        tv.setVisibility(View.GONE);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setLayoutParams(params);
        mLayoutContent.addView(tv);
        mLoadingView = tv;
        // Returning false leaves the touch for the web view to handle; the listener only observes
        // it.
        wv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent pEvent) {
                parseOnTouchEvent(pEvent, mX, mY);
                return false;
            }
        });
    }


    /**
     * Nulling the field makes repeat calls from hideLoadingView and the dismiss listener no-ops.
     */
    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Time of the last reported down or move, used to throttle move reports.
     */
    private long lastPostMoveTime;

    /**
     * The mX and mY parameters shadow the fields and carry the offset from the touched view to the
     * frame. Adding them gives frame coordinates, which are tested against 0 and mWidth/mHeight.
     * For example, with mWidth 578, x = 600 counts as outside.
     */
    private void parseOnTouchEvent(MotionEvent pEvent, int mX, int mY) {
        float x = pEvent.getX() + mX;
        float y = pEvent.getY() + mY;
        boolean isOutside = false;
        if (x < 0) {
            isOutside = true;
        } else if (y < 0) {
            isOutside = true;
        } else if (x > mWidth) {
            isOutside = true;

        } else if (y > mHeight) {
            isOutside = true;
        }

        // Elapsed time since captchaOpen. If captchaOpen was never called, the start time is 0 and
        // this counts from the epoch.
        long timeMillis = System.currentTimeMillis() - captchaShowStartTime;
        int action = 0;
        if (pEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw minus local position gives the touched view's screen origin; subtracting the
            // offset gives the frame's screen origin, which replaces the centred estimate from
            // initView.
            mDialogRawX = (int) (pEvent.getRawX() - pEvent.getX()) - mX;

            mDialogRawY = (int) (pEvent.getRawY() - pEvent.getY()) - mY;

            action = 1;
            clickCount++;
            lastPostMoveTime = System.currentTimeMillis();
            if (captchaDialogListener != null) {
                captchaDialogListener.onTouchAction(timeMillis / 1000, clickCount, action, isOutside, (long) pEvent.getRawX(), (long) pEvent.getRawY());
                captchaDialogListener.onCaptchaDialogSizeData(mWidth, mHeight, mDialogRawX, mDialogRawY);
            }
        } else if (MotionEvent.ACTION_MOVE == pEvent.getAction()) {
            action = 2;
            // Moves are reported at most once per 185 ms. With a down at t=0, a move at 100 ms is
            // dropped and one at 190 ms is sent and restarts the window. Moves never reset
            // clickCount.
            if (System.currentTimeMillis() - lastPostMoveTime > 185) {
                lastPostMoveTime = System.currentTimeMillis();
                if (captchaDialogListener != null) {
                    captchaDialogListener.onTouchAction(timeMillis / 1000, clickCount, action, isOutside, (long) pEvent.getRawX(), (long) pEvent.getRawY());
                }
            }
        } else if (MotionEvent.ACTION_UP == pEvent.getAction()) {
            action = 3;
            if (captchaDialogListener != null) {
                captchaDialogListener.onTouchAction(timeMillis / 1000, clickCount, action, isOutside, (long) pEvent.getRawX(), (long) pEvent.getRawY());
            }

        }

    }


    /**
     * Config.init runs first because every dpiToPx and getDrawable call below depends on it. The
     * content layout created at the end becomes mLayoutContent, which initWebView needs.
     */
    public void initView(Context context) {
        Config.init(context);
        clickCount = 0;
        // Create totalLayout
        FrameLayout fl;
        fl = new FrameLayout(context);
        mDiaLog.setContentView(fl);
        // The window is full screen, so touches outside the white frame land on the decor view.
        // They are reported with the decor view's offset from the frame.
        mDiaLog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent pEvent) {
                int[] frameLoc = new int[2];
                int[] decorLoc = new int[2];
                ((View) mLayoutContent.getParent()).getLocationInWindow(frameLoc);
                v.getLocationInWindow(decorLoc);
                parseOnTouchEvent(pEvent, decorLoc[0] - frameLoc[0], decorLoc[1] - frameLoc[1]);
                return false;

            }
        });

        RelativeLayout rl = new RelativeLayout(context);
        FrameLayout.LayoutParams flLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flLayoutParams.gravity = Gravity.CENTER;
        flLayoutParams.width = Config.dpiToPx(FRAME_WIDTH_LANDSCAPE);
        flLayoutParams.height = Config.dpiToPx(FRAME_HEIGHT_LANDSCAPE);


        // Leaves a 10 dp margin on each side of the screen. For example, if scw is 500 while the
        // frame width is 578, the width is clamped to 500.
        int scw = Config.screenWidth - Config.dpiToPx(10.0F) * 2;
        int sch = Config.screenHeight - Config.dpiToPx(10.0F) * 2;
        if (flLayoutParams.width > scw) {
            flLayoutParams.width = scw;
        }
        if (flLayoutParams.height > sch) {
            flLayoutParams.height = sch;
        }

        // Centred estimate of the frame's screen position, matching Gravity.CENTER. It is replaced
        // by the measured value on the first touch down.
        mDialogRawX = (Config.screenWidth - flLayoutParams.width) / 2;
        mDialogRawY = (Config.screenHeight - flLayoutParams.height) / 2;
        mWidth = flLayoutParams.width;
        mHeight = flLayoutParams.height;

        if (captchaDialogListener != null) {
            captchaDialogListener.onCaptchaDialogSizeData(mWidth, mHeight, mDialogRawX, mDialogRawY);
        }
        rl.setLayoutParams(flLayoutParams);
        rl.setGravity(Gravity.CENTER_HORIZONTAL);
        int corner = Config.dpiToPx(5.0F);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        gd.setCornerRadius(corner);
        rl.setBackgroundDrawable(gd);
        fl.addView(rl);

        android.widget.ImageButton ib;
        ib = new android.widget.ImageButton(context);
        ib.setImageDrawable(Config.getDrawable("exit_dlg_btn_close.png"));
        int pad = Config.dpiToPx(12);
        ib.setPadding(pad, pad, pad, pad);
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 42 dp button with 12 dp padding leaves 18 dp for the icon. The 6 dp margin then puts
        // the icon 18 dp from the frame's top and right edges.
        rlLayoutParams.width = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
        rlLayoutParams.height = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlLayoutParams.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
        rlLayoutParams.rightMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
        ib.setLayoutParams(rlLayoutParams);
        ib.setBackgroundDrawable(null);
        ib.setScaleType(ImageView.ScaleType.FIT_XY);
        ib.setOnClickListener(onClick);
        ib.setId(ID_BTN_CLOSE);
        btnClose = ib;
        rl.addView(btnClose);

        ib = new android.widget.ImageButton(context);
        ib.setImageDrawable(Config.getDrawable("base_login_btn_refresh_red.png"));
        ib.setPadding(pad, pad, pad, pad);
        rlLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParams.width = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
        rlLayoutParams.height = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Placed to the left of the close button, and hidden right after it is added until
        // something makes it visible.
        rlLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_BTN_CLOSE);
        rlLayoutParams.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);

        ib.setLayoutParams(rlLayoutParams);
        ib.setBackgroundDrawable(null);
        ib.setScaleType(ImageView.ScaleType.FIT_XY);
        ib.setOnClickListener(onClick);
        btnRefresh = ib;
        rl.addView(btnRefresh);
        btnRefresh.setVisibility(View.GONE);

        // TextView
        TextView tv = new TextView(context);
        tv.setText("");
        rlLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlLayoutParams.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 3);
        rlLayoutParams.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT);
        tv.setLayoutParams(rlLayoutParams);
        tv.getPaint().setFakeBoldText(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20.0F));
        tv.setTextColor(0xFFE0B684);
        tv.setText("安全校验");
        tv.setId(ID_TV_TITLE); // text view ID
        rl.addView(tv);
        mTvTitle = tv;
        // content layout, remembers its offset inside the dialog frame
        RelativeLayout ll = new RelativeLayout(context) {
            @Override
            protected void onLayout(boolean pChanged, int pLeft, int pTop, int pRight, int pBottom) {
                super.onLayout(pChanged, pLeft, pTop, pRight, pBottom);
                if (mLayoutContent != null) {
                    mX = mLayoutContent.getLeft();
                    mY = mLayoutContent.getTop();
                }
            }
        };
        rlLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        rlLayoutParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        rlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Left, right and bottom margins of 18 dp and no top margin, since the area already sits
        // below the title.
        rlLayoutParams.setMargins(Config.dpiToPx(FRAME_PADDING_LEFT),
                Config.dpiToPx(0.0F),
                Config.dpiToPx(FRAME_PADDING_LEFT),
                Config.dpiToPx(FRAME_PADDING_LEFT));
        ll.setLayoutParams(rlLayoutParams);
        rl.addView(ll);
        mLayoutContent = ll;
    }

    private void initDialog(final Context context) {
        // The dismiss listener clears the listener field after notifying it, so onDialogDismiss
        // fires at most once per dialog.
        mDiaLog = FNDialog.getDialog(context);
        mDiaLog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                closeTimer();
                if (mWebView != null) {
                    mWebView.release();
                    mWebView = null;
                }
                if (captchaDialogListener != null) {
                    captchaDialogListener.onDialogDismiss();
                    captchaDialogListener = null;
                }
            }
        });
        mDiaLog.getWindow().setWindowAnimations(0);
        // The window is full screen (MATCH_PARENT and, on API 28+, short-edge cutout mode), so the
        // decor view covers the display and receives touches outside the white frame.
        mDiaLog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowManager.LayoutParams attributes = mDiaLog.getWindow().getAttributes();

        if (Build.VERSION.SDK_INT >= 28) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mDiaLog.getWindow().setAttributes(attributes);


    }

    public void showCaptcha() {
        if (mDiaLog != null) {
            mDiaLog.show();
        }
    }

    /**
     * Clearing mDiaLog makes later dismiss and showCaptcha calls no-ops; a dismissed instance
     * needs init again to be shown.
     */
    public void dismiss() {
        if (mDiaLog != null) {
            mDiaLog.dismiss();
            mDiaLog = null;
        }
    }


    public void refreshCaptcha() {
        if (mWebView != null && mLayoutContent != null) {
            // Posted to the layout's message queue so the reload runs on the UI thread whatever
            // thread calls this.
            mLayoutContent.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.reload();
                }
            });
        }
    }

    public void captchaOpen() {
        captchaShowStartTime = System.currentTimeMillis();
    }

    public void hideLoadingView() {
        // The timer is cancelled first so no later onTick can make the view visible again after it
        // is hidden.
        closeTimer();
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.post(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 关闭验证码右上角的关闭按钮
     */
    public void setCloseBtnVisibility(boolean show) {
        // Only hides; passing true leaves the button's current visibility unchanged.
        if (!show && btnClose != null) {
            btnClose.setVisibility(View.GONE);
        }
    }

    public void initTimer() {
        timer = new CountDownTimer(mLoadingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick comes with about mLoadingTime left and is skipped. With 9000 ms,
                // a tick at 7990 ms left passes the check and shows 7 + 1 = 8 seconds.
                if (millisUntilFinished < mLoadingTime - 1000) {
                    if (mLoadingView != null) {
                        long newFinished = (millisUntilFinished / 1000) + 1;
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.setText(String.format("努力加载中，请稍等..(%d秒)", newFinished));
                    }
                }

            }

            @Override
            public void onFinish() {
                // Once the countdown ends the hint stays visible with the failure text until
                // hideLoadingView hides it.
                cancel();
                if (mLoadingView != null) {
                    mLoadingView.setText("加载失败");
                }
            }
        };
        timer.start();
    }


    public View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // onClickClose is called before dismiss, and dismiss then triggers onDialogDismiss
            // through the dismiss listener.
            if (v == btnClose) {
                if (captchaDialogListener != null) {
                    captchaDialogListener.onClickClose();
                }
                dismiss();
                LogUtil.i("点击了验证码关闭按钮");
            } else if (v == btnRefresh) {
                refreshCaptcha();
                LogUtil.i("点击了验证码刷新按钮");
            }

        }
    };


    public void setCaptchaDialogListener(CaptchaDialogListener captchaDialogListener) {
        this.captchaDialogListener = captchaDialogListener;
    }

    public interface CaptchaDialogListener {
        /**
         * 关闭验证码
         */
        void onDialogDismiss();

        /**
         * Width and height of the white frame in pixels, plus its top-left position on screen.
         */
        void onCaptchaDialogSizeData(int width, int height, long mDialogRawX, long mDialogRawY);

        void onClickClose();

        /**
         * phase is 1 for down, 2 for move and 3 for up. secondTime is whole seconds since
         * captchaOpen, and screenX/screenY are raw screen pixels.
         */
        void onTouchAction(long secondTime, int clickCount, int phase, boolean outBound, long screenX, long screenY);
    }
}
