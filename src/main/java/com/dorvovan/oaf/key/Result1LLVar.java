package com.dorvovan.oaf.key;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * A key or parameter reply, [state][length][data] (a one-byte BCD length in mode 1, two BCD
 * bytes otherwise), tagged with the request it answers.
 */
public class Result1LLVar extends ResultEntity {

    public enum INSTRUCTION {
        SET_PUBLIC_KEY,
        SET_AID,
        UPDATE_MASTER_KEY,
        UPDATE_ENC_MASTER_KEY,
        UPDATE_WORKING_KEY,
        DEVICE_CHECK_MAC,
        SET_PK_CERTIFICATE,
        DEVICE_DESBYTMSKEY,
        TERMINAL_SET_ATTRIBUTE,
        DATA_ENCRY_AND_DECRYPT
    }

    private INSTRUCTION instruction;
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

    public Result1LLVar(byte[] bytes, int mode) {
        super(bytes);
        parse(bytes, mode == 1);
    }

    public Result1LLVar(byte[] bytes, int mode, INSTRUCTION instruction) {
        this(bytes, mode);
        this.instruction = instruction;
    }

    public INSTRUCTION getInstruction() {
        return instruction;
    }
}
