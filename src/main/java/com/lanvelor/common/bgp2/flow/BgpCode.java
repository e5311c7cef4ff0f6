/*
 * Status constants: integer request states for success, failure and cancel, plus string error
 * codes for server, exception and data errors.
 */
package com.lanvelor.common.bgp2.flow;

public class BgpCode {
    public static final int SUCC = 1;
    public static final int FAIL = -1;
    public static final int CANCEL = -2;
    public static final String SERVER_ERR = "-1";
    public static final String EXCEPTION_ERR = "-2";
    public static final String DATA_ERR = "-3";
}
