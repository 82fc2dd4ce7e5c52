package com.jk.shoushua.activity;

import android.content.Intent;
import android.os.Handler;

import com.jk.shoushua.R;

public final class InstructionActivity extends BaseActivity {

    private static final String TAG = "InstructionActivity";

    private final int delayMillis = 1000; // 闪屏时间

    @Override
    protected int getLayoutId() {
        return R.layout.activity_instruction;
    }

    @Override
    protected void initData() {
        // The splash itself needs no login; it opens the login screen when it is done.
        clearRequiresLogin();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(InstructionActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, delayMillis);
    }

    @Override
    protected void initListeners() {

    }


}
