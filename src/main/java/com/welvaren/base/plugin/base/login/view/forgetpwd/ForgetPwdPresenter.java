/*
 * Handles clicks on the forgot-password screen: the back icon, the send button and the resend
 * button. A send either asks BaseLoginAdapterImpl to email the user or, for type 8, opens a web
 * page for the user's mailbox. That page's address comes from stored JSON keyed by mail domain.
 * When no key matches, it comes from a global template filled with the domain.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd;

import android.content.Context;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.base.plugin.base.utils.MailboxInfoManager;
import com.welvaren.base.plugin.base.utils.WebPayDialog;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.business.report.ReportManager;

import org.json.JSONException;
import org.json.JSONObject;

class ForgetPwdPresenter extends BasePresenter<ViewForgetPwd> {

    public ForgetPwdPresenter(Context mContext, ViewForgetPwd mView) {
        super(mContext, mView);
    }

    @Override
    public void onClick(int viewId, int componentId, boolean isConfirmed, SsjjHaiWaiParams params) {
        if(viewId == ViewEnum.getViewForgetPwd()){
            if(componentId == ViewEnum.getComponentIvBack()){
                ReportManager.getInstance().ydLoginApiEventLog(this.mContext, "event_loginuser_show","");
                BaseLoginAdapterImpl.getInstance().showBack();
            }
            else if(componentId == ViewEnum.getComponentBtnSend()){
                if(params == null) return;
                // loginType picks the action. 7 sends the email with type 7, 8 opens the mailbox
                // page instead of sending, and any other value does nothing.
                int type = (int)params.getObj("loginType");
                if(type == 7){
                    String mail  = params.get("userName");
                    SsjjHaiWaiListener listener = (SsjjHaiWaiListener)params.getObj("listener");
                    BaseLoginAdapterImpl.getInstance().sendEmail(mContext,type,mail,listener);
                }
                else if(type == 8){
                    openMailbox(params.get("userName"));
                }
            }
            else if(componentId == ViewEnum.getComponentBtnSendRepeat()){
                if(params == null) return;
                String mail  = params.get("userName");
                SsjjHaiWaiListener listener = (SsjjHaiWaiListener)params.getObj("listener");
                // A resend always uses type 8, whatever loginType the params carry.
                BaseLoginAdapterImpl.getInstance().sendEmail(mContext,8,mail,listener);
            }
        }
    }

    @Override
    public Object getResult(int viewId, int componentId, SsjjHaiWaiParams params) {
        // No result is produced for any view or component.
        return null;
    }

    private void openMailbox(String userName){
        // result holds the mail domain. webUrl keeps its default unless a domain mapping or the
        // global template supplies one.
        String result = "";
        MailboxInfoManager infoManager = new MailboxInfoManager(mContext);
        String info =  infoManager.getPrefString(mContext,"config_mailinfo");
        String webUrl = "http://www.126.com/";
        try {
            JSONObject json = new JSONObject(info);
            // Null or empty names, and addresses without a domain after "@", give an empty domain.
            if("".equals(userName) || userName == null){
                result = "";
            }
            else{
                String[] parts = userName.split("@");
                result = parts.length > 1 ? parts[1] : "";
            }
            if(json.has(result)){
                webUrl = json.getString(result);
            }
            else{
                // fall back to the global template, filled with the mail domain
                info = infoManager.getPrefString(mContext,"config_global");
                json = new JSONObject(info);
                webUrl = json.getString(json.keys().next());
                webUrl = webUrl.replace("${query_word}",result);
            }
        }
        catch (JSONException e) {
            // On a parse failure webUrl keeps the last value assigned to it, and the dialog below
            // is still shown.
            e.printStackTrace();
        }
        new WebPayDialog(mContext, webUrl, null).show3(BaseLanguageUtils.getValue("信箱登錄"));
    }
}
