package com.newland.mtype.module.common.swiper;

import com.newland.mtype.module.common.pin.WorkingKey;

import java.util.Arrays;

import standin.Reader;

/**
 * Stand-in for the Newland reader SDK's swiper (com.newland.mtype.module.common.swiper), which is
 * not in the tree: it gives back the tracks of the card in the reader as the card holds them
 * (the data key is not applied); null when there is no card or no track 2.
 */
public class Swiper {
    private final Reader reader;

    public Swiper(Reader reader) {
        this.reader = reader;
    }

    public SwipResult readEncryptResult(SwiperReadModel[] models, TrackSecurityPaddingType padding, WorkingKey key, String model, byte[] random, byte[] extra) {
        return read(models);
    }

    public SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String model) {
        return read(models);
    }

    private SwipResult read(SwiperReadModel[] models) {
        if (!reader.hasCard() || reader.track2 == null) {
            return null;
        }
        boolean third = Arrays.asList(models).contains(SwiperReadModel.READ_THIRD_TRACK) && reader.track3 != null;
        return new SwipResult(SwipResultType.SUCCESS, reader.track2.getBytes(),
                third ? reader.track3.getBytes() : null, reader.expiry, reader.pan);
    }
}
