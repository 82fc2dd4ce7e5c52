/*
 * Small static helpers for the SDK: a null-or-empty test, hex byte-count encoding, an external
 * storage path lookup and directory creation, plus a lazily created singleton and a fixed version
 * string.
 */
package com.d.a.a.crypto;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

/**
 * The annotation silences the lint warning for toUpperCase without a Locale in padHexLength.
 */
@SuppressLint("DefaultLocale")
public class SdkUtils {
    private static SdkUtils instance;
    private static final String TAG = "Global";
    private static final String sdkVersion = "DemoSDK-20170908.001";

    private SdkUtils() {}

    public static SdkUtils getInstance() {
        if (instance == null) {
            instance = new SdkUtils();
        }
        return instance;
    }

    public static void resetLog(String path) {
    }


    /**
     * Checks if a string is null or empty
     */
    public static boolean isNullOrEmpty(String data) {
        return (data == null || "".equals(data));
    }

    /**
     * Encode field length (hex string) padding left only
     */
    public static String encodeLength(String data) {
        return padHexLength(data, 2);
    }

    /**
     * Encode hex string into hex length
     */
    public static String padHexLength(String data, int length) {
        // The count is in bytes, half the number of hex characters, with odd lengths rounded down:
        // A1B2C3 gives 3, padded to 03 for length 2. A count needing more digits than length, such
        // as 300 giving 12C, is returned unpadded.
        String hexLen = Integer.toHexString(data.length() / 2).toUpperCase();

        if (length > hexLen.length()) {
            int hexLength = hexLen.length();

            for (int i = 0; i < length - hexLength; i++) {
                hexLen = "0" + hexLen;
            }
        }

        return hexLen;
    }

    /**
     * Get SD card path
     */
    public static String getSdCardPath() {
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (exist) {
            File sdDir = Environment.getExternalStorageDirectory();
            return sdDir.getPath();
        }
        // Callers get null when storage is not mounted and must check before building paths from
        // it.
        return null;
    }

    /**
     * create directory
     */
    public static void createDirectory(String folderPath) {
        File myFilePath = new File(folderPath);
        if (!myFilePath.exists()) {
            // mkdir makes only the last directory level and its result is ignored, so a missing
            // parent means nothing is created.
            myFilePath.mkdir();
        }
    }

    public static String getVersion() {
        return sdkVersion;
    }

}
