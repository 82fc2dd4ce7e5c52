// Stand-in for SwipeRecyclerView's menu item click listener (com.yanzhenjie:recyclerview-swipe is
// not served), under the caller's name.
package com.yanzhenjie.recyclerview.swipe;

public interface j {
    void a(g menuBridge);
}
