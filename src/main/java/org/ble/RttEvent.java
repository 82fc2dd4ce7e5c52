package org.ble;

/**
 * A measured round trip on the link, in milliseconds.
 */
public class RttEvent {
    private final int rttMs;

    public RttEvent(int rttMs) {
        this.rttMs = rttMs;
    }

    public int getRttMs() {
        return rttMs;
    }
}
