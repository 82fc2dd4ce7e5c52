package com.torrofen.devicelibrary.utils;

/**
 * Log and test-device switches of the device library. In DEBUG the readers' serial numbers are
 * shown with the test prefixes.
 */
public class DebugConfig {
    public static boolean logEnabled = true;
    public static boolean DEBUG = false;

    public static String getMposPrefix() {
        return DEBUG ? "T" : "M";
    }

    public static String getSwiperPrefix() {
        return DEBUG ? "T" : "S";
    }

    public static String getTestSnPrefix() {
        return "TEST";
    }

    /**
     * The prefix of a test reader's serial by Itron device type.
     */
    public static String getModelPrefix(int deviceType) {
        return "T" + deviceType;
    }
}
