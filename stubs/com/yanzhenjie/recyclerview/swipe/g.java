// Stand-in for SwipeRecyclerView's menu bridge (com.yanzhenjie:recyclerview-swipe is not served),
// under the caller's names: which menu item of which row was tapped, and a way to close the menu.
package com.yanzhenjie.recyclerview.swipe;

public class g {
    private final Runnable closer;
    private final int direction;
    private final int adapterPosition;
    private final int menuPosition;

    g(Runnable closer, int direction, int adapterPosition, int menuPosition) {
        this.closer = closer;
        this.direction = direction;
        this.adapterPosition = adapterPosition;
        this.menuPosition = menuPosition;
    }

    /** Closes the row's menu. */
    public void d() {
        closer.run();
    }

    /** SwipeMenuRecyclerView.RIGHT_DIRECTION (-1) or LEFT_DIRECTION (1). */
    public int a() {
        return direction;
    }

    /** The row's adapter position. */
    public int c() {
        return adapterPosition;
    }

    /** The item's position in its menu. */
    public int b() {
        return menuPosition;
    }
}
