/*
 * Builds the byte frames, tagged fields and PIN-related blocks the SDK exchanges, using hex
 * helpers from TripleDesUtil and char/byte conversions from CodecUtil. buildMessage wraps a
 * payload with start characters, a two-byte length, four field characters, a closing code and a
 * CodecUtil.calcLrc check char. encodeField and codeToTag translate between tag numbers and
 * one-char codes through one shared table, with type bits in the top two bits. buildPinBlock and
 * parseKeyBlock turn hex text into eight-value blocks, and encryptPinBlock encrypts a padded PIN
 * under SdkConstants.pinKey.
 */
package com.d.a.a.crypto;

import java.security.SecureRandom;

public class PinBlockHelper {
    private static final String logTag = "PackageOrder";

    /**
     * Builds a message following the SDK protocol
     *
     * @param head1  First start character
     * @param head2  Second start character
     * @param params Data block
     * @param code   Closing code
     */
    public static byte[] buildMessage(char head1, char head2, char field1, char field2, char field3, char field4, byte[] params, char code) {

        // Computed fields (length)
        String length = "" + (((params != null) ? params.length : 0) + 4);

        // Pad length
        int positions = 4 - length.length();
        for (int i = 0; i < positions; i++) {
            length = "0" + length;
        }

        // The length is written as decimal digits and then read as hex pairs, so each byte holds
        // two decimal digits: 12 payload bytes give 16, padded to 0016, giving bytes 0x00 and
        // 0x16. The +4 counts the four field characters. Totals above 9999 yield more than four
        // digits, and only the first two values reach the frame.
        char[] bLen = CodecUtil.bytesToChars(TripleDesUtil.hexToBytes(length));

        byte[] cBody = CodecUtil.stringToBytes("" + bLen[0] + bLen[1] + field1 + field2 + field3 + field4);

        // Build a temporary byte array
        byte[] hostTemp = new byte[cBody.length + ((params != null) ? params.length : 0)];

        // Copy the first part of the message: body so far (length and the four fields)
        System.arraycopy(cBody, 0, hostTemp, 0, cBody.length);

        // Copy the payload
        // If try to copy null params -> NPE
        if (params != null) {
            System.arraycopy(params, 0, hostTemp, cBody.length, params.length);
        }

        // Calculate LRC
        char cLrc = CodecUtil.calcLrc(hostTemp);
        // The logged char was computed over hostTemp, which holds the length, the four fields and
        // the payload but not head1, head2 or the closing code.
        CodecUtil.logDebug(logTag, "cLrc::" + cLrc + ">>>(int) cLrc::" + (int) cLrc);

        // Convert to characters Start and End code
        byte[] aStart = CodecUtil.stringToBytes("" + head1 + head2);
        byte[] cEnd = CodecUtil.stringToBytes("" + code + cLrc);

        // Build the final response message
        byte[] strResult = new byte[aStart.length + hostTemp.length + cEnd.length];

        // Build the final message
        System.arraycopy(aStart, 0, strResult, 0, aStart.length);
        // The frame is head1 head2, the two length values, field1 to field4, the payload, then
        // code followed by cLrc; cBody and params are copied again rather than hostTemp, giving
        // the same bytes.
        System.arraycopy(cBody, 0, strResult, aStart.length, cBody.length);
        if (params != null) {
            System.arraycopy(params, 0, strResult, aStart.length + cBody.length, params.length);
        }
        System.arraycopy(cEnd, 0, strResult, aStart.length + cBody.length + ((params != null) ? params.length : 0), cEnd.length);

        return strResult;
    }

    /**
     * Encode a field for the body of the message
     */
    public static String encodeField(int tag, String field) {
        // Get the byte code
        char code = tagToCode(tag);

        // If code is unknown, skip field
        if (code == 0xFF00) {
            // tagToCode returns 0xFF00 for unlisted tags, a value no listed code has, so such
            // fields drop out of the body; tag 36 is one of them, although codeToTag decodes 0x15
            // to it.
            return "";
        }

        // Set the type bits (the top two bits of the code)
        switch (tag) {
            // 0x80 sets the top bit, 0xC0 both top bits and 0x40 only the second; tags not listed
            // here, such as 255, keep their bare code.
            case 4:
                code |= 0x80;
                break;

            case 5:
                code |= 0xC0;
                break;

            case 10:
                code |= 0x80;
                break;

            case 19:
            case 20:
                code |= 0x80;
                break;

            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 26:
            case 33:
            case 34:
                code |= 0xC0;
                break;

            case 17:
                code |= 0x40;
                break;

            case 24:
                code |= 0x80;
                break;

            case 25:
                code |= 0xC0;
                break;

            case 28:
            case 39:
                code |= 0x80;
                break;

            case 251:
            case 252:
                code |= 0x80;
                break;
        }

        // The result is the code char, one char holding the field length, then the field itself:
        // tag 4 with ABC gives code 0x81, a length char of 3, then ABC.
        return "" + code + (char) field.length() + field;
    }

