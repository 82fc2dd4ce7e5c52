/*
 * Callback contract for card-reader events, extending the Newland EMV controller listener with
 * swipe results from two reader kinds, a start signal, EMV transaction details and free-text
 * messages.
 */
package com.torrofen.devicelibrary.newland;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.external.me11.ME11SwipResult;

public interface CardEventListener extends EmvControllerListener {
    void onSwipResult(SwipResult result);

    void onMe11SwipResult(ME11SwipResult result);

    void onStarted();

    void onEmvTransInfo(EmvTransInfo transInfo);

    void onMessage(String message);
}
