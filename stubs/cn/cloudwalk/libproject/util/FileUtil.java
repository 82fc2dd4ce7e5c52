// Stand-in for the CloudWalk face SDK's file helper (cn.cloudwalk is not served).
package cn.cloudwalk.libproject.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static void mkDir(String path) {
        new File(path).mkdirs();
    }

    public static void writeByteArrayToFile(byte[] data, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
