package com.itron.c.a;

/**
 * Stand-in for the Itron reader SDK's command result (obfuscated h in com.itron.c.a), which is not
 * in the tree; the fields ItronDevice reads.
 */
public class h {
    /** Result code, 0 for success (texts: com.itron.a.e.a_2.d). */
    public byte G;
    /** Device type: 6 the 121B, 10 the M7, 9 the i31, -1 unknown. */
    public int s = -1;
    /** Card type: 0 stripe, 1 IC. */
    public int ah;
    /** Serial number (its hex digits). */
    public byte[] y;
    /** Card number in ASCII (Q from the M7, S from the others). */
    public byte[] Q, S;
    /** The IC card's data (TLV). */
    public byte[] al;
    /** Expiry date (YYMM) in ASCII. */
    public byte[] am;
    /** Card sequence number. */
    public byte[] ai;
    /** Track 2 then track 3 as BCD (padded with F), their places in C: start, track 2 digits, track 3 digits. */
    public byte[] N, C, D;
    /** KSN: all FF for a stripe card. */
    public byte[] L;
    /** MAC: the 8 characters of the MAC in ASCII. */
    public byte[] M;
    /** PIN block. */
    public byte[] m;
}
