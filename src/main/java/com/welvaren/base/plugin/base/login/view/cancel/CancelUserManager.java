/*
 * Runs the account-cancellation flow. requestCancelUser checks the current user, then
 * showCancelView puts a cancel view into a dialog that is reused while the activity stays the
 * same. Choosing continue does one of three things, depending on userType: it opens a second
 * verification dialog, it asks for an Apple sign-in authorization code, or it sends the cancel
 * request at once. The dialogs and views sit in static fields shared by every call. After a
 * successful request the open dialogs are dismissed, and a confirmation dialog reports code 0 to
 * the caller's listener. Views are first loaded by reflection from CustomViewNames and otherwise
 * come from ViewFactory.
 */
package com.welvaren.base.plugin.base.login.view.cancel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.PlatSdkTypeProvider;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.CustomViewNames;
import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.cancel.interfaces.ICancelUserListener;
import com.welvaren.base.plugin.base.login.view.cancel.interfaces.ICancelUserVerifyListener;
import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserView;
import com.welvaren.base.plugin.base.utils.dialog.FrameDialogHelper;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;

public class CancelUserManager {

    /**
     * Cancel dialog. It is kept across calls from the same activity, and the verify flow also
     * dismisses it on success.
     */
    private static Dialog dialog;
    /**
     * Verification dialog, reused on the same terms as dialog.
     */
    private static Dialog verifyDialog = null;
    /**
     * Holds the view from the latest showCancelView call; each call replaces it.
     */
    private static BaseCancelUserView cancelView;
    private static BaseCancelUserVerifyView verifyView;

