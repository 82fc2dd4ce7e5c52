/*
 * Hands out one shared Settings, built on the first call from that call's Context; later calls
 * return it and ignore their Context.
 */
package com.drarevia.sdk.config;

import android.content.Context;

public class ConfigStore {

    private static Settings instance;

    public static Settings getInstance(Context context) {
        if (instance == null) {
            synchronized (Settings.class) {
                if (instance == null) {
                    instance = new Settings(context);
                }
            }
        }
        return instance;
    }
}
