package com.renrenix.crm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "cc.jianxin.crm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rootcrm";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.7.181208";
}
