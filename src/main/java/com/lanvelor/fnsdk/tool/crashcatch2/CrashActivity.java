/*
 * Builds and shows a centered crash dialog, entirely in code without XML layouts, inside an
 * Activity whose window is made transparent so only the dialog card is visible. onCreate runs a
 * fixed sequence: makeTranslucent, then buildErrorView and buildFeedbackView to fill errorLayout
 * and feedbackLayout, then showDialog, which stacks both panels in one FrameLayout under a
 * ScrollView. Only one panel is visible at a time; the "我要反馈", "返回" and "反馈" listeners swap their
 * visibility through the static getters. Closing, restarting, copying and customer-service actions
 * are handed to CrashUtil, and dismissing the dialog calls CrashUtil.release() and finishes the
 * Activity.
 */
package com.lanvelor.fnsdk.tool.crashcatch2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.fnsdk.tool.crashcatch2.third.CrashCatch;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashUtil;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Date;

/**
 * 居中弹窗展示错误信息
 */

public class CrashActivity extends Activity {

    /**
     * Created in showDialog; the close and restart listeners read it through getDialog, so it is
     * null if either is clicked before showDialog runs.
     */
    public Dialog dialog;
    public Button kefuButton;
    /**
     * Starts at -1 and is passed unchanged to CrashUtil.closeGame by the close button, since
     * nothing in this class assigns it.
     */
    public int processId = -1;
    /**
     * A Boolean rather than a boolean: every builder and showDialog treats null the same as false
     * and does nothing.
     */
    public Boolean enabled = true;

    /**
     * The two panels shown alternately in the same dialog; both are filled in by the build methods
     * and stacked by createScrollView.
     */
    public LinearLayout errorLayout;
    public LinearLayout feedbackLayout;

    /**
     * Read from the launching Intent's string extras in buildErrorView; a missing extra stays null
     * and is shown as the text "null".
     */
    public String rid;
    public String gid;
    public String pid;

    /**
     * Wraps both panels in a FrameLayout so they overlap in the same spot, letting a visibility
     * swap act as page switching without resizing the dialog.
     */
    public final ScrollView createScrollView() {

        ScrollView scrollView = new ScrollView(this);
        FrameLayout.LayoutParams sl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(sl);

        FrameLayout frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(fl);

        // Both panels are null when enabled is false, and adding null would throw; in that case
        // the frame stays empty, although showDialog returns before calling this.
        if (errorLayout != null && feedbackLayout != null) {
            frameLayout.addView(errorLayout);
            frameLayout.addView(feedbackLayout);
            errorLayout.setVisibility(View.VISIBLE);
            feedbackLayout.setVisibility(View.GONE);
        }

        scrollView.addView(frameLayout);

        return scrollView;
    }

