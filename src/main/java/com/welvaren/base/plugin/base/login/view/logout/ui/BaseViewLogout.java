/*
 * Base for logout views: each subclass builds the layout for a user name in createView and fills
 * the three public view fields.
 */
package com.welvaren.base.plugin.base.login.view.logout.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewLogout {

    public View btnLogout;

    public View btnClose;

    public View btnFrame;

    public BaseViewLogout(Context context) {
    }

    public abstract ViewGroup createView(Context context, String userName);

}
