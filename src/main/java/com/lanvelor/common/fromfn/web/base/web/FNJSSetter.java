/*
 * Thin null-guarded wrapper around FNJSLib. The constructor creates and initialises the library,
 * and setWebView binds it to a view and starts it. Later calls forward URL parsing,
 * native-to-script calls and wrapper registration.
 */
package com.lanvelor.common.fromfn.web.base.web;

import android.content.Context;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;

import java.util.List;

public class FNJSSetter {

    private FNJSLib jsLib = null;

    public FNJSSetter(Context context) {
        jsLib = new FNJSLib();
        jsLib.init(context);
    }

    public void setWebView(WebView wv) {
        // A null view leaves the library unbound and not started.
        if (wv != null && jsLib != null) {
            jsLib.setWebView(wv);
            jsLib.start();
        }
    }

    public void doJavaCallJsFun(String fnName,String cb){
        if (jsLib != null) {
            jsLib.doJavaCallJSFunc(fnName,cb);
        }
    }

    public boolean parseUrl(String url) {
        if (jsLib != null) {
            // Returns whether the library consumed the URL; the client treats true as handled.
            return jsLib.onParseUrl(url);
        }

        return false;
    }

    public void addFuncWrapper(FNJSLib.FuncWrapper funcWrapper) {
        if (jsLib != null) {
            jsLib.addFuncWrapper(funcWrapper);
        }
    }

    public void addFuncWrappers(List<FNJSLib.FuncWrapper> funcWrappers){
        // A null list is ignored. Otherwise each wrapper is added in list order.
        if (funcWrappers != null) {
            for (FNJSLib.FuncWrapper wrapper : funcWrappers) {
                addFuncWrapper(wrapper);
            }
        }
    }

}
