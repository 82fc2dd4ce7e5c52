// Stand-in for the Baidu OCR SDK's error (Baidu OCR is not served), under the caller's name.
package com.baidu.ocr.sdk.a;

public class a_2 extends RuntimeException {
    public static final int ACCESS_TOKEN_INVALID = 110;
    public static final int RECOGNIZE_FAILED = 216633;

    public a_2(int errorCode, String message) {
        super("[" + errorCode + "] " + message);
    }
}
