/*
 * Stand-in for the XGD K100/K200 card reader (a device). It speaks the reader's frame protocol on
 * a byte stream: every host frame is CRC-checked and acknowledged, and each command is answered
 * with a data frame computed from the request and the reader's state: the keys loaded (master,
 * PIN, MAC and track keys, DES/3DES), the card presented by a test, the PIN and amount a test
 * "types" on its keypad, the lines shown, the firmware and files received.
 * Start it with attach(in, out) on a socket's streams, or feed(bytes) it what the host wrote.
 */
package com.dorvovan.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class XgdReader {

    public final String sn;
    public int batteryMv = 4100;
    public boolean batteryLow;
    public final List<String> display = new ArrayList<String>();
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public final ByteArrayOutputStream file = new ByteArrayOutputStream();
    public String fileName;
    /** A reader with no room left refuses every file header. */
    public boolean full;
    public int resets;

    private final byte[][] masterKeys = new byte[16][];
    private byte[] pinKey;
    private byte[] macKey;
    private byte[] trackKey;
    private XgdCard card;
    private boolean powered;
    private String pin;
    private String amount;
    private OutputStream out;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final LinkedBlockingQueue<byte[]> inbox = new LinkedBlockingQueue<byte[]>();

    public XgdReader(String sn) {
        this.sn = sn;
    }

    /** Master key index 0 as the bank loaded it (clear 16 bytes). */
    public void loadMasterKey(int index, byte[] key) {
        masterKeys[index] = key;
    }

    /** A card swiped (no chip) or inserted (chip) for the next check-card. */
    public void present(XgdCard card) {
        this.card = card;
    }

    /** The PIN typed on the reader's keypad for the next PIN entry. */
    public void type(String pin, String amount) {
        this.pin = pin;
        this.amount = amount;
    }

    /** Reads host frames from in and answers them on out, on a thread of its own. */
    public void attach(final InputStream in, OutputStream out) {
        this.out = out;
        start();
        Thread pump = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Polled: a host that writes without flushing would leave a blocking read waiting.
                        int n = in.available();
                        if (n > 0) {
                            byte[] buffer = new byte[n];
                            feed(Arrays.copyOf(buffer, in.read(buffer)));
                            synchronized (in) {
                                in.notifyAll(); // a piped writer waiting for room would otherwise wait up to 1 s
                            }
                        } else {
                            Thread.sleep(2);
                        }
                    }
                } catch (Exception e) {
                    // the link is gone
                }
            }
        }, "XgdReader-in");
        pump.setDaemon(true);
        pump.start();
    }

    /** Answers on out what feed() is given; for links that hand the host's writes over one by one. */
    public void start(OutputStream out) {
        this.out = out;
        start();
    }

    public void feed(byte[] bytes) {
        inbox.add(bytes);
    }

    private void start() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        pending.write(inbox.take());
                        byte[] frame;
                        while ((frame = nextFrame()) != null) {
                            try {
                                handle(frame);
                            } catch (RuntimeException e) {
                                // the host failed on our reply; the reader itself goes on
                            }
                        }
                    }
                } catch (Exception e) {
                    // the link is gone
                }
            }
        }, "XgdReader");
        worker.setDaemon(true);
        worker.start();
    }

    private byte[] nextFrame() {
        byte[] b = pending.toByteArray();
        int start = 0;
        while (start + 3 <= b.length && !(b[start] == 4 && b[start + 1] == 4 && b[start + 2] == 4)) {
            start++;
        }
        if (b.length - start < 8) {
            return null;
        }
        int total = ((b[start + 6] & 0xff) << 8 | (b[start + 7] & 0xff)) + 11;
        if (b.length - start < total) {
            return null;
        }
        pending.reset();
        pending.write(b, start + total, b.length - start - total);
        return Arrays.copyOfRange(b, start, start + total);
    }

    private void handle(byte[] f) throws IOException, InterruptedException {
        if (f[8] == 1) {
            return; // the host's acknowledgement of our data frame
        }
        byte[] crc = crc(f, 3, f.length - 2);
        boolean ok = crc[0] == f[f.length - 2] && crc[1] == f[f.length - 1];
        Thread.sleep(10); // a reader answers after the host has seen its write complete
        send(f, (byte) 1, ok ? new byte[]{0x30, 0x30} : new byte[]{0x30, 0x35}, new byte[0]);
        if (!ok) {
            return;
        }
        String cmd = Hex.str(new byte[]{f[10], f[11]});
        byte[] reply;
        try {
            reply = answer(cmd, Arrays.copyOfRange(f, 12, f.length - 3));
        } catch (RuntimeException e) {
            reply = new byte[]{1}; // e.g. no key loaded for the request
        }
        if (reply != null) {
            Thread.sleep(40);
            send(f, (byte) 0, new byte[]{f[10], f[11]}, reply);
        }
    }

    private void send(byte[] request, byte flag, byte[] code, byte[] payload) throws IOException {
        int len = payload.length + 4;
        byte[] f = new byte[payload.length + 15];
        System.arraycopy(request, 0, f, 0, 6);
        f[6] = (byte) (len >> 8);
        f[7] = (byte) len;
        f[8] = flag;
        f[9] = request[9];
        f[10] = code[0];
        f[11] = code[1];
        System.arraycopy(payload, 0, f, 12, payload.length);
        f[f.length - 3] = 3;
        byte[] crc = crc(f, 3, f.length - 2);
        f[f.length - 2] = crc[0];
        f[f.length - 1] = crc[1];
        synchronized (this) {
            out.write(f);
            out.flush();
        }
    }

    /** CRC-16, polynomial 0x8005, initial 0, not reflected, over b[from, to). */
    static byte[] crc(byte[] b, int from, int to) {
        int c = 0;
        for (int i = from; i < to; i++) {
            c ^= (b[i] & 0xff) << 8;
            for (int k = 0; k < 8; k++) {
                c = (c & 0x8000) != 0 ? (c << 1) ^ 0x8005 : c << 1;
            }
        }
        return new byte[]{(byte) (c >> 8), (byte) c};
    }

    /** The data frame's payload for one command; null when the command is only acknowledged. */
    private byte[] answer(String cmd, byte[] p) {
        switch (cmd) {
            case "2A0D": // auth
                return new byte[]{(byte) ("DEMOPOS-K100".equals(new String(p, ASCII)) ? 0 : 1)};
            case "F1D1": // device info
                return deviceInfo();
            case "2A05": // battery
                return new byte[]{(byte) (batteryMv >> 8), (byte) batteryMv, (byte) (batteryLow ? 1 : 0)};
            case "1D08": // reset
                resets++;
                powered = false;
                return null;
            case "A1D8": // show lines
                showLines(p);
                return null;
            case "1D09": // firmware packet: [state][BCD length][content]
                firmware.write(p, 3, bcd(p, 1));
                return new byte[]{p[0], 0x30, 0x30};
            case "1FD3":
                return download(p);
            case "E101": // IC card state
                return new byte[]{(byte) (card != null && card.chip ? 1 : 0), (byte) (powered ? 1 : 0)};
            case "E103": // power on
                if (card == null || !card.chip) {
                    return new byte[]{3};
                }
                powered = true;
                return var(0, card.atr());
            case "E104": // power off
                powered = false;
                return new byte[]{0};
            case "E105": // APDU: [slot][BCD length][data]([BCD length][header])
                return apdu(p);
            case "D1D1": // check card
                return checkCard();
            case "D1D2":
                return new byte[]{0};
            case "2A0F": // IC track: [BCD length][track 2][BCD length][PAN]
                return trackOfChip();
            case "1C05":
            case "1C08":
                return pboc(p);
            case "1C06":
                return secondAuth(p);
            case "1C07":
            case "1C03":
            case "1C01":
            case "1C02":
            case "F1D2":
                return new byte[]{0};
            case "F1D6": // clear master key: [index][algorithm][BCD length][key]
                masterKeys[p[0]] = Arrays.copyOfRange(p, 4, 4 + bcd(p, 2));
                return new byte[]{0};
            case "F1DA": // key under a master key: [owner][algorithm][master index][BCD length][key][n][check]
                return loadKey(p[0], p[1], masterKeys[p[2]], Arrays.copyOfRange(p, 5, 5 + bcd(p, 3)),
                        Arrays.copyOfRange(p, 6 + bcd(p, 3), p.length));
            case "F1D7": // working keys: [master index][count]([type][algorithm][n][key][n][check])...
                return workingKeys(p);
            case "F1D8": // check MAC: [id][key type][BCD length][data][n][mac]
                byte[] data = Arrays.copyOfRange(p, 4, 4 + bcd(p, 2));
                byte[] mac = Arrays.copyOfRange(p, 5 + data.length, p.length);
                return new byte[]{(byte) (Arrays.equals(Arrays.copyOf(Des.retailMac(key(p[1]), data), mac.length), mac) ? 0 : 1)};
            case "F1D5": // MAC: [owner][type][format][BCD length][text]
                byte[] m = Des.retailMac(macKey, Arrays.copyOfRange(p, 5, 5 + bcd(p, 3)));
                return Hex.bytes("0008" + Hex.str(m) + "0000");
            case "2A12": // MAC of the folded block
                return var(0, Des.encrypt(macKey, Arrays.copyOfRange(p, 2, 10)));
            case "2A14": // PIN block
                return var(0, Des.encrypt(pinKey, Arrays.copyOfRange(p, 2, 10)));
            case "F1D4": // [n][key type][ECB][mode][iv 8][BCD length][data]
                byte[] in = Arrays.copyOfRange(p, 14, 14 + bcd(p, 12));
                return var(0, p[3] == 0 ? Des.encrypt(key(p[1]), in) : Des.decrypt(key(p[1]), in));
            case "2A10": // check key: [key id][check value, ASCII hex]
                String kcv = new String(p, 1, p.length - 1, ASCII).trim();
                return new byte[]{(byte) (key(p[0]) != null && Hex.str(Des.kcv(key(p[0]))).startsWith(kcv) ? 0 : 1)};
            case "B1D2": // PIN entry: [key sn 2][min][max][timeout][card number 20]
                String pan = new String(p, 5, 20, ASCII).trim();
                byte[] block = Des.encrypt(pinKey, pinBlock(pin, pan));
                return Hex.bytes("000008" + Hex.str(block));
            case "B1D3": // amount entry
                return Hex.bytes("00" + String.format("%012d", Long.parseLong(amount)));
            case "2A11": // serial number
                return var(0, sn.getBytes(ASCII));
            default:
                return new byte[]{1};
        }
    }

    private static final Charset ASCII = Charset.forName("US-ASCII");

    private static int bcd(byte[] p, int at) {
        return Integer.parseInt(Hex.str(Arrays.copyOfRange(p, at, at + 2)));
    }

    /** [state][BCD length][data]. */
    private static byte[] var(int state, byte[] data) {
        return Hex.bytes(String.format("%02X%04d", state, data.length) + Hex.str(data));
    }

    private byte[] deviceInfo() {
        byte[] d = new byte[116];
        System.arraycopy(sn.getBytes(ASCII), 0, d, 2, Math.min(16, sn.length()));
        System.arraycopy("K100-APP-1.0".getBytes(ASCII), 0, d, 18, 12);
        System.arraycopy("K100-FW-2.0".getBytes(ASCII), 0, d, 38, 11);
        System.arraycopy("K100-BOOT-1.0".getBytes(ASCII), 0, d, 58, 13);
        System.arraycopy(sn.substring(Math.max(0, sn.length() - 8)).getBytes(ASCII), 0, d, 78, Math.min(8, sn.length()));
        return d;
    }

    /** [count][timeout], then per line [line][mode][length][GB2312 text]. */
    private void showLines(byte[] p) {
        display.clear();
        int at = 2;
        for (int i = 0; i < p[0]; i++) {
            int n = Integer.parseInt(Hex.str(new byte[]{p[at + 2]}));
            display.add(new String(p, at + 3, n, Charset.forName("GB2312")));
            at += 3 + n;
        }
    }

    private byte[] download(byte[] p) {
        if (p[0] == 1) { // header: [01 00 00 00 25][name 20][length 4][type]
            fileName = new String(p, 5, 20, ASCII).trim();
            file.reset();
            byte[] r = new byte[24];
            r[0] = 1;
            r[2] = (byte) (full ? 0 : 1);
            return r;
        }
        file.write(p, 5, bcd(p, 3)); // [type][index 2][BCD length][data]
        return new byte[]{p[0], p[1], p[2], 0};
    }

    private byte[] apdu(byte[] p) {
        int n = bcd(p, 1);
        byte[] c = Arrays.copyOfRange(p, 3, 3 + n);
        if (p.length > 3 + n) {
            byte[] header = Arrays.copyOfRange(p, 5 + n, p.length);
            c = Hex.bytes(Hex.str(header) + Hex.str(c));
        }
        if (!powered) {
            return new byte[]{1};
        }
        return var(0, card.apdu(c));
    }

    /** Swiped: [01][PAN 19][BCD length][track 1][BCD length][track 2][BCD length][track 3][expiry 4]. */
    private byte[] checkCard() {
        if (card == null) {
            return new byte[]{0x31};
        }
        if (card.chip) {
            return new byte[]{2};
        }
        byte[] pan = Arrays.copyOf(card.pan.getBytes(ASCII), 19);
        String t2 = card.track2.length() % 2 == 0 ? card.track2 : card.track2 + "F";
        String t3 = card.track3.length() % 2 == 0 ? card.track3 : card.track3 + "F";
        String hex = "01" + Hex.str(pan) + "0000" + String.format("%04d", t2.length() / 2) + t2
                + String.format("%04d", t3.length() / 2) + t3 + Hex.str(card.expiry.getBytes(ASCII));
        card = null;
        return Hex.bytes(hex);
    }

    private byte[] trackOfChip() {
        if (card == null || !powered) {
            return new byte[]{1};
        }
        String t2 = card.track2.length() % 2 == 0 ? card.track2 : card.track2 + "F";
        return Hex.bytes("00" + String.format("%04d", t2.length() / 2) + t2
                + String.format("%04d", card.pan.length()) + Hex.str(card.pan.getBytes(ASCII)));
    }

    private String lastUnpredictable = "00000000";

    /** PBOC on the reader: [BCD length][TLV terms] answered with the card's data and an ARQC. */
    private byte[] pboc(byte[] p) {
        if (card == null || !card.chip) {
            return new byte[]{1};
        }
        String terms = Hex.str(Arrays.copyOfRange(p, 2, 2 + bcd(p, 0)));
        String amount = orZero(Hex.find(terms, "9F02"), "000000000000");
        String type = orZero(Hex.find(terms, "9C"), "00");
        String date = new SimpleDateFormat("yyMMdd").format(new Date());
        lastUnpredictable = String.format("%08X", (int) System.nanoTime());
        String ac = card.generateAc("80", Hex.bytes(amount + "000000000000" + "0156" + "0000000000" + "0156" + date + type + lastUnpredictable));
        String t2 = card.track2.length() % 2 == 0 ? card.track2 : card.track2 + "F";
        String tlv = Hex.tlv("5A", card.pan.length() % 2 == 0 ? card.pan : card.pan + "F") + Hex.tlv("57", t2)
                + Hex.tlv("5F24", card.expiry + "31") + Hex.tlv("5F34", card.sequence) + Hex.tlv("82", "7C00")
                + Hex.tlv("9F26", Hex.find(ac, "9F26")) + Hex.tlv("9F27", Hex.find(ac, "9F27"))
                + Hex.tlv("9F36", Hex.find(ac, "9F36")) + Hex.tlv("9F37", lastUnpredictable) + Hex.tlv("9F02", amount)
                + Hex.tlv("9C", type) + Hex.tlv("95", "0000000000") + Hex.tlv("9A", date);
        return var(0, Hex.bytes(tlv));
    }

    /** [BCD length][TLV 8A response code, 91 issuer data] answered with the card's TC. */
    private byte[] secondAuth(byte[] p) {
        String code = orZero(Hex.find(Hex.str(Arrays.copyOfRange(p, 2, 2 + bcd(p, 0))), "8A"), "3030");
        String ac = card.generateAc("40", Hex.bytes(code + lastUnpredictable));
        return var(0, Hex.bytes(Hex.tlv("8A", code) + Hex.tlv("9F26", Hex.find(ac, "9F26"))
                + Hex.tlv("9F27", Hex.find(ac, "9F27")) + Hex.tlv("9F36", Hex.find(ac, "9F36"))));
    }

    private static String orZero(String v, String d) {
        return v == null ? d : v;
    }

    /**
     * Owner 2 PIN key, 3 MAC key, 4 track key, otherwise a master key index; algorithm 1 (DES)
     * keeps the first 8 bytes. State 2: no master key, 3: check failed.
     */
    private byte[] loadKey(int owner, int algorithm, byte[] master, byte[] enc, byte[] check) {
        if (master == null) {
            return new byte[]{2};
        }
        byte[] clear = Des.decrypt(master, enc);
        if (algorithm == 1) {
            clear = Arrays.copyOf(clear, 8);
        }
        if (!Arrays.equals(Arrays.copyOf(Des.kcv(clear), check.length), check)) {
            return new byte[]{3};
        }
        if (owner == 2) {
            pinKey = clear;
        } else if (owner == 3) {
            macKey = clear;
        } else if (owner == 4) {
            trackKey = clear;
        } else {
            masterKeys[owner] = clear;
        }
        return new byte[]{0};
    }

    private byte[] workingKeys(byte[] p) {
        int at = 2;
        byte state = 0;
        for (int i = 0; i < p[1]; i++) {
            int type = p[at];
            int n = p[at + 2];
            byte[] enc = Arrays.copyOfRange(p, at + 3, at + 3 + n);
            int m = p[at + 3 + n];
            byte[] check = Arrays.copyOfRange(p, at + 4 + n, at + 4 + n + m);
            byte[] r = loadKey(type + 1, p[at + 1], masterKeys[p[0]], enc, check);
            state = r[0] != 0 ? r[0] : state;
            at += 4 + n + m;
        }
        return new byte[]{state};
    }

    /** Working key type 1 PIN, 2 MAC, 3 track. */
    private byte[] key(int type) {
        return type == 1 ? pinKey : type == 2 ? macKey : type == 3 ? trackKey : masterKeys[type & 0x0f];
    }

    /** ISO 9564 format 0. */
    static byte[] pinBlock(String pin, String pan) {
        String p = String.format("%02d", pin.length()) + pin + "FFFFFFFFFFFFFF".substring(0, 14 - pin.length());
        String a = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        byte[] x = Hex.bytes(p);
        byte[] y = Hex.bytes(a);
        for (int i = 0; i < 8; i++) {
            x[i] ^= y[i];
        }
        return x;
    }
}
