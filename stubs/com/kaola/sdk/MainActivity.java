// Stand-in for the Kaola liveness SDK's camera screen (com.kaola.sdk is not served; a camera
// liveness check is a device): it returns the face image that was put before the camera with
// presentFace (by a test or the program's start) in the "result" bundle as "spree", with
// "isLivePassed", and closes. With no face presented it is cancelled.
package com.kaola.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {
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
        if (face != null) {
            Bundle result = new Bundle();
            result.putBoolean("isLivePassed", live);
            if (live) {
                result.putByteArray("spree", face);
            }
            setResult(RESULT_OK, new Intent().putExtra("result", result));
        } else {
            setResult(RESULT_CANCELED);
        }
        face = null;
        finish();
    }
}
