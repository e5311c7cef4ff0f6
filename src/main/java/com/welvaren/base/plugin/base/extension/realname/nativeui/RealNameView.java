/*
 * Builds, entirely in code, a full-screen identity-verification form: a title bar above a
 * scrolling column of name, gender, birthdate, phone plus SMS code, email plus email code, and a
 * submit button. Each text field's watcher trims the value, revalidates it, swaps its status icon
 * and error text, and sets one of six boolean flags. It then recomputes whether submit is enabled
 * from all six flags. The two send buttons request codes, the SMS one by HTTP POST and the email
 * one through a captcha step and then the login adapter. On success a 30-second countdown locks
 * the button, and the timer fields record that lock so validity changes cannot unlock it early.
 * Submit posts every value; the reply either closes the screen through the listener or marks one
 * field invalid, and detaching cancels both timers.
 */
package com.welvaren.base.plugin.base.extension.realname.nativeui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.base.plugin.base.utils.DatePickerUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.loading.LoadingDialogUtil;
import com.welvaren.base.plugin.base.utils.ui.component.CustomCheckBox;
import com.welvaren.base.plugin.base.utils.ui.component.FixedWidthLabelTextView;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Root container holding the title bar and the scroll form. layoutParams and linearParams are
 * scratch fields shared by every builder method; each use assigns a fresh params object before
 * adding a child, so no child ends up sharing another child's params.
 */
public class RealNameView extends RelativeLayout {
    /**
     * Called only after the server reports a successful verification; it may be null, and the call
     * site checks for that.
     */
    private RealNameNativeActivity.CloseListener listener;

    // 标题栏
    private RelativeLayout titleLayout;
    private TextView titleView;
    /**
     * Reassigned before every addView call that uses it, so reading it later only returns
     * whichever child was configured last.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private LinearLayout.LayoutParams linearParams;

    // 表单区域
    private ScrollView scrollView;

    /**
     * Labels are kept as fields because the later rows and error texts position themselves against
     * their generated ids.
     */
    private FixedWidthLabelTextView nameLabel;
    private FixedWidthLabelTextView genderLabel;
    private FixedWidthLabelTextView birthdateLabel;
    private FixedWidthLabelTextView phoneLabel;
    private FixedWidthLabelTextView emailLabel;

    private EditText nameInput;
    private CustomCheckBox maleBox;
    private CustomCheckBox femaleBox;
    private CustomCheckBox secretBox;
    private EditText birthdateInput;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private EditText emailInput;
    private EditText emailCodeInput;

    /**
     * Status icons show the unsuccessful drawable until setFieldStatus is told the field is valid.
     */
    private ImageView nameIcon;
    private ImageView birthdateIcon;
    private ImageView phoneIcon;
    private ImageView smsCodeIcon;
    private ImageView emailIcon;
    private ImageView emailCodeIcon;

    /**
     * Error texts start INVISIBLE; setFieldStatus later switches each to GONE or VISIBLE with a
     * leading asterisk.
     */
    private TextView nameError;
    private TextView birthdateError;
    private TextView phoneError;
    private TextView smsCodeError;
    private TextView emailError;
    private TextView emailCodeError;

    private Button sendSmsButton;
    private Button sendEmailButton;
    private Button submitButton;

    /**
     * A non-null timer means that channel's send button is in its countdown. startCountdown sets
     * it; onFinish and onDetachedFromWindow clear it; hasRunningTimer reads it to keep validity
     * changes from restyling the button mid-countdown.
     */
    private CountDownTimer smsTimer;
    private CountDownTimer emailTimer;

    /**
     * All six flags start false, so submit starts disabled. They change only in the on*Changed
     * handlers and in the server's field-specific failure codes. Gender has no flag because its
     * boxes keep one option checked.
     */
    private boolean nameValid = false;
    private boolean birthdateValid = false;
    private boolean phoneValid = false;
    private boolean smsCodeValid = false;
    private boolean emailValid = false;
    private boolean emailCodeValid = false;

    /**
     * One listener serves all three buttons, telling them apart by identity. Submit checks
     * isFormValid again on click, so a click cannot send the form unless all six flags are true,
     * whatever the button's enabled state.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == submitButton) {
                if (isFormValid()) {
                    submitVerification();
                }
            } else if (view == sendSmsButton) {
                requestSmsCode();
            } else if (view == sendEmailButton) {
                requestEmailCode();
            }
        }
    };

    /**
     * The whole view tree is built synchronously here, so every field is non-null once the
     * constructor returns.
     */
    public RealNameView(Context context, RealNameNativeActivity.CloseListener listener) {
        super(context);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        // -1 is MATCH_PARENT for both width and height.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Color.parseColor throws IllegalArgumentException if the configured string is not a
        // recognised color format, which would abort construction.
        setBackgroundColor(Color.parseColor(ColorConfig.sRealNameBgColor));
        // The title must exist first because buildForm places the scroll view BELOW titleLayout's
        // id.
        buildTitle(context);
        buildForm(context);
    }

    private void buildTitle(Context context) {
        titleLayout = new RelativeLayout(context);
        // A generated id is needed because RelativeLayout rules refer to siblings only by id.
        titleLayout.setId(View.generateViewId());
        titleLayout.setBackgroundColor(Color.parseColor(ColorConfig.sRealNameTitleBgColor));
        // Pinned to the parent's top; 48dp high.
        layoutParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(context, 48.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.setLayoutParams(layoutParams);
        addView(titleLayout);

        titleView = new TextView(context);
        titleView.setText("Xác minh danh tính");
        // The size is converted from dp and passed as raw pixels, so it follows screen density but
        // not the user's font-scale setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 18.0f));
        titleView.setTextColor(Color.BLACK);
        UiUtils.setTextBold(titleView);
        titleView.setGravity(Gravity.CENTER);
        // -2 is WRAP_CONTENT; the bar's fixed height and CENTER_IN_PARENT then position the text.
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Centers the title in the bar.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleView, layoutParams);
    }

