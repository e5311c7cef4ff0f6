/*
 * Builds an identity-verification form (a real-name field, an ID-number field and a submit button)
 * entirely in code inside an Android Dialog, and reports every user action through
 * RealNameCallback. The constructor stores the callback and context, then initDialog configures
 * the window and initViews assembles the view tree. Children of contentLayout and inputContainer
 * are stacked with RelativeLayout BELOW rules keyed on the integer ids held in fields: title bar,
 * then notice, then input container; inside it, name row, ID row, format hint and button area.
 * Afterwards the caller adjusts behaviour with setMode, setSwitchVisible and setSource, shows the
 * dialog, and brackets verification with showLoading/hideLoading. release drops the callback,
 * dialog and context, which turns the null-guarded public methods into no-ops.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.config.RealNameConfig;
import com.lanvelor.fn.common.realname.core.ResourceHelper;

/**
 * 自定义实名认证对话框
 */
public class RealNameDialog {
    /**
     * Fixed dialog width in dp; initRootLayout converts it and applies it to the ScrollView, so
     * the dialog width does not follow screen size.
     */
    private final int dialogWidthDp = 289;

    // 子控件ID定义
    private final int titleViewId = 9997;
    /**
     * These ids are the anchors for RelativeLayout BELOW rules; each must stay distinct among the
     * views that reference one another, or a rule would resolve to the wrong sibling.
     */
    private final int titleLayoutId = 9998;

    /**
     * Given to the submit button for identification; clickListener itself matches views by
     * reference, not by this id.
     */
    private final int submitButtonId = 9999;

    private final int nameLayoutId = 10000;
    private final int idLayoutId = 10001;

    /**
     * noticeLayoutId anchors the input container below the notice; inputContainerId is set on the
     * container but no rule in this class refers to it.
     */
    private final int inputContainerId = 10003;
    private final int noticeLayoutId = 10004;

    private final int idFormatId = 1003;
    private final int switchAccountTextId = 1004;

    /**
     * Null until initDialog runs and null again after release; show, dismiss and isShowing check
     * for that.
     */
    private Dialog dialog;
    /** 根布局 **/
    private FrameLayout rootLayout;

    /** 自定义的对话框根布局 */
    private RelativeLayout contentLayout;

    // 身份证格式示例
    private TextView idCardFormatView;

    /** 输入控件所在的布局 */
    private RelativeLayout inputContainer;
    /** 真实姓名 */
    public EditText nameInput = null;
    /** 证件号码 */
    public EditText idInput = null;

    /** 提交按钮 */
    Button submitButton = null;

    /**
     * topSwitchLayout starts visible and is changed by setMode; middleSwitchLayout starts GONE and
     * is changed by setSwitchVisible.
     */
    LinearLayout topSwitchLayout, middleSwitchLayout;

    private String titleText = "实名认证";
    private String noticeText = "根据国家相关政策规定，需要完善你的身份信息，否则将影响正常游戏。";

    private LoadingView loadingView = null;
    /**
     * Guards the showLoading/hideLoading pair so that repeated calls do not re-show the loading
     * view or re-enable controls twice.
     */
    boolean loading = false;
    /**
     * Mirrors the dialog's own cancelable flag, which Dialog does not expose; the back-key
     * listener reads it, and setMode keeps it in step.
     */
    private boolean cancelable = false;

    /**
     * Both fields are cleared by release, after which the notify methods skip the callback and
     * getContext returns null.
     */
    Context context;
    RealNameCallback callback;

    /** 模式 1显示切换账号；2隐藏切换账号 */
    private int mode = 1;
    /**
     * 弹出实名的地方
     *
     * assi 小助手
     * login 登录
     * pay 支付
     * accountset 账号设置
     */
    private String source = "login";

    /**
     * Construction builds the whole view tree at once, and initSubmitArea reads
     * callback.isVerifiable when RealNameManager reports type 1, so the callback must be non-null
     * in that case.
     */
    public RealNameDialog(Context context, RealNameCallback callback) {
        this.callback = callback;
        this.context = context;
        initDialog();
    }

    /**
     * 创建焦点选择器
     * @param focused 焦点背景
     * @param unfocused 非焦点背景
     */
    private Drawable createFocusSelector(Drawable focused, Drawable unfocused) {
        // StateListDrawable returns the first entry whose state set matches, so the focused entry
        // is added first; the negated attribute makes the second entry match only while the view
        // is not focused.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] { android.R.attr.state_focused }, focused);
        bg.addState(new int[] { -android.R.attr.state_focused }, unfocused);
        return bg;
    }

