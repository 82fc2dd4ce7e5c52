package com.pos.sdk.api;

import android.os.Bundle;

/**
 * Stand-in for the XcPos reader SDK's result callback (com.pos.sdk.api.SdkCallback), which is not
 * in the tree. PosSdk calls it on the main thread; a failure's Bundle holds an int "code".
 */
public interface SdkCallback {
    void onStart();

    void onSuccess(Bundle data);

    void onFailure(Bundle data);
}
