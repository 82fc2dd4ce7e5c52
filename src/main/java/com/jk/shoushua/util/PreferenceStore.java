package com.jk.shoushua.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jk.shoushua.WalletApplication;

/**
 * SharedPreferences of the app; string values are kept AES-encrypted under the app key.
 */
public class PreferenceStore {

    private static final String NAME = "shoushua";
    private static final String POS_BIND_LIST = "POS_BIND_LIST";
    private static final String POS_BIND_DETAIL_LIST = "POS_BIND_DETAIL_LIST";

    private static SharedPreferences preferences() {
        return WalletApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putEncryptedString(String key, String value) {
        try {
            preferences().edit().putString(key, value == null ? null : AesCrypto.encrypt(value, Constants.APP_KEY)).apply();
        } catch (Exception e) {
            Logger.error("putEncryptedString failed: " + e);
        }
    }

    public static String getEncryptedString(String key) {
        return getEncryptedStringOrDefault(key, null);
    }

    public static String getEncryptedStringOrDefault(String key, String defaultValue) {
        String stored = preferences().getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            return AesCrypto.decrypt(stored, Constants.APP_KEY);
        } catch (Exception e) {
            Logger.error("getEncryptedString failed: " + e);
            return defaultValue;
        }
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /**
     * The serial numbers of the bound readers, as the bind list gives them.
     */
    public static void setPosBindList(String posBindList) {
        putEncryptedString(POS_BIND_LIST, posBindList);
    }

    public static String getPosBindList() {
        return getEncryptedStringOrDefault(POS_BIND_LIST, "");
    }

    public static void clearPosBindList() {
        preferences().edit().remove(POS_BIND_LIST).apply();
    }

    public static void clearPosBindDetailList() {
        preferences().edit().remove(POS_BIND_DETAIL_LIST).apply();
    }

    public static void clearAll() {
        preferences().edit().clear().apply();
    }
}
