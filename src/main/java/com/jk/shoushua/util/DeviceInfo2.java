package com.jk.shoushua.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.jk.shoushua.BuildConfig;
import com.jk.shoushua.WalletApplication;

/**
 * 设备与应用信息、输入校验
 */
public class DeviceInfo2 {

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getChannelNo() {
        return Constants.CHANNEL_CODE;
    }

    /**
     * The device's identifier as the app may read it without the phone permission.
     */
    public static String getImei() {
        return Settings.Secure.getString(WalletApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    public static boolean isWithoutSpecialChars(String text) {
        return text != null && text.matches("[\\p{L}\\p{N}]*");
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
