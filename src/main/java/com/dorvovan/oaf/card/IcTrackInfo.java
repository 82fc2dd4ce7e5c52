package com.dorvovan.oaf.card;

/**
 * Reply to the IC track request, as hex: a state byte, then the track data
 * ([2-byte BCD length][track 2][2-byte BCD length][PAN]) that the EMV kernel reads.
 */
public class IcTrackInfo {
    private final boolean success;
    private final String track;

    public IcTrackInfo(String hex) {
        success = hex.startsWith("00");
        track = hex.substring(2);
    }

    public boolean hasSuccess() {
        return success;
    }

    public String getTrack() {
        return track;
    }
}
