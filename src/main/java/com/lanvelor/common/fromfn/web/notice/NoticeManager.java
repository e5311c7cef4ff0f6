/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanvelor.common.fromfn.web.notice;

public class NoticeManager {
}
