// Stand-in for the CloudWalk face SDK's camera liveness screen (cn.cloudwalk is not served; a
// camera liveness check is a device): it reports the face image that was put before the camera
// with presentFace (by a test or the program's start) to the builder's liveness callback, as the
// best, next and clipped face, and closes. With no face presented it reports none.
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.os.Bundle;

public class LiveStartActivity extends Activity {
    private static byte[] face;
    private static boolean live;

    /** The JPEG that the camera sees next, and whether it is a live face. */
    public static void presentFace(byte[] jpeg, boolean liveFace) {
        face = jpeg;
        live = liveFace;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bulider builder = Bulider.current;
        if (builder != null && builder.frontLiveCallback != null) {
            if (face != null) {
                builder.frontLiveCallback.onFrontLivessFinished(face, "bestface", face, "nextface", face, live);
            } else {
                builder.frontLiveCallback.onFrontLivessFinished(null, null, null, null, null, false);
            }
        }
        face = null;
        finish();
    }
}
