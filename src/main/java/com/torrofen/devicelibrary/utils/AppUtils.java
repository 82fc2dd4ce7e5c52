package com.torrofen.devicelibrary.utils;

/**
 * Helpers the app calls from its screens.
 */
public class AppUtils {
    /**
     * A QR code scanned from the home page; "" when the scan was cancelled. Only logged.
     */
    public static void handleScanResult(String result) {
        Logger.debug("scan result: " + result);
    }
}
