package com.jk.shoushua.util;

import android.content.Context;

/**
 * Keeps the time of the user's last activity (a touch or a successful request) for the session.
 */
public class AppInitializer {

    private static long lastActiveTime;

    public static void init(Context context) {
        refresh();
    }

    public static void initAfterLogin() {
        refresh();
    }

    public static void onRequestSuccess() {
        refresh();
    }

    public static void onTouch() {
        refresh();
    }

    public static void refresh() {
        lastActiveTime = System.currentTimeMillis();
    }

    public static long getLastActiveTime() {
        return lastActiveTime;
    }
}
