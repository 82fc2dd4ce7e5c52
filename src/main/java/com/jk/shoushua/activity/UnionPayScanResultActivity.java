package com.jk.shoushua.activity;

import android.annotation.SuppressLint;

@SuppressLint("Registered")
public class UnionPayScanResultActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }



}
