// Stand-in for the CloudWalk face SDK's result callback (cn.cloudwalk is not served).
package cn.cloudwalk.libproject.callback;

import java.util.HashMap;

public interface ResultCallBack {
    void result(boolean faceSuccess, boolean livenessSuccess, String livenessMessge, double score, int errorcode,
            byte[] bestFaceData, byte[] nextFaceData, HashMap<Integer, byte[]> map);
}
