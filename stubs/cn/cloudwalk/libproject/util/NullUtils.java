// Stand-in for the CloudWalk face SDK's string helper (cn.cloudwalk is not served).
package cn.cloudwalk.libproject.util;

public class NullUtils {

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
