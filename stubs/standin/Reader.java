package standin;

import java.time.YearMonth;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in helper, not outside code itself: one simulated card reader (its SN and model, the card
 * in it, the working keys loaded into it, its DES/3DES arithmetic). The stand-ins of the Dspread,
 * Newland, Itron, JHL and XcPos reader SDKs in stubs/ each keep one of these; a test or the
 * program's start reaches it through that SDK's static setUp(sn, model) and insertCard(...).
 */
public class Reader {
    public String sn;
    public String model;
    /** The inserted card; pan is null while no card is in the reader. */
    public String pan, track2, track3, expiry, iccData, cardSeqNo, pin;
    private final Map<Integer, byte[]> keys = new HashMap<Integer, byte[]>();

    /** Powers on a fresh reader: no card, no working keys. */
    public synchronized void setUp(String sn, String model) {
        this.sn = sn;
        this.model = model;
        keys.clear();
        insertCard(null, null, null, null, null, null, null);
    }

    /**
     * expiry is YYMM; iccData is the card's own EMV data as hex TLV (empty or null: a
     * magnetic-stripe card); pin is what the holder types on the reader (null: no PIN).
     */
    public synchronized void insertCard(String pan, String track2, String track3, String expiry,
                                        String iccData, String cardSeqNo, String pin) {
        this.pan = pan;
        this.track2 = track2;
        this.track3 = track3;
        this.expiry = expiry;
        this.iccData = iccData;
        this.cardSeqNo = cardSeqNo;
        this.pin = pin;
    }

    public boolean hasCard() {
        return pan != null;
    }

    public boolean isIcCard() {
        return iccData != null && iccData.length() > 0;
    }

    /** The card's expiry as YYMMDD, the last day of its month. */
    public String expiryDate() {
        YearMonth month = YearMonth.of(2000 + Integer.parseInt(expiry.substring(0, 2)),
                Integer.parseInt(expiry.substring(2, 4)));
        return expiry.substring(0, 4) + String.format("%02d", month.atEndOfMonth().getDayOfMonth());
    }

    /**
     * Keeps a working key when its check value (the first 4 bytes of the key encrypting eight
     * zero bytes) matches. A 16-byte key whose second half is zero is a single-DES key.
     */
    public synchronized boolean loadKey(int slot, byte[] key, byte[] check) {
        if (key.length == 16 && isZero(key, 8)) {
            byte[] single = new byte[8];
            System.arraycopy(key, 0, single, 0, 8);
            key = single;
        }
        if ((key.length != 8 && key.length != 16 && key.length != 24) || check.length < 4) {
            return false;
        }
        byte[] kcv = encrypt(key, new byte[8]);
        for (int i = 0; i < 4; i++) {
            if (kcv[i] != check[i]) {
                return false;
            }
        }
        keys.put(slot, key);
        return true;
    }

    public synchronized byte[] key(int slot) {
        return keys.get(slot);
    }

    /**
     * UnionPay ECB MAC: the 8-byte blocks of data (zero padded) are XORed, the 16 hex digits of
     * that block are encrypted in two halves (the first, XOR the second, encrypted again), and the
     * MAC is the ASCII of the first 8 hex digits of the result. Null without the key.
     */
    public byte[] mac(int slot, byte[] data) {
        byte[] key = key(slot);
        if (key == null) {
            return null;
        }
        byte[] block = new byte[8];
        for (int i = 0; i < data.length; i++) {
            block[i % 8] ^= data[i];
        }
        byte[] digits = hex(block).getBytes();
        byte[] half = new byte[8];
        System.arraycopy(digits, 0, half, 0, 8);
        byte[] enc = encrypt(key, half);
        for (int i = 0; i < 8; i++) {
            enc[i] ^= digits[8 + i];
        }
        byte[] mac = new byte[8];
        System.arraycopy(hex(encrypt(key, enc)).getBytes(), 0, mac, 0, 8);
        return mac;
    }

    /** ISO 9564 format 0 PIN block of pin and pan, encrypted under the key in slot; null without the key. */
    public byte[] pinBlock(int slot, String pin, String pan) {
        byte[] key = key(slot);
        if (key == null) {
            return null;
        }
        StringBuilder field = new StringBuilder(String.format("%02d", pin.length())).append(pin);
        while (field.length() < 16) {
            field.append('F');
        }
        byte[] block = unhex(field.toString());
        byte[] account = unhex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= account[i];
        }
        return encrypt(key, block);
    }

    /** DES for an 8-byte key, 3DES (EDE) for a 16- or 24-byte key; data in 8-byte blocks. */
    public static byte[] encrypt(byte[] key, byte[] data) {
        return des(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return des(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] des(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher;
            if (key.length == 8) {
                cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(mode, new SecretKeySpec(key, "DES"));
            } else {
                byte[] k = new byte[24];
                System.arraycopy(key, 0, k, 0, key.length);
                if (key.length == 16) {
                    System.arraycopy(key, 0, k, 16, 8);
                }
                cipher = Cipher.getInstance("DESede/ECB/NoPadding");
                cipher.init(mode, new SecretKeySpec(k, "DESede"));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isZero(byte[] b, int from) {
        for (int i = from; i < b.length; i++) {
            if (b[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x & 0xFF));
        }
        return s.toString();
    }

    /** Hex digits to bytes; an odd count gets a padding 'F'. */
    public static byte[] unhex(String s) {
        if (s.length() % 2 != 0) {
            s = s + "F";
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** One BER-TLV item (tag and value in hex, value shorter than 256 bytes). */
    public static String tlv(String tag, String value) {
        if (value.length() % 2 != 0) {
            value = value + "F";
        }
        int len = value.length() / 2;
        return tag + (len > 127 ? "81" : "") + String.format("%02X", len) + value;
    }

    /** Top-level BER-TLV items of hex data, tag to value, in order. */
    public static Map<String, String> parseTlv(String data) {
        Map<String, String> items = new LinkedHashMap<String, String>();
        int i = 0;
        while (i + 4 <= data.length()) {
            int tagLen = (Integer.parseInt(data.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
            String tag = data.substring(i, i + tagLen).toUpperCase();
            i += tagLen;
            int len = Integer.parseInt(data.substring(i, i + 2), 16);
            i += 2;
            if (len > 127) {
                int n = len & 0x7F;
                len = Integer.parseInt(data.substring(i, i + 2 * n), 16);
                i += 2 * n;
            }
            items.put(tag, data.substring(i, i + 2 * len));
            i += 2 * len;
        }
        return items;
    }
}
