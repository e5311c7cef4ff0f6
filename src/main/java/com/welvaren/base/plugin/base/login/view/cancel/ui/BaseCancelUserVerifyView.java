/*
 * Base type for verification views that the manager builds by reflection or from ViewFactory. It
 * only stores the listener in mListener, and subclasses call it from their own controls.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.view.cancel.interfaces.ICancelUserVerifyListener;

public class BaseCancelUserVerifyView extends RelativeLayout {

    protected ICancelUserVerifyListener mListener;

    public BaseCancelUserVerifyView(Context context) {
        super(context);
    }

    public void setCancelUserVerifyListener(ICancelUserVerifyListener listener) {
        this.mListener = listener;
    }

}
