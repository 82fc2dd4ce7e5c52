/*
 * Lists UnionPay bank cards in a recycler view whose rows have a two-item swipe menu on the right.
 * Tapping the first menu item stores the row index and asks the presenter to stop UnionPay. When
 * the presenter reports completion through unionPayView, that stored row is removed. The menu
 * click and the callback share selectedPosition, so the click must happen before the completion
 * callback. Adding a card opens UnionPayCardAddActivity.
 */
package com.jk.shoushua.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jk.shoushua.R;
import com.jk.shoushua.adapter.UnionPayCardListAdapter;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.contract.UnionPayPresenter;
import com.jk.shoushua.presenter.UnionPayCardPresenter;
import com.jk.shoushua.util.ToastUtil;
import com.jk.shoushua.widget.SwipeMenuRecyclerViewForEmpty;
import com.yanzhenjie.recyclerview.swipe.g;
import com.yanzhenjie.recyclerview.swipe.h;
import com.yanzhenjie.recyclerview.swipe.i;
import com.yanzhenjie.recyclerview.swipe.j;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class UnionPayCardActivity extends BaseActivity {
    // UI references.
    private ImageView addCardImage;
    private SwipeMenuRecyclerViewForEmpty recyclerView;

    /**
     * Backing list handed to the adapter; removals here take effect after notifyDataSetChanged.
     */
    private List<ResponseModel.UnionPayBankCard> cards = new ArrayList<>();
    private UnionPayCardListAdapter adapter;
    private View emptyView;

    /**
     * Menu position of the delete item, which is the first item added to the right menu.
     */
    private final int defaultIndex = 0;
    /**
     * Holds -1 until a delete tap records a row. onUnionPayDone removes this index, so it must be
     * set before that callback runs.
     */
    private int selectedPosition = -1;
    private UnionPayPresenter cardOperation;

    @Override
    protected void initData() {
        // The presenter reports back through unionPayView, which is the field created further down
        // in this class.
        cardOperation = new UnionPayCardPresenter(mContext, unionPayView);

        addCardImage = findViewById(R.id.image_union_pay_add_card);
        addCardImage.setOnClickListener(view -> openAddCard());

        initRecyclerView();
        loadData();
    }

    private void openAddCard() {
        Intent intent = new Intent(mContext, UnionPayCardAddActivity.class);
        startActivity(intent);
    }

    public void loadData() {

    }

    private void initRecyclerView() {
        // Clears the list and fills it with ten empty card models, so the list always shows ten
        // rows at start.
        cards.clear();
        for (int i = 0; i < 10; i++) {
            ResponseModel.UnionPayBankCard card = new ResponseModel.UnionPayBankCard();
            cards.add(card);
        }

        // Inflated without a parent and handed to setEmptyView below.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, null);

        // 初始化RecyclerView控件
        recyclerView = findViewById(R.id.mSwipeMenuRecyclerView);

        // 设置RecyclerView的布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // 为该RecyclerView设置滑动创建器，和点击事件
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(itemClickListener);

        adapter = new UnionPayCardListAdapter(mContext, cards);
        // 为RecyclerView设置适配器
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置滑动的创建器
     */
    private h swipeMenuCreator = (swipeLeftMenu, swipeRightMenu, viewType) -> {
        // dp_80 is resolved to pixels once, and both menu items share that width.
        int width = getResources().getDimensionPixelSize(R.dimen.dp_80);

        // Delete item: red selector, text 删除, Color.WHITE, the 80dp width and MATCH_PARENT.
        i swipeRightMenu_1 = new i(mContext)
                .a(R.drawable.selector_red)
                .a("删除")
                .g(Color.WHITE)
                .j(width)
                .k(ViewGroup.LayoutParams.MATCH_PARENT);

        // Cancel item: same settings as the delete item, but with the green selector and text 取消.
        i swipeRightMenu_2 = new i(mContext)
                .a(R.drawable.selector_green)
                .a("取消")
                .g(Color.WHITE)
                .j(width)
                .k(ViewGroup.LayoutParams.MATCH_PARENT);
        // The order of adding sets the menu positions: delete is 0 and cancel is 1.
        swipeRightMenu.a(swipeRightMenu_1);
        swipeRightMenu.a(swipeRightMenu_2);
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private j itemClickListener = new j() {
        @Override
        public void a(g bridge) {
            bridge.d();

            int direction = bridge.a();// -1为右侧菜单，1为左侧菜单
            int adapterPosition = bridge.c();// RecyclerView的Item的position。
            int menuPosition = bridge.b();// 菜单在RecyclerView的Item中的Position。

            // Every right-menu tap shows its row and item numbers in a toast. Only the delete item
            // on a row inside the list goes on to the presenter.
            if (direction == -1) {
                String message = "list第" + adapterPosition + "; 右侧菜单第" + menuPosition;
                ToastUtil.show(mContext, message);

                // Example: tapping 删除 on the fourth row gives adapterPosition 3 and menuPosition
                // 0, so selectedPosition becomes 3. Tapping 取消 gives menuPosition 1 and only shows
                // the toast.
                if (adapterPosition < cards.size() && menuPosition == defaultIndex) {
                    selectedPosition = adapterPosition;
                    // No row is passed to the presenter; the row to drop is kept in
                    // selectedPosition until onUnionPayDone.
                    cardOperation.stopUnionPay();
                }
            } else if (direction == 1) {
                String message = "list第" + adapterPosition + "; 左侧菜单第" + menuPosition;
                ToastUtil.show(mContext, message);
            }
        }
    };

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_pay_card;
    }

    /**
     * Presenter callbacks for this screen; only done, error and info have any effect.
     */
    UnionPayPresenter.UnionPayView unionPayView = new UnionPayPresenter.UnionPayView() {

        @Override
        public void onUnionPayStart() {

        }

        @Override
        public void onUnionPayDone() {
            // Removes the row recorded by the last delete tap and refreshes the whole list.
            cards.remove(selectedPosition);
            adapter.notifyDataSetChanged();
            ToastUtil.show(mContext, "银行卡解绑成功");
        }

        @Override
        public void onUnionPayBound() {

        }

        @Override
        public void onUnionPayError(String errMsg) {
            ToastUtil.show(mContext, errMsg);
        }

        @Override
        public void onUnionPayWarning(String warnMsg) {

        }

        @Override
        public void onUnionPayInfo(String infoMsg) {
            ToastUtil.show(mContext, infoMsg);
        }
    };

}
