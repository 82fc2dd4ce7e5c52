// Stand-in for the CloudWalk face SDK's image helper (cn.cloudwalk is not served).
package cn.cloudwalk.libproject.util;

import android.content.Context;

public class ImgUtil {

    /** Writes the JPEG bytes to the path. */
    public static void saveJpegToGallery(Context context, byte[] jpeg, String path) {
        FileUtil.writeByteArrayToFile(jpeg, path);
    }
}