    /**
     * Called from the focus listeners; both branches use the focused fill colour and the same
     * corner radius, so the result differs only in which stroke-colour resource it uses.
     */
    final Drawable createInputBackground(boolean focused) {
        GradientDrawable d;
        if (focused) {
            d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { getFocusedBgColor(), getFocusedBgColor() });
            d.setStroke(DimenUtil.dp2px(1), ResourceHelper.getInstance().getInt("rn_input_bar_focused_stroke_bg"));
            d.setCornerRadius(ResourceHelper.getInstance().getInt("rn_input_bar_corner_radius"));

        } else {
            d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { getFocusedBgColor(), getFocusedBgColor() });
            d.setStroke(DimenUtil.dp2px(1), ResourceHelper.getInstance().getInt("rn_input_bar_un_focused_stroke_bg"));
            d.setCornerRadius(ResourceHelper.getInstance().getInt("rn_input_bar_corner_radius"));
        }
        return d;
    }

    // 初始化对话框
    private void initDialog() {
        // 自定义Dialog
        dialog = DialogFactory.createDialog(context, new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP gives one report per back press instead of one for
                // the down and one for the up event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !cancelable) {
                    notifyCancel();
                }
                // Returning false lets the dialog go on handling the key. When the dialog is
                // cancelable, a back press cancels it and is reported through cancelListener.
                // When it is not cancelable, this handler reports the key release only.
                return false;
            }
        });
        // The dialog starts non-cancelable; only setMode(1) makes it cancelable by back press or
        // by an outside touch.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A zero resource id gives the window no animation style, so the dialog appears and
        // disappears without a transition.
        dialog.getWindow().setWindowAnimations(0);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // layoutInDisplayCutoutMode exists only from API 28, so older devices skip this
        // assignment.
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = 1;
        }

        // WRAP_CONTENT lets the window size itself to rootLayout, whose width is fixed at
        // dialogWidthDp in initRootLayout.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        // Asks the decor view to lay out as if fullscreen, so system bars do not shift the dialog
        // content.
        int vis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        dialog.getWindow().getDecorView().setSystemUiVisibility(vis);

        // initViews has to run first: rootLayout is null until it does, and setContentView needs
        // the finished tree.
        initViews();
        dialog.setContentView(rootLayout);

        // Both listener fields, like clickListener, are set by field initializers, which run
        // before the constructor body, so they are non-null here.
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
    }

    /**
     * Runs on every dismissal, whether from dismiss() or from a cancel, so callback.onDismiss can
     * follow onCancel for the same close.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (callback != null) {
                callback.onDismiss();
            }
        }
    };

    /**
     * Fires when the dialog is cancelled, which happens only after setMode(1) has made it
     * cancelable; the non-cancelable back press is reported separately by the key listener.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            notifyCancel();
        }
    };

    /**
     * Both layouts are created here before any init step, because every helper adds its views to
     * contentLayout or, through it, to inputContainer.
     */
    private void initViews() {
        rootLayout = new FrameLayout(context);
        contentLayout = new RelativeLayout(context);

        // The order is the layering order: views added later to contentLayout are drawn above
        // earlier ones, which puts the loading view, added last, on top.
        initRootLayout();
        initPlaceholder();
        initTitleBar();

        // 身份输入相关
        initNoticeView();
        initInputContainer();

        // 初始化Loading对话框
        initLoadingView();
    }

    /**
     * 初始化根布局
     */
    private void initRootLayout() {
        // The layout params belong to the ScrollView, not to the root: the scroll area is centred
        // at a fixed width with a 5dp top margin.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.CENTER;

        lp.width = DimenUtil.dp2px(dialogWidthDp);
        lp.topMargin = DimenUtil.dp2px(5);
        // 滚动布局，兼容小屏幕手机
        ScrollView scrollView = new ScrollView(context);
        // contentLayout sits inside the ScrollView, so the form scrolls instead of being cut off
        // when the screen is too short for it.
        rootLayout.addView(scrollView, lp);
        scrollView.addView(contentLayout);

        int radius = DimenUtil.dp2px(5);
        // Fallback background, a flat rounded rectangle with a 5dp radius, used when the packaged
        // base_main_view_bg.png cannot be supplied.
        GradientDrawable stateBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
        stateBg.setCornerRadius(radius);
        rootLayout.setBackgroundDrawable(ResourceHelper.getInstance().getDrawableWithDefault("base_main_view_bg.png", stateBg));
    }

    private void initPlaceholder() {

    }

    private void initTitleBar() {
        RelativeLayout.LayoutParams lp;

        // Holds the title, the top-right switch entry and the left switch entry; the notice row is
        // placed below it through titleLayoutId.
        RelativeLayout t = new RelativeLayout(context);
        t.setId(titleLayoutId);
        t.setBackgroundDrawable(ResourceHelper.getInstance().getDrawableWithDefault("rn_title_bg.png", null));

        // 标题部分
        final TextView title = new TextView(context);
        title.setId(titleViewId);
        title.setTextColor(ResourceHelper.getInstance().getInt("rn_title_text_color"));
        // The size is passed in pixels after a dp conversion, so the system font scale is not
        // applied; every text in this dialog is sized the same way.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(17));
        title.setText(titleText);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        lp = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DimenUtil.dp2px(0), DimenUtil.dp2px(17), DimenUtil.dp2px(0), DimenUtil.dp2px(0));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//居中显示
        t.addView(title, lp);

        // 切换账号说明布局
        topSwitchLayout = new LinearLayout(context);
        topSwitchLayout.setOrientation(LinearLayout.HORIZONTAL);
        topSwitchLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Clicks are routed to the shared clickListener, which recognises this layout by reference
        // and calls notifyAccountSwitch.
        topSwitchLayout.setOnClickListener(clickListener);

        TextView iconView = new TextView(context);
        LinearLayout. LayoutParams iconLp = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        iconLp.width = DimenUtil.dp2px(16);
        iconLp.height = DimenUtil.dp2px(20);
        iconView.setLayoutParams(iconLp);
        iconView.setBackgroundDrawable(DimenUtil.getAssetDrawable("real_name_shao_hou_ic_bg.png"));
        topSwitchLayout.addView(iconView);

        TextView tipsTextView = new TextView(context);
        tipsTextView.setTextColor(ResourceHelper.getInstance().getInt("rn_switch_account_text_color"));
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(10));
        // Tip text index 0 comes from RealNameConfig and is parsed as HTML, so markup in the
        // configured string is rendered, not shown literally.
        tipsTextView.setText(Html.fromHtml(RealNameConfig.getInstance().getTipText(0)));
        tipsTextView.setGravity(Gravity.CENTER);
        tipsTextView.setId(switchAccountTextId);
        LinearLayout. LayoutParams tipsTextLayoutParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        tipsTextLayoutParams.leftMargin = DimenUtil.dp2px(4);
        tipsTextView.setLayoutParams(tipsTextLayoutParams);
        topSwitchLayout.addView(tipsTextView);

        lp = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DimenUtil.dp2px(0), DimenUtil.dp2px(10), DimenUtil.dp2px(19), 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);//靠右显示
        // Right-aligned with a 19dp right margin and a 10dp top margin; it stays visible until
        // setMode changes it.
        t.addView(topSwitchLayout, lp);

        // 切换账号
        middleSwitchLayout = new LinearLayout(context);
        middleSwitchLayout.setOrientation(LinearLayout.HORIZONTAL);
        middleSwitchLayout.setGravity(Gravity.CENTER_VERTICAL);
        middleSwitchLayout.setOnClickListener(clickListener);

        TextView imageSwitchTextView = new TextView(context);
        LinearLayout.LayoutParams imageSwitchLp = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        imageSwitchLp.width = DimenUtil.dp2px(20);
        imageSwitchLp.height = DimenUtil.dp2px(20);
        imageSwitchTextView.setLayoutParams(imageSwitchLp);
        imageSwitchTextView.setBackgroundDrawable(DimenUtil.getAssetDrawable("real_name_switch_ic_bg.png"));
        middleSwitchLayout.addView(imageSwitchTextView);

        TextView switchAccountTextView = new TextView(context);
        switchAccountTextView.setTextColor(ResourceHelper.getInstance().getInt("rn_switch_account_text_color"));
        switchAccountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(10));
        switchAccountTextView.setText("切换账号");
        switchAccountTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams switchAccountTextViewLp = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        switchAccountTextViewLp.leftMargin = DimenUtil.dp2px(4);
        switchAccountTextView.setLayoutParams(switchAccountTextViewLp);
        middleSwitchLayout.addView(switchAccountTextView);

        lp = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DimenUtil.dp2px(19), DimenUtil.dp2px(10), 0, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);//靠左显示
        t.addView(middleSwitchLayout, lp);
        // Hidden at build time; only setSwitchVisible shows it, and only when mode is 2.
        middleSwitchLayout.setVisibility(View.GONE);

        lp = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // MATCH_PARENT width lets the title centre and the left and right alignments span the full
        // dialog width.
        contentLayout.addView(t, lp);
    }

    /**
     * 初始化输入框容器
     */
    private void initInputContainer() {
        RelativeLayout.LayoutParams lp;
        inputContainer = new RelativeLayout(context);
        inputContainer.setId(inputContainerId);
        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The BELOW rule needs noticeLayoutId to have been set on the notice row; initViews
        // creates that row just before this container.
        lp.addRule(RelativeLayout.BELOW, noticeLayoutId);
        lp.topMargin = DimenUtil.dp2px(9);
        lp.leftMargin = DimenUtil.dp2px(20);
        lp.rightMargin = DimenUtil.dp2px(20);

        contentLayout.addView(inputContainer, lp);

        // Order matters inside the container: the ID row anchors below nameLayoutId and the button
        // area below idFormatId, so those views must exist with their ids set.
        initNameInput();
        initIdInput();
        initSubmitArea();
    }

    private void initNoticeView() {

        RelativeLayout.LayoutParams lp;

        LinearLayout noticeLayout = new LinearLayout(context);
        // The input container refers to this id in its BELOW rule.
        noticeLayout.setId(noticeLayoutId);
        noticeLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView logo = new ImageView(context);
        logo.setImageDrawable(ResourceHelper.getInstance().getDrawable("pay_real_name_notice.png"));
        logo.setPadding(DimenUtil.dp2px(3), DimenUtil.dp2px(3), DimenUtil.dp2px(3), DimenUtil.dp2px(3));

        LinearLayout.LayoutParams logolp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        logolp.width = DimenUtil.dp2px(25);
        logolp.height = DimenUtil.dp2px(25);
        logolp.rightMargin = DimenUtil.dp2px(6);
        noticeLayout.addView(logo, logolp);

        // 先隐藏
        logo.setVisibility(View.GONE);

        TextView content = new TextView(context);
        content.setTextColor(ResourceHelper.getInstance().getInt("rn_tips_content_text_color"));
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(10));
        // Replaces the default noticeText with tip text index 1 from RealNameConfig, so the
        // field's initial value is never what is displayed.
        noticeText = RealNameConfig.getInstance().getTipText(1);
        content.setText(noticeText);
        content.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams contentlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        noticeLayout.addView(content, contentlp);

        lp = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DimenUtil.dp2px(19), DimenUtil.dp2px(5), DimenUtil.dp2px(18), DimenUtil.dp2px(0));
        // Places the notice row below the title bar through titleLayoutId.
        lp.addRule(RelativeLayout.BELOW, titleLayoutId);
        contentLayout.addView(noticeLayout, lp);
    }

    /**
     * 初始化账号的 用户输入框
     */
    private void initNameInput() {
        RelativeLayout.LayoutParams lp;

        final LinearLayout nameLayout = new LinearLayout(context);
        nameLayout.setId(nameLayoutId);
        // The initial background is a focus selector; the first focus change replaces it with a
        // single drawable from createInputBackground.
        nameLayout.setBackgroundDrawable(createInputBackgroundSelector());
        nameLayout.setOrientation(LinearLayout.HORIZONTAL);
        nameLayout.setGravity(Gravity.CENTER);

        ImageView nameLogo = new ImageView(context);
        nameLogo.setImageDrawable(ResourceHelper.getInstance().getDrawable("pay_real_name_username.png"));
                LinearLayout.LayoutParams logolp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                logolp.width = DimenUtil.dp2px(21);
                logolp.height = DimenUtil.dp2px(21);
                logolp.setMargins(DimenUtil.dp2px(8), DimenUtil.dp2px(0), DimenUtil.dp2px(0), DimenUtil.dp2px(0));

                nameLayout.addView(nameLogo, logolp);


        nameInput = new EditText(context);
        nameInput.setTextColor(ResourceHelper.getInstance().getInt("rn_input_bar_text_color"));
        nameInput.setHintTextColor(ResourceHelper.getInstance().getInt("rn_input_bar_hint_text_color"));
        nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(11));
        nameInput.setHint("请输入真实姓名");
        // Filled with the same colour as its row so that the field blends into the row's rounded
        // background.
        nameInput.setBackgroundColor(getFocusedBgColor());
        nameInput.setSingleLine(true);

        // Stops landscape keyboards from opening the fullscreen extract editor, so the input stays
        // inside the dialog.
        nameInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        nameInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // 焦点变化处理
        nameInput.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Swaps in a freshly built drawable on every focus change, keeping the row's
                // stroke in step with the field's focus.
                nameLayout.setBackgroundDrawable(createInputBackground(hasFocus));
            }
        });

        // Zero width with weight 1 lets the field take all horizontal space left over after the
        // icon and the reset button.
        LinearLayout.LayoutParams idInputLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        idInputLp.weight = 1;
        idInputLp.setMargins(0, DimenUtil.dp2px(4), 0,  DimenUtil.dp2px(2));
        nameLayout.addView(nameInput, idInputLp);

        final ImageView nameReset = new ImageView(context);
        // INVISIBLE rather than GONE keeps the reset button's 14dp slot reserved, so the field
        // does not change width when the button appears.
        nameReset.setVisibility(View.INVISIBLE);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //有内容的时候可以重置
                if (charSequence.toString().length() > 0) {
                    // The watcher sees every edit, including setText from the reset button, so
                    // clearing the field hides the button again.
                    nameReset.setVisibility(View.VISIBLE);
                } else {
                    nameReset.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        nameReset.setImageDrawable(ResourceHelper.getInstance().getDrawable("pay_real_name_reset.png"));
        nameReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing through setText runs the TextWatcher, which hides this button once the
                // text is empty.
                nameInput.setText("");
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = DimenUtil.dp2px(14);
        layoutParams.height = DimenUtil.dp2px(14);
        layoutParams.setMargins(DimenUtil.dp2px(0), DimenUtil.dp2px(12), DimenUtil.dp2px(18), DimenUtil.dp2px(12));
        nameLayout.addView(nameReset, layoutParams);


        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.height = DimenUtil.dp2px(38);
        // Fixed 38dp row height; the ID row uses the same height so the two rows match.
        inputContainer.addView(nameLayout, lp);
    }

    /**
     * Colour used for both input fields and their row fills; looked up again on every call, not
     * cached.
     */
    private int getFocusedBgColor() {
        return ResourceHelper.getInstance().getInt("rn_input_bar_focused_bg");
    }

    private int getUnfocusedBgColor() {
        return ResourceHelper.getInstance().getInt("rn_input_bar_unfocused_bg");
    }

    /**
     * Builds the ID-number row the same way initNameInput builds the name row, then adds the
     * format-example line under it.
     */
    private void initIdInput() {
        RelativeLayout.LayoutParams lp;

        final LinearLayout idLayout = new LinearLayout(context);
        idLayout.setId(idLayoutId);
        idLayout.setBackgroundDrawable(createInputBackgroundSelector());
        idLayout.setOrientation(LinearLayout.HORIZONTAL);
        idLayout.setGravity(Gravity.CENTER);


        ImageView idLogo = new ImageView(context);
        idLogo.setImageDrawable(ResourceHelper.getInstance().getDrawable("pay_real_name_shengfen.png"));
        LinearLayout.LayoutParams logolp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        logolp.width = DimenUtil.dp2px(21);
        logolp.height = DimenUtil.dp2px(21);
        logolp.setMargins(DimenUtil.dp2px(8), DimenUtil.dp2px(0), DimenUtil.dp2px(0), DimenUtil.dp2px(0));

        idLayout.addView(idLogo, logolp);


        idInput = new EditText(context);
        idInput.setTextColor(ResourceHelper.getInstance().getInt("rn_input_bar_text_color"));
        idInput.setHintTextColor(ResourceHelper.getInstance().getInt("rn_input_bar_hint_text_color"));
        idInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(11));
        idInput.setHint("请输入身份证号码");
        idInput.setBackgroundColor(getFocusedBgColor());
        idInput.setSingleLine(true);

        idInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        idInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // 焦点变化处理
        idInput.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                idLayout.setBackgroundDrawable(createInputBackground(hasFocus));
            }
        });

        LinearLayout.LayoutParams idInputLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        idInputLp.setMargins(0, DimenUtil.dp2px(4), 0,  DimenUtil.dp2px(2));
        // Zero width with weight 1 makes the field fill the space between the icon and the reset
        // button, as in the name row.
        idInputLp.weight = 1;
        idLayout.addView(idInput, idInputLp);

        /**
         * 监听 文字变化，增加重置按钮
         */
        final ImageView idReset = new ImageView(context);
        // Starts INVISIBLE for the same reason as the name reset button: its slot is kept, so the
        // ID field keeps a constant width.
        idReset.setVisibility(View.INVISIBLE);
        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //有内容的时候可以重置
                if (charSequence.toString().length() > 0) {
                    idReset.setVisibility(View.VISIBLE);
                } else {
                    idReset.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        idReset.setImageDrawable(ResourceHelper.getInstance().getDrawable("pay_real_name_reset.png"));
        idReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idInput.setText("");
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = DimenUtil.dp2px(14);
        layoutParams.height = DimenUtil.dp2px(14);
        layoutParams.setMargins(DimenUtil.dp2px(0), DimenUtil.dp2px(12), DimenUtil.dp2px(18), DimenUtil.dp2px(12));
        idLayout.addView(idReset, layoutParams);


        lp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = DimenUtil.dp2px(38);
        lp.setMargins(DimenUtil.dp2px(0), DimenUtil.dp2px(10), DimenUtil.dp2px(0), DimenUtil.dp2px(0));
        // Anchored under the name row with a 10dp gap; nameLayoutId must already be set on that
        // row.
        lp.addRule(RelativeLayout.BELOW, nameLayoutId);
        inputContainer.addView(idLayout, lp);

        idCardFormatView = new TextView(context);
        idCardFormatView.setId(idFormatId);
        idCardFormatView.setTextColor(ResourceHelper.getInstance().getInt("rn_demo_real_name_number_text_color"));
        idCardFormatView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(9));
        // Shows the example from idCardConfig after a fixed label; tapping the line copies that
        // same example into the ID field.
        String idFormatText = "身份证格式如：" + RealNameConfig.getInstance().getConfig().idCardConfig.example;
        idCardFormatView.setText(idFormatText);
        idCardFormatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the example from config again on each tap instead of reusing the displayed
                // text, and setText also shows the reset button through the watcher.
                idInput.setText(RealNameConfig.getInstance().getConfig().idCardConfig.example);
            }
        });
        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DimenUtil.dp2px(0), DimenUtil.dp2px(5), DimenUtil.dp2px(0), DimenUtil.dp2px(0));
        lp.addRule(RelativeLayout.BELOW, idLayoutId);
        inputContainer.addView(idCardFormatView, lp);

        // Any showIdExample value other than 1 hides the line; INVISIBLE keeps its height, so the
        // button area anchored below idFormatId stays in place.
        if (RealNameConfig.getInstance().getConfig().switchConfig.showIdExample != 1) {
            idCardFormatView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化提交按钮区域
     */
    private void initSubmitArea() {
        RelativeLayout.LayoutParams lp;

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tipTextView = new TextView(context);
        tipTextView.setTextColor(0xFFE0B684);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(10));
        tipTextView.setText(RealNameConfig.getInstance().getConfig().awardConfig.tips);
        tipTextView.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams tiplp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tiplp.bottomMargin = DimenUtil.dp2px(5);
        buttonLayout.addView(tipTextView, tiplp);

        // This second gravity call replaces CENTER_HORIZONTAL with CENTER.
        buttonLayout.setGravity(Gravity.CENTER);
        tipTextView.setVisibility(View.GONE);

        // The award tip starts GONE and is shown only when RealNameManager reports that award tips
        // should be displayed.
        if (RealNameManager.getInstance().isShowAwardTips()) {
            tipTextView.setVisibility(View.VISIBLE);
        }

        submitButton = new Button(context);

        submitButton.setId(submitButtonId);
        // 设置按钮文字颜色
        submitButton.setTextColor(ResourceHelper.getInstance().getInt("rn_submit_btn_text_color"));
        // 设置按钮文本字样
        submitButton.setText("保存");
        // 设置按钮文字大小
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(14));

        // Half of the 36dp button height, so the fallback background has fully rounded ends: 36 /
        // 2 = 18dp.
        int radius = DimenUtil.dp2px(36) / 2;
        GradientDrawable stateBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0xFFE0B684, 0xFFFEECA0 });
        stateBg.setCornerRadius(radius);
        // The packaged normal and pressed images are preferred; the gradient pill is passed as the
        // fallback.
        submitButton.setBackgroundDrawable(ResourceHelper.getInstance().getPressedDrawable("rn_btn_save_submit_bg.png", "rn_btn_save_submit_bg_press.png", stateBg));

        submitButton.setOnClickListener(clickListener);
        LinearLayout.LayoutParams submitLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        submitLp.height = DimenUtil.dp2px(36);
        buttonLayout.addView(submitButton, submitLp);

        // 海外玩家提示
        TextView tipsView = new TextView(context);
        // A transparent highlight colour removes the coloured flash behind the link text when it
        // is tapped.
        tipsView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        tipsView.setTextColor(ResourceHelper.getInstance().getInt("rn_dialog_kefu_tips_text_color"));
        SpannableStringBuilder ssb = new SpannableStringBuilder("海外玩家，无法认证等问题请联系客服");

        // Index 13 up to the end covers the last four characters, which become the clickable part;
        // a tap there calls notifyAccountSwitch, the same path as the switch layouts.
        ssb.setSpan(new ClickableSpan() {
            @Override public void onClick(View widget) {
                notifyAccountSwitch();
            }
        }, 13, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        tipsView.setHintTextColor(0);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(11));
        tipsView.setText(ssb);
        tipsView.setPadding(0, DimenUtil.dp2px(5), 0, DimenUtil.dp2px(5));
        LinearLayout.LayoutParams tipsViewlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsViewlp.topMargin = DimenUtil.dp2px(4);
        buttonLayout.addView(tipsView, tipsViewlp);

        // 按条件隐藏海外玩家提示
        if (RealNameManager.getInstance().getType() == 1 ?
                !callback.isVerifiable() : RealNameManager.getInstance().isBanShuVer(context)
        ) {
            // With manager type 1 the line is hidden when callback.isVerifiable() is false; with
            // any other type it is hidden when isBanShuVer(context) is true. Either check runs
            // once, at construction.
            tipsView.setVisibility(View.GONE);
        }

        // 顶部留间距
        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DimenUtil.dp2px(0), DimenUtil.dp2px(8), DimenUtil.dp2px(0), DimenUtil.dp2px(15));
        // The BELOW rule uses idFormatId; the format line is INVISIBLE, not GONE, when hidden, so
        // this spacing does not change.
        lp.addRule(RelativeLayout.BELOW, idFormatId);
        inputContainer.addView(buttonLayout, lp);
    }

    private void initLoadingView() {
        // The loading view is built here but shown only through showLoading.
        loadingView = new LoadingView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Centred over contentLayout and added last, so it is drawn above the title, notice and
        // inputs.
        contentLayout.addView(loadingView.getView(), lp);
    }

    /**
     * Builds the initial row background; the strokes follow the focus state, with the focused
     * stroke resource on the first drawable and the unfocused one on the second.
     */
    private Drawable createInputBackgroundSelector() {
        GradientDrawable focusedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { getUnfocusedBgColor(), getUnfocusedBgColor() });
        GradientDrawable unfocusedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { getFocusedBgColor(), getFocusedBgColor() });

        focusedDrawable.setStroke(DimenUtil.dp2px(1), ResourceHelper.getInstance().getInt("rn_input_bar_focused_stroke_bg"));
        focusedDrawable.setCornerRadius(ResourceHelper.getInstance().getInt("rn_input_bar_corner_radius"));

        unfocusedDrawable.setStroke(DimenUtil.dp2px(1), ResourceHelper.getInstance().getInt("rn_input_bar_un_focused_stroke_bg"));
        unfocusedDrawable.setCornerRadius(ResourceHelper.getInstance().getInt("rn_input_bar_corner_radius"));

        return createFocusSelector(focusedDrawable, unfocusedDrawable);
    }

    /**
     * One shared listener for three views; it tells them apart by reference, and any other view
     * that receives it does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // submitButton is assigned before this listener can fire, because the listener is
            // attached right after the button is created.
            if (view.equals(submitButton)) {
                notifySubmit();

            } else if (view.equals(topSwitchLayout) || view.equals(middleSwitchLayout)) {
                notifyAccountSwitch();
            }
        }
    };

    /**
     * Each notify method checks for a null callback, so after release a late click does nothing.
     */
    final void notifyAccountSwitch() {
        if (this.callback != null) {
            this.callback.onSwitchAccount();
        }
    }

    /**
     * Reached from the non-cancelable back-key path and from cancelListener.
     */
    final void notifyCancel() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    /**
     * Both inputs are trimmed before delivery, for example "  张三 " becomes "张三". The dialog itself
     * is passed so that the callback can call showLoading, hideLoading or dismiss on it.
     */
    final void notifySubmit() {
        if (this.callback != null) {
            this.callback.onSubmit(this, nameInput.getText().toString().trim(), idInput.getText().toString().trim());
        }
    }

    /**
     * 释放资源
     */
    protected void release() {
        // Hides the loading view before dropping it; afterwards showLoading and hideLoading see
        // null and do nothing.
        if (this.loadingView != null) {
            this.loadingView.hide();
            this.loadingView = null;
        }
        // The window is not dismissed here; after this, isShowing returns false and show and
        // dismiss skip their work because dialog is null.
        this.callback = null;
        this.dialog = null;
        this.context = null;
    }

    /**
     * 设置模式
     *
     * @param mode 1显示切换账号；2隐藏切换账号
     */
    public void setMode (int mode) {
        // Values other than 1 and 2 leave mode unchanged and also skip both branches below.
        if (mode == 1 || mode == 2) {
            this.mode = mode;
        }
        // Mode 1 makes back press and outside touch close the dialog and shows the top switch;
        // mode 2 reverses both. INVISIBLE keeps the switch's space in the title bar.
        if (mode == 1) {
            // 可 以外部点击外关闭
            if (dialog != null) {
                this.dialog.setCancelable(true);
                this.cancelable = true;
                this.dialog.setCanceledOnTouchOutside(true);
                this.topSwitchLayout.setVisibility(View.VISIBLE);
            }
        } else if (mode == 2) {
            // 不 可以外部点击外关闭
            if (dialog != null) {
                this.dialog.setCancelable(false);
                this.cancelable = false;
                this.dialog.setCanceledOnTouchOutside(false);
                this.topSwitchLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置来源
     */
    public void setSource(String source) {
        // Only the four listed values are accepted; an empty or unknown value, for example "shop",
        // leaves the previous source, "login" by default, in place.
        if (!TextUtils.isEmpty(source) && ("assi".equals(source) || "login".equals(source) || "pay".equals(source) || "accountset".equals(source))) {
            this.source = source;
        }
    }

    /**
     * 根据模式设置中间切换账号是否显示
     */
    public void setSwitchVisible(boolean showMiddleSwitch) {
        // Visibility follows the current mode: mode 2 shows the middle switch and mode 1 hides it,
        // so this is normally called after setMode.
        if (mode == 2) {
            middleSwitchLayout.setVisibility(View.VISIBLE);
        } else if(mode == 1) {
            middleSwitchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the caller; onSubmit receives trimmed inputs, and onCancel and onDismiss can
     * both fire for one close.
     */
    public interface RealNameCallback {
        // 点击取消
        void onCancel();

        // 提交按钮点击事件
        void onSubmit(RealNameDialog dialog, String name, String idCard);

        // 对话框关闭
        void onDismiss();

        // 切换账号 点击事件
        void onSwitchAccount();

        /**
         * Queried once, while the button area is built, and only when RealNameManager reports type
         * 1; the result decides whether the support line is hidden.
         */
        boolean isVerifiable();
    }

    /**
     * rootLayout is set during construction, so in practice only release, which nulls dialog,
     * turns this into a no-op.
     */
    public void show() {
        if (dialog != null && rootLayout != null) {
            dialog.show();
        }
    }

    /**
     * Dismissing triggers dismissListener, which forwards to callback.onDismiss.
     */
    public void dismiss () {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns false after release, because dialog is null by then.
     */
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Disables submit and the top switch while loading, so a second submit cannot start; the
     * loading flag makes repeated calls a no-op.
     */
    public void showLoading() {
        if (loadingView != null && !loading) {
            loadingView.show("验证中...");
            topSwitchLayout.setEnabled(false);
            submitButton.setEnabled(false);
            loading = true;
        }
    }

    /**
     * Acts only if showLoading took effect, re-enabling the same two controls it disabled.
     */
    public void hideLoading() {
        if (loadingView != null && loading) {
            loadingView.hide();
            topSwitchLayout.setEnabled(true);
            submitButton.setEnabled(true);
            loading = false;
        }
    }
}
