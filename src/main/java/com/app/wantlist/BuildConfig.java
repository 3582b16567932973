package com.app.wantlist;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.app.wantlistcustomer";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "wantListCustomer";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0-customer";
  public static final boolean IS_CUSTOMER = true;
}
