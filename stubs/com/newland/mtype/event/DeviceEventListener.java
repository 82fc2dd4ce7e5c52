package com.newland.mtype.event;

import android.os.Handler;

/**
 * Stand-in for the Newland reader SDK's event listener (com.newland.mtype.event), which is not in
 * the tree. Events go to the listener's UI handler, or straight to onEvent on the reader's thread
 * when it has none.
 */
public interface DeviceEventListener<T> {
    void onEvent(T event, Handler handler);

    Handler getUIHandler();
}
