/*
 * Encodes and checks the binary frame format used with the device. A frame is three 0x04 header
 * bytes, a zero byte, a two-byte model tag, a big-endian length, a flag byte, a reserve byte, a
 * two-byte command or result code, the payload, a 0x03 trailer and a two-byte CRC-16/CCITT.
 * setModel must be called before buildFrame or buildAck, because both read modelTag, which is null
 * until then. Incoming frames are checked with validateFrame and unpacked with getPayloadLength
 * and extractPayload, which read the same offsets that buildFrame writes.
 */
package app.ble.frame;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.CRC16;

import java.util.concurrent.atomic.AtomicInteger;

public class FrameCodec {

    /**
     * Selects which two-byte tag setModel places at offsets 4-5 of every outgoing frame.
     */
    public enum Model
    {
        K100,
        K200
    }
    public static final byte FLAG_FALSE = 0;
    public static final byte FLAG_TRUE = 1;
    /**
     * Two-byte command codes go at offsets 10-11. The first byte groups related codes; for
     * example, the 0x2A family covers the text, data, MAC, auth, packet and finish commands that
     * CommandSender posts.
     */
    public static final byte[] CMD_HANDSHAKE = {(byte)0xD1, (byte)0xD1};
    public static final byte[] CMD_HANDSHAKE_ACK = {(byte)0xD1, (byte)0xD2};
    public static final byte[] CMD_SET_MODE  = {(byte)0xE1, (byte)0x01};
    public static final byte[] CMD_GET_MODE  = {(byte)0xE1, (byte)0x03};
    public static final byte[] CMD_STOP  = {(byte)0xE1, (byte)0x04};
    public static final byte[] CMD_RESUME  = {(byte)0xE1, (byte)0x05};

    public static final byte[] CMD_QUERY_STATUS  = {(byte)0xF1, (byte)0xD1};
    public static final byte[] CMD_SEND_TEXT  = {(byte)0x2A, (byte)0x01};
    public static final byte[] CMD_REQ_02  = {(byte)0x2A, (byte)0x02};
    public static final byte[] CMD_REQ_03  = {(byte)0x2A, (byte)0x03};
    public static final byte[] CMD_REQ_04  = {(byte)0x2A, (byte)0x04};
    public static final byte[] CMD_HEARTBEAT  = {(byte)0x2A, (byte)0x05};
    public static final byte[] CMD_REQ_06  = {(byte)0x2A, (byte)0x06};
    public static final byte[] CMD_REQ_07  = {(byte)0x2A, (byte)0x07};
    public static final byte[] CMD_REQ_08  = {(byte)0x2A, (byte)0x08};
    public static final byte[] CMD_REQ_09  = {(byte)0x2A, (byte)0x09};
    public static final byte[] CMD_STATUS_REQUEST  = {(byte)0x2A, (byte)0x0A};
    public static final byte[] CMD_SEND_DATA  = {(byte)0x2A, (byte)0x0B};

    public static final byte[] CMD_SET_MAC  = {(byte)0x2A, (byte)0x0C};
    public static final byte[] CMD_AUTH  = {(byte)0x2A, (byte)0x0D};
    public static final byte[] CMD_REQ_16  = {(byte)0x2A, (byte)0x0F};
    public static final byte[] CMD_REQ_15  = {(byte)0x2A, (byte)0x0E};
    public static final byte[] CMD_REQ_17  = {(byte)0x2A, (byte)0x10};
    public static final byte[] CMD_FINISH  = {(byte)0x2A, (byte)0x11};
    public static final byte[] CMD_PACKET  = {(byte)0x2A, (byte)0x12};
    public static final byte[] CMD_REQ_20  = {(byte)0x2A, (byte)0x13};
    public static final byte[] CMD_REQ_21  = {(byte)0x2A, (byte)0x14};
    public static final byte[] CMD_REQ_22  = {(byte)0x2A, (byte)0x15};
    public static final byte[] CMD_REQ_23  = {(byte)0x2A, (byte)0x16};
    public static final byte[] CMD_ERROR_INFO  = {(byte)0x1C, (byte)0x10};
    public static final byte[] CMD_REQ_26  = {(byte)0xB1, (byte)0xD2};
    public static final byte[] CMD_REQ_27  = {(byte)0xB1, (byte)0xD3};

