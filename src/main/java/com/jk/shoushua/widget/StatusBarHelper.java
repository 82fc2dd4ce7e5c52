package com.jk.shoushua.widget;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.jk.shoushua.util.SystemBarTint;

/**
 * Colours the status bar of a screen: the bar is made translucent and a tint of the given colour
 * is laid under it. The content keeps clear of the bar (it fits the system windows).
 */
public class StatusBarHelper {

    /**
     * @return the tint, to change its colour later; null below Android 4.4, where the status bar
     * cannot be made translucent
     */
    public static SystemBarTint attach(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SystemBarTint tint = new SystemBarTint(activity);
        tint.setTintColor(activity.getResources().getColor(colorRes));
        View content = activity.findViewById(android.R.id.content);
        content.setFitsSystemWindows(true);
        return tint;
    }
}
