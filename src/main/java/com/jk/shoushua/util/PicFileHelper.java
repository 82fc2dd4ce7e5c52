package com.jk.shoushua.util;

import android.content.Context;

import java.io.File;

/**
 * 拍照识别（OCR）图片的保存位置
 */
public class PicFileHelper {

    /**
     * The one file in the app's files where the camera screen writes the photo that is then
     * recognised.
     */
    public static File getPicFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
