/*
 * Shows the rationale dialog using texts fixed at construction, substituting default wording for
 * any that are empty.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.app.Activity;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.util.Ut;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IRationalListener;

import java.util.List;

class RationalListenerImpl
    implements IRationalListener
{
    final String negativeText;
    final String positiveText;
    final String rationTitle;
    final String rationalText;

    /**
     * The arguments are, in order: title, message, negative button text, positive button text.
     */
    RationalListenerImpl(String paramString1, String paramString2, String paramString3, String paramString4)
    {
        this.rationTitle = paramString1;
        this.rationalText = paramString2;
        this.negativeText = paramString3;
        this.positiveText = paramString4;
    }

    /**
     * The listeners go to RationalDialog in reverse order, so the first one runs on the
     * go-to-settings button and the second on cancel. The permission list is not used.
     */
    @Override
    public void onShowRationalDialog(Activity paramActivity, DialogInterface.OnClickListener paramOnClickListener1, DialogInterface.OnClickListener paramOnClickListener2, List<String> paramList)
    {
        // empty texts fall back to the default wording
        String str1 = Ut.isStringEmpty(this.rationTitle) ? "权限申请" : this.rationTitle;
        String str2 = Ut.isStringEmpty(this.rationalText) ? "为保证游戏正常运行，请开启相应权限，否则可能会影响游戏的正常运行。" : this.rationalText;
        String str4 = Ut.isStringEmpty(this.negativeText) ? "取消" : this.negativeText;
        String str5 = Ut.isStringEmpty(this.positiveText) ? "去设置" : this.positiveText;
        new RationalDialog(this, paramActivity, paramOnClickListener2, paramOnClickListener1).title(str1).message(str2).btnOk(str5).btnCancel(str4).show();
    }
}
