// Stand-in for the CloudWalk face SDK's liveness callback (cn.cloudwalk is not served).
package cn.cloudwalk.libproject.callback;

public interface FrontLiveCallback {
    void onFrontLivessFinished(byte[] bestFaceData, String bestMessge, byte[] nextBestFaceData,
            String nextFaceMsg, byte[] clipedBestFaceData, boolean passedLiveness);
}
