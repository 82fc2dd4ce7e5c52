/*
 * Runs a live camera scanner in a DecoratedBarcodeView controlled by a zxing CaptureManager, and
 * offers a switch back to the payment-code screen. onCreate creates the manager from the launching
 * intent and any saved state, then starts decoding. The resume, pause, destroy, save-state and
 * permission callbacks are handed to the manager, and key presses go to the view first. Unlike the
 * other screens here it extends Activity directly and sets its own layout in onCreate.
 */
package com.jk.shoushua.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jk.shoushua.R;
import com.jk.shoushua.util.Logger;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

@SuppressLint("Registered")
public class UnionPayScanActivity extends Activity {

    // barcode 扫码视图
    private DecoratedBarcodeView barcodeView;
    // 捕获管理者
    private CaptureManager captureManager;
    // 付款码布局，进行跳转
    private RelativeLayout scanLayout;
    // 账单布局
    private RelativeLayout codeBillLayout;
    // 返回按钮
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置主布局
        setContentView(R.layout.activity_union_pay_scan);
        // 绑定扫描视图
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        // 绑定返回按钮
        backImage = (ImageView) findViewById(R.id.image_back);
        // The back image only finishes this screen; it does not open the code screen.
        backImage.setOnClickListener(view -> this.finish());
        // 获取捕获管理者
        captureManager = new CaptureManager(this, barcodeView);
        // 初始化
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // 开始解码
        captureManager.decode();



        scanLayout = (RelativeLayout) findViewById(R.id.layout_union_pay_scan);
        // Mirrors the scan area on the code screen: open the other screen, then finish this one so
        // the two do not stack.
        scanLayout.setOnClickListener(view -> {
            UnionPayScanActivity.this.startActivity(new Intent(UnionPayScanActivity.this, UnionPayCodeActivity.class));
            UnionPayScanActivity.this.finish();
        });
        codeBillLayout = (RelativeLayout) findViewById(R.id.layout_union_pay_code_bill);
        codeBillLayout.setOnClickListener(view -> {});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager has to follow the screen's resume, pause and destroy so it can start and
        // release the camera along with it.
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for IntentIntegrator.REQUEST_CODE with RESULT_OK are looked at; any other
        // result is dropped without reaching super.
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            String content = result.getContents();
            Logger.debug("二维码识别：" + content);
            // The decoded content is only logged; the result goes on to super only when nothing
            // was decoded.
            if (content == null) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Lets the manager save its state so initializeFromIntent can restore it when the screen
        // is recreated.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go only to the manager; super is not called.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first, and the default Activity handling, back included,
        // runs only if the view does not consume it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
