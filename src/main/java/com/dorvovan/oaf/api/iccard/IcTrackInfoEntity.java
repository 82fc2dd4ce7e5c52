package com.dorvovan.oaf.api.iccard;

/**
 * Reply to the IC track request, as hex: a state byte ("00" success), then the track data.
 */
public class IcTrackInfoEntity {
    protected final boolean success;
    protected final String track;

    public IcTrackInfoEntity(String hex) {
        success = hex.startsWith("00");
        track = hex.substring(2);
    }
}
