// Stand-in for the Tencent X5 web SDK's cookie sync manager (tbssdk is not served): hands on to
// android.webkit's CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieSyncManager;

public class c_2 {
    private static c_2 instance;
    private final CookieSyncManager manager;

    private c_2(CookieSyncManager manager) {
        this.manager = manager;
    }

    /** createInstance */
    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2(CookieSyncManager.createInstance(context));
        }
        return instance;
    }

    /** getInstance: a(Context) must have run first. */
    public static synchronized c_2 a() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called before CookieSyncManager::getInstance()");
        }
        return instance;
    }

    /** sync */
    public void b() {
        manager.sync();
    }
}