    /**
     * 展示游戏错误相关信息
     */
    public final void buildErrorView() {
        // Skips all view building when disabled, which leaves errorLayout null.
        if (enabled == null || !enabled)
            return;
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The panel width is 90% of the screen's shorter side, so it fits in either orientation;
        // e.g. 1080×2340 px gives min 1080 × 0.9 = 972 px. The variable is named height but is
        // used as the width.
        height = (int) (Math.min(height, width) * 0.9);

        errorLayout = new LinearLayout(this);
        LinearLayout.LayoutParams vl = new LinearLayout.LayoutParams(height, ViewGroup.LayoutParams.WRAP_CONTENT);
        errorLayout.setLayoutParams(vl);
        errorLayout.setOrientation(LinearLayout.VERTICAL);

        //top，标题区域
        RelativeLayout topLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topLayout.setLayoutParams(tl);
        errorLayout.addView(topLayout, tl);

        //弹窗标题
        final TextView titleView = new TextView(this);
        titleView.setPadding(0, dp2px(10), 0, dp2px(10));
        titleView.setText("游戏发生了错误");
        titleView.setTextColor(Color.parseColor("#FF7800"));
        titleView.setGravity(Gravity.AXIS_PULL_AFTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topLayout.addView(titleView, textParams);

        //关闭游戏按钮
        LinearLayout closeLayout = new LinearLayout(this);
        // The whole closeLayout is clickable, not just the "×" text, which gives a larger touch
        // target.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashUtil.closeGame(getDialog(CrashActivity.this), getProcessId(CrashActivity.this));
            }
        });
        RelativeLayout.LayoutParams bl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        closeLayout.setLayoutParams(bl);
        closeLayout.setOrientation(LinearLayout.HORIZONTAL);
        // bl has already been set on closeLayout, so adding rules to the same params object still
        // applies: it pins the close button to the end edge and centers it vertically.
        bl.addRule(RelativeLayout.ALIGN_PARENT_END);
        bl.addRule(RelativeLayout.CENTER_VERTICAL);
        bl.setMarginEnd(dp2px(10));

        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        tv.setText("×");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.setMarginEnd(dp2px(5));
        tv.setLayoutParams(lp);

        closeLayout.addView(tv);
        topLayout.addView(closeLayout);

        //分割线
        LinearLayout lineLayout = new LinearLayout(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1));
        lineLayout.setBackgroundColor(Color.parseColor("#808080"));
        lineLayout.setAlpha(0.5f);
        lineLayout.setLayoutParams(llp);
        errorLayout.addView(lineLayout);

        //中间，错误内容和信息
        LinearLayout centerLayout = new LinearLayout(this);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cl.setMargins(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
        centerLayout.setLayoutParams(cl);

        //错误内容
        final TextView errorTextView = new TextView(this);
        errorTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        errorTextView.setText("    游戏发生了未知错误，请重启游戏试试哦~如果多次重启还有问题，请截图反馈给客服。对您造成的不便敬请谅解！");
        errorTextView.setTextColor(Color.parseColor("#7A7A7A"));
        errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams etl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        etl.setMargins(0, 0, 0, dp2px(5));
        errorTextView.setLayoutParams(etl);
        centerLayout.addView(errorTextView);

        //错误信息
        TextView infoTextView = new TextView(this);
        infoTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        Date date = new Date();
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        final String timeStr = format.format(date);
        // Any Throwable from reading the extras is swallowed so the dialog still shows, with null
        // IDs in the text.
        try {
            rid = getIntent().getStringExtra("rid");
            gid = getIntent().getStringExtra("gid");
            pid = getIntent().getStringExtra("pid");

        } catch (Throwable e) {

        }
        // Only the IDs are displayed; timeText is kept separately and appears only in the copied
        // text. The time is captured when the view is built, not when the user taps copy.
        final String ridText = "RID:" + rid + "\nGID:" + gid + "-" + pid + "\n";
        final String timeText = "当前时间:" + timeStr;
        infoTextView.setText(ridText);
        infoTextView.setVisibility(View.VISIBLE);
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        infoTextView.setTextColor(Color.parseColor("#C7C4C7"));
        LinearLayout.LayoutParams itl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itl.setMargins(0, 0, 0, dp2px(5));
        infoTextView.setLayoutParams(itl);
        centerLayout.addView(infoTextView);

        //一键复制
        TextView copyTextView = new TextView(this);
        copyTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        copyTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        copyTextView.setText("一键复制信息");
        copyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        copyTextView.setTextColor(Color.parseColor("#C7C4C7"));
        // When FNToolConfig.isTest is set, CrashCatch.testJavaCrash(false) is called before
        // copying. Either way the copied text joins title, message, IDs and build-time timestamp,
        // each on its own line.
        copyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FNToolConfig.isTest){
                    CrashCatch.testJavaCrash(false);
                }
                String originText = titleView.getText() + "\n" + errorTextView.getText() + "\n" + ridText + timeText;
                CrashUtil.oneKeyCopy(CrashActivity.this, originText);
            }
        });
        LinearLayout.LayoutParams ctl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ctl.setMargins(0, 0, 0, dp2px(5));
        copyTextView.setLayoutParams(ctl);
        centerLayout.addView(copyTextView);

        //下载游戏和我要反馈
        LinearLayout btnLayout = new LinearLayout(this);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams btl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLayout.setLayoutParams(btl);

        TextView downLoadTextView = new TextView(this);
        downLoadTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        downLoadTextView.setText("下载最新游戏包");
        downLoadTextView.setTextColor(Color.parseColor("#2150E9"));
        downLoadTextView.setAutoLinkMask(Linkify.ALL);
        downLoadTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Both link-style views start GONE, and nothing in this class makes them visible; the
        // feedback panel can be reached only once feedbackView is shown.
        downLoadTextView.setVisibility(View.GONE);
        LinearLayout.LayoutParams dd = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dd.setMargins(0, 0, dp2px(15), 0);
        downLoadTextView.setLayoutParams(dd);
        btnLayout.addView(downLoadTextView);

        //反馈按钮
        TextView feedbackView = new TextView(this);
        feedbackView.setText("我要反馈");
        feedbackView.setTextColor(Color.parseColor("#2150E9"));
        feedbackView.setAutoLinkMask(Linkify.ALL);
        feedbackView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        feedbackView.setVisibility(View.GONE);
        // Switches pages by hiding the error panel and showing the feedback panel; the panels are
        // looked up from the Activity fields at click time.
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getErrorLayout(CrashActivity.this).setVisibility(View.GONE);
                getFeedbackLayout(CrashActivity.this).setVisibility(View.VISIBLE);
            }
        });
        LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        feedbackView.setLayoutParams(fl);
        btnLayout.addView(feedbackView);

        //添加到弹出框
        centerLayout.addView(btnLayout);
        errorLayout.addView(centerLayout);

        //bottom
        LinearLayout bottomLayout = new LinearLayout(this);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setMargins(dp2px(15), dp2px(10), dp2px(15), dp2px(15));
        bottomLayout.setLayoutParams(ll);

        //button，联系客服
        kefuButton = new Button(this);
        //有客服才展示按钮
        if (!CrashUtil.hasKefu()) {
            kefuButton.setVisibility(View.GONE);
        }
        kefuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashUtil.requestKefu(CrashActivity.this);
            }
        });
        kefuButton.setText("联系客服");
        kefuButton.setStateListAnimator(null);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#E0DDE0"));
        drawable.setCornerRadius(150);
        kefuButton.setBackground(drawable);
        // Width 0 with weight 1 on both buttons splits the row evenly between them; the fixed
        // height of 40dp replaces WRAP_CONTENT.
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.setMarginStart(dp2px(5));
        rl.setMarginEnd(dp2px(5));
        rl.height = dp2px(40);
        rl.gravity = Gravity.CENTER_VERTICAL;
        rl.weight = 1;

        kefuButton.setLayoutParams(rl);
        bottomLayout.addView(kefuButton);
        //button，重启游戏
        Button restartButton = new Button(this);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates restarting to CrashUtil together with the current dialog, which may be
                // null if showDialog has not run.
                CrashUtil.restartGame(CrashActivity.this, getDialog(CrashActivity.this));
            }
        });
        restartButton.setText("重启游戏");
        restartButton.setTextColor(Color.parseColor("#ffffff"));
        restartButton.setStateListAnimator(null);
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(Color.parseColor("#FF7800"));
        drawable2.setCornerRadius(150);
        restartButton.setBackground(drawable2);
        LinearLayout.LayoutParams rrl = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        rrl.setMarginStart(dp2px(5));
        rrl.setMarginEnd(dp2px(5));
        rrl.height = dp2px(40);
        rrl.gravity = Gravity.CENTER_VERTICAL;
        rrl.weight = 1;
        restartButton.setLayoutParams(rrl);
        bottomLayout.addView(restartButton);

        //添加到弹出框
        errorLayout.addView(bottomLayout);
    }

    /**
     * 反馈界面
     */
    public final void buildFeedbackView() {
        // Same guard and width rule as buildErrorView, so both stacked panels share one width and
        // the dialog does not jump when they are swapped.
        if (enabled == null || !enabled)
            return;
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        height = (int) (Math.min(height, width) * 0.9);

        feedbackLayout = new LinearLayout(this);
        LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(height, ViewGroup.LayoutParams.WRAP_CONTENT);
        feedbackLayout.setLayoutParams(fl);
        feedbackLayout.setOrientation(LinearLayout.VERTICAL);

        //top，标题区域
        RelativeLayout topLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topLayout.setLayoutParams(tl);
        feedbackLayout.addView(topLayout, tl);

        //弹窗标题
        TextView titleView = new TextView(this);
        titleView.setPadding(0, dp2px(10), 0, dp2px(10));
        titleView.setText("我要反馈");
        titleView.setTextColor(Color.parseColor("#FF7800"));
        titleView.setGravity(Gravity.AXIS_PULL_AFTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topLayout.addView(titleView, textParams);

        //分割线
        LinearLayout lineLayout = new LinearLayout(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1));
        lineLayout.setBackgroundColor(Color.parseColor("#808080"));
        lineLayout.setAlpha(0.5f);
        lineLayout.setLayoutParams(llp);
        feedbackLayout.addView(lineLayout);

        //反馈内容区
        RelativeLayout contentLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cl.setMargins(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
        contentLayout.setLayoutParams(cl);

        TextView contentTextView = new TextView(this);
        // The literal ID 111 is what the edit box's END_OF rule below refers to; the two values
        // must change together, or the edit box will overlap the label.
        contentTextView.setId((111));
        contentTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        contentTextView.setText("*反馈内容");
        contentTextView.setTextColor(Color.parseColor("#7A7A7A"));
        LinearLayout.LayoutParams ctl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ctl.setMarginStart(dp2px(5));
        contentTextView.setLayoutParams(ctl);
        contentLayout.addView(contentTextView);

        final EditText contentEditView = new EditText(this);
        contentEditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentEditView.setMinLines(3);
        GradientDrawable edDrawable = new GradientDrawable();
        edDrawable.setColor(Color.parseColor("#EFEFEF"));
        edDrawable.setShape(GradientDrawable.RECTANGLE);
        edDrawable.setCornerRadius(dp2px(3));
        contentEditView.setBackground(edDrawable);
        contentEditView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        contentEditView.setGravity(Gravity.START);
        contentEditView.setHint("可描述如何操作引发此错误");
        RelativeLayout.LayoutParams erl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(100));
        erl.setMarginStart(dp2px(20));
        // Places the multi-line input to the end of the "*反馈内容" label inside the RelativeLayout,
        // with a fixed 100dp height.
        erl.addRule(RelativeLayout.END_OF, 111);
        contentEditView.setLayoutParams(erl);
        contentLayout.addView(contentEditView);

        feedbackLayout.addView(contentLayout);

        //联系方式
        RelativeLayout relatedWayLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams rwl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rwl.setMargins(dp2px(15), dp2px(10), dp2px(15), dp2px(15));
        relatedWayLayout.setLayoutParams(rwl);

        TextView relatedWayTextView = new TextView(this);
        relatedWayTextView.setId(222);
        relatedWayTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        relatedWayTextView.setText("  联系方式");
        relatedWayTextView.setTextColor(Color.parseColor("#7A7A7A"));
        RelativeLayout.LayoutParams wrl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rwl.setMargins(dp2px(15), dp2px(0), dp2px(15), dp2px(10));
        relatedWayTextView.setLayoutParams(wrl);
        relatedWayLayout.addView(relatedWayTextView);

        EditText wayEditView = new EditText(this);
        wayEditView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        GradientDrawable peDrawable = new GradientDrawable();
        peDrawable.setColor(Color.parseColor("#EFEFEF"));
        peDrawable.setShape(GradientDrawable.RECTANGLE);
        peDrawable.setCornerRadius(dp2px(3));
        wayEditView.setBackground(peDrawable);
        wayEditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        wayEditView.setHint("可输入您的手机/QQ等联系方式");
        RelativeLayout.LayoutParams wayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wayParams.setMarginStart(dp2px(20));
        // ID 222 ties this field to the "联系方式" label in the same way ID 111 ties the content box
        // to its label.
        wayParams.addRule(RelativeLayout.END_OF, 222);
        wayEditView.setLayoutParams(wayParams);
        relatedWayLayout.addView(wayEditView);

        feedbackLayout.addView(relatedWayLayout);

        //返回和反馈按钮
        LinearLayout bottomLayout = new LinearLayout(this);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setMargins(dp2px(15), dp2px(10), dp2px(15), dp2px(15));
        bottomLayout.setLayoutParams(ll);

        //button，返回
        Button backButton = new Button(this);
        backButton.setText("返回");
        backButton.setStateListAnimator(null);
        // Returns to the error panel without clearing anything typed into the feedback fields.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getErrorLayout(CrashActivity.this).setVisibility(View.VISIBLE);
                getFeedbackLayout(CrashActivity.this).setVisibility(View.GONE);
            }
        });
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#E0DDE0"));
        drawable.setCornerRadius(150);
        backButton.setBackground(drawable);
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.setMarginEnd(dp2px(10));
        rl.weight = 1;
        backButton.setLayoutParams(rl);
        bottomLayout.addView(backButton);

        //button，反馈
        Button feedbackBtn = new Button(this);
        feedbackBtn.setText("反馈");
        feedbackBtn.setTextColor(Color.parseColor("#ffffff"));
        feedbackBtn.setStateListAnimator(null);
        // Shows a short toast and switches back to the error panel; the typed text is not read or
        // sent here.
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CrashActivity.this, "你点击了反馈", Toast.LENGTH_SHORT).show();
                getErrorLayout(CrashActivity.this).setVisibility(View.VISIBLE);
                getFeedbackLayout(CrashActivity.this).setVisibility(View.GONE);
            }
        });
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(Color.parseColor("#FF7800"));
        drawable2.setCornerRadius(150);
        feedbackBtn.setBackground(drawable2);
        LinearLayout.LayoutParams fbl = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        fbl.setMarginStart(dp2px(10));
        fbl.weight = 1;
        feedbackBtn.setLayoutParams(fbl);
        bottomLayout.addView(feedbackBtn);

        //添加到弹出框
        feedbackLayout.addView(bottomLayout);
    }

    /**
     * Hides the status bar and action bar, makes the window background fully transparent, and then
     * calls Activity's hidden convertToTranslucent through reflection so the previous screen can
     * show behind the dialog.
     */
    public final void makeTranslucent(Activity activity) {

        try {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

            ActionBar actionBar = getActionBar();

            if (actionBar != null) {

                actionBar.hide();

            }

            // ColorDrawable(0) is ARGB 0, fully transparent; the decor view background is removed
            // as well, so neither layer paints over what lies behind.
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            activity.getWindow().getDecorView().setBackground(null);

            // Gets the Activity's own ActivityOptions via a non-public method, because
            // convertToTranslucent takes them as its second argument.
            Method m = Activity.class.getDeclaredMethod("getActivityOptions");

            m.setAccessible(true);

            Object options = m.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();

            Class<?> translucentConversionListenerClazz = null;

            // Finds the nested listener interface by name, since the type is not public; if no
            // match is found the class stays null and the next lookup throws, ending in the catch.
            for (Class clazz : classes) {

                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {

                    translucentConversionListenerClazz = clazz;

                }

            }

            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);

            method.setAccessible(true);

            // A null listener is passed, so no callback reports when the conversion finishes.
            method.invoke(activity, null, options);

        } catch (Throwable throwable) {

            // Every reflection or window failure is only printed, so the dialog still opens, just
            // without the translucent conversion.
            throwable.printStackTrace();

        }

    }

    /**
     * Must run after both build methods, because createScrollView reads the panels built there;
     * when disabled it finishes the Activity at once.
     */
    public final void showDialog() {
        if (enabled == null || !enabled) {
            finish();
            return;
        }
        ScrollView scrollView = createScrollView();
        GradientDrawable dialogDrawable = new GradientDrawable();
        dialogDrawable.setCornerRadius(dp2px(15));
        dialogDrawable.setColor(Color.parseColor("#ffffff"));
        dialog = new Dialog(this);
        // Replaces the default window background with a white card with 15dp corner radius.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(dialogDrawable);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(scrollView);
        // Taps outside the card do not dismiss it; leaving is only through the buttons or Back,
        // and each of these ends in the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Any dismissal, from back press, restart or close, releases CrashUtil state and finishes
        // this Activity, so no empty transparent window is left behind.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CrashUtil.release();
                finish();
            }
        });
    }

    /**
     * Converts dp to pixels with rounding to nearest, e.g. density 2.75 and 10dp gives 27.5 + 0.5
     * = 28.0, which truncates to 28.
     */
    public int dp2px(float v) {
        float rate = getResources().getDisplayMetrics().density;
        return (int) (v * rate + 0.5f);
    }

    /**
     * Window setup comes first, then both panels, then the dialog, because showDialog needs the
     * panels already built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeTranslucent(this);
        buildErrorView();
        buildFeedbackView();
        showDialog();
    }

    /**
     * Each lifecycle override just calls super and logs the event through CrashLog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashLog.i("CrashActivity -> onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        CrashLog.i("CrashActivity -> onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        CrashLog.i("CrashActivity -> onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        CrashLog.i("CrashActivity -> onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        CrashLog.i("CrashActivity -> onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        CrashLog.i("CrashActivity -> onStop");
    }

    /**
     * Static accessors that the anonymous click listeners use to read the Activity's current
     * fields at click time rather than at build time.
     */
    public static Dialog getDialog(CrashActivity activity) {
        return activity.dialog;
    }

    public static int getProcessId(CrashActivity activity) {
        return activity.processId;
    }

    public static LinearLayout getErrorLayout(CrashActivity activity) {
        return activity.errorLayout;
    }

    public static LinearLayout getFeedbackLayout(CrashActivity activity) {
        return activity.feedbackLayout;
    }
}
