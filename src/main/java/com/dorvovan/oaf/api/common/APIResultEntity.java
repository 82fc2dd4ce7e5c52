/*
 * Parses a device reply in which ResultEntity takes byte 0 as the state, followed by a length
 * field and a payload. The mode given at construction decides whether the length field is one byte
 * or two. Both constructors run parse after setting mode, which fills length and data for the
 * getters. Only the three-argument form records which instruction the reply belongs to.
 */
package com.dorvovan.oaf.api.common;

import com.dorvovan.common.ByteUtils;

public class APIResultEntity extends ResultEntity {

    /**
     * parse takes the one-byte path only when this is exactly 1; every other value, 0 or 3
     * included, reads two length bytes.
     */
    private int mode = 2;//2表示TLV的长度使用2字节,否则就是1字节

    public enum InstructionEmum {
        SET_PUBLIC_KEY,
        SET_AID,
        GET_TERMINAL_ATTRIBUTE,
        UPDATE_MASTER_KEY,
        UPDATE_ENC_MASTER_KEY,
        UPDATE_WORKING_KEY,
        DEVICE_DESBYTMSKEY,
        DATA_ENCRY_AND_DECRYPT
    }

    /**
     * Stays null unless the three-argument constructor is used.
     */
    private InstructionEmum instruction;

    private int length;

    private byte[] data;

    public APIResultEntity(byte[] bytes, int mode) {
        super(bytes);
        this.mode = mode;
        this.parse(bytes);
    }

    public APIResultEntity(byte[] bytes, int mode, InstructionEmum instructionEmum) {
        super(bytes);
        this.mode = mode;
        this.instruction = instructionEmum;
        this.parse(bytes);
    }

    protected void parse(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        if (mode == 1) {
            if (bytes.length < 2) {
                return;
            }
            length = ByteUtils.bcdByteArray2Int(((byte) 0x00), bytes[1]);
            if (length > 0) {
                // Caps the length at what actually follows the header: a decoded length of 5 with
                // only 3 bytes after it leaves length and data at 3. A length of 0 leaves data
                // null.
                length = Math.min(length, bytes.length - 2);
                data = new byte[length];
                System.arraycopy(bytes, 2, data, 0, length);
            }
        } else {
            if (bytes.length < 3) {
                return;
            }
            length = ByteUtils.bcdByteArray2Int(bytes[1], bytes[2]);
            if (length > 0) {
                // Same cap as above, with a three-byte header.
                length = Math.min(length, bytes.length - 3);
                data = new byte[length];
                System.arraycopy(bytes, 3, data, 0, length);
            }
        }
    }

    public int getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }

    public InstructionEmum getInstruction() {
        return instruction;
    }
}
