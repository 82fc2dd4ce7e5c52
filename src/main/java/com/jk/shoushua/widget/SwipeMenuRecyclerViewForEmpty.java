package com.jk.shoushua.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * A swipe-menu list that shows an empty view in its own place while its adapter holds no rows.
 */
public class SwipeMenuRecyclerViewForEmpty extends SwipeMenuRecyclerView {

    private View emptyView;
    private Adapter observedAdapter;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public SwipeMenuRecyclerViewForEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        checkIfEmpty();
    }

    /**
     * @param emptyView shown instead of the list while it is empty; a view without a parent is
     *                  put beside the list, in the list's parent with the list's layout params
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (emptyView.getParent() == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.addView(emptyView, parent.indexOfChild(this) + 1, getLayoutParams());
        }
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (emptyView == null) {
            return;
        }
        boolean empty = observedAdapter == null || observedAdapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
