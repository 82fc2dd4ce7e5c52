/*
 * Static helpers that convert between hex text and bytes and build fixed 8-byte blocks from
 * card-number or track digits. hexToBytes is strict and returns null on bad input. hexCharsToBytes
 * is lenient: it maps unknown characters to zero and puts an odd final digit in a high nibble.
 * packPan and packTrackData pass their digits through hexCharsToBytes and copy the packed bytes
 * behind a length byte or zero prefix, while the private header builders pair characters with
 * combineNibbles. No state is kept.
 */
package com.torrofen.devicelibrary.newland;

public class HexCodec {

    /**
     * Returns null for null input, odd length or any character hexDigitValue rejects. For example
     * "0A1f" gives {0x0A, 0x1F}, where the pair "1f" is (1 << 4) + 15 = 31.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            char c1 = hex.charAt(i * 2);
            char c2 = hex.charAt(i * 2 + 1);
            byte b1 = hexDigitValue(c1);
            byte b2 = hexDigitValue(c2);
            if (b1 < 0 || b2 < 0) {
                return null;
            }
            result[i] = (byte) ((b1 << 4) + b2);
        }
        return result;
    }

    /**
     * Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than "ffffffff". Single
     * digits get a leading zero, so 5 gives "05".
     */
    public static String bytesToHex(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : data) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }

    /**
     * Each pair is followed by a space, including the last, so {1, -1} gives "01 ff ".
     */
    public static String bytesToHexSpaced(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : data) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
            stringBuilder.append(hex).append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * end is inclusive, so start 2 and end 4 copy three bytes.
     */
    public static String bytesToHexRange(byte[] data, int start, int end) {
        byte[] dest = new byte[end - start + 1];
        System.arraycopy(data, start, dest, 0, dest.length);
        return bytesToHex(dest);
    }

    public static String bytesToHexSpacedRange(byte[] data, int start, int end) {
        byte[] dest = new byte[end - start + 1];
        System.arraycopy(data, start, dest, 0, dest.length);
        return bytesToHexSpaced(dest);
    }

    /**
     * Each byte is written as a signed decimal followed by a comma, so {1, -1} gives "1,-1,".
     */
    public static String toDisplayString(byte[] temp) {
        StringBuffer sb = new StringBuffer();
        int cnt = temp.length;
        for (int i = 0; i < cnt; i++) {
            sb.append(String.format("%d,", temp[i]));
        }
        return sb.toString();
    }

    /**
     * Works on exactly eight bytes, so both operands need at least eight.
     */
    public static byte[] xor(byte[] oprand1, byte[] oprand2) {
        byte[] result = new byte[8];
        for (int i = 0; i < 8; i++) {
            result[i] = (byte) (oprand1[i] ^ oprand2[i]);
        }
        return result;
    }

    /**
     * Packs the first six characters in pairs behind a 0x06 lead byte, then fills with 0xFF. For
     * example "123456" gives 06 12 34 56 FF FF FF FF.
     */
    private static byte[] buildKeyHeader(String pan) {
        byte[] w = pan.getBytes();
        byte[] header = new byte[8];
        header[0] = 0x06;
        header[1] = combineNibbles(w[0], w[1]);
        header[2] = combineNibbles(w[2], w[3]);
        header[3] = combineNibbles(w[4], w[5]);

        header[4] = (byte) 0XFF;
        header[5] = (byte) 0XFF;
        header[6] = (byte) 0XFF;
        header[7] = (byte) 0XFF;
        return header;
    }

    /**
     * Drops the last character and takes up to twelve characters before it, then packs them after
     * two zero bytes. For the 16-character "6225880123456789" this takes indexes 3 to 14,
     * "588012345678", and gives 00 00 58 80 12 34 56 78.
     */
    private static byte[] buildMacHeader(String pan) {
        int panLength = pan.length();
        String substr;
        if (panLength < 13) {
            substr = pan.substring(0, panLength - 1);
        } else {
            substr = pan.substring(panLength - 13, panLength - 1);
        }
        byte[] pans = substr.getBytes();
        byte[] w = pans;
        if (pans.length < 12) {
            byte[] full = new byte[12];
            for (int i = 0; i < 12; i++) {
                if (i < pans.length) {
                    full[i] = pans[i];
                } else {
                    full[i] = (byte) 0;
                }
            }
            w = full;
        }
        byte[] header = new byte[8];

        header[0] = (byte) 0x00;
        header[1] = (byte) 0x00;
        header[2] = combineNibbles(w[0], w[1]);
        header[3] = combineNibbles(w[2], w[3]);
        header[4] = combineNibbles(w[4], w[5]);

        header[5] = combineNibbles(w[6], w[7]);
        header[6] = combineNibbles(w[8], w[9]);
        header[7] = combineNibbles(w[10], w[11]);
        return header;
    }

    /**
     * Parses each byte's character as one hex digit and shifts the first into the high nibble, so
     * '1' and '2' give 0x10 ^ 0x2 = 0x12. A non-hex character makes Byte.decode throw
     * NumberFormatException.
     */
    public static byte combineNibbles(byte high, byte low) {
        byte nibble = (byte) (Byte.decode("0x" + new String(new byte[]{
                high
        })) << 4);
        return (byte) (nibble ^ Byte.decode("0x" + new String(new byte[]{
                low
        })));
    }

    /**
     * Normalises the digits to an even length from 4 to 12 and stores that length in byte 0. It
     * then pads to 14 characters with F and packs them into bytes 1 to 7. For example "12345"
     * becomes "12345F" (length 6), giving 06 12 34 5F FF FF FF FF, and "123" becomes "0123" with
     * length 4.
     */
    public static byte[] packPan(String pan) {
        int length = pan.length();

        if (length < 4) {
            pan = "000000000000".substring(0, 4 - length) + pan;
        } else if (length > 12) {
            pan = pan.substring(0, 12);
        } else if (length % 2 != 0) {
            pan = pan + "F";
        }

        int n = pan.length();
        byte[] result = new byte[8];
        result[0] = (byte) n;

        pan = pan + "FFFFFFFFFFFF".substring(0, 14 - n);

        byte[] packed = HexCodec.hexCharsToBytes(pan);
        System.arraycopy(packed, 0, result, 1, 7);

        return result;
    }

    /**
     * Returns 0 to 15 for a hex digit in either case, or -1 otherwise, which hexToBytes uses to
     * reject input.
     */
    public static byte hexDigitValue(char hc) {
        if ((hc >= '0') && (hc <= '9')) {
            return (byte) (hc - '0');
        }
        if ((hc >= 'a') && (hc <= 'f')) {
            return (byte) (hc - 'a' + 10);
        }
        if ((hc >= 'A') && (hc <= 'F')) {
            return (byte) (hc - 'A' + 10);
        }
        return -1;
    }

    /**
     * Even positions fill the high nibble and odd positions the low one, ORed into a zeroed array.
     * An odd count leaves the last digit high, so "1A3" gives {0x1A, 0x30}.
     */
    public static byte[] hexCharsToBytes(String hexChars) {
        byte[] pchHexChar = hexChars.getBytes();
        byte[] packed = new byte[(pchHexChar.length + 1) / 2];

        for (int i = 0; i < pchHexChar.length; i++) {
            int nibble = Math.abs(pchHexChar[i]);

            if ((nibble >= '0') && (nibble <= '9')) {
                nibble = nibble - '0';
            } else if ((nibble >= 'A') && (nibble <= 'F')) {
                nibble = nibble - 'A' + 10;
            } else if ((nibble >= 'a') && (nibble <= 'f')) {
                nibble = nibble - 'a' + 10;
            } else {
                nibble = 0;
            }

            nibble &= 0x0F;

            if (((i & 0x01) == 0)) {
                nibble <<= 4;
            }
            packed[i / 2] |= nibble;
        }
        return packed;
    }

    /**
     * Uses the same digit selection as buildMacHeader but packs with hexCharsToBytes into bytes 2
     * to 7. Short input is zero-padded first, so "12345" becomes "000000001234" and then 00 00 00
     * 00 00 00 12 34.
     */
    public static byte[] packTrackData(String trackData) {
        int i = trackData.length();
        String subTrackData;
        if (i < 13) {
            // left-pad to 13 characters and drop the last one
            subTrackData = "0000000000000".substring(0, 13 - i) + trackData;

            subTrackData = subTrackData.substring(0, 12);
        } else {
            subTrackData = trackData.substring(i - 13, i - 1);
        }

        byte[] result = new byte[8];
        result[0] = (byte) (0x00);
        result[1] = (byte) (0x00);

        byte[] packed = HexCodec.hexCharsToBytes(subTrackData);
        System.arraycopy(packed, 0, result, 2, 6);

        return result;
    }
}
