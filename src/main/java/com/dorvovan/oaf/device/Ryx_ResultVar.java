package com.dorvovan.oaf.device;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to the MAC or the PSAM number request: [state][2-byte BCD length][data].
 */
public class Ryx_ResultVar extends ResultEntity {

    public enum INSTRUCTION {
        GETMAC, GET_PSAMNO
    }

    private final INSTRUCTION instruction;
    private int length;
    private byte[] var;

    private void parse(byte[] bytes, boolean oneByteLength) {
        int at = oneByteLength ? 2 : 3;
        if (bytes == null || bytes.length < at) {
            return;
        }
        length = oneByteLength ? ByteUtils.bcdByteArray2Int((byte) 0, bytes[1]) : ByteUtils.bcdByteArray2Int(bytes[1], bytes[2]);
        length = Math.min(length, bytes.length - at);
        var = new byte[length];
        System.arraycopy(bytes, at, var, 0, length);
    }

    public byte[] getVar() {
        return var;
    }

    public Ryx_ResultVar(byte[] data, INSTRUCTION instruction) {
        super(data);
        this.instruction = instruction;
        parse(data, false);
    }

    public INSTRUCTION getInstruction() {
        return instruction;
    }
}
