/*
 * Keeps one static list of bridge function wrappers meant to be available in every web view.
 */
package com.lanvelor.common.fromfn.web;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.policy.FuncPolicy;
import com.lanvelor.common.fromfn.web.videopage.FuncVideoPage;

import java.util.ArrayList;
import java.util.List;

public class FuncConfig {
    // 默认定义webview内全下可用的FuncWrapper
    private static List<FNJSLib.FuncWrapper> sGlobalWrappers = new ArrayList<>();

    /**
     * Appends a FuncPolicy and a FuncVideoPage to the shared list on each call and returns that
     * same list, which also holds anything added through addGlobalWrapper.
     */
    public static List<FNJSLib.FuncWrapper> getGlobalWrapper() {
        // 要添加什么，只需在这里添加一下即可
        sGlobalWrappers.add(new FuncPolicy());
        sGlobalWrappers.add(new FuncVideoPage());
        return sGlobalWrappers;
    }

    public static void addGlobalWrapper(FNJSLib.FuncWrapper wrapper) {
        sGlobalWrappers.add(wrapper);
    }
}
