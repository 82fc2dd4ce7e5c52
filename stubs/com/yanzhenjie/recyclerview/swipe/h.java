// Stand-in for SwipeRecyclerView's menu creator (com.yanzhenjie:recyclerview-swipe is not
// served), under the caller's name: fills a row's left and right menus.
package com.yanzhenjie.recyclerview.swipe;

public interface h {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
