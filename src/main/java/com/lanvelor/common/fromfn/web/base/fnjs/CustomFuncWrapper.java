/*
 * Declares an empty class; inside FNJSLib the nested class of the same name shadows it.
 */
package com.lanvelor.common.fromfn.web.base.fnjs;

public class CustomFuncWrapper {
}
