/*
 * Stand-in for a bank card presented to the XGD reader stand-in: its magnetic tracks and, for a
 * chip card, a small PBOC application that answers SELECT, GET PROCESSING OPTIONS, READ RECORD
 * and GENERATE AC, the cryptogram being a retail MAC under the card's own key.
 */
package com.dorvovan.standin;

import java.util.Arrays;

public class XgdCard {

    public final String pan;
    /** YYMM. */
    public final String expiry;
    public final String track2;
    public final String track3;
    public final String sequence = "01";
    public final String aid = "A000000333010101";
    public final boolean chip;
    private final byte[] key;
    private int atc;

    public XgdCard(String pan, String expiry, boolean chip, byte[] key) {
        this.pan = pan;
        this.expiry = expiry;
        this.chip = chip;
        this.key = key;
        this.track2 = pan + "D" + expiry + "2010000000000";
        this.track3 = chip ? "" : "99" + pan + "D1561560000000000000003000000";
    }

    byte[] atr() {
        return Hex.bytes("3B6800000073C84013009000");
    }

    /** Answers one APDU, SW1 SW2 last. */
    byte[] apdu(byte[] c) {
        String ins = Hex.str(Arrays.copyOf(c, 2));
        if (ins.equals("00A4")) {
            String name = Hex.str(Arrays.copyOfRange(c, 5, 5 + (c[4] & 0xff)));
            if (!name.equals(aid)) {
                return Hex.bytes("6A82");
            }
            return Hex.bytes(Hex.tlv("6F", Hex.tlv("84", aid) + Hex.tlv("A5", Hex.tlv("50", Hex.str("PBOC DEBIT".getBytes())))) + "9000");
        }
        if (ins.equals("80A8")) {
            return Hex.bytes(Hex.tlv("77", Hex.tlv("82", "7C00") + Hex.tlv("94", "08010100")) + "9000");
        }
        if (ins.equals("00B2") && c[2] == 1 && c[3] == 0x0C) {
            String t2 = track2.length() % 2 == 0 ? track2 : track2 + "F";
            String p = pan.length() % 2 == 0 ? pan : pan + "F";
            return Hex.bytes(Hex.tlv("70", Hex.tlv("57", t2) + Hex.tlv("5A", p) + Hex.tlv("5F24", expiry + "31")
                    + Hex.tlv("5F34", sequence)) + "9000");
        }
        if (ins.equals("80AE")) {
            byte[] data = Arrays.copyOfRange(c, 5, 5 + (c[4] & 0xff));
            return Hex.bytes(generateAc((c[2] & 0xc0) == 0x40 ? "40" : "80", data) + "9000");
        }
        return Hex.bytes("6D00");
    }

    /** 9F27 type, 9F36 counter, 9F26 the MAC of counter and data. */
    String generateAc(String type, byte[] data) {
        atc++;
        String counter = String.format("%04X", atc);
        byte[] mac = Des.retailMac(key, Hex.bytes(counter + Hex.str(data)));
        return Hex.tlv("77", Hex.tlv("9F27", type) + Hex.tlv("9F36", counter) + Hex.tlv("9F26", Hex.str(mac)));
    }
}
