// Stand-in for the Baidu OCR UI's camera screen (Baidu OCR is not served; a camera is a device):
// it writes the picture that was put before the camera with presentPicture (by a test or the
// program's start) to the "outputFilePath" extra and returns it as "ocr_path" with the
// "contentType" it was asked for. With no picture presented it is cancelled.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    private static byte[] picture;

    /** The picture that the camera takes next. */
    public static void presentPicture(byte[] image) {
        picture = image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("outputFilePath");
        if (picture != null && path != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(picture);
                setResult(RESULT_OK, new Intent().putExtra("contentType", getIntent().getStringExtra("contentType"))
                        .putExtra("ocr_path", path));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        picture = null;
        finish();
    }
}
