// Stand-in for the Tencent X5 web SDK's cookie manager (tbssdk is not served): hands on to
// android.webkit's CookieManager.
package com.tencent.smtt.sdk;

import android.webkit.CookieManager;

public class b_2 {
    private static b_2 instance;

    /** getInstance */
    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** removeAllCookie */
    public void c() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
