package com.jk.shoushua.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
