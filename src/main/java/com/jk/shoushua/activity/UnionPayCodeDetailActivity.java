/*
 * Shows the code value received under CODE_VALUE, both as text and as a CODE_93 barcode, and
 * closes when the layout is tapped.
 */
package com.jk.shoushua.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.jk.shoushua.R;
import com.jk.shoushua.util.BarcodeHelper;

@SuppressLint("Registered")
public class UnionPayCodeDetailActivity extends BaseActivity {

    private String codeValue = "";
    private LinearLayout detailLayout;
    private ImageView codeImage;
    private TextView codeText;
    private int screenWidth;

    @Override
    protected void initData() {
        screenWidth = getScreenWidth();
        // If the extra is absent this yields null, replacing the empty default, and that null goes
        // to both the text and the barcode.
        codeValue = getIntent().getStringExtra("CODE_VALUE");
        detailLayout = (LinearLayout) findViewById(R.id.layout_detail);
        // A tap anywhere on the layout closes the screen.
        detailLayout.setOnClickListener(view -> finish());
        codeText = (TextView) findViewById(R.id.text_one_code);
        codeText.setText(codeValue);
        codeImage = (ImageView) findViewById(R.id.image_one_code);
        // Width follows the screen, e.g. 1080 px gives 930 by 380, a taller image than the 220 px
        // one on the code screen.
        BarcodeHelper.showBarcode(UnionPayCodeDetailActivity.this, codeImage, codeValue, screenWidth - 150, 380, BarcodeFormat.CODE_93);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_pay_code_detail;
    }

    @Override
    protected void initListeners() {

    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        assert wm != null;
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
