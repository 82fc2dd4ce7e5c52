package com.jk.shoushua.widget;

import android.os.CountDownTimer;

/**
 * A count-down that reports each tick, in whole seconds left, and its end to one listener.
 * Used for the reader connect timeout and the verify-code resend wait.
 */
public class ScanCountDownTimer extends CountDownTimer {

    public interface ScanTimerListener {
        /**
         * @param time seconds left
         */
        void onTimerTick(int time);

        void onTimerFinish();
    }

    private ScanTimerListener listener;

    public ScanCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setTimerListener(ScanTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            // Rounded, because the ticks arrive a few milliseconds late (59999 is 60 seconds).
            listener.onTimerTick(Math.round(millisUntilFinished / 1000f));
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onTimerFinish();
        }
    }
}
