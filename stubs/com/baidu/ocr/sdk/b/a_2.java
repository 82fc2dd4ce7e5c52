// Stand-in for the Baidu OCR SDK's access token (Baidu OCR is not served), under the caller's
// name.
package com.baidu.ocr.sdk.b;

public class a_2 {
    private final String accessToken;

    public a_2(String accessToken) {
        this.accessToken = accessToken;
    }

    /** getAccessToken */
    public String d() {
        return accessToken;
    }
}
