package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Reader;

/**
 * Stand-in for the Newland reader SDK's EMV transaction data (com.newland.mtype.module.common.emv),
 * which is not in the tree: the card read in one EMV or qPBOC flow and the terminal's data for it.
 */
public class EmvTransInfo {
    /** Execute results: online request for a contact card (PBOC) and for a contactless one (qPBOC). */
    public static final int PBOC_ONLINE = 3;
    public static final int QPBOC_ONLINE = 15;
    public static final int NO_CARD = -1;

    private final int executeRslt;
    private final String cardNo, track2, expirationDate, sequenceNumber;
    private final Map<String, String> data = new LinkedHashMap<String, String>();

    public EmvTransInfo(Reader reader, int executeRslt, BigDecimal amount) {
        boolean read = executeRslt != NO_CARD;
        this.executeRslt = executeRslt;
        cardNo = reader.pan;
        track2 = reader.track2;
        expirationDate = read ? reader.expiryDate() : null;
        sequenceNumber = reader.cardSeqNo;
        data.put("9F02", String.format("%012d", amount.movePointRight(2).longValue()));
        data.put("9A", new SimpleDateFormat("yyMMdd").format(new Date()));
        data.put("9C", "00");
        data.put("5F2A", "0156");
        data.put("9F1A", "0156");
        if (read && reader.iccData != null) {
            data.putAll(Reader.parseTlv(reader.iccData));
        }
    }

    public int getExecuteRslt() {
        return executeRslt;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardSequenceNumber() {
        return sequenceNumber;
    }

    /** Track 2 equivalent data (tag 57): the digits of track 2 in BCD, padded with F. */
    public byte[] getTrack_2_eqv_data() {
        return track2 == null ? null : Reader.unhex(track2);
    }

    /** YYMMDD. */
    public String getCardExpirationDate() {
        return expirationDate;
    }

    /** The card's and the terminal's data for these tags, in their order (tags absent are left out). */
    public TLVPackage setExternalInfoPackage(List<Integer> tags) {
        TLVPackage tlv = new TLVPackage();
        for (Integer tag : tags) {
            String name = Integer.toHexString(tag).toUpperCase();
            if (data.containsKey(name)) {
                tlv.append(name, data.get(name));
            }
        }
        return tlv;
    }
}
