/*
 * Holds two counters starting at 0, a pair of status bytes, three card flag bytes, a list of 15
 * EMV tag names and a timestamp. The timestamp is formatted once, when the object is built, with
 * the pattern yyMMddHHmmss in the default time zone. That gives 12 characters, and reads return
 * the same value until setTimestamp replaces it. Array setters and getters pass the same array
 * object, so a change made through one reference shows through every other.
 */
package com.drarevia.sdk.config.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TransactionConfig {

    private int retryCount = 0;
    private int batchCount = 0;

    private byte[] statusBytes = new byte[]{0x01, 0x56};
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
    private String timestamp = dateFormat.format(new Date());

    private byte[] cardFlagBytes = new byte[]{(byte) 0xE0, (byte) 0xC0, (byte) 0xC8};
    private String[] emvTags = new String[]{
            "9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C",
            "9F02", "5F2A", "82", "9F1A", "9F03", "9F33", "9F34"
    };

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Stores any string as given; its format is not checked against the constructor's pattern.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setEmvTags(String[] tags) {
        this.emvTags = tags;
    }

    public void setStatusBytes(byte[] bytes) {
        this.statusBytes = bytes;
    }

    public int getBatchCount() {
        return batchCount;
    }

    public void setCardFlagBytes(byte[] bytes) {
        this.cardFlagBytes = bytes;
    }

    public void setBatchCount(int batchCount) {
        this.batchCount = batchCount;
    }

    public byte[] getStatusBytes() {
        return statusBytes;
    }

    public String[] getEmvTags() {
        return emvTags;
    }

    public byte[] getCardFlagBytes() {
        return cardFlagBytes;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
