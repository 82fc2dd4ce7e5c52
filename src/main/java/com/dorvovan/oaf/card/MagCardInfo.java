package com.dorvovan.oaf.card;

import com.dorvovan.oaf.api.searchcard.CardInfoEntity;

/**
 * 寻卡返回得卡信息实体类 (check-card reply, parsed by CardInfoEntity, also keeping the raw buffer)
 *
 */
public class MagCardInfo extends CardInfoEntity {
    private byte[] cardBuffer;

    public MagCardInfo() {

    }

    public MagCardInfo(byte[] data) {
        super(data);
        this.cardBuffer = data;
    }

    public byte[] getCardBuffer() {
        return cardBuffer;
    }
}
