// Stand-in for the MoreFun card reader itself (the device at the other end of the SDK's RFCOMM link).
// It reads the SDK's frames from the phone's output stream and writes its replies to the phone's input
// stream: device info, working keys loaded under its master key (0x3A23), MAC (0x1A22) and PIN block
// (0x1A23) computed with DES/3DES under those keys, and the card a caller inserts (stripe or IC).
package com.mf.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MfReader implements Runnable {

    /** A card to insert: a stripe card gives its tracks, an IC card its EMV tags. */
    public static class Card {
        public final boolean ic;
        public final String track2;
        public final String track3;
        public final Map<String, byte[]> tags = new LinkedHashMap<>();

        Card(boolean ic, String track2, String track3) {
            this.ic = ic;
            this.track2 = track2;
            this.track3 = track3;
        }

        public static Card magnetic(String track2, String track3) {
            return new Card(false, track2, track3);
        }

        // tags 5A, 57, 5F24 and 5F34 come from track 2 and the sequence number
        public static Card ic(String track2, String panSequence) {
            Card c = new Card(true, track2, "");
            String pan = pan(track2);
            c.tags.put("5A", bcd(pan));
            c.tags.put("57", bcd(track2.replace('=', 'D')));
            c.tags.put("5F24", bcd(track2.substring(pan.length() + 1, pan.length() + 5) + "31"));
            c.tags.put("5F34", bcd(panSequence));
            return c;
        }

        public Card tag(String tag, byte[] value) {
            tags.put(tag, value);
            return this;
        }

        String pan() {
            return pan(track2);
        }

        String expiry() {
            return track2.substring(pan().length() + 1, pan().length() + 5);
        }

        static String pan(String track2) {
            return track2.substring(0, track2.indexOf('='));
        }
    }

    final InputStream in;
    final OutputStream out;
    final byte[] masterKey;
    final String serialNumber;
    public int battery = 4;
    byte[] pinKey, macKey, trackKey;
    volatile Card card;
    final Map<String, byte[]> terminalTags = new LinkedHashMap<>();
    final byte[] params = new byte[300];

    public MfReader(InputStream fromPhone, OutputStream toPhone, byte[] masterKey, String serialNumber) {
        this.in = fromPhone;
        this.out = toPhone;
        this.masterKey = masterKey;
        this.serialNumber = serialNumber;
    }

    public MfReader start() {
        Thread t = new Thread(this, "MfReader");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public synchronized void insert(Card c) {
        card = c;
        notifyAll();
    }

    public synchronized void remove() {
        card = null;
    }

    @Override
    public void run() {
        try {
            while (true) {
                int b = in.read();
                if (b < 0)
                    break;
                if (b != 0x02)
                    continue;
                int len = (in.read() << 8) | in.read();
                byte[] frame = new byte[len + 5];
                frame[0] = 0x02;
                frame[1] = (byte) (len >> 8);
                frame[2] = (byte) len;
                readFully(frame, 3, len + 2);
                int cmd = ((frame[3] & 0xff) << 8) | (frame[4] & 0xff);
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                String status;
                if (frame[3 + len] != 0x03 || lrc(frame, 1, len + 3) != frame[4 + len])
                    status = "05";
                else
                    status = handle(cmd, Arrays.copyOfRange(frame, 5, 3 + len), reply);
                send(cmd, status, reply.toByteArray());
            }
        } catch (IOException | GeneralSecurityException | InterruptedException e) {
            // the phone closed the link
        }
        try {
            out.close();
        } catch (IOException e) {
        }
    }

    void readFully(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(b, off, len);
            if (n < 0)
                throw new IOException("closed");
            off += n;
            len -= n;
        }
    }

    void send(int cmd, String status, byte[] data) throws IOException {
        int len = data.length + 4;
        byte[] f = new byte[len + 5];
        f[0] = 0x02;
        f[1] = (byte) (len >> 8);
        f[2] = (byte) len;
        f[3] = (byte) (cmd >> 8);
        f[4] = (byte) cmd;
        f[5] = (byte) status.charAt(0);
        f[6] = (byte) status.charAt(1);
        System.arraycopy(data, 0, f, 7, data.length);
        f[3 + len] = 0x03;
        f[4 + len] = lrc(f, 1, len + 3);
        out.write(f);
        out.flush();
    }

    // returns the two-character status; the reply data goes to r
    String handle(int cmd, byte[] d, ByteArrayOutputStream r) throws IOException, GeneralSecurityException, InterruptedException {
        switch (cmd) {
            case 0x1D04: // set time: yyyyMMddHHmmss and the manufacturer byte
                return d.length == 15 ? "00" : "03";
            case 0x1D08: // ready
                r.write(0);
                return "00";
            case 0xF101: { // SN, type, battery, firmware, data version, extra
                r.write(Arrays.copyOf(serialNumber.getBytes(), 15));
                r.write(0);
                r.write(battery);
                lv(r, "V1.0.0".getBytes());
                lv(r, "D1.0".getBytes());
                lv(r, "M60".getBytes());
                return "00";
            }
            case 0x8007: // name (20) and terminal id (16)
                r.write(Arrays.copyOf("M60".getBytes(), 20));
                r.write(Arrays.copyOf(serialNumber.getBytes(), 16));
                return "00";
            case 0x3A23: // index, mode, three groups of key (8+8) and check value (4): PIN, MAC, track
                if (d.length != 62)
                    return "03";
                byte[][] keys = new byte[3][];
                boolean ok = true;
                for (int g = 0; g < 3; g++) {
                    byte[] group = Arrays.copyOfRange(d, 2 + 20 * g, 22 + 20 * g);
                    if (zero(group, 0, 20))
                        continue;
                    byte[] enc = zero(group, 8, 8) ? concat(Arrays.copyOf(group, 8), Arrays.copyOf(group, 8)) : Arrays.copyOf(group, 16);
                    keys[g] = des(Cipher.DECRYPT_MODE, masterKey, enc);
                    ok &= Arrays.equals(Arrays.copyOf(des(Cipher.ENCRYPT_MODE, keys[g], new byte[8]), 4), Arrays.copyOfRange(group, 16, 20));
                }
                if (ok) {
                    pinKey = keys[0];
                    macKey = keys[1];
                    trackKey = keys[2];
                }
                r.write(ok ? 0 : 1);
                return "00";
            case 0x1A22: { // MAC: algorithm byte, data
                if (macKey == null)
                    return "06";
                byte[] data = Arrays.copyOfRange(d, 1, d.length);
                if (d[0] == 10)
                    r.write(macUpay(data));
                else if (d[0] == 1)
                    r.write(macX99(data));
                else
                    return "02";
                return "00";
            }
            case 0x1A23: { // PIN block: PIN digits, then the card number as an LV string
                if (pinKey == null)
                    return "06";
                int k = 0;
                while (k < d.length && (d[k] & 0xff) != d.length - k - 1)
                    k++;
                if (k == d.length)
                    return "02";
                r.write(pinBlock(new String(d, 0, k), new String(d, k + 1, d.length - k - 1)));
                return "00";
            }
            case 0xD121: { // wait for a card: way, timeout (s), 1, label, amount
                Card c = waitCard((d[1] & 0xff) * 1000L);
                r.write(c == null ? 5 : (c.ic ? 2 : 1)); // TIMEOVER, ICCARD, MAGCARD
                return "00";
            }
            case 0xD122: { // stripe data
                Card c = card;
                if (c == null)
                    return "06";
                String t3 = c.track3 == null ? "" : c.track3;
                r.write(0);
                lv(r, c.pan().getBytes());
                r.write(0);
                r.write(4);
                r.write(c.expiry().getBytes());
                r.write(new byte[3]);
                r.write(c.track2.length());
                r.write(t3.length());
                lv(r, bcd(c.track2.replace('=', 'D')));
                lv(r, t3.isEmpty() ? new byte[0] : bcd(t3.replace('=', 'D')));
                byte[] random = new byte[8];
                new SecureRandom().nextBytes(random);
                r.write(random);
                return "00";
            }
            case 0x1C05: { // start EMV: terminal TLVs, script mode, scope, manual input
                Card c = card;
                terminalTags.clear();
                parseTlv(Arrays.copyOf(d, d.length - 3), terminalTags);
                terminalTags.put("9A", bcd(new java.text.SimpleDateFormat("yyMMdd").format(new java.util.Date())));
                byte[] un = new byte[4];
                new SecureRandom().nextBytes(un);
                terminalTags.put("9F37", un);
                r.write(c == null ? 4 : (c.ic ? 3 : 5)); // FAIL, ONLINE, FALLBACK
                r.write(c != null && !c.ic ? 1 : 0);
                return "00";
            }
            case 0x1C04: { // read tags: the tag bytes back to back
                Card c = card;
                if (c == null || !c.ic)
                    return "06";
                ByteArrayOutputStream tlv = new ByteArrayOutputStream();
                int p = 0;
                while (p < d.length) {
                    int s = p;
                    if ((d[p++] & 0x1f) == 0x1f)
                        while ((d[p++] & 0x80) != 0) {
                        }
                    String tag = hex(Arrays.copyOfRange(d, s, p));
                    byte[] v = c.tags.containsKey(tag) ? c.tags.get(tag) : terminalTags.get(tag);
                    if (v != null) {
                        tlv.write(Arrays.copyOfRange(d, s, p));
                        tlv.write(v.length);
                        tlv.write(v);
                    }
                }
                byte[] data = tlv.toByteArray();
                lv(r, data);
                r.write(data.length >> 8);
                r.write(data.length);
                r.write(macKey == null ? new byte[8] : macUpay(data));
                return "00";
            }
            case 0x8004: { // card fields as BCD: sequence number, card number, track 2, expiry
                Card c = card;
                if (c == null || !c.ic)
                    return "06";
                lv(r, c.tags.get("5F34"));
                lv(r, c.tags.get("5A"));
                lv(r, c.tags.get("57"));
                lv(r, c.tags.get("5F24"));
                return "00";
            }
            case 0x1C06: // second half of EMV: 0 accepted, then the issuer's TLVs
                r.write(d[0] == 0 ? 1 : 2); // SUCC, GAC2_AAC
                return "00";
            case 0x1C07: // end of EMV
                terminalTags.clear();
                return "00";
            case 0x8002: { // write parameters: flag, offset, data
                int pos = ((d[1] & 0xff) << 8) | (d[2] & 0xff);
                System.arraycopy(d, 3, params, pos, Math.min(d.length - 3, params.length - pos));
                r.write(0);
                return "00";
            }
            case 0x8003: { // read parameters: offset, length
                int pos = ((d[0] & 0xff) << 8) | (d[1] & 0xff);
                int len = ((d[2] & 0xff) << 8) | (d[3] & 0xff);
                r.write(0);
                r.write(params, pos, Math.min(len, params.length - pos));
                return "00";
            }
            default:
                return "01";
        }
    }

    synchronized Card waitCard(long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (card == null && System.currentTimeMillis() < end)
            wait(Math.max(1, end - System.currentTimeMillis()));
        return card;
    }

    // the bank-card "ECB" MAC: XOR of the 8-byte blocks, two encryptions over its hex text
    byte[] macUpay(byte[] data) throws GeneralSecurityException {
        byte[] x = new byte[8];
        for (int i = 0; i < data.length; i++)
            x[i % 8] ^= data[i];
        byte[] h = hex(x).getBytes();
        byte[] e = des(Cipher.ENCRYPT_MODE, macKey, Arrays.copyOf(h, 8));
        for (int i = 0; i < 8; i++)
            e[i] ^= h[8 + i];
        e = des(Cipher.ENCRYPT_MODE, macKey, e);
        return Arrays.copyOf(hex(e).getBytes(), 8);
    }

    // ANSI X9.9: CBC over the zero-padded data
    byte[] macX99(byte[] data) throws GeneralSecurityException {
        byte[] x = new byte[8];
        for (int i = 0; i < data.length; i += 8) {
            for (int j = 0; j < 8 && i + j < data.length; j++)
                x[j] ^= data[i + j];
            x = des(Cipher.ENCRYPT_MODE, macKey, x);
        }
        return x;
    }

    // ISO 9564 format 0: PIN field XOR the 12 card-number digits before the check digit
    byte[] pinBlock(String pin, String cardNo) throws GeneralSecurityException {
        byte[] p = bcd(String.format("%02d", pin.length()) + pin + "FFFFFFFFFFFFFF".substring(0, 14 - pin.length()));
        byte[] a = bcd("0000" + cardNo.substring(cardNo.length() - 13, cardNo.length() - 1));
        for (int i = 0; i < 8; i++)
            p[i] ^= a[i];
        return des(Cipher.ENCRYPT_MODE, pinKey, p);
    }

    // 3DES ECB under a 16-byte key
    static byte[] des(int mode, byte[] key16, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(concat(key16, Arrays.copyOf(key16, 8)), "DESede"));
        return c.doFinal(data);
    }

    static void parseTlv(byte[] d, Map<String, byte[]> into) {
        int p = 0;
        while (p < d.length) {
            int s = p;
            if ((d[p++] & 0x1f) == 0x1f)
                while ((d[p++] & 0x80) != 0) {
                }
            if (p >= d.length)
                break;
            String tag = hex(Arrays.copyOfRange(d, s, p));
            int len = d[p++] & 0xff;
            into.put(tag, Arrays.copyOfRange(d, p, p + len));
            p += len;
        }
    }

    // a missing value goes as length 0
    static void lv(ByteArrayOutputStream r, byte[] b) throws IOException {
        r.write(b == null ? 0 : b.length);
        if (b != null)
            r.write(b);
    }

    static boolean zero(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++)
            if (b[i] != 0)
                return false;
        return true;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    static byte lrc(byte[] b, int off, int len) {
        byte x = 0;
        for (int i = off; i < off + len; i++)
            x ^= b[i];
        return x;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02X", x));
        return sb.toString();
    }

    // hex digits two a byte, an odd count padded with F
    static byte[] bcd(String s) {
        if (s.length() % 2 != 0)
            s += "F";
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
