package com.dorvovan.oaf.card;

import com.dorvovan.oaf.api.iccard.IcTrackInfoEntity;

/**
 * Reply to the IC track request, as hex: a state byte, then the track data
 * ([2-byte BCD length][track 2][2-byte BCD length][PAN]) that the EMV kernel reads.
 */
public class IcTrackInfo extends IcTrackInfoEntity {

    public IcTrackInfo(String hex) {
        super(hex);
    }

    public boolean hasSuccess() {
        return success;
    }

    public String getTrack() {
        return track;
    }
}
