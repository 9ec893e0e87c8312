package com.jallevo.app.qqk;

/**
 * 工程的BuildConfig相关配置文件
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solmevan.village.huawei";
  public static final String BUILD_TYPE = "release";
  public static final String APP_LABEL = "QQKVillageAliwxpayHuawei";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "1.1";
  public static final String PRODUCT_NAME = "QQKVillage";
  public static final String PAYMENT_CHANNEL = "aliwxpay";
  public static final String CHANNEL = "huawei";
  public static final boolean ENABLE_TRACE = false;
  public static final String FLAVOR = "huawei";
}
