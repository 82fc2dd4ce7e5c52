package com.jk.shoushua.widget.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with whole-width rows above (headers) and below (footers) its items. Each header or
 * footer takes one row: its first cell holds the view at the grid's full width, the other cells
 * of that row are empty. The last item row is filled up with empty cells. Only the items can be
 * clicked, and the click listener gets the item's position in the caller's adapter, so positions
 * do not count the header cells.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private HeaderFooterAdapter wrapper;
    private int columns = 1;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position - headerViews.size() * columns, id);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only once the grid is measured (it may be auto_fit).
        int measuredColumns = Math.max(getNumColumns(), 1);
        if (measuredColumns != columns) {
            columns = measuredColumns;
            if (wrapper != null) {
                wrapper.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds a header or footer at the grid's full width, out of its column.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * An empty cell, hidden so that touches reach the header beneath it. It takes the height of
     * the cell before it in its row (a header, a footer or an item; an empty cell is never first),
     * because the grid starts the next row below the last cell of a row.
     */
    private static class FillerView extends View {
        FillerView(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup grid = (ViewGroup) getParent();
            int index = grid == null ? -1 : grid.indexOfChild(this);
            if (index > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(grid.getChildAt(index - 1).getMeasuredHeight(), MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private static final int TYPE_FILLER = 0;

        private final ListAdapter adapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            return headerViews.size() * columns;
        }

        private int itemCells() {
            return (adapter.getCount() + columns - 1) / columns * columns;
        }

        /**
         * @return the position in the caller's adapter, or -1 for a header, footer or empty cell
         */
        private int itemPosition(int position) {
            int item = position - headerCells();
            return item >= 0 && item < adapter.getCount() ? item : -1;
        }

        /**
         * @return the header or footer whose row the cell is in, or null for an item row
         */
        private View rowView(int position) {
            if (position < headerCells()) {
                return headerViews.get(position / columns);
            }
            int footerCell = position - headerCells() - itemCells();
            return footerCell >= 0 ? footerViews.get(footerCell / columns) : null;
        }

        @Override
        public int getCount() {
            return headerCells() + itemCells() + footerViews.size() * columns;
        }

        @Override
        public Object getItem(int position) {
            int item = itemPosition(position);
            return item >= 0 ? adapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = itemPosition(position);
            return item >= 0 ? adapter.getItemId(item) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemPosition(position);
            return item >= 0 && adapter.isEnabled(item);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int item = itemPosition(position);
            if (item >= 0) {
                int type = adapter.getItemViewType(item);
                return type < 0 ? type : type + 1;
            }
            // The first cell of a header or footer row holds the view; its holder is never
            // recycled, so each keeps its own view.
            return rowView(position) != null && position % columns == 0 ? ITEM_VIEW_TYPE_IGNORE : TYPE_FILLER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = itemPosition(position);
            if (item >= 0) {
                return adapter.getView(item, convertView, parent);
            }
            if (getItemViewType(position) == ITEM_VIEW_TYPE_IGNORE) {
                View rowView = rowView(position);
                ViewGroup holder = (ViewGroup) rowView.getParent();
                if (holder == null) {
                    holder = new FullWidthLayout(parent.getContext());
                    holder.addView(rowView);
                }
                return holder;
            }
            return convertView instanceof FillerView ? convertView : new FillerView(parent.getContext());
        }
    }
}
