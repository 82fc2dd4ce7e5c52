// Stand-in for the XRecyclerView library's base indicator controller (xrecyclerview is not
// served), the base of the tree's indicators o and y: they draw on a target view's canvas, size
// themselves from it and redraw it when their animators tick.
package com.jcodecraeer.xrecyclerview.progressindicator.a;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public abstract class s {
    private View f;

    /** The view that this indicator draws on. */
    public void a(View target) {
        f = target;
    }

    public abstract void a(Canvas canvas, Paint paint);

    public abstract List<Animator> a();

    public int c() {
        return f.getWidth();
    }

    public int d() {
        return f.getHeight();
    }

    public void e() {
        f.postInvalidate();
    }
}
