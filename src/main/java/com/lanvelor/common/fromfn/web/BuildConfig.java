package com.lanvelor.common.fromfn.web;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
