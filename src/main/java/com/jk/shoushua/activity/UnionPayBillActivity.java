/*
 * Screen for the UnionPay bill that only inflates its layout; it loads no data and registers no
 * listeners.
 */
package com.jk.shoushua.activity;

import android.annotation.SuppressLint;

import com.jk.shoushua.R;

@SuppressLint("Registered")
public class UnionPayBillActivity extends BaseActivity {

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_pay_bill;
    }

}
