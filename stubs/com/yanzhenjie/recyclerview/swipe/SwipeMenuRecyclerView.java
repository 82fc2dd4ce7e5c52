// Stand-in for SwipeRecyclerView's list view (com.yanzhenjie:recyclerview-swipe is not served):
// each row of the adapter sits in a horizontal scroll view between its left and right menu items
// from the menu creator, so a sideways swipe uncovers them; tapping an item reports it to the
// item click listener.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private h menuCreator;
    private j itemClickListener;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(h creator) {
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(j listener) {
        itemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null || menuCreator == null ? adapter : new MenuAdapter(adapter));
    }

    static class MenuHolder extends ViewHolder {
        final ViewHolder content;
        final HorizontalScrollView row;
        final int leftWidth;

        MenuHolder(HorizontalScrollView row, ViewHolder content, int leftWidth) {
            super(row);
            this.row = row;
            this.content = content;
            this.leftWidth = leftWidth;
        }
    }

    @SuppressWarnings("unchecked")
    private class MenuAdapter extends Adapter<MenuHolder> {
        private final Adapter inner;

        MenuAdapter(Adapter inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @NonNull
        @Override
        public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder content = inner.onCreateViewHolder(parent, viewType);
            SwipeMenu left = new SwipeMenu();
            SwipeMenu right = new SwipeMenu();
            menuCreator.onCreateMenu(left, right, viewType);

            HorizontalScrollView row = new HorizontalScrollView(getContext());
            row.setHorizontalScrollBarEnabled(false);
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int leftWidth = 0;
            for (i item : left.items) {
                TextView view = item.createView();
                line.addView(view);
                leftWidth += Math.max(view.getLayoutParams().width, 0);
            }
            line.addView(content.itemView, new LinearLayout.LayoutParams(rowWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            for (i item : right.items) {
                line.addView(item.createView());
            }
            MenuHolder holder = new MenuHolder(row, content, leftWidth);
            addClicks(holder, left, LEFT_DIRECTION, 0);
            addClicks(holder, right, RIGHT_DIRECTION, left.items.size() + 1);
            return holder;
        }

        private void addClicks(MenuHolder holder, SwipeMenu menu, int direction, int firstChild) {
            LinearLayout line = (LinearLayout) holder.row.getChildAt(0);
            for (int n = 0; n < menu.items.size(); n++) {
                final int menuPosition = n;
                line.getChildAt(firstChild + n).setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.a(new g(() -> holder.row.smoothScrollTo(holder.leftWidth, 0),
                                direction, holder.getAdapterPosition(), menuPosition));
                    }
                });
            }
        }

        private int rowWidth() {
            int width = Math.max(getWidth(), getMeasuredWidth());
            return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
            inner.onBindViewHolder(holder.content, position);
            holder.row.post(() -> holder.row.scrollTo(holder.leftWidth, 0));
        }
    }
}
