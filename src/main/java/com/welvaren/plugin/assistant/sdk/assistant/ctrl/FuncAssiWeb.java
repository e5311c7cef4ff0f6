/*
 * Exposes a showbrs function to the web JS bridge. It reads a url from a JSON parameter and starts
 * a browsable VIEW intent for it from the wrapper's context. The result goes back through the
 * callback: code 1 with empty text once the start call returns, or -1 with a reason when the
 * parameter, the url field or the context is missing, or when anything throws.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.welvaren.plugin.assistant.sdk.common.Logger;

import org.json.JSONObject;

public class FuncAssiWeb extends FNJSLib.CustomFuncWrapper {
    public void showbrs(String paramJson, final FNJSLib.FuncBack callback){
        Logger.log("showbrs paramJson: "+paramJson);
        try {
            if(!TextUtils.isEmpty(paramJson)){
                JSONObject json = new JSONObject(paramJson);
                if(json.has("url")){
                    // has() is true even for an empty url value, so an empty string still reaches
                    // Uri.parse and startActivity, and any failure there is reported by the catch
                    // block.
                    final String url = json.optString("url");
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves the choice of target app to the
                    // action, category and data alone.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    Context context = getContext();
                    if(context != null){
                        // If no app handles the intent, startActivity throws
                        // ActivityNotFoundException, and the catch reports it with code -1.
                        context.startActivity(intent);
                        if(callback != null){
                            callback.onBack(1, "", "");
                        }
                    }else{
                        if(callback != null){
                            callback.onBack(-1, "context is null", "");
                        }
                    }
                }else{
                    if(callback != null){
                        callback.onBack(-1, "url is null", "");
                    }
                }
            }else{
                if(callback != null){
                    callback.onBack(-1, "param is null", "");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if(callback != null){
                callback.onBack(-1, e.getMessage(), "");
            }
        }

    }
}
