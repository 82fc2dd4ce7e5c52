// Stand-in for SwipeRecyclerView's menu (com.yanzhenjie:recyclerview-swipe is not served): the
// items that a menu creator adds to one side of a row.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<i> items = new ArrayList<>();

    /** addMenuItem */
    public void a(i item) {
        items.add(item);
    }
}