    public static final byte[] CMD_REQ_28  = {(byte)0x1D, (byte)0x04};
    public static final byte[] CMD_GET_VERSION  = {(byte)0x1D, (byte)0x05};
    public static final byte[] CMD_REQ_30  = {(byte)0x1D, (byte)0x08};
    public static final byte[] CMD_REQ_31  = {(byte)0x1D, (byte)0x09};
    public static final byte[] CMD_REQ_32  = {(byte)0x1F, (byte)0xD3};
    public static final byte[] CMD_REQ_33  = {(byte)0x1C, (byte)0x01};
    public static final byte[] CMD_REQ_34  = {(byte)0x1C, (byte)0x02};
    public static final byte[] CMD_REQ_35  = {(byte)0xF1, (byte)0xD6};
    public static final byte[] CMD_REQ_36  = {(byte)0xF1, (byte)0xDA};
    public static final byte[] CMD_REQ_37  = {(byte)0xF1, (byte)0xD7};
    public static final byte[] CMD_REQ_38  = {(byte)0xF1, (byte)0xD8};
    public static final byte[] CMD_REQ_39  = {(byte)0xF1, (byte)0xD2};
    public static final byte[] CMD_REQ_40  = {(byte)0xF1, (byte)0xDB};
    public static final byte[] CMD_REQ_41  = {(byte)0xF1, (byte)0xD4};
    public static final byte[] CMD_REQ_42  = {(byte)0x1C, (byte)0x03};
    public static final byte[] CMD_REQ_43  = {(byte)0x1C, (byte)0x04};
    public static final byte[] CMD_REQ_44  = {(byte)0x1C, (byte)0x05};
    public static final byte[] CMD_REQ_45  = {(byte)0x1C, (byte)0x06};
    public static final byte[] CMD_REQ_46  = {(byte)0x1C, (byte)0x07};
    public static final byte[] CMD_REQ_47  = {(byte)0x1C, (byte)0x08};
    public static final byte[] CMD_REQ_48  = {(byte)0xE1, (byte)0x06};
    public static final byte[] CMD_REQ_49  = {(byte)0xE1, (byte)0x07};
    public static final byte[] CMD_REQ_50  = {(byte)0xE1, (byte)0x08};
    public static final byte[] CMD_REQ_51  = {(byte)0xE1, (byte)0x09};
    public static final byte[] CMD_REQ_52  = {(byte)0xE1, (byte)0x0A};

    public static final byte[] CMD_REQ_53  = {(byte)0xF1, (byte)0xD5};
    public static final byte[] CMD_REQ_54  = {(byte)0xA1, (byte)0x01};
    public static final byte[] CMD_REQ_55  = {(byte)0xA1, (byte)0xD8};
    public static final byte[] CMD_REQ_56  = {(byte)0xC1, (byte)0xD2};
    public static final byte[] CMD_REQ_57  = {(byte)0xC1, (byte)0xD3};
    public static final byte[] CMD_REQ_58  = {(byte)0xC1, (byte)0xD4};
    public static final byte[] CMD_REQ_59  = {(byte)0xC1, (byte)0xD5};
    public static final byte[] CMD_REQ_60  = {(byte)0x1B, (byte)0x49};
    public static final byte[] CMD_REQ_61  = {(byte)0x1B, (byte)0x47};
    public static final byte[] CMD_REQ_62  = {(byte)0x1B, (byte)0x46};
    public static final byte[] CMD_REQ_63  = {(byte)0x1B, (byte)0xD4};
    public static final byte[] CMD_REQ_64  = {(byte)0x1B, (byte)0x53};
    public static final byte[] CMD_REQ_65  = {(byte)0x1B, (byte)0x53};
    public static final byte[] CMD_REQ_66  = {(byte)0x1B, (byte)0xD1};
    public static final byte[] CMD_REQ_67  = {(byte)0x1B, (byte)0xD2};
    /**
     * These aliases refer to the very same arrays as the constants they name, so they carry
     * identical codes.
     */
    public static final byte[] CMD_CHECK_CARD = CMD_HANDSHAKE;
    public static final byte[] CMD_REQ_18 = CMD_SEND_TEXT;
    public static final byte[] CMD_REQ_24 = {(byte)0x2A, (byte)0x17};
    public static final byte[] CMD_SET_PK_CERTIFICATE = CMD_REQ_39;

