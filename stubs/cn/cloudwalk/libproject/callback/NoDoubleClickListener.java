// Stand-in for the CloudWalk face SDK's click listener (cn.cloudwalk is not served): passes a
// click on only when the last one it passed is more than a second ago.
package cn.cloudwalk.libproject.callback;

import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (lastClickTime == 0 || now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