    /**
     * Parse a keyblock
     */
    public static String parseKeyBlock(String data) {
        // Leading value 6, then three bytes parsed from the first six hex characters of data, then
        // 0xFF filler: 123456 gives 06 12 34 56 FF FF FF FF. Data shorter than six characters
        // throws StringIndexOutOfBoundsException, and non-hex text throws NumberFormatException.
        char[] result = new char[8];
        result[0] = 6;
        result[1] = (char) 0xFF;
        result[2] = (char) 0xFF;
        result[3] = (char) 0xFF;
        result[4] = (char) 0xFF;
        result[5] = (char) 0xFF;
        result[6] = (char) 0xFF;
        result[7] = (char) 0xFF;

        for (int i = 0; i < 6; i += 2) {
            result[(i / 2) + 1] = (char) Integer.valueOf(data.substring(i, i + 2), 16).intValue();
        }

        byte[] bOut = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Masking with 0xFF keeps each value to one byte before CodecUtil.bytesToChars turns
            // the bytes back into chars.
            bOut[i] = (byte) (result[i] & 0xFF);
        }

        return new String(CodecUtil.bytesToChars(bOut));
    }

    /**
     * Build the PinBlock
     */
    public static String buildPinBlock(String key, String accNo, int mode) {
        String result;

        // Verify Length of accno
        int cc = accNo.length();
        if (cc < 16) {
            // A number shorter than 16 characters yields this message text in place of a block, so
            // callers must tell the two apart.
            return "CardNumber Length Error";
        }

        // Create array
        // Parse PIN block
        char[] pinBlock = new char[8];

        // Get last 12 digits of Card, excluding check digit, then make it an array
        accNo = accNo.substring(cc - 13, cc - 1);
        // The twelve characters before the last one fill positions 2 to 7 as hex pairs, while
        // positions 0 and 1 stay zero: for 1234567890123456 the slice is 456789012345, giving 00
        // 00 45 67 89 01 23 45.
        for (int i = 0; i < 12; i += 2) {
            pinBlock[(i / 2) + 2] = (char) Integer.valueOf(accNo.substring(i, i + 2), 16).intValue();
        }

        // Parse Key Block
        char[] keyBlock = new char[8];
        keyBlock[0] = 6;
        keyBlock[1] = (char) 0xFF;
        keyBlock[2] = (char) 0xFF;
        keyBlock[3] = (char) 0xFF;
        keyBlock[4] = (char) 0xFF;
        keyBlock[5] = (char) 0xFF;
        keyBlock[6] = (char) 0xFF;
        keyBlock[7] = (char) 0xFF;

        // Parse the key into bytes
        for (int i = 0; i < 6; i += 2) {
            // The key is parsed as in parseKeyBlock: leading 6, three bytes from the first six hex
            // characters, then 0xFF filler.
            keyBlock[(i / 2) + 1] = (char) Integer.valueOf(key.substring(i, i + 2), 16).intValue();
        }

        // Mode 1 returns the key block without mixing in the card number
        if (mode == 1) {
            // This path builds the String straight from the chars, skipping the byte masking and
            // CodecUtil.bytesToChars step used for the mixed result.
            return new String(keyBlock);
        }

        // XOR Process
        byte[] bOut = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Positions 0 and 1 pass through unchanged because the card array is zero there; key
            // 123456 with the card above gives 06 12 71 31 76 FE DC BA.
            bOut[i] = (byte) (keyBlock[i] ^ pinBlock[i]);
        }

        // Return
        result = new String(CodecUtil.bytesToChars(bOut));

        return result;
    }

    /**
     * Encrypt Pin Block
     */
    public static String encryptPinBlock(String actualPin) {

        // PIN length
        int cc = actualPin.length();

        // Fill PIN Block
        for (int i = 0; i < 14 - cc; i++) {
            // Padding with F up to 14 characters lets the length byte plus the digits fill 16 hex
            // characters, which is eight bytes, the block size the no-padding ECB cipher needs.
            // PIN 1234 becomes 041234FFFFFFFFFF when the length char converts to one byte. A PIN
            // longer than 14 digits gets no padding.
            actualPin += 'F';
        }

        // Returned Byte Array
        byte[] bOut;

        // Build the block
        bOut = TripleDesUtil.hexToBytes(TripleDesUtil.bytesToHex(CodecUtil.stringToBytes("" + (char) cc)) + actualPin);

        //DES Process
        String TpukStr = SdkConstants.pinKey;

        // pinKey is read on every call, so reassigning SdkConstants.pinKey changes later blocks;
        // encrypt3DesEcb returns null for a key that is not 16 or 24 bytes or for data that is not
        // a multiple of eight bytes.
        bOut = TripleDesUtil.encrypt3DesEcb(CodecUtil.stringToBytes(TpukStr), bOut);

        // Return
        return TripleDesUtil.bytesToHex(bOut);
    }

    /**
     * Generate Random Hex
     */
    public static String generateRandomHex() {
        StringBuffer sb = new StringBuffer();
        String[] content = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E",
                "F"};

        SecureRandom rand = new SecureRandom();
        for (int i = 0; i < 32; i++) {
            // nextInt(16) picks each of 32 hex digits uniformly, and hexToBytes folds them into 16
            // bytes, so the result is a 16-char string.
            sb.append(content[rand.nextInt(16)]);
        }
        return new String(CodecUtil.bytesToChars(TripleDesUtil.hexToBytes(sb.toString())));
    }

    /**
     * Converts a tag number to a unique code
     */
    private static char tagToCode(int tag) {
        // 0xFF00 marks an unknown tag; every listed code fits in the low six bits, which codeToTag
        // relies on when it masks with 0x3F.
        char code = 0xFF00;

        switch (tag) {
            case 4:
                code = 0x01;
                break;

            case 5:
                code = 0x02;
                break;

            case 8:
                code = 0x03;
                break;

            case 9:
                code = 0x04;
                break;

            case 10:
                code = 0x05;
                break;

            case 11:
                code = 0x06;
                break;

            case 12:
                code = 0x07;
                break;

            case 13:
                code = 0x08;
                break;

            case 14:
                code = 0x09;
                break;

            case 15:
                code = 0x0A;
                break;

            case 16:
                code = 0x0B;
                break;

            case 17:
                code = 0x0C;
                break;

            case 19:
                code = 0x0D;
                break;

            case 20:
                code = 0x0E;
                break;

            case 24:
                code = 0x0F;
                break;

            case 25:
                code = 0x10;
                break;

            case 26:
                code = 0x11;
                break;

            case 28:
                code = 0x12;
                break;

            case 33:
                code = 0x13;
                break;

            case 34:
                code = 0x14;
                break;

            case 39:
                code = 0x16;
                break;

            case 251:
                code = 0x17;
                break;

            case 252:
                code = 0x18;
                break;

            case 255:
                code = 0x19;
                break;
        }

        return code;
    }

    /**
     * Converts a code back to its tag number
     */
    public static int codeToTag(char code) {
        int tag;

        // Masking with 0x3F strips the type bits that encodeField added, so 0x81 and 0xC1 both map
        // back to tag 4; unknown codes give 0.
        switch ((char) (code & 0x3F)) {
            case 0x01:
                tag = 4;
                break;

            case 0x02:
                tag = 5;
                break;

            case 0x03:
                tag = 8;
                break;

            case 0x04:
                tag = 9;
                break;

            case 0x05:
                tag = 10;
                break;

            case 0x06:
                tag = 11;
                break;

            case 0x07:
                tag = 12;
                break;

            case 0x08:
                tag = 13;
                break;

            case 0x09:
                tag = 14;
                break;

            case 0x0A:
                tag = 15;
                break;

            case 0x0B:
                tag = 16;
                break;

            case 0x0C:
                tag = 17;
                break;

            case 0x0D:
                tag = 19;
                break;

            case 0x0E:
                tag = 20;
                break;

            case 0x0F:
                tag = 24;
                break;

            case 0x10:
                tag = 25;
                break;

            case 0x11:
                tag = 26;
                break;

            case 0x12:
                tag = 28;
                break;

            case 0x13:
                tag = 33;
                break;

            case 0x14:
                tag = 34;
                break;

            case 0x15:
                tag = 36;
                break;

            case 0x16:
                tag = 39;
                break;

            case 0x17:
                tag = 251;
                break;

            case 0x18:
                tag = 252;
                break;

            case 0x19:
                tag = 255;
                break;

            default:
                tag = 0;
                break;
        }

        return tag;
    }
}
