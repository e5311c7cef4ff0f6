package com.lanvelor.common.thrid_sdk_factory;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
