/*
 * Parses a card-search reply byte array into a card type, card number, three track strings and an
 * expiry date, all of which default to empty strings. The copy constructor takes each field from
 * another instance. The byte-array constructor walks fixed and length-prefixed fields in order and
 * returns at the first field that does not fit, so every later field keeps its default.
 * setCardType and setTrack2 allow those two values to be replaced afterward.
 */
package com.dorvovan.oaf.api.searchcard;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;

/**
 * 寻卡返回得卡信息实体类
 *
 */
public class CardInfoEntity {
    private byte cardType; //卡类型
    private String cardNumber = ""; //卡号
    private String track1 = "";
    private String track2 = "";
    private String track3 = "";
    private String expiryDate = "";

    public CardInfoEntity() {

    }

    public CardInfoEntity(CardInfoEntity info) {
        this.cardType = info.getCardType();
        this.cardNumber = info.getCardNumber();
        this.track1 = info.getTrack1();
        this.track2 = info.getTrack2();
        this.track3 = info.getTrack3();
        this.expiryDate = info.getExpiryDate();
    }

    /**
     * Layout read here: byte 0 is the type, bytes 1 to 19 are the card number as ASCII, then each
     * track is two length bytes followed by that many bytes rendered as hex text, and the expiry
     * is the last four bytes as ASCII. Null input or fewer than 19 bytes leaves every field at its
     * default.
     */
    public CardInfoEntity(byte[] data) {
        if (data == null) {
            return;
        }
        byte[] temp = new byte[19];
        if (data.length < 19) {
            return;
        }
        this.cardType = data[0];

        // 只有这些卡类型携带卡号及磁道数据
        if (this.cardType == 0x01 || this.cardType == 0x21 || cardType == 0x04 || cardType == 0x41) {

            // The card number occupies indexes 1 through 19, so index 19 must exist.
            if (data.length < 20) {
                return;
            }
            System.arraycopy(data, 1, temp, 0, 19);
            this.cardNumber = ByteUtils.asciiByteArray2String(temp);
            LogUtils.debug("cardNumber length:{}", cardNumber.length());

            /**
             * Cutting Track 1
             */
            if (data.length < 22) {
                return;
            }
            int track1Length = ByteUtils.bcdByteArray2Int(data[20], data[21]);
            byte[] tmp1 = new byte[track1Length];

            // The length is checked before copying so arraycopy stays in range; for example, with
            // 40 bytes track 1 may be at most 18 bytes (40 minus 22).
            if (track1Length > data.length - 22) {
                return;
            }
            System.arraycopy(data, 22, tmp1, 0, track1Length);
            this.track1 = ByteUtils.byteArray2HexString(tmp1);
            LogUtils.debug("track1 length:{}", track1.length());

            /**
             * Cutting Track 2
             */
            if (data.length < 24 + track1Length) {
                return;
            }
            // Offsets shift by the track 1 length: with track1Length 10, track 2's length bytes
            // sit at 32 and 33 and its data starts at 34.
            int track2Length = ByteUtils.bcdByteArray2Int(data[22 + track1Length], data[23 + track1Length]);

            if (track2Length > data.length - 24 - track1Length) {
                return;
            }
            byte[] tmp2 = new byte[track2Length];
            System.arraycopy(data, 24 + track1Length, tmp2, 0, track2Length);
            this.track2 = ByteUtils.byteArray2HexString(tmp2);
            if (track2.endsWith("f")) { //去掉2磁道末尾的字符f
                track2 = track2.substring(0, track2.length() - 1);
            }
            LogUtils.debug("track2 length:{}", track2.length());

            /**
             * Cutting Track 3
             */
            if (data.length < 26 + track1Length + track2Length) {
                return;
            }
            int track3Length = ByteUtils.bcdByteArray2Int(data[24 + track1Length + track2Length], data[25 + track1Length + track2Length]);

            if (track3Length > data.length - 26 - track1Length - track2Length) {
                return;
            }
            byte[] tmp3 = new byte[track3Length];
            System.arraycopy(data, 26 + track1Length + track2Length, tmp3, 0, track3Length);
            this.track3 = ByteUtils.byteArray2HexString(tmp3);
            LogUtils.debug("track3 length:{}", track3.length());

            /**
             * Cutting expiryDate
             */
            byte[] tmp4 = new byte[4];
            // The expiry comes from the end of the array, not from an offset after track 3, and is
            // reached only when all three tracks fit.
            System.arraycopy(data, data.length - 4, tmp4, 0, 4);
            this.expiryDate = ByteUtils.asciiByteArray2String(tmp4);
            LogUtils.debug("expiryDate length:{}", expiryDate.length());
        }
    }

    public void setCardType(byte cardType) {
        this.cardType = cardType;
    }

    public byte getCardType() {
        return cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getTrack1() {
        return track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
