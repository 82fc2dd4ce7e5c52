/*
 * Stores integers in the "lib_usb" SharedPreferences file, and getInt returns -1 for a missing
 * key, which UsbConnector reads as nothing saved. sharedPrefs is static, so every instance uses
 * the file opened by the latest construction, and commit writes each value synchronously.
 */
package com.dorvovan.libusb;

import android.content.Context;
import android.content.SharedPreferences;

public class UsbPreferences {
    private static SharedPreferences sharedPrefs;

    public UsbPreferences(Context context) {
        sharedPrefs = context.getSharedPreferences("lib_usb", 0);
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        return sharedPrefs.getInt(key, -1);
    }
}
