/*
 * Holds the custom permission names that the push integrations declare, grouped in a nested class
 * and read as PushConfig.PushPermissions constants.
 */
package com.jallevo.app.qqk;

/**
 * 平台推送配置常量
 */
public final class PushConfig {

  /**
   * 推送相关权限声明
   */
  public static final class PushPermissions {
    /**
     * 推送消息相关权限
     */
    public static final String MIPUSH_RECEIVE_PERMISSION =
        "com.solmevan.village.permission.MIPUSH_RECEIVE";

    /**
     * Permission name for JPush messages, which shares the com.solmevan.village prefix with the MiPush
     * permission above.
     */
    public static final String JPUSH_MESSAGE_PERMISSION =
        "com.solmevan.village.permission.JPUSH_MESSAGE";

    /**
     * 华为推送相关权限
     */
    public static final String PROCESS_PUSH_PERMISSION = "com.solmevan.village.huawei.permission"
        + ".PROCESS_PUSH_MSG";
  }

}
