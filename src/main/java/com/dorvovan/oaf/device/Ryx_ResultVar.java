package com.dorvovan.oaf.device;

import com.dorvovan.oaf.api.common.ResultEntity;
import com.dorvovan.oaf.key.Result1LLVar;

/**
 * Reply to the MAC or the PSAM number request: [state][2-byte BCD length][data], read as
 * Result1LLVar reads it. A type of its own, with its own instructions: the Result1LLVar handlers
 * must not hear it.
 */
public class Ryx_ResultVar extends ResultEntity {

    public enum INSTRUCTION {
        GETMAC, GET_PSAMNO
    }

    private final INSTRUCTION instruction;
    private final byte[] var;

    public byte[] getVar() {
        return var;
    }

    public Ryx_ResultVar(byte[] data, INSTRUCTION instruction) {
        super(data);
        this.instruction = instruction;
        this.var = new Result1LLVar(data, 2).getVar();
    }

    public INSTRUCTION getInstruction() {
        return instruction;
    }
}
