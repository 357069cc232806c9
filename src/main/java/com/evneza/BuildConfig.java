package com.evneza;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.linxup.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "linxup";
  public static final int VERSION_CODE = 2138;
  public static final String VERSION_NAME = "4.2.8";
}