    private void buildForm(Context context) {
        scrollView = new ScrollView(context);
        scrollView.setId(View.generateViewId());
        // Height 0 plus BELOW the title and ALIGN_PARENT_BOTTOM lets the scroll
        // area fill exactly the space under the bar.
        layoutParams = new RelativeLayout.LayoutParams(-1, 0);
        layoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scrollView.setLayoutParams(layoutParams);
        addView(scrollView);

        RelativeLayout layout = new RelativeLayout(context);
        // The same 8dp padding is applied on all four sides.
        layout.setPadding(DensityUtil.dp2px(context, 8.0f), DensityUtil.dp2px(context, 8.0f), DensityUtil.dp2px(context, 8.0f), DensityUtil.dp2px(context, 8.0f));
        // ScrollView is a FrameLayout and takes one child, hence FrameLayout params. The
        // wrap-content height lets the content grow taller than the viewport so it can scroll.
        scrollView.addView(layout, new FrameLayout.LayoutParams(-1, -2));

        // The order is required: each builder reads views created by earlier ones (gender goes
        // BELOW nameInput, every icon uses ALIGN_RIGHT on nameIcon, submit goes BELOW
        // emailCodeInput). Moving a call earlier would dereference a still-null field and throw
        // NullPointerException.
        addNameFields(context, layout);
        addGenderFields(context, layout);
        addBirthdateFields(context, layout);
        addPhoneFields(context, layout);
        addSmsCodeFields(context, layout);
        addEmailFields(context, layout);
        addEmailCodeFields(context, layout);
        addSubmitButton(context, layout);
    }

