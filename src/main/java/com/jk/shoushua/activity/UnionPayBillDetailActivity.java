/*
 * Screen for a single UnionPay bill's detail that inflates its layout and does nothing more.
 */
package com.jk.shoushua.activity;

import com.jk.shoushua.R;

public class UnionPayBillDetailActivity extends BaseActivity {

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_pay_bill_detail;
    }

}
