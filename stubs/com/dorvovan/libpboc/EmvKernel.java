/*
 * Stand-in for the native EMV kernel (libsdkemvexapdujni) that EmvL2 calls on the K100 path: a
 * plain PBOC contact flow in Java. It selects the application, reads the records the card's AFL
 * names, has the card number confirmed through EmvL2, fetches the track through FetchDataDeal,
 * asks the card for an ARQC, and answers the TLV that ICCardInfo reads. Every APDU goes through
 * FetchDataDeal, i.e. to the reader over E105.
 */
package com.dorvovan.libpboc;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.TlvUtils;
import com.dorvovan.libpboc.fetchdata.FetchDataDeal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class EmvKernel {

    /** PBOC debit and credit, used when no AID was loaded. */
    private static final String[] DEFAULT_AIDS = {"A000000333010101", "A000000333010102"};

    private static final List<String> aids = new ArrayList<String>();
    private static final List<byte[]> capks = new ArrayList<byte[]>();
    private static byte[] terminalAttribute = new byte[0];
    private static String appId;
    private static String lastUnpredictable = "00000000";

    static int setAid(byte[] aid, int len) {
        String v = ByteUtils.decodingTLV(ByteUtils.byteArray2HexString(Arrays.copyOf(aid, len)), "9F06");
        if (v == null) {
            return 0;
        }
        aids.add(v);
        return 1;
    }

    static int setCapk(byte[] capk, int len) {
        capks.add(Arrays.copyOf(capk, len));
        return 1;
    }

    static void delAllAid() {
        aids.clear();
    }

    static void delAllCapk() {
        capks.clear();
    }

    static int setTerminalAttribute(byte[] parameter, int len) {
        terminalAttribute = Arrays.copyOf(parameter, len);
        return 0;
    }

    static void setAppId(String id) {
        appId = id;
    }

    static byte[] startEmv(byte[] tagList, int num, boolean rf, byte[] tek2) {
        FetchDataDeal io = FetchDataDeal.getInstance();
        String fci = null;
        for (String aid : aids.isEmpty() ? Arrays.asList(DEFAULT_AIDS) : aids) {
            String r = io.jniApduIC("00A40400" + hexLen(aid) + aid + "00");
            if (r.endsWith("9000")) {
                fci = r;
                break;
            }
        }
        if (fci == null) {
            return new byte[0];
        }
        String gpo = io.jniApduIC("80A8000002830000");
        String aip = ByteUtils.decodingTLV(body(gpo), "82");
        String afl = ByteUtils.decodingTLV(body(gpo), "94");
        if (aip == null || afl == null) {
            return new byte[0];
        }
        StringBuilder records = new StringBuilder();
        for (int i = 0; i + 8 <= afl.length(); i += 8) {
            int sfi = Integer.parseInt(afl.substring(i, i + 2), 16) >> 3;
            int first = Integer.parseInt(afl.substring(i + 2, i + 4), 16);
            int last = Integer.parseInt(afl.substring(i + 4, i + 6), 16);
            for (int rec = first; rec <= last; rec++) {
                String r = io.jniApduIC(String.format("00B2%02X%02X00", rec, (sfi << 3) | 4));
                String inner = r.endsWith("9000") ? ByteUtils.decodingTLV(body(r), "70") : null;
                if (inner != null) {
                    records.append(inner);
                }
            }
        }
        String pan = ByteUtils.decodingTLV(records.toString(), "5A");
        if (pan == null || !"1".equals(EmvL2.getInstance().jniConfirmCardNo(pan.replace("f", "")))) {
            return new byte[0];
        }
        String track2 = ByteUtils.decodingTLV(records.toString(), "57");
        String track = io.jniIcTrack();
        if (!"-1".equals(track)) {
            int len1 = ByteUtils.bcdByteArray2Int(ByteUtils.hexString2ByteArray(track.substring(0, 2))[0],
                    ByteUtils.hexString2ByteArray(track.substring(2, 4))[0]);
            track2 = track.substring(4, 4 + len1 * 2);
        }
        String terms = ByteUtils.byteArray2HexString(tagList);
        String amount = orDefault(ByteUtils.decodingTLV(terms, "9F02"), "000000000000");
        String tradeType = orDefault(ByteUtils.decodingTLV(terms, "9C"), "00");
        String date = new SimpleDateFormat("yyMMdd").format(new Date());
        lastUnpredictable = ByteUtils.byteArray2HexString(random(4));
        // CDOL1: 9F02 9F03 9F1A 95 5F2A 9A 9C 9F37
        String cdol = amount + "000000000000" + "0156" + "0000000000" + "0156" + date + tradeType + lastUnpredictable;
        String ac = io.jniApduIC("80AE8000" + hexLen(cdol) + cdol + "00");
        if (!ac.endsWith("9000")) {
            return new byte[0];
        }
        String acBody = body(ac);
        return ByteUtils.mergeByteArray(
                item("5A", pan), item("57", track2),
                item("5F24", ByteUtils.decodingTLV(records.toString(), "5F24")),
                item("5F34", ByteUtils.decodingTLV(records.toString(), "5F34")),
                item("82", aip), item("9F26", ByteUtils.decodingTLV(acBody, "9F26")),
                item("9F27", ByteUtils.decodingTLV(acBody, "9F27")), item("9F36", ByteUtils.decodingTLV(acBody, "9F36")),
                item("9F10", ByteUtils.decodingTLV(acBody, "9F10")), item("9F37", lastUnpredictable),
                item("9F02", amount), item("9C", tradeType), item("95", "0000000000"), item("9A", date),
                item("9F1A", "0156"), item("5F2A", "0156"));
    }

    /**
     * resp is [2-byte BCD length][issuer TLV: 8A response code, 91 issuer authentication data];
     * the card is asked for a TC with the response code and answers 9F26, 9F27 and 9F36.
     */
    static byte[] secondAuthorize(byte[] resp, int respLen) {
        String tlv = ByteUtils.byteArray2HexString(Arrays.copyOfRange(resp, 2, respLen));
        String code = orDefault(ByteUtils.decodingTLV(tlv, "8A"), "3030");
        String cdol2 = code + lastUnpredictable;
        String ac = FetchDataDeal.getInstance().jniApduIC("80AE4000" + hexLen(cdol2) + cdol2 + "00");
        if (!ac.endsWith("9000")) {
            return new byte[0];
        }
        String acBody = body(ac);
        return ByteUtils.mergeByteArray(item("8A", code), item("9F26", ByteUtils.decodingTLV(acBody, "9F26")),
                item("9F27", ByteUtils.decodingTLV(acBody, "9F27")), item("9F36", ByteUtils.decodingTLV(acBody, "9F36")));
    }

    /** The response without SW1 SW2. */
    private static String body(String response) {
        return response.length() < 4 ? "" : response.substring(0, response.length() - 4);
    }

    private static String hexLen(String hex) {
        return String.format("%02X", hex.length() / 2);
    }

    private static String orDefault(String v, String d) {
        return v == null ? d : v;
    }

    private static byte[] item(String tag, String valueHex) {
        return valueHex == null ? new byte[0] : TlvUtils.getTLVData(tag, ByteUtils.hexString2ByteArray(valueHex));
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        new Random().nextBytes(b);
        return b;
    }
}
