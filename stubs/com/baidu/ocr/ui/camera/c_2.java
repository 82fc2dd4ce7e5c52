// Stand-in for the Baidu OCR UI's camera native helper (Baidu OCR is not served), under the
// caller's names. The vendor's helper loads a native model that checks the card photo's quality;
// CameraActivity here takes the picture it is given, so there is nothing to load or release.
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class c_2 {

    public interface a_2 {
        void a(int errorCode, Throwable e);
    }

    /** init: the callback hears only of errors, and there are none here. */
    public static void a(Context context, String token, a_2 callback) {
    }

    /** release */
    public static void a() {
    }
}
