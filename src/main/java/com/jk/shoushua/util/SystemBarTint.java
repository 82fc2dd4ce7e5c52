package com.jk.shoushua.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A coloured view laid over the top of the window, as high as the status bar, so a translucent
 * status bar shows the screen's colour.
 */
public class SystemBarTint {

    private final View tintView;

    public SystemBarTint(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int heightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = heightId > 0 ? activity.getResources().getDimensionPixelSize(heightId) : 0;
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        decorView.addView(tintView, params);
    }

    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
    }
}
