// Stand-in for the CloudWalk face SDK's set-up builder (cn.cloudwalk is not served): it keeps the
// liveness callback for LiveStartActivity, the camera check that it starts, and shows
// LiveResultActivity for the result the app sets. The licence is the SDK vendor's check inside its
// own code, which this stand-in does not have; it records nothing. The liveness options tune the
// vendor's camera checks and are kept only as given.
package cn.cloudwalk.libproject;

import android.content.Context;
import android.content.Intent;

import cn.cloudwalk.libproject.callback.FrontLiveCallback;

import java.util.ArrayList;

public class Bulider {
    static Bulider current;

    FrontLiveCallback frontLiveCallback;
    private boolean resultPage;

    public Bulider setLicence(String licence) {
        return this;
    }

    public Bulider setFrontLiveFace(FrontLiveCallback callback) {
        frontLiveCallback = callback;
        return this;
    }

    /** Whether the server checks liveness; here the camera stand-in does. */
    public Bulider isServerLive(boolean serverLive) {
        return this;
    }

    /** Whether the camera checks for a photo held up instead of a face. */
    public Bulider isFrontHack(boolean frontHack) {
        return this;
    }

    /** Whether setFaceResult shows LiveResultActivity. */
    public Bulider isResultPage(boolean showResultPage) {
        resultPage = showResultPage;
        return this;
    }

    /** Where the vendor's SDK keeps its own files; the app saves the images itself. */
    public Bulider setPublicFilePath(String path) {
        return this;
    }

    /** The actions asked for (blink, mouth, head turns) and how many of them. */
    public Bulider setLives(ArrayList<Integer> liveList, int liveCount, boolean random, boolean recordVideo, int liveLevel) {
        return this;
    }

    /** Seconds per action. */
    public Bulider setLiveTime(int seconds) {
        return this;
    }

    public void startActivity(Context context, Class<?> liveActivity) {
        current = this;
        Intent intent = new Intent(context, liveActivity);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Reports the result; with the result page on, LiveResultActivity shows it. */
    public void setFaceResult(Context context, int resultType, double faceScore, String sessionId, String resultMsg) {
        if (!resultPage) {
            return;
        }
        Intent intent = new Intent(context, LiveResultActivity.class);
        intent.putExtra("facedect_result_type", resultType);
        intent.putExtra("facedect_result_msg", resultMsg);
        intent.putExtra("facescore", faceScore);
        intent.putExtra("sessionid", sessionId);
        context.startActivity(intent);
    }
}
