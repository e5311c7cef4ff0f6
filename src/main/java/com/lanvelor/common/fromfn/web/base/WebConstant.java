/*
 * Defines the two integer mode values that WebBaseManager.init accepts.
 */
package com.lanvelor.common.fromfn.web.base;

public class WebConstant {

    public static final int SSJJ_PLAT_STYLE = 0;//平台style
    public static final int SSJJ_FN_STYLE = 1;//FN style
}
