/*
 * Receives the progress messages BaseSwiper posts on the main thread instead of a Toast.
 */
package com.mf.mpos.e.swiper;

public interface SwiperListener {
    void showMessage(String message);
}
