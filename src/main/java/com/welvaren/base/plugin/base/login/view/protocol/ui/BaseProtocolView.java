/*
 * Base for the agreement screen. The constructor stores the context and calls the subclass's
 * initView, which builds mRootLayout and assigns the two document links and the two buttons.
 * Clicks reach mOnClick, which matches the clicked view against those four fields. It then either
 * forwards agree or disagree to the listener or opens the matching document URL in a web dialog,
 * and it logs analytics events in each case.
 */
package com.welvaren.base.plugin.base.login.view.protocol.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.login.protocol.AgreementListener;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.WebPayDialog;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.net.Welvaren;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.report.ReportManager;

public abstract class BaseProtocolView {

    protected LinearLayout mRootLayout;
    protected View mProtocolOne;
    protected View mProtocolTwo;
    protected IconTextButton mBtnAgree;
    protected IconTextButton mBtnDisAgree;
    protected Context mContext;

    protected AgreementListener mListener;

    public BaseProtocolView(Context context) {
        mContext = context;
        // initView runs inside this constructor, before any subclass field initialisers. mOnClick
        // is already set at this point because this class's field initialisers run before this
        // body.
        initView(context);
    }

    public void setProtocolListener(AgreementListener listener) {
        mListener = listener;
    }

    public ViewGroup getView() {
        // The root layout stays null until initView assigns it.
        return mRootLayout;
    }

    protected int dpToPx(float dp) {
        return DensityUtil.dp2px(mContext, dp);
    }

    protected abstract void initView(Context context);

    protected abstract String getProtocolOneUrl();

    protected abstract String getProtocolTwoUrl();

    /**
     * The clicked view is compared by identity with the four fields, so a click on any other view
     * does nothing.
     */
    protected View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Agree and disagree notify the listener first and log afterwards. When no listener is
            // set, only the log events happen.
            if (v == mBtnAgree) {
                if (mListener != null) {
                    mListener.onAgree();
                }
                // The log calls use the activity held by the Welvaren singleton, not mContext.
                FNSDKUtils.logFNCustomLogEvent(Welvaren.getInstance().getActivity(), "sdk login", "hw_sdk_agree_terms", "");
                // 登陆事件log打点
                ReportManager.getInstance().ydLoginEventLog(Welvaren.getInstance().getActivity(),
                        "event_protocol_agreebtn_click", "");
            } else if (v == mBtnDisAgree) {
                if (mListener != null) {
                    mListener.onDisAgree();
                }
                FNSDKUtils.logFNCustomLogEvent(Welvaren.getInstance().getActivity(), "sdk login", "hw_sdk_disagree_terms", "");
                // 登陆事件log打点
                ReportManager.getInstance().ydLoginEventLog(Welvaren.getInstance().getActivity(),
                        "event_protocol_disagreebtn_click", "");
            } else if (v == mProtocolOne) {
                FNSDKUtils.logFNCustomLogEvent(Welvaren.getInstance().getActivity(), "sdk login", "hw_sdk_click_term", "term url = " + getProtocolOneUrl());
                // 登陆事件log打点
                ReportManager.getInstance().ydLoginEventLog(Welvaren.getInstance().getActivity(),
                        "event_protocol_useragreement_click", ReportManager.getKV("url", getProtocolOneUrl()));
                // Each click on a document link builds a new dialog for that URL, so repeated
                // clicks create separate dialogs.
                WebPayDialog dialog = new WebPayDialog(mContext, getProtocolOneUrl(), null);
                dialog.show3("");
                dialog.setClosable(true);
            } else if (v == mProtocolTwo) {
                FNSDKUtils.logFNCustomLogEvent(Welvaren.getInstance().getActivity(), "sdk login", "hw_sdk_click_term",  "term url = " + getProtocolTwoUrl());
                // 登陆事件log打点
                ReportManager.getInstance().ydLoginEventLog(Welvaren.getInstance().getActivity(),
                        "event_protocol_userprivacy_click", ReportManager.getKV("url", getProtocolTwoUrl()));
                WebPayDialog dialog = new WebPayDialog(mContext, getProtocolTwoUrl(), null);
                dialog.show3("");
                dialog.setClosable(true);
            }
        }
    };


}
