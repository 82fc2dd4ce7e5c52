// Stand-in for the Baidu OCR SDK's result listener (Baidu OCR is not served), under the caller's
// name.
package com.baidu.ocr.sdk;

public interface c_2<T> {
    void a(T result);

    void a(com.baidu.ocr.sdk.a.a_2 error);
}
