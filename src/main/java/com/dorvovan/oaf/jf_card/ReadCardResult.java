/*
 * Holds the result of a card read; the byte[] constructor parses the reader's reply into it. The
 * first byte picks the layout. Types 1, 0x21, 4 and 0x41 carry card number, expiry, MAC and up to
 * three length-prefixed track blocks. Type 2 carries card number, expiry, one serial byte, MAC,
 * track 2 and a length-prefixed IC tag 55 block. Any other type sets only cardType. Parsing stops
 * silently at the first block the array is too short for, leaving later fields at their defaults
 * of "", 0 or null. The setters let callers build or adjust results by hand.
 */
package com.dorvovan.oaf.jf_card;

import com.dorvovan.common.ByteUtils;

/**
 * 封装读取卡的结果
 *
 */
public class ReadCardResult {
    /**
     * 卡类型
     */
    private int cardType;
    /**
     * 卡片序列
     */
    private byte[] cardSeriNo;

    /**
     * Stores the reference as given; the parser fills it with a one-byte array, and only for type
     * 2.
     */
    public void setCardSeriNo(byte[] cardSeriNo) {
        this.cardSeriNo = cardSeriNo;
    }

    public byte[] getCardSeriNo() {
        return cardSeriNo;
    }
    /**
     * ic卡Tag55域数据
     */
    private byte[] ic55Data;
    public void setIc55Data(byte[] data) {
        this.ic55Data = data;
    }

    public byte[] getIc55Data() {
        return ic55Data;
    }

    /**
     * 磁卡卡号, 兼容IC卡中的卡号
     */
    private String cardNumber = "";
    /**
     * 1磁道加密信息
     */
    private String track1 = "";
    /**
     * 2磁道加密信息
     */
    private String track2 = "";
    /**
     * 3磁道加密信息
     */
    private String track3 = "";
    /**
     * 二磁道信息长度
     */
    private int len2 = 0;
    /**
     * 有效期
     */
    private String expiryDate = "";
    /**
     * mac数据
     */
    private String macString = "";

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public ReadCardResult() {
    }

    /**
     * Copies type, number, tracks, len2 and expiry only; in the copy macString stays "" and
     * cardSeriNo and ic55Data stay null.
     */
    public ReadCardResult(ReadCardResult readCardResult) {
        this.cardType = readCardResult.getCardType();
        this.cardNumber = readCardResult.getCardNumber();
        this.track1 = readCardResult.getTrack1();
        this.track2 = readCardResult.getTrack2();
        this.track3 = readCardResult.getTrack3();
        this.len2 = readCardResult.getLen2();
        this.expiryDate = readCardResult.getExpiryDate();
    }

