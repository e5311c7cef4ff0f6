/*
 * Wraps an agreement view in a dialog. The constructor tries the custom view class that BaseView
 * supplies and otherwise uses the factory's default view. showDialog builds the dialog on its
 * first call, reuses it on later calls, and logs two analytics events each time it shows.
 * setListener wraps the caller's listener so that each agree or disagree click dismisses the
 * dialog before it forwards the result.
 */
package com.welvaren.base.plugin.base.login.view.protocol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.welvaren.base.plugin.base.login.protocol.AgreementListener;
import com.welvaren.base.plugin.base.login.view.CustomViewNames;
import com.welvaren.base.plugin.base.login.view.base.BaseView;
import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.protocol.ui.BaseProtocolView;
import com.welvaren.base.plugin.base.utils.dialog.FrameDialogHelper;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.report.ReportManager;

import java.lang.reflect.Constructor;
import java.util.List;

public class ProtocolView extends BaseView {

    /**
     * This is null when neither the reflected class nor the factory gives a view; showDialog then
     * returns at once, and setListener reports agreement straight away.
     */
    private BaseProtocolView protocolView;

    /**
     * The dialog is created on the first showDialog call and kept, so later calls show the same
     * dialog again.
     */
    private Dialog dialog;

    @Override
    protected List<String> getCustomViewClassNames() {
        return CustomViewNames.protocolViewNames;
    }
    public ProtocolView(Context context) {
        protocolView = createProtocolView(context);
    }


    public void showDialog(Activity activity) {
        if (protocolView == null) {
            return;
        }
        if (dialog == null) {
            dialog = FrameDialogHelper.showViewDialog(activity, protocolView.getView(), true);
            dialog.setCancelable(true);
        }
        dialog.show();
        FNSDKUtils.logFNCustomLogEvent(activity, "sdk login", "hw_sdk_show_protocol_view", "");
        // 登陆事件log打点
        ReportManager.getInstance().ydLoginEventLog(activity,
                "event_protocol_show", "");

    }

    private BaseProtocolView createProtocolView(Context context) {
        Class customViewClass = getCustomViewClass();
        if (customViewClass != null) {
            try {
                // A custom class needs a public constructor that takes only a Context. Any
                // reflection or construction failure is logged, and the factory default is used
                // instead.
                Constructor constructor = customViewClass.getConstructor(Context.class);
                return (BaseProtocolView) constructor.newInstance(context);
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }
        return ViewFactory.getInstance().getProtocolView(context);
    }


    public void setListener(final AgreementListener listener) {
        if (protocolView != null) {
            // The wrapper dismisses the dialog before it forwards the result, so the caller's
            // callback runs after the dialog is already closed.
            protocolView.setProtocolListener(new AgreementListener() {
                @Override
                public void onAgree() {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onAgree();
                    }
                }

                @Override
                public void onDisAgree() {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDisAgree();
                    }
                }
            });
        } else {
            // When there is no agreement view, the caller is told at once that the user agreed.
            // This also happens when no listener is given, in which case nothing is called.
            if (listener != null) {
                listener.onAgree();
            }
        }
    }
}
