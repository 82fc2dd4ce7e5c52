package com.dorvovan.oaf.card;

import com.dorvovan.common.ByteUtils;

/**
 * Result of the PBOC flow as TLV: 5A the PAN, 57 track 2 equivalent data, 5F24 the expiry
 * (YYMMDD), 5F34 the card sequence number; the whole TLV is the IC data (field 55).
 */
public class ICCardInfo {
    private String cardNumber = "";
    private String track2 = "";
    private String expiryDate = "";
    private String serials = "";
    private String icData = "";

    public ICCardInfo(byte[] tlv) {
        if (tlv == null || tlv.length == 0) {
            return;
        }
        String hex = ByteUtils.byteArray2HexString(tlv);
        icData = hex;
        String pan = ByteUtils.decodingTLV(hex, "5A");
        if (pan != null) {
            cardNumber = pan.replace("f", "");
        }
        String t2 = ByteUtils.decodingTLV(hex, "57");
        if (t2 != null) {
            track2 = t2.endsWith("f") ? t2.substring(0, t2.length() - 1) : t2;
        }
        String expiry = ByteUtils.decodingTLV(hex, "5F24");
        if (expiry != null) {
            expiryDate = expiry.substring(0, 4);
        }
        String seq = ByteUtils.decodingTLV(hex, "5F34");
        if (seq != null) {
            serials = seq;
        }
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getTrack2() {
        return track2;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getSerials() {
        return serials;
    }

    public String getIcData() {
        return icData;
    }
}