    private void addNameFields(Context context, RelativeLayout layout) {
        nameLabel = createLabel(context, "Họ tên");
        nameLabel.setId(View.generateViewId());
        nameLabel.setGravity(Gravity.CENTER_VERTICAL);
        // Every row label is 32dp tall, and the inputs and icons in that row take their top and
        // bottom from it.
        layoutParams = new RelativeLayout.LayoutParams(-2, DensityUtil.dp2px(context, 32.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 4.0f);
        // The first label sits at the top-left; the 36dp top margin is the gap below the scroll
        // top.
        layoutParams.topMargin = DensityUtil.dp2px(context, 36.0f);
        layout.addView(nameLabel, layoutParams);

        nameIcon = createIcon(context);
        nameIcon.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16.0f), DensityUtil.dp2px(context, 16.0f));
        // The name icon is the right-edge anchor; every other icon aligns its right edge to it
        // with ALIGN_RIGHT.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, nameLabel.getId());
        // Aligning both top and bottom to the 32dp label stretches the 16dp box over the row's
        // height, so the image is centred vertically in the row.
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, nameLabel.getId());
        layoutParams.rightMargin = DensityUtil.dp2px(context, 4.0f);
        layout.addView(nameIcon, layoutParams);

        nameInput = createInputField(context, "Hãy nhập họ tên của bạn");
        nameInput.setId(View.generateViewId());
        nameInput.setGravity(Gravity.CENTER_VERTICAL);
        // Caps typed or pasted text at 32 characters, so onNameChanged never sees a longer value.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        // Through TextChangeWatcher, each edit calls onNameChanged with the trimmed text and then
        // refreshes the submit button.
        nameInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            protected void onTextValueChanged(String str) {
                onNameChanged(str);
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(context, 32.0f));
        // RIGHT_OF and LEFT_OF stretch the input between the label and the icon; ALIGN_TOP and
        // ALIGN_BOTTOM match the label's top and bottom.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, nameLabel.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, nameIcon.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, nameLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, nameLabel.getId());
        layoutParams.leftMargin = DensityUtil.dp2px(context, 8.0f);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8.0f);
        layout.addView(nameInput, layoutParams);

        nameError = createErrorText(context);
        nameError.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // The error text sits under the label (BELOW) and lines up with the input's left edge
        // (ALIGN_LEFT).
        layoutParams.addRule(RelativeLayout.BELOW, nameLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, nameInput.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 4.0f);
        layout.addView(nameError, layoutParams);
    }

    private void addGenderFields(Context context, RelativeLayout layout) {
        genderLabel = createLabel(context, "Giới tính");
        genderLabel.setId(View.generateViewId());
        genderLabel.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(-2, DensityUtil.dp2px(context, 32.0f));
        // Anchored below nameInput rather than nameError, so the 24dp gap leaves room for the
        // error text. The error view sits in that gap and does not push this row down when it
        // appears.
        layoutParams.addRule(RelativeLayout.BELOW, nameInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, nameLabel.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24.0f);
        layout.addView(genderLabel, layoutParams);

        // Horizontal container for the three gender boxes, which behave like a radio group through
        // their listeners.
        LinearLayout genderLayout = new LinearLayout(context);
        genderLayout.setId(View.generateViewId());
        genderLayout.setOrientation(LinearLayout.HORIZONTAL);
        genderLayout.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(-2, DensityUtil.dp2px(context, 32.0f));
        layoutParams.addRule(RelativeLayout.RIGHT_OF, genderLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, genderLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, genderLabel.getId());
        layoutParams.leftMargin = DensityUtil.dp2px(context, 16.0f);
        layout.addView(genderLayout, layoutParams);

        maleBox = createCheckBox(context, "Nam");
        // Checking this box clears the other two. If this box is unchecked while neither other box
        // is checked, it is checked again, so the user cannot end up with no gender selected.
        // Example: with male checked, tapping male delivers isChecked=false, both others are
        // false, and male is set back on.
        maleBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    femaleBox.setChecked(false);
                    secretBox.setChecked(false);
                } else if (!femaleBox.isChecked() && !secretBox.isChecked()) {
                    checkBox.setChecked(true);
                }
            }
        });
        genderLayout.addView(maleBox);

        femaleBox = createCheckBox(context, "Nữ");
        // Same three-way exclusion as the male box, with the roles of the boxes swapped.
        femaleBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    maleBox.setChecked(false);
                    secretBox.setChecked(false);
                } else if (!maleBox.isChecked() && !secretBox.isChecked()) {
                    checkBox.setChecked(true);
                }
            }
        });
        // The 32dp left margin separates the boxes; the first box is added without params and so
        // has no margin.
        linearParams = new LinearLayout.LayoutParams(-2, -2);
        linearParams.leftMargin = DensityUtil.dp2px(context, 32.0f);
        genderLayout.addView(femaleBox, linearParams);

        secretBox = createCheckBox(context, "Bí mật");
        // The default selection is set before this box's listener is attached, so setting it does
        // not run the exclusion logic.
        secretBox.setChecked(true);
        // Same exclusion rule again, which completes the group: each of the three listeners clears
        // its two siblings.
        secretBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    maleBox.setChecked(false);
                    femaleBox.setChecked(false);
                } else if (!maleBox.isChecked() && !femaleBox.isChecked()) {
                    checkBox.setChecked(true);
                }
            }
        });
        linearParams = new LinearLayout.LayoutParams(-2, -2);
        linearParams.leftMargin = DensityUtil.dp2px(context, 32.0f);
        genderLayout.addView(secretBox, linearParams);
    }

    private void addBirthdateFields(Context context, RelativeLayout layout) {
        birthdateLabel = createLabel(context, "Ngày sinh");
        birthdateLabel.setId(View.generateViewId());
        birthdateLabel.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(-2, DensityUtil.dp2px(context, 32.0f));
        layoutParams.addRule(RelativeLayout.BELOW, genderLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, nameLabel.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24.0f);
        layout.addView(birthdateLabel, layoutParams);

        birthdateIcon = createIcon(context);
        birthdateIcon.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16.0f), DensityUtil.dp2px(context, 16.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, birthdateLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, birthdateLabel.getId());
        // ALIGN_RIGHT right-aligns this icon with nameIcon so all status icons share one column.
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, nameIcon.getId());
        layout.addView(birthdateIcon, layoutParams);

        birthdateInput = createInputField(context, "Hãy nhập ngày sinh của bạn");
        birthdateInput.setId(View.generateViewId());
        birthdateInput.setGravity(Gravity.CENTER_VERTICAL);
        // Not focusable and input type TYPE_NULL (no soft keyboard): the date can only be set
        // through the picker below.
        birthdateInput.setFocusable(false);
        birthdateInput.setClickable(true);
        birthdateInput.setInputType(InputType.TYPE_NULL);
        birthdateInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives the field's current text, 18 and a prompt. Only the
                // callback's string is used; the three ints are ignored.
                DatePickerUtils.showDatePicker(getContext(), birthdateInput.getText().toString(), 18, "Chọn ngày sinh (phải đủ 18 tuổi)", new DatePickerUtils.DateSelectListener() {
                    @Override
                    public void onDateSelected(int i, int i2, int i3, String str) {
                        // This field has no TextChangeWatcher, so validation and the submit-button
                        // refresh must be called here by hand after setText.
                        birthdateInput.setText(str);
                        onBirthdateChanged(str);
                        updateSubmitButton();
                    }
                });
            }
        });
        // Width -1 combined with RIGHT_OF the label and LEFT_OF the icon makes the input fill the
        // space between them.
        layoutParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(context, 32.0f));
        layoutParams.addRule(RelativeLayout.RIGHT_OF, birthdateLabel.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, birthdateIcon.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, birthdateLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, birthdateLabel.getId());
        layoutParams.leftMargin = DensityUtil.dp2px(context, 8.0f);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8.0f);
        layout.addView(birthdateInput, layoutParams);

        birthdateError = createErrorText(context);
        birthdateError.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.BELOW, birthdateLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, birthdateInput.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 4.0f);
        layout.addView(birthdateError, layoutParams);
    }

    private void addPhoneFields(Context context, RelativeLayout layout) {
        phoneLabel = createLabel(context, "Số điện thoại");
        phoneLabel.setId(View.generateViewId());
        phoneLabel.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(-2, DensityUtil.dp2px(context, 32.0f));
        // Like the gender row, this row is anchored to the previous input, not to its error text.
        layoutParams.addRule(RelativeLayout.BELOW, birthdateInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, nameLabel.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24.0f);
        layout.addView(phoneLabel, layoutParams);

        phoneIcon = createIcon(context);
        phoneIcon.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16.0f), DensityUtil.dp2px(context, 16.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, phoneLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, phoneLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, nameIcon.getId());
        layout.addView(phoneIcon, layoutParams);

        phoneInput = createInputField(context, "Hãy nhập số điện thoại của bạn");
        phoneInput.setId(View.generateViewId());
        phoneInput.setGravity(Gravity.CENTER_VERTICAL);
        // The phone input type brings up the phone keypad; format is still checked by isPhoneValid
        // (exactly 10 digits).
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            protected void onTextValueChanged(String str) {
                onPhoneChanged(str);
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(context, 32.0f));
        layoutParams.addRule(RelativeLayout.RIGHT_OF, phoneLabel.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, phoneIcon.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, phoneLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, phoneLabel.getId());
        layoutParams.leftMargin = DensityUtil.dp2px(context, 8.0f);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8.0f);
        layout.addView(phoneInput, layoutParams);

        phoneError = createErrorText(context);
        phoneError.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.BELOW, phoneLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, phoneInput.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 4.0f);
        layout.addView(phoneError, layoutParams);
    }

    private void addSmsCodeFields(Context context, RelativeLayout layout) {
        // No label in this row. The icon is created first so the send button can sit to its left
        // (LEFT_OF), and the 30dp top margin centers the 16dp icon on the 32dp row that starts 24dp
        // down.
        smsCodeIcon = createIcon(context);
        smsCodeIcon.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16.0f), DensityUtil.dp2px(context, 16.0f));
        // All three views in this row hang BELOW phoneInput; the row has no label, so the phone
        // field's edges act as its guides.
        layoutParams.addRule(RelativeLayout.BELOW, phoneInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, nameIcon.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 30.0f);
        layout.addView(smsCodeIcon, layoutParams);

        sendSmsButton = createSendButton(context, "Gửi mã xác minh");
        sendSmsButton.setId(View.generateViewId());
        sendSmsButton.setOnClickListener(clickListener);
        // The button has a fixed 100dp width, so the countdown text that replaces its label never
        // changes the row layout.
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 100.0f), DensityUtil.dp2px(context, 32.0f));
        layoutParams.addRule(RelativeLayout.BELOW, phoneInput.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, smsCodeIcon.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24.0f);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8.0f);
        layout.addView(sendSmsButton, layoutParams);

        smsCodeInput = createInputField(context, "Nhập mã xác minh");
        smsCodeInput.setId(View.generateViewId());
        smsCodeInput.setGravity(Gravity.CENTER_VERTICAL);
        // The number input type brings up the numeric keypad; isCodeValid requires exactly 6 digits.
        smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsCodeInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            protected void onTextValueChanged(String str) {
                onSmsCodeChanged(str);
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(context, 32.0f));
        layoutParams.addRule(RelativeLayout.BELOW, phoneInput.getId());
        // ALIGN_LEFT lines the code input up with the phone input, so it starts at the same x as the
        // field above.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, phoneInput.getId());
        // With ALIGN_LEFT on phoneInput and LEFT_OF the send button, the code input runs from the
        // phone field's left edge to 8dp before the button.
        layoutParams.addRule(RelativeLayout.LEFT_OF, sendSmsButton.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24.0f);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8.0f);
        layout.addView(smsCodeInput, layoutParams);

        smsCodeError = createErrorText(context);
        smsCodeError.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Unlike the labelled rows, this error text hangs below the input itself, since there is
        // no label to anchor to.
        layoutParams.addRule(RelativeLayout.BELOW, smsCodeInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, smsCodeInput.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 4.0f);
        layout.addView(smsCodeError, layoutParams);
    }

    private void addEmailFields(Context context, RelativeLayout layout) {
        emailLabel = createLabel(context, "Email");
        // Letter spacing is in ems, so 0.5 adds half a character width between letters of this
        // short label.
        emailLabel.setLetterSpacing(0.5f);
        emailLabel.setId(View.generateViewId());
        emailLabel.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(-2, DensityUtil.dp2px(context, 32.0f));
        // Anchored below the SMS code input, so the SMS code error occupies the 24dp gap above
        // this row.
        layoutParams.addRule(RelativeLayout.BELOW, smsCodeInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, nameLabel.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24.0f);
        layout.addView(emailLabel, layoutParams);

        emailIcon = createIcon(context);
        emailIcon.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16.0f), DensityUtil.dp2px(context, 16.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, emailLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, emailLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, nameIcon.getId());
        layout.addView(emailIcon, layoutParams);

        emailInput = createInputField(context, "Hãy nhập email của bạn");
        emailInput.setId(View.generateViewId());
        emailInput.setGravity(Gravity.CENTER_VERTICAL);
        // Format is still checked by Ut.isEmail.
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            protected void onTextValueChanged(String str) {
                onEmailChanged(str);
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(context, 32.0f));
        layoutParams.addRule(RelativeLayout.RIGHT_OF, emailLabel.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, emailIcon.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, emailLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, emailLabel.getId());
        layoutParams.leftMargin = DensityUtil.dp2px(context, 8.0f);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8.0f);
        layout.addView(emailInput, layoutParams);

        emailError = createErrorText(context);
        emailError.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.BELOW, emailLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, emailInput.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 4.0f);
        layout.addView(emailError, layoutParams);
    }

    /**
     * Mirrors addSmsCodeFields with the email input as the anchor: icon first, then a send button
     * LEFT_OF it, then the code input stretched from emailInput's left edge to the button.
     */
    private void addEmailCodeFields(Context context, RelativeLayout layout) {
        emailCodeIcon = createIcon(context);
        emailCodeIcon.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16.0f), DensityUtil.dp2px(context, 16.0f));
        layoutParams.addRule(RelativeLayout.BELOW, emailInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, nameIcon.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 30.0f);
        layout.addView(emailCodeIcon, layoutParams);

        sendEmailButton = createSendButton(context, "Gửi mã xác minh");
        sendEmailButton.setId(View.generateViewId());
        sendEmailButton.setOnClickListener(clickListener);
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 100.0f), DensityUtil.dp2px(context, 32.0f));
        layoutParams.addRule(RelativeLayout.BELOW, emailInput.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, emailCodeIcon.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24.0f);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8.0f);
        layout.addView(sendEmailButton, layoutParams);

        emailCodeInput = createInputField(context, "Nhập mã xác minh");
        emailCodeInput.setId(View.generateViewId());
        emailCodeInput.setGravity(Gravity.CENTER_VERTICAL);
        // As with the SMS code, isCodeValid is what enforces exactly six digits.
        emailCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        emailCodeInput.addTextChangedListener(new TextChangeWatcher() {
            @Override
            protected void onTextValueChanged(String str) {
                onEmailCodeChanged(str);
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(context, 32.0f));
        layoutParams.addRule(RelativeLayout.BELOW, emailInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, emailInput.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, sendEmailButton.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24.0f);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8.0f);
        layout.addView(emailCodeInput, layoutParams);

        emailCodeError = createErrorText(context);
        emailCodeError.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.BELOW, emailCodeInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, emailCodeInput.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 4.0f);
        layout.addView(emailCodeError, layoutParams);
    }

    private void addSubmitButton(Context context, RelativeLayout layout) {
        submitButton = new Button(context);
        submitButton.setId(View.generateViewId());
        submitButton.setGravity(Gravity.CENTER);
        // The background set here is replaced by updateSubmitButton just below, which picks the
        // full or translucent theme color.
        submitButton.setBackground(UiUtils.getRadiusDrawable(ColorConfig.sRealNameThemeColor, DensityUtil.dp2px(context, 4.0f)));
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16.0f));
        submitButton.setText("Hoàn thành");
        submitButton.setTextColor(Color.parseColor(ColorConfig.sRealNameBtnTextColor));
        submitButton.setOnClickListener(clickListener);
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 132.0f), DensityUtil.dp2px(context, 40.0f));
        layoutParams.addRule(RelativeLayout.BELOW, emailCodeInput.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 90dp top and bottom margins leave blank space around the button inside the scroll
        // content.
        layoutParams.topMargin = DensityUtil.dp2px(context, 90.0f);
        layoutParams.bottomMargin = DensityUtil.dp2px(context, 90.0f);
        layout.addView(submitButton, layoutParams);
        // Runs once all fields exist; every flag is still false, so the button starts disabled
        // with the translucent background.
        updateSubmitButton();
    }

    private EditText createInputField(Context context, String hint) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12.0f));
        editText.setTextColor(Color.parseColor(ColorConfig.sRealNameRegularTextColor));
        editText.setHintTextColor(Color.parseColor(ColorConfig.sRealNameInputBarHintColor));
        // Rounded 4dp background with a 1dp stroke, shared by every text input.
        editText.setBackground(UiUtils.getRadiusDrawableWithStroke(ColorConfig.sRealNameInputBarBgColor, ColorConfig.sRealNameInputBarStrokeColor, DensityUtil.dp2px(context, 1.0f), DensityUtil.dp2px(context, 4.0f)));
        // Horizontal padding only; vertical placement comes from the gravity set below and the
        // 32dp row height.
        editText.setPadding(DensityUtil.dp2px(context, 8.0f), 0, DensityUtil.dp2px(context, 8.0f), 0);
        // Callers then set CENTER_VERTICAL alone, which drops the left bit.
        editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        editText.setSingleLine(true);
        return editText;
    }

    private CustomCheckBox createCheckBox(Context context, String str) {
        CustomCheckBox customCheckBox = new CustomCheckBox(context);
        customCheckBox.setText(str);
        customCheckBox.setTextColor(Color.parseColor(ColorConfig.sRealNameRegularTextColor));
        customCheckBox.setImagePosition(CustomCheckBox.ImagePosition.LEFT);
        // The first drawable is for the checked state and the second for unchecked, matching the
        // file names passed.
        customCheckBox.setButtonDrawable(BaseResourceUtils.getDrawable("ic_rn_checked.png"), BaseResourceUtils.getDrawable("ic_rn_unchecked.png"));
        return customCheckBox;
    }

    private ImageView createIcon(Context context) {
        ImageView imageView = new ImageView(context);
        // Every icon starts in the failed state, matching the all-false validity flags.
        imageView.setImageDrawable(BaseResourceUtils.getDrawable("ic_rn_unsuccessful.png"));
        return imageView;
    }

    private TextView createErrorText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 10.0f));
        textView.setTextColor(Color.parseColor(ColorConfig.sRealNameErrorTextColor));
        // Starts INVISIBLE, keeping its space until the first validation sets GONE or VISIBLE.
        textView.setVisibility(View.INVISIBLE);
        // These LinearLayout params are only a placeholder. Each add* method later calls addView
        // with RelativeLayout params, which replace them.
        linearParams = new LinearLayout.LayoutParams(-1, -2);
        linearParams.topMargin = DensityUtil.dp2px(context, 4.0f);
        textView.setLayoutParams(linearParams);
        return textView;
    }

    private Button createSendButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12.0f));
        button.setTextColor(Color.parseColor(ColorConfig.sRealNameBtnTextColor));
        // Send buttons start gray and disabled; onPhoneChanged or onEmailChanged enables them once
        // the field is valid.
        styleButton(context, button, false);
        return button;
    }

    /**
     * Sets both the look and the enabled state so the two cannot drift apart. Disabled buttons get
     * a fixed gray and enabled ones the theme color.
     */
    private void styleButton(Context context, Button button, boolean isEnabled) {
        if (isEnabled) {
            UiUtils.setRadiusRectangle(button, ColorConfig.sRealNameThemeColor, DensityUtil.dp2px(context, 4.0f));
        } else {
            // Disabled buttons use a hard-coded gray instead of a configured color.
            UiUtils.setRadiusRectangle(button, "#FF707070", DensityUtil.dp2px(context, 4.0f));
        }
        button.setEnabled(isEnabled);
    }

    /**
     * The text arrives trimmed, so whitespace-only input counts as empty. Empty passes "" as the
     * message, which hides the error text instead of showing an empty asterisk; any non-empty name
     * is accepted.
     */
    private void onNameChanged(String value) {
        if (Ut.isStringEmpty(value)) {
            setFieldStatus(nameIcon, nameError, false, "");
            nameValid = false;
        } else {
            setFieldStatus(nameIcon, nameError, true, "");
            nameValid = true;
        }
    }

    /**
     * Checks that the picked date parses and that the person is at least 18 today. The date must
     * be year, month, day in that order, separated by '-' or, if no '-' is present, '/'. Parsing
     * problems fall into the catch, including fewer than three parts
     * (ArrayIndexOutOfBoundsException) and non-numeric parts (NumberFormatException), and show the
     * format error.
     */
    private void onBirthdateChanged(String value) {
        String separator = "-";
        if (Ut.isStringEmpty(value)) {
            setFieldStatus(birthdateIcon, birthdateError, false, "");
            birthdateValid = false;
        } else {
            try {
                if (!value.contains("-")) {
                    separator = "/";
                }
                String[] parts = value.split(separator);
                int year = Integer.parseInt(parts[0]);
                int month = Integer.parseInt(parts[1]);
                int day = Integer.parseInt(parts[2]);
                Calendar today = Calendar.getInstance();
                Calendar birthDate = Calendar.getInstance();
                // Calendar months are zero-based, hence month - 1. Calendar is lenient by default,
                // so an out-of-range month or day rolls over into the next month or year instead
                // of throwing.
                birthDate.set(year, month - 1, day);
                // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The year difference
                // is reduced by one when the birthday has not yet come this year. Example: born on
                // the 20th of a month, checked on the 19th of the same month exactly 18 years
                // later gives 18, then 17, which fails the check below.
                int age = today.get(1) - birthDate.get(1);
                if (today.get(2) < birthDate.get(2) || (today.get(2) == birthDate.get(2) && today.get(5) < birthDate.get(5))) {
                    age--;
                }
                if (age < 18) {
                    setFieldStatus(birthdateIcon, birthdateError, false, "Chưa đủ 18 tuổi");
                    birthdateValid = false;
                    return;
                }
                setFieldStatus(birthdateIcon, birthdateError, true, "");
                birthdateValid = true;
            } catch (Exception e) {
                setFieldStatus(birthdateIcon, birthdateError, false, "định dạng lỗi");
                birthdateValid = false;
            }
        }
    }

    /**
     * Besides updating the flag, this drives the SMS send button: invalid or empty input disables
     * it, valid input enables it. updateSendButton ignores both while an SMS countdown is running.
     */
    private void onPhoneChanged(String value) {
        if (Ut.isStringEmpty(value)) {
            setFieldStatus(phoneIcon, phoneError, false, "");
            updateSendButton(sendSmsButton, true, false);
            phoneValid = false;
        } else if (!isPhoneValid(value)) {
            setFieldStatus(phoneIcon, phoneError, false, "định dạng lỗi");
            updateSendButton(sendSmsButton, true, false);
            phoneValid = false;
        } else {
            setFieldStatus(phoneIcon, phoneError, true, "");
            updateSendButton(sendSmsButton, true, true);
            phoneValid = true;
        }
    }

    /**
     * Empty input clears the error silently. Anything other than exactly six digits shows the
     * format error, and only six digits sets smsCodeValid.
     */
    private void onSmsCodeChanged(String value) {
        if (Ut.isStringEmpty(value)) {
            setFieldStatus(smsCodeIcon, smsCodeError, false, "");
            smsCodeValid = false;
        } else if (!isCodeValid(value)) {
            setFieldStatus(smsCodeIcon, smsCodeError, false, "định dạng lỗi");
            smsCodeValid = false;
        } else {
            setFieldStatus(smsCodeIcon, smsCodeError, true, "");
            smsCodeValid = true;
        }
    }

    /**
     * Same three-way structure as onPhoneChanged, but passes isSms=false so the email countdown
     * state guards the email send button. The format check is Ut.isEmail.
     */
    private void onEmailChanged(String value) {
        if (Ut.isStringEmpty(value)) {
            setFieldStatus(emailIcon, emailError, false, "");
            updateSendButton(sendEmailButton, false, false);
            emailValid = false;
        } else if (!Ut.isEmail(value)) {
            setFieldStatus(emailIcon, emailError, false, "định dạng lỗi");
            updateSendButton(sendEmailButton, false, false);
            emailValid = false;
        } else {
            setFieldStatus(emailIcon, emailError, true, "");
            updateSendButton(sendEmailButton, false, true);
            emailValid = true;
        }
    }

    /**
     * Same rules as onSmsCodeChanged applied to the email code; it is package-private and final
     * rather than private, unlike its siblings.
     */
    final void onEmailCodeChanged(String value) {
        if (Ut.isStringEmpty(value)) {
            setFieldStatus(emailCodeIcon, emailCodeError, false, "");
            emailCodeValid = false;
        } else if (!isCodeValid(value)) {
            setFieldStatus(emailCodeIcon, emailCodeError, false, "định dạng lỗi");
            emailCodeValid = false;
        } else {
            setFieldStatus(emailCodeIcon, emailCodeError, true, "");
            emailCodeValid = true;
        }
    }

    /**
     * Null checks let either view be omitted. The icon always follows isValid. The text is hidden
     * with GONE when the field is valid or the message is empty; otherwise it shows the message
     * with a leading asterisk, e.g. "*" + message. After the first call the space reserved by the
     * initial INVISIBLE state is released.
     */
    private void setFieldStatus(ImageView imageView, TextView textView, boolean isValid, String errorMessage) {
        if (imageView != null) {
            if (isValid) {
                imageView.setImageDrawable(BaseResourceUtils.getDrawable("ic_rn_successful.png"));
            } else {
                imageView.setImageDrawable(BaseResourceUtils.getDrawable("ic_rn_unsuccessful.png"));
            }
        }
        if (textView != null) {
            if (isValid || Ut.isStringEmpty(errorMessage)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText("*" + errorMessage);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The only place that enables or disables submit. Every watcher calls it after its field
     * handler, as do the date callback and the server failure branches that clear a flag.
     */
    private void updateSubmitButton() {
        if (isFormValid()) {
            submitButton.setEnabled(true);
            submitButton.setBackground(UiUtils.getRadiusDrawable(ColorConfig.sRealNameThemeColor, DensityUtil.dp2px(getContext(), 4.0f)));
            return;
        }
        submitButton.setEnabled(false);
        submitButton.setBackground(UiUtils.getRadiusDrawable(ColorConfig.sRealNameThemeTranslucentColor, DensityUtil.dp2px(getContext(), 4.0f)));
    }

    /**
     * Requires all six flags. Gender is not checked because its listeners keep one box selected.
     */
    private boolean isFormValid() {
        return nameValid && birthdateValid && phoneValid && smsCodeValid && emailValid && emailCodeValid;
    }

    /**
     * Pattern.matches already tests the whole string, so the anchors are redundant. Without
     * UNICODE_CHARACTER_CLASS, \d accepts only ASCII 0-9.
     */
    private boolean isPhoneValid(String value) {
        return Pattern.matches("^\\d{10}$", value);
    }

    /**
     * Exactly six ASCII digits, e.g. "012345" passes and "12345" or "1234567" fails; the same
     * check is used for both code fields.
     */
    private boolean isCodeValid(String value) {
        return Pattern.matches("^\\d{6}$", value);
    }

    /**
     * Selects which timer field to check by channel; a non-null timer counts as running.
     */
    private boolean hasRunningTimer(boolean isSms) {
        return isSms ? smsTimer != null : emailTimer != null;
    }

    /**
     * While a countdown runs, the button stays locked whatever the field validity. onFinish then
     * re-enables it only if the matching field is valid at that moment.
     */
    private void updateSendButton(Button button, boolean isSms, boolean isEnabled) {
        if (!hasRunningTimer(isSms)) {
            styleButton(getContext(), button, isEnabled);
        }
    }

    /**
     * Sends the typed name along with the phone number, so a valid name is required first. If it
     * is missing, the name row's error is shown and nothing is sent. The phone itself is not
     * rechecked here because the button is enabled only while phoneValid is true. The loading
     * dialog opened here is dismissed in both HTTP callbacks.
     */
    private void requestSmsCode() {
        if (!nameValid) {
            Ut.logBaseI("RealNameView", "姓名未输入，无法发送手机验证码");
            setFieldStatus(nameIcon, nameError, false, "Hãy nhập họ tên của bạn");
            return;
        }

        Ut.logBaseI("RealNameView", "发送手机验证码");
        LoadingDialogUtil.showLoading(getContext());

        // Common headers and params come from AppInfo; the two form values are added on top of
        // them.
        RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sRealNameTravelletSmsCodeUrl)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("real_name", nameInput.getText().toString().trim())
                .addParam("mobile_no", phoneInput.getText().toString().trim())
                .build();

        // This call uses a timeout of 10, while submitVerification uses the default client.
        HttpHelper.createWithTimeout(10).executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                // Loading is dismissed before the body is parsed, so every parse outcome below
                // runs with the dialog already closed.
                LoadingDialogUtil.dismissLoading(getContext());
                ResultParser.parseContentObjectResult(response.getMessage(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The result is cast to JSONObject; any other result type would throw
                        // ClassCastException inside this callback.
                        handleSuccess((JSONObject) result);
                    }

                    public void handleSuccess(JSONObject json) {
                        // The countdown starts only on a successful parse, so a failed request
                        // leaves the button enabled for an immediate retry.
                        startCountdown(sendSmsButton, true);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_sms_code_succ", "");
                    }

                    @Override
                    public void onFailed(String resultMsg, JSONObject json) {
                        Ut.logBaseE("RealNameView", "发送失败：" + resultMsg);
                        // The server's message is shown as-is in a toast.
                        Ut.toastCenterRoundRectMsg(getContext(), resultMsg);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_sms_code_failed", resultMsg);
                    }

                    @Override
                    public void onException(Exception exception) {
                        // In this branch the exception is only logged and reported as an event; no
                        // toast is shown.
                        Ut.logBaseException("RealNameView", exception);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_sms_code_failed", "Exception: " + exception.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException exception) {
                LoadingDialogUtil.dismissLoading(getContext());
                Ut.logBaseE("RealNameView", "发送手机验证码失败：" + exception.getCode() + ", msg:" + exception.getMessage());
                // Transport failures show a fixed toast; the exception code and message go only to
                // the log and the event.
                Ut.toastCenterRoundRectMsg(getContext(), "Gửi mã xác minh thất bại");
                FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_sms_code_failed", "HttpException: " + exception.getMessage());
            }
        });
    }

    /**
     * Email codes take two steps: a captcha keyed by the email address, then the send request. The
     * loading dialog stays open through a successful captcha and is dismissed in
     * sendEmailVerify2's callbacks. The captcha's error, failure and cancel paths dismiss it
     * themselves. Email validity is not rechecked here; the button is enabled only while
     * emailValid is true.
     */
    private void requestEmailCode() {
        Ut.logBaseI("RealNameView", "发送邮箱验证码");
        LoadingDialogUtil.showLoading(getContext());

        CaptchaCenter.getInstance().showHWCaptcha(getContext(), emailInput.getText().toString().trim(), "", new CaptchaCenter.IHWCaptchaResultListener() {
            @Override
            public void onLoadErr(String captchaMsg) {
                LoadingDialogUtil.dismissLoading(getContext());
                Ut.toastCenterRoundRectMsg(getContext(), BaseLanguageUtils.getValue("驗證碼加載失敗"));
                Ut.logBaseE("RealNameView", "onLoadErr:" + captchaMsg);
                FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_email_code_failed", "onLoadErr");
            }

            @Override
            public void onVerifySuc(String captchaType, String randomStr, String ticket, String errCode, String msg, String result) {
                Ut.logBaseI("RealNameView", "onVerifySuc:" + captchaType);
                // The captcha's ticket is passed as sig and errCode as json, matching the
                // parameter order of sendEmailVerify2.
                sendEmailVerify2(getContext(), ticket, errCode, randomStr, captchaType);
            }

            @Override
            public void onVerifyFail(String retCode, String retMsg, String errMsg) {
                LoadingDialogUtil.dismissLoading(getContext());
                Ut.toastCenterRoundRectMsg(getContext(), BaseLanguageUtils.getValue("驗證錯誤，請您稍後重試"));
                Ut.logBaseE("RealNameView", "onVerifyFail:" + retCode + ",json:" + errMsg);
                FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_email_code_failed", "onVerifyFail " + retCode + ",json:" + errMsg);
            }

            @Override
            public void onVerifyCancel(String reason) {
                // Cancelling only closes the loading dialog and logs; no toast or failure event is
                // sent.
                LoadingDialogUtil.dismissLoading(getContext());
                Ut.logBaseI("RealNameView", "onVerifyCancel:" + reason);
            }

            @Override
            public void onNoVerify(String captchaType) {
                Ut.logBaseI("RealNameView", "onNoVerify:" + captchaType);
                // When no captcha is required, the send still goes ahead with empty proof fields
                // and only the captcha type.
                sendEmailVerify2(getContext(), "", "", "", captchaType);
            }
        });
    }

    /**
     * Reads the email text again at send time rather than using the value given to the captcha.
     * Both callbacks dismiss loading with the context captured here.
     */
    private void sendEmailVerify2(final Context context, String sig, String json, String randomStr, String captchaType) {
        BaseLoginAdapterImpl.getInstance().sendEmailVerify(context, emailInput.getText().toString().trim(), sig, json, randomStr, captchaType, EMailVerify.EmailSendType.REAL_NAME, new EMailVerify.ISendEmailCallback() {
            @Override
            public void onSuccess(String content) {
                LoadingDialogUtil.dismissLoading(context);
                // A countdown starts only after the server accepts the send; on failure the button
                // stays enabled.
                startCountdown(sendEmailButton, false);
                FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_email_code_succ", "");
            }

            @Override
            public void onFailed(String error) {
                LoadingDialogUtil.dismissLoading(context);
                // The adapter's error string is shown unchanged to the user.
                Ut.toastCenterRoundRectMsg(context, error);
                FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_email_code_failed", error);
            }
        });
    }

    /**
     * Locks the send button for 30 seconds, relabelling it every second. Example: a tick at 29,980
     * ms left shows 29, since integer division truncates. Any previous timer on the same channel
     * is cancelled before being replaced, so each channel has at most one live countdown.
     */
    private void startCountdown(final Button button, final boolean isSms) {
        // Styling disabled first matters because updateSendButton is blocked from this point on,
        // once the timer field is set below.
        styleButton(getContext(), button, false);

        CountDownTimer timer = new CountDownTimer(30000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000L;
                button.setText(String.format("Gửi lại (%d s)", seconds));
            }

            @Override
            public void onFinish() {
                // The label text is restored here whether or not the button becomes enabled.
                button.setText("Gửi mã xác minh");

                if (isSms) {
                    // The field is cleared before restyling so hasRunningTimer reports false
                    // again. The button is re-enabled only if the phone or email is still valid;
                    // otherwise it stays gray until the next valid edit.
                    smsTimer = null;
                    if (phoneValid) {
                        styleButton(getContext(), button, true);
                    }
                } else {
                    emailTimer = null;
                    if (emailValid) {
                        styleButton(getContext(), button, true);
                    }
                }
            }
        };

        if (isSms) {
            if (smsTimer != null) {
                smsTimer.cancel();
            }
            smsTimer = timer;
        } else {
            if (emailTimer != null) {
                emailTimer.cancel();
            }
            emailTimer = timer;
        }

        // The timer is started after the field assignment, so onFinish always finds its own field
        // set.
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }

        if (emailTimer != null) {
            emailTimer.cancel();
            emailTimer = null;
        }
        LoadingDialogUtil.dismissLoading(getContext());
    }

    /**
     * Inner, non-static class so subclasses can call the view's private handlers. Only
     * afterTextChanged does work: it passes the trimmed text to onTextValueChanged, then refreshes
     * submit. The order matters because the handler sets the flag that updateSubmitButton reads.
     */
    abstract class TextChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onTextValueChanged(s.toString().trim());
            updateSubmitButton();
        }

        protected abstract void onTextValueChanged(String value);
    }

    private FixedWidthLabelTextView createLabel(Context context, String text) {
        FixedWidthLabelTextView label = new FixedWidthLabelTextView(context);
        // All labels share the same fixed width of 72, so every input to the right of a label
        // starts at the same x.
        label.setFixedWidth(72);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12.0f));
        label.setTextColor(Color.BLACK);
        label.setText(text);
        UiUtils.setTextBold(label);
        return label;
    }

    /**
     * Collects every field and posts it in a single request. The gender codes follow the box order
     * M, F, S, with N only if no box is checked. Loading is dismissed on both HTTP outcomes before
     * any result handling.
     */
    private void submitVerification() {
        Ut.logBaseI("RealNameView", "提交实名认证");
        LoadingDialogUtil.showLoading(getContext());

        String gender;
        if (maleBox.isChecked()) {
            gender = "M";
        } else if (femaleBox.isChecked()) {
            gender = "F";
        } else if (secretBox.isChecked()) {
            gender = "S";
        } else {
            gender = "N";
        }

        // Both separator kinds are removed, so "2000-05-20" and "2000/05/20" are both sent as
        // "20000520".
        String birthdate = birthdateInput.getText().toString().trim().replace("-", "").replace("/", "");
        RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sRealNameTravelletVerifyUrl)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("real_name", nameInput.getText().toString().trim())
                .addParam("gender", gender)
                .addParam("birthdate", birthdate)
                .addParam("mobile_no", phoneInput.getText().toString().trim())
                .addParam("mobile_otp", smsCodeInput.getText().toString().trim())
                .addParam("email", emailInput.getText().toString().trim())
                .addParam("email_verify_code", emailCodeInput.getText().toString().trim())
                .build();

        // This request uses the default client, not the 10-unit timeout used for SMS codes.
        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                LoadingDialogUtil.dismissLoading(getContext());
                ResultParser.parseContentObjectResult(response.getMessage(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((JSONObject) result);
                    }

                    public void handleSuccess(JSONObject json) {
                        try {
                            // Only the exact string "yes" counts as success. A missing key yields
                            // "" and, like any other value, shows the generic retry toast.
                            String status = Ut.getJsonString(json, "rns_status", "");
                            if ("yes".equals(status)) {
                                Ut.logBaseI("RealNameView", "实名认证成功");
                                Ut.toastCenterRoundRectMsg(getContext(), "Hoàn thành xác minh");
                                FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_verify_succ", "");
                                if (listener != null) {
                                    // Closing is left to the listener; this view does not remove
                                    // itself.
                                    listener.onClose();
                                }
                            } else {
                                Ut.logBaseE("RealNameView", "实名认证失败，返回状态：" + status);
                                Ut.toastCenterRoundRectMsg(getContext(), "Lỗi, thử lại!");
                                FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_verify_failed", "rns_status:" + status);
                            }
                        } catch (Exception e) {
                            // Errors thrown while reading the status are caught here so they show
                            // the retry toast.
                            Ut.logBaseException("RealNameView", e);
                            Ut.toastCenterRoundRectMsg(getContext(), "Lỗi, thử lại!");
                            FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_verify_failed", "parse error:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String resultMsg, JSONObject json) {
                        Ut.logBaseE("RealNameView", "实名认证失败：" + resultMsg);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_verify_failed", "resultMsg:" + resultMsg);
                        // The code is read with a -1 default. 4001, 4002 and 4003 mark the email
                        // code, SMS code and birthdate invalid with the server's message and
                        // disable submit until that field is edited again. Any other code shows
                        // the server message, or a generic text if it is empty.
                        switch (json.optInt("code", -1)) {
                            case 4001:
                                setFieldStatus(emailCodeIcon, emailCodeError, false, resultMsg);
                                emailCodeValid = false;
                                updateSubmitButton();
                                break;
                            case 4002:
                                setFieldStatus(smsCodeIcon, smsCodeError, false, resultMsg);
                                smsCodeValid = false;
                                updateSubmitButton();
                                break;
                            case 4003:
                                setFieldStatus(birthdateIcon, birthdateError, false, resultMsg);
                                birthdateValid = false;
                                updateSubmitButton();
                                break;
                            default:
                                Ut.toastCenterRoundRectMsg(getContext(), Ut.isStringEmpty(resultMsg) ? "Lỗi, thử lại!" : resultMsg);
                        }
                    }

                    @Override
                    public void onException(Exception exception) {
                        // Unlike the SMS request's exception path, this one also shows a toast.
                        Ut.logBaseException("RealNameView", exception);
                        Ut.toastCenterRoundRectMsg(getContext(), "Lỗi, thử lại!");
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_verify_failed", "verify exception:" + exception.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException exception) {
                LoadingDialogUtil.dismissLoading(getContext());
                Ut.logBaseE("RealNameView", "提交实名认证失败：" + exception.getCode() + ", msg:" + exception.getMessage());
                // The HTTP error details are logged and reported, but the user sees only the
                // generic retry message.
                Ut.toastCenterRoundRectMsg(getContext(), "Lỗi, thử lại!");
                FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_verify_failed", "verify error:" + exception.getMessage());
            }
        });
    }
}
