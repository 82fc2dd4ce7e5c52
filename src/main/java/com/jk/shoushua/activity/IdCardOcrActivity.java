package com.jk.shoushua.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.a.a_2;
import com.baidu.ocr.sdk.b.i;
import com.baidu.ocr.sdk.b.j;
import com.baidu.ocr.sdk.b_2;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.c_2;
import com.jk.shoushua.R;
import com.jk.shoushua.util.BitmapUtils;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PicFileHelper;
import com.jk.shoushua.util.ToastUtil;

import java.io.File;

/**
 * 身份证正面拍照识别
 */
@SuppressLint("Registered")
public class IdCardOcrActivity extends BaseActivity {

    /**
     * 身份证拍照页面请求Code
     */
    private static final int REQUEST_ID_CARD = 102;

    // 返回按钮
    private ImageView backButton;

    // 标题
    private TextView titleText;

    private ImageView frontImageView;

    private TextView infoText;

    private Button confirmButton;

    private String frontImagePath = null;

    private String idCardNum = "";

    private String idCardName = "";

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private boolean checkStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void initData() {

        initView();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_id_card_ocr;
    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.image_back);

        titleText = (TextView) findViewById(R.id.text_title);

        frontImageView = (ImageView) findViewById(R.id.image_id_card_front);

        infoText = (TextView) findViewById(R.id.text_info_front);

        confirmButton = (Button) findViewById(R.id.button_confirm);

        titleText.setText("获取身份证信息");

        // 初始化拍照识别，错误码 10、11、12 不做处理
        c_2.a(this, b_2.a().c(), (errorCode, throwable) -> {
            switch (errorCode) {
                case 10:
                case 11:
                case 12:
                    break;
                default:
                    String.valueOf(errorCode);
                    break;
            }
        });

        // 身份证正面拍照识别
        frontImageView.setOnClickListener(v -> {
            /**
             * outputFilePath 图片存储路径
             * contentType 识别模式（身份证正面）
             */
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("outputFilePath",
                    PicFileHelper.getPicFile(getApplication()).getAbsolutePath());
            intent.putExtra("contentType", "IDCardFront");
            startActivityForResult(intent, REQUEST_ID_CARD);
        });

        // 进行确认
        confirmButton.setOnClickListener(v -> {

            if (TextUtils.isEmpty(frontImagePath)) {
                ToastUtil.show(this, "请拍照识别身份信息", 0);
                return;
            }
            if (TextUtils.isEmpty(idCardName) || TextUtils.isEmpty(idCardNum)) {
                ToastUtil.show(this, "身份证信息不完整,请重新拍照识别", 0);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("id_card_front", frontImagePath);
            intent.putExtra("id_card_num", idCardNum);
            intent.putExtra("id_card_name", idCardName);
            setResult(RESULT_OK, intent);
            finish();
        });

        backButton.setOnClickListener(v -> {
            finish();
        });
    }

    private void recognizeIdCard(final String cardSide, final String filePath) {
        Logger.debug("FilePath: " + filePath + " CardSide: " + cardSide);
        i request = new i();
        request.a(new File(filePath));
        request.a(cardSide);
        request.a(true);
        request.a(20);
        b_2.a().a(request, new com.baidu.ocr.sdk.c_2<j>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void a(j result) {
                if (result != null) {
                    Logger.debug("身份证信息：" + result.toString());
                    if ("front".equals(cardSide)) { // 身份证正面
                        idCardNum = String.valueOf(result.d());
                        idCardName = String.valueOf(result.f());
                        infoText.setText("姓名：" + result.f() + "\n性别：" + result.g() + "\n民族：" + result.h() + "\n出生日期：" +
                                result.e() + "\n住址：" + result.c() + "\n身份证号：" + result.d());
                    }

                }
            }

            @Override
            public void a(a_2 error) {
                idCardNum = "";
                idCardName = "";
                infoText.setText("");
                ToastUtil.show(IdCardOcrActivity.this, "身份证识别失败,请重新拍照识别", 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ID_CARD && resultCode == RESULT_OK && data != null) {

            String contentType = data.getStringExtra("contentType");
            String ocrPath = data.getStringExtra("ocr_path");
            Logger.debug("OCR_PATH: " + ocrPath);
            if (!TextUtils.isEmpty(contentType) && "IDCardFront".equals(contentType)) {
                recognizeIdCard("front", ocrPath);
                frontImagePath = ocrPath;
                if (!TextUtils.isEmpty(frontImagePath)) {
                    frontImageView.setImageBitmap(BitmapUtils.decodeFile(frontImagePath));
                }

            }

        }

    }

    @Override
    protected void onDestroy() {
        c_2.a();
        super.onDestroy();
    }

    @Override
    protected void initListeners() {

    }
}