    public static final byte[] FRAME_HEADER = {(byte)0x04, (byte)0x04, (byte)0x04};
    public static final byte[] FRAME_TRAILER = {(byte)0x03};

    /**
     * Result codes are the ASCII digit pairs "00" and "05", which buildAck writes where a command
     * code would go.
     */
    public static final byte[] RESULT_OK_CODE = {0x30, 0x30};
    public static final byte[] RESULT_ERROR_CODE = {0x30, 0x35};
    //Check must between '0' and '9'
    private static final byte[] RESULT_PREFIX_MIN = {0x30, 0x30};
    private static final byte[] RESULT_PREFIX_MAX = {0x30, 0x39};

    private static final byte[] MODEL_K100_TAG = {0x00, (byte)0x94};
    private static final byte[] MODEL_K200_TAG = {0x02, 0x00};

    private final AtomicInteger sequence = new AtomicInteger();

    private byte[] modelTag;

    public void setModel(Model type)
    {
        // A null type throws from the switch. Both enum values have a case, so any non-null call
        // leaves a non-null tag.
        switch (type)
        {
            case K100:
                modelTag = MODEL_K100_TAG;
                break;
            case K200:
                modelTag = MODEL_K200_TAG;
                break;
        }
    }

    public byte[] buildFrame(byte reserve, byte[] command, byte[] payload)
    {
        // The length counts the flag, reserve and two command bytes plus the payload; for example,
        // a 3-byte payload gives 7, encoded as 0x00 0x07. Only the low 16 bits are written, so
        // payloads above 65531 bytes wrap.
        short length = (short) (payload.length + 4);

        byte[] lengthByte = new byte[] {(byte)(length >>8 & 0xff), (byte)(length & 0xff)};

        // The fixed overhead is 15 bytes: 12 before the payload, then the trailer and the CRC. The
        // 3-byte example therefore produces an 18-byte frame.
        byte[] buffer = new byte[payload.length + 15];

        int pos = 0;
        buffer[pos++] = FRAME_HEADER[0];
        buffer[pos++] = FRAME_HEADER[1];
        buffer[pos++] = FRAME_HEADER[2];
        // Offset 3 is always 0, and validateFrame rejects anything else.
        buffer[pos++] = 0;
        buffer[pos++] = modelTag[0];
        buffer[pos++] = modelTag[1];
        buffer[pos++] = lengthByte[0];
        buffer[pos++] = lengthByte[1];
        // Flag 0 marks a frame built here; buildAck writes 1 at this offset instead.
        buffer[pos++] = 0;
        buffer[pos++] = reserve;
        buffer[pos++] = command[0];
        buffer[pos++] = command[1];

        System.arraycopy(payload, 0, buffer, pos, payload.length);
        pos += payload.length;

        buffer[pos++] = FRAME_TRAILER[0];

        // CRC covers everything after the header up to and including the trailer
        byte crc16[] = CRC16.Crc16CCITT(buffer, FRAME_HEADER.length, pos);
        // The two CRC bytes follow the trailer in the order returned, so the frame ends at exactly
        // payload.length + 15.
        buffer[pos++] = crc16[0];
        buffer[pos++] = crc16[1];

        return buffer;
    }

    public int getPayloadLength(byte[] data)
    {
        // Reads the length field at offsets 6-7 and subtracts the 4 bytes of flag, reserve and
        // command. A length of 7 therefore yields a 3-byte payload. The array must hold at least 8
        // bytes.
        return ByteUtils.byte2int(data[6], data[7]) - 4;
    }

