package com.jk.shoushua.activity;

/**
 * A BaseActivity subclass whose initData and initListeners do nothing.
 */
public class UnionPayBillDetailActivity extends BaseActivity {

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

}
