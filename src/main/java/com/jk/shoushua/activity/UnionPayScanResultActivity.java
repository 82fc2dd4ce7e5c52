/*
 * Shows the scan result layout and nothing else; the data and listener hooks are both empty.
 */
package com.jk.shoushua.activity;

import android.annotation.SuppressLint;

import com.jk.shoushua.R;

@SuppressLint("Registered")
public class UnionPayScanResultActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_pay_scan_result;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }



}
