/*
 * Base type for cancel views. It stores the listener the manager sets in mListener, and subclasses
 * call onContinue or onClose from their own controls.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.view.cancel.interfaces.ICancelUserListener;

public class BaseCancelUserView extends RelativeLayout {

    protected ICancelUserListener mListener;

    public BaseCancelUserView(Context context) {
        super(context);
    }

    public void setCancelUserListener(ICancelUserListener listener) {
        this.mListener = listener;
    }

}
