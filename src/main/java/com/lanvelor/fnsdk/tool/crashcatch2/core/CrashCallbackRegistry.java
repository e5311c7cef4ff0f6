/*
 * Declares an empty abstract class with no fields or methods here.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.core;

public abstract class CrashCallbackRegistry {
}
