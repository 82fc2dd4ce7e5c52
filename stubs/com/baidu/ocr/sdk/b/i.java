// Stand-in for the Baidu OCR SDK's ID card request (Baidu OCR is not served), under the caller's
// names.
package com.baidu.ocr.sdk.b;

import java.io.File;

public class i {
    public File imageFile;
    public String idCardSide;

    public void a(File file) {
        imageFile = file;
    }

    /** "front" or "back". */
    public void a(String side) {
        idCardSide = side;
    }

    /** Whether the server turns a rotated photo upright first; the stand-in reads text, not pixels. */
    public void a(boolean detectDirection) {
    }

    /** JPEG quality for the upload; the stand-in uploads nothing. */
    public void a(int imageQuality) {
    }
}
