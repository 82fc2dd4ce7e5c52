/*
 * Gathers shared string keys and process-wide mutable statics. The value fields start null and
 * initialized starts false. Nothing in this class assigns them, so readers must handle those
 * defaults until other code sets them.
 */
package com.drarevia.sdk.config.model;

/**
 * 常量文件
 */
public class AppConstants {
    /** sp文件名 */
    public static final String PERIPHERAL_SP = "peripheral_sp";
    /** 上一次配对的设备 */
    public static final String LAST_DEVICE = "last_device";
    /** 当前使用中的公钥 */
    public static final String PUB_KEY  = "pubKey";
    public static final String CIPHER_KEY = "cipher_key";
    public static final String MAC_KEY = "mac_key";

    /**
     * Non-final and public, so any code can replace these at any time.
     */
    public static  String pubKeyValue = null;
    public static  String cipherKeyValue = null;
    public static  String macKeyValue = null;
    //----随机数1---
    public static  String RANDOM_ONE = "random1";
    public static  String randomOneValue = null;
    //----随机数2---
    public static  String RANDOM_TWO = "random2";
    public static  String randomTwoValue = null;
    public static boolean initialized = false;

    ///当前使用中的app版本号
    public static String APP_VERSION = "1.9.4";

    public static final String SERIAL = "serial";
    public static final String USER_KEY = "userKey";
    //超时时间
    public static int timeoutMillis = 4000;
}
