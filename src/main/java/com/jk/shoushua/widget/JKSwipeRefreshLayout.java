package com.jk.shoushua.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The lottery page's pull-to-refresh container. The screen turns it on only while its web page
 * is scrolled to the top, since the page sits inside a layout that cannot tell its scroll.
 */
public class JKSwipeRefreshLayout extends SwipeRefreshLayout {

    public JKSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