    /**
     * 解析返回数据
     * @param data 返回数据
     */
    public ReadCardResult(byte[] data) {
        // 1 获取卡类型, 根据卡类型取加密后数据
        if (data.length < 19) return;
        // Stored from a signed byte, so a type byte above 0x7F gives a negative value that matches
        // neither branch.
        cardType = data[0];

        byte[] tmp = null;

        // 2 获取卡号, 参考卡类型定义
        if (cardType == 1 || cardType == 0x21 || cardType == 4|| cardType == 0x41) {
            // The card number at 1-19, the expiry at 20-23 and the MAC at 24-27 need at least 28
            // bytes.
            if (data.length < 28) return;
            byte[] tmp1 = new byte[19];
            System.arraycopy(data, 1, tmp1, 0, 19);
            cardNumber = ByteUtils.asciiByteArray2String(tmp1);
            tmp1 = new byte[4];
            System.arraycopy(data, 20, tmp1, 0, 4);
            expiryDate = ByteUtils.byteArray2HexString(tmp1);

            // 计算MAC域
            tmp1 = new byte[4];
            System.arraycopy(data, 24, tmp1, 0, 4);
            macString = ByteUtils.byteArray2HexString(tmp1);

            // 计算磁道加密信息

            // 首先获取一磁道信息
            if (data.length < 30) return;
            int len1;
            // Each track block is two length bytes decoded by bcdByteArray2Int, followed by that
            // many data bytes. The check below rejects a negative length, or one longer than what
            // remains, before any copy.
            len1 = ByteUtils.bcdByteArray2Int(data[28], data[29]);
            if (len1 < 0 || len1 > (data.length - 30)) return;
            tmp = new byte[len1];
            System.arraycopy(data, 30, tmp, 0, len1);

            track1 = ByteUtils.byteArray2HexString(tmp);

            // 获取二磁道信息
            if ((data.length < (32 + len1))) return;
            // Track 2's length bytes sit right after track 1's data. For example, with len1 = 10
            // they are at 40 and 41 and the data starts at 42; with len2 = 5, track 3's length
            // bytes are then at 47 and 48.
            len2 = ByteUtils.bcdByteArray2Int(data[30 + len1], data[31 + len1]);
            if (len2 < 0 || len2 > (data.length - 32 - len1)) return;

            tmp = new byte[len2];
            System.arraycopy(data, 32 + len1, tmp, 0, len2);

            track2 = ByteUtils.byteArray2HexString(tmp);
            // A trailing lowercase f nibble is turned into 0, for example "12f" becomes "120";
            // only this branch adjusts track 2.
            if (track2.endsWith("f")) {
                track2 = track2.substring(0, track2.length() - 1) + "0";
            }

            //获取三磁道信息
            if (data.length < (34 + len1 + len2)) return;
            int len3 = ByteUtils.bcdByteArray2Int(data[32 + len1 + len2], data[33 + len1 + len2]);
            if (len3 < 0 || len3 > (data.length - 34 - len1 - len2)) return;
            tmp = new byte[len3];
            System.arraycopy(data, 34 + len1 + len2, tmp, 0, len3);

            track3 = ByteUtils.byteArray2HexString(tmp);
        } else if (cardType == 2) {
            if (data.length < 29) return;
            byte[] tmp1 = new byte[19];
            System.arraycopy(data, 1, tmp1, 0, 19);
            cardNumber = ByteUtils.asciiByteArray2String(tmp1);
            tmp1 = new byte[4];
            System.arraycopy(data, 20, tmp1, 0, 4);
            expiryDate = ByteUtils.byteArray2HexString(tmp1);

            // Type 2 puts a single serial byte at 24, which shifts the MAC to 25-28 and track 2's
            // length bytes to 29-30.
            tmp1 = new byte[1];
            System.arraycopy(data, 24, tmp1, 0, 1);
            setCardSeriNo(tmp1);

            // 计算MAC域
            tmp1 = new byte[4];
            System.arraycopy(data, 25, tmp1, 0, 4);
            macString = ByteUtils.byteArray2HexString(tmp1);

            // 计算磁道加密信息
            // 获取二磁道信息
            if (data.length < 31) return;
            len2 = ByteUtils.bcdByteArray2Int(data[29], data[30]);
            if (len2 < 0 || len2 > (data.length - 31)) return;
            tmp = new byte[len2];

            System.arraycopy(data, 31, tmp, 0, len2);

            track2 = ByteUtils.byteArray2HexString(tmp);

            //ic第55域数据
            if (data.length < (33 + len2)) return;
            // The IC tag 55 block follows track 2 the same way; with len2 = 20 its length bytes
            // are at 51 and 52 and its data starts at 53.
            int len3 = ByteUtils.bcdByteArray2Int(data[31 + len2], data[32 + len2]);
            if (len3 < 0 || len3 > (data.length - 33 - len2)) return;
            byte[] tmp2 = new byte[len3];
            System.arraycopy(data, 33 + len2, tmp2, 0, len3);
            setIc55Data(tmp2);
        }
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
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

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    /**
     * Holds the decoded byte count of track 2, which is half the hex string's length; it stays 0
     * if parsing stopped before track 2.
     */
    public int getLen2() {
        return len2;
    }

    public void setMacString(String macString) {
        this.macString = macString;
    }

    public String getMacString() {
        return macString;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
