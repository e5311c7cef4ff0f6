package com.lanvelor.fnsdk.tool.crashcatch2.third;

/**
 * Loads a native library in place of System.loadLibrary.
 */
public interface ILibLoader {
    void loadLibrary(String libName);
}
