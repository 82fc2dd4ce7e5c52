package com.mf.mpos.e.swiper;

/**
 * Outcome of one card transaction, filled by BaseSwiper. holder carries the expiry date the
 * reader reports (YYMM for a stripe, YYMMDD for an IC card).
 */
public class SwipeResult {
    public SwipeStatus status;
    public boolean icCard;
    public boolean fallback;
    public String cardNo;
    public String holder;
    public String pin;
    public int track2Length;
    public int track3Length;
    public String track2;
    public String track3;
    public byte[] icData;
    public String cardSerial;
    public byte[] emvData;
    public int emvDataCount;
}
