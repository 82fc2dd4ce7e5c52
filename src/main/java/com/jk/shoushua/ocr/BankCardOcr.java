package com.jk.shoushua.ocr;

import com.baidu.ocr.sdk.b_2;
import com.baidu.ocr.sdk.c_2;

import java.io.File;

/**
 * 银行卡识别（百度 OCR）
 *
 * Needs the OCR access token (the screens check it before they open the camera). The callback
 * runs on the main thread.
 */
public class BankCardOcr {

    public interface OcrCallback {
        /** The card number as read from the card, with the spaces printed between its groups. */
        void onResult(String bankCardNumber);

        void onError(String errMsg);
    }

    public static void recognizeBankCard(String filePath, final OcrCallback callback) {
        b_2.a().recognizeBankCard(new File(filePath), new c_2<String>() {
            @Override
            public void a(String bankCardNumber) {
                callback.onResult(bankCardNumber);
            }

            @Override
            public void a(com.baidu.ocr.sdk.a.a_2 error) {
                callback.onError("银行卡识别失败：" + error.getMessage());
            }
        });
    }
}
