/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanvelor.common.fromfn.web.defaultweb;

public class DefaultWebDialog {
}