    /**
     * Reports code 1 and a message to the listener when context is null, when the user type is
     * TMP, or when the SDK type is global and mail_status is not "1". In every other case it opens
     * the cancel view. The listener may be null, and context is cast to Activity before the view
     * is shown.
     */
    public static void requestCancelUser(Context context, SsjjHaiWaiListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onCallback(1, "context is null", null);
            }
            return;
        }

        // userInfo is dereferenced at once, so a user must already be loaded before this is
        // called.
        UserInfo userInfo = BaseLoginAdapterImpl.getInstance().getUserInfo();
        Ut.logBaseI(CancelUserManager.class.getSimpleName(), "当前账号" + userInfo.toString());
        // A TMP account gets a centered toast, and the same localized text is passed to the
        // listener.
        if (userInfo.userType.equals("TMP")
        ) {
            Ut.toastCenterRoundRectMsg(context,
                    BaseLanguageUtils.getValue("遊客帳號需要先綁定正式帳號，才能提交註銷申請"));
            if (listener != null) {
                listener.onCallback(1, BaseLanguageUtils.getValue("遊客帳號需要先綁定正式帳號，才能提交註銷申請"), null);
            }
        } else {
            // Only the global SDK type, matched case-insensitively, requires mail_status "1".
            // Other SDK types go straight to the cancel view.
            if ("global".equalsIgnoreCase(PlatSdkTypeProvider.getSdkType())) {
                if (userInfo.mail_status.equals("1")) {
                    showCancelView((Activity) context, userInfo, listener);
                } else {
                    Ut.logBaseI(CancelUserManager.class.getSimpleName(), "需要用户先绑定邮箱，再提交注销申请");
                    Ut.toastCenterRoundRectMsg(context,
                            BaseLanguageUtils.getValue("需要用户先绑定邮箱，再提交注销申请"));
                    if (listener != null) {
                        listener.onCallback(1, BaseLanguageUtils.getValue("需要用户先绑定邮箱，再提交注销申请"), null);
                    }
                }
            } else {
                showCancelView((Activity) context, userInfo, listener);
            }
        }
    }

    /**
     * Creates the shared dialog once per activity, but builds a fresh cancel view on every call and
     * attaches it before showing.
     */
    public static void showCancelView(Activity activity, UserInfo userInfo,
                                      SsjjHaiWaiListener listener) {
        // getOwnerActivity is compared by reference. A call from another activity builds a new
        // dialog, while a repeat call from the same activity keeps the old one.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dialog = FrameDialogHelper.createDialog(activity);
            dialog.setOwnerActivity(activity);
        }
        // A new view is built on every call, so its listener captures this call's userInfo and
        // listener.
        cancelView = createCancelView(activity);
        cancelView.setCancelUserListener(new ICancelUserListener() {
            @Override
            public void onContinue() {
                // REGISTER and TMP2REGISTER accounts must pass the verification dialog before any
                // request is sent.
                if (userInfo.userType.equals("REGISTER") ||
                        userInfo.userType.equals("TMP2REGISTER")
                ) {
                    // 弹出二次验证
                    showVerifyView(activity, listener);
                } else if ("APPLE".equals(userInfo.userType) ||
                        "TMP2APPLE".equals(userInfo.userType)
                ) {
                    // For Apple accounts an Apple login view is shown first. Only a code 0 result
                    // goes on: its authorizationCode is sent as the credential, with an empty
                    // password and verify code. Any other result ends the flow here and reports
                    // nothing to the listener.
                    BaseLoginAdapterImpl.getInstance()
                            .showIosLoginView(activity, 100, new SsjjHaiWaiListener() {
                                @Override
                                public void onCallback(int code, String message, SsjjHaiWaiParams params) {
                                    if (code == 0) {
                                        String authorizationCode = params.getStringParam("authorizationCode");
                                        BaseLoginAdapterImpl.getInstance()
                                                .cancelUserRequest(activity, "", "", authorizationCode, new SsjjHaiWaiListener() {
                                                    @Override
                                                    public void onCallback(int code, String message, SsjjHaiWaiParams params) {
                                                        // On success the cancel dialog is dismissed before
                                                        // the confirmation appears. On failure only a
                                                        // non-empty message is toasted, and the dialog stays
                                                        // open.
                                                        if (code == 0) {
                                                            if (dialog != null) {
                                                                dialog.dismiss();
                                                            }
                                                            showMessageDialog(activity,
                                                                    BaseLanguageUtils.getValue(
                                                                            "註銷申請已提交，我們將在15天內處理您的註銷申請，期間若重新登入該帳號，註銷申請將被自動撤銷。")
                                                                    , listener);
                                                        } else {
                                                            if (!Ut.isStringEmpty(message)) {
                                                                Ut.toastMsg(activity, message);
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                } else {
                    // Every other user type sends the request with all three credentials empty.
                    BaseLoginAdapterImpl.getInstance()
                            .cancelUserRequest(activity, "", "", "", new SsjjHaiWaiListener() {

                                @Override
                                public void onCallback(int code, String message, SsjjHaiWaiParams params) {
                                    if (code == 0) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }

                                        showMessageDialog(activity,
                                                BaseLanguageUtils.getValue("註銷申請已提交，我們將在15天內處理您的註銷申請，期間若重新登入該帳號，註銷申請將被自動撤銷。"),
                                                listener);
                                    } else {
                                        if (!Ut.isStringEmpty(message)) {
                                            Ut.toastMsg(activity, message);
                                        }
                                    }
                                }
                            });
                }
            }

            @Override
            public void onClose() {
                // Closing dismisses the dialog and reports code 2.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onCallback(2, "Cancel user canceled", null);
                }
            }

        });
        // The view is attached after its listener is set and before show, so the dialog always
        // displays this call's view.
        FrameDialogHelper.attachViewToDialog(activity, dialog, cancelView, true);
        dialog.show();
    }

    /**
     * Shows a one-button notice. The listener hears code 0 only when the confirm button is tapped,
     * not at the moment the request succeeds.
     */
    public static void showMessageDialog(Activity activity, String message,
                                         SsjjHaiWaiListener listener) {
        CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_THREE, activity,
                BaseLanguageUtils.getValue("提示"),
                message,
                BaseLanguageUtils.getValue("確認"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCallback(0, "Cancel user successful", null);
                        }
                    }
                },
                null,
                null).show();
    }

    /**
     * Uses the same reuse rule as showCancelView, but for verifyDialog; context must be an
     * Activity because it is cast. The view's params supply password and verifyCode, which go to
     * cancelUserRequest with an empty authorization code.
     */
    private static void showVerifyView(Context context, SsjjHaiWaiListener listener) {
        if (verifyDialog == null || verifyDialog.getOwnerActivity() != context) {
            verifyDialog = FrameDialogHelper.createDialog((Activity) context);
            verifyDialog.setOwnerActivity((Activity) context);
        }
        verifyView = createVerifyView(context);
        verifyView.setCancelUserVerifyListener(new ICancelUserVerifyListener() {
            @Override
            public void onCancelUser(SsjjHaiWaiParams params) {
                String pwd = params.getStringParam("password");
                String verifyCode = params.getStringParam("verifyCode");
                BaseLoginAdapterImpl.getInstance()
                        .cancelUserRequest(context, pwd, verifyCode, "", new SsjjHaiWaiListener() {
                            @Override
                            public void onCallback(int code, String message, SsjjHaiWaiParams params) {
                                // Success closes the verify dialog and also the cancel dialog
                                // beneath it, then shows the confirmation.
                                if (code == 0) {
                                    if (verifyDialog != null) {
                                        verifyDialog.dismiss();
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                    showMessageDialog((Activity) context,
                                            BaseLanguageUtils.getValue("註銷申請已提交，我們將在15天內處理您的註銷申請，期間若重新登入該帳號，註銷申請將被自動撤銷。"),
                                            listener);
                                } else {
                                    if (!Ut.isStringEmpty(message)) {
                                        Ut.toastMsg(context, message);
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onClose() {
                // Closing here dismisses only verifyDialog, which leaves the cancel dialog
                // showing. The listener gets code 1.
                if (verifyDialog != null) {
                    verifyDialog.dismiss();
                }
                if (listener != null) {
                    listener.onCallback(1, "cancel user canceled", null);
                }
            }
        });
        FrameDialogHelper.attachViewToDialog((Activity) context, verifyDialog, verifyView, true);
        verifyDialog.show();
    }

    /**
     * Constructs the first loadable class from cancelUserViewNames through its (Context)
     * constructor. If construction or the cast throws, the exception is logged and the ViewFactory
     * view is returned instead. If no name loads, the factory view is used without logging.
     */
    private static BaseCancelUserView createCancelView(Context context) {
        try {
            Class<?> cls = findCancelViewClass();
            if (cls != null) {
                Constructor constructor = cls.getConstructor(Context.class);
                BaseCancelUserView obj = (BaseCancelUserView) constructor.newInstance(context);
                return obj;
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
        }

        return ViewFactory.getInstance().getCancelUserView(context);
    }

    /**
     * Same reflection-then-factory choice as createCancelView, using the verify view names and
     * ViewFactory's verify view.
     */
    private static BaseCancelUserVerifyView createVerifyView(Context context) {
        try {
            Class<?> cls = findVerifyViewClass();
            if (cls != null) {
                Constructor constructor = cls.getConstructor(Context.class);
                BaseCancelUserVerifyView obj =
                        (BaseCancelUserVerifyView) constructor.newInstance(context);
                return obj;
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
        }

        return ViewFactory.getInstance().getCancelUserVerifyView(context);
    }

    /**
     * Returns the first name, in list order, that Class.forName can load, or null if none can.
     * Only ClassNotFoundException is skipped, so a later name is used only when every earlier one
     * is absent.
     */
    private static Class<?> findCancelViewClass() {
        for (String viewName : CustomViewNames.cancelUserViewNames) {
            try {
                return Class.forName(viewName);
            } catch (ClassNotFoundException e) {
                // not present, try the next name
            }
        }
        return null;
    }

    /**
     * Same first-loadable lookup, run over cancelUserVerifyViewNames.
     */
    private static Class<?> findVerifyViewClass() {
        for (String viewName : CustomViewNames.cancelUserVerifyViewNames) {
            try {
                return Class.forName(viewName);
            } catch (ClassNotFoundException e) {
                // not present, try the next name
            }
        }
        return null;
    }
}