    public byte[] extractPayload(byte[] data)
    {
        int payloadLength = getPayloadLength(data);
        // Rejects negative results (a length field below 4) and lengths that would run past the
        // array when copying from offset 12; an 18-byte frame allows at most 6.
        if (payloadLength < 0 || payloadLength > data.length - 12)
            throw new IllegalArgumentException("Invalid payload length: " + payloadLength);
        byte[] payload = new byte[payloadLength];
        System.arraycopy(data, 12, payload, 0, payloadLength);

        return payload;
    }

    public byte[] buildAck(byte reserve, boolean isOk)
    {
        // An acknowledgement has no payload, so its length is just the 4 bytes from flag to result
        // code, and the whole frame is 15 bytes.
        short length = 4;

        byte[] lengthByte = new byte[] {(byte)(length >>8 & 0xff), (byte)(length & 0xff)};

        byte[] buffer = new byte[15];

        int pos = 0;
        buffer[pos++] = FRAME_HEADER[0];
        buffer[pos++] = FRAME_HEADER[1];
        buffer[pos++] = FRAME_HEADER[2];
        buffer[pos++] = 0;
        buffer[pos++] = modelTag[0];
        buffer[pos++] = modelTag[1];
        buffer[pos++] = lengthByte[0];
        buffer[pos++] = lengthByte[1];
        // Flag 1 marks this frame as an acknowledgement, which makes validateFrame check its
        // result code and CRC.
        buffer[pos++] = 1;
        buffer[pos++] = reserve;

        if (isOk) {
            buffer[pos++] = RESULT_OK_CODE[0];
            buffer[pos++] = RESULT_OK_CODE[1];
        }
        else {
            buffer[pos++] = RESULT_ERROR_CODE[0];
            buffer[pos++] = RESULT_ERROR_CODE[1];
        }

        buffer[pos++] = FRAME_TRAILER[0];

        byte crc16[] = CRC16.Crc16CCITT(buffer, FRAME_HEADER.length, pos);
        buffer[pos++] = crc16[0];
        buffer[pos++] = crc16[1];

        return buffer;
    }

    public Boolean validateFrame(byte[] data) {
        // Arrays under 9 bytes throw an index exception instead of returning false, and flag-1
        // frames need at least 13 bytes.
        if (data[0] != FRAME_HEADER[0] || data[1] != FRAME_HEADER[1] || data[2] != FRAME_HEADER[2])
            return false;

        if (data[3] != 0)
            return false;

        if (data[8] != FLAG_TRUE && data[8] != FLAG_FALSE)
            return false;

        // Only flag-1 frames get the result code and CRC checks; a flag-0 frame passes once the
        // header, offset 3 and flag are accepted.
        if (data[8] == FLAG_TRUE) {
            byte[] command = new byte[]{data[10], data[11]};
            // The CRC window is the 10 bytes from offset 3 through offset 12. In a 15-byte
            // acknowledgement, that runs from the zero byte through the trailer. The last two
            // bytes of the array are taken as the expected CRC.
            byte[] body = new byte[10];
            System.arraycopy(data, 3, body, 0, body.length);
            byte[] crc16 = new byte[]{data[data.length-2], data[data.length-1]};

            //check command header

            if (command[0] != RESULT_PREFIX_MIN[0] || command[1] < RESULT_PREFIX_MIN[1] || data[1] > RESULT_PREFIX_MAX[1])
                return false;

            //check CRC
            if (!verifyCrc(body, crc16))
                return false;
        }

        return true;
    }

    /**
     * Recomputes the CRC over the whole body and compares it byte by byte with the expected pair,
     * so bytes must hold at least two entries.
     */
    public boolean verifyCrc(byte[] body, byte[] bytes) {
        byte[] crc16 = CRC16.Crc16CCITT(body, 0, body.length);
        return crc16[0] == bytes[0] && crc16[1] == bytes[1];
    }
}
