package com.dorvovan.oaf.api.printer;

import com.dorvovan.oaf.api.common.APIResultEntity;

/**
 * A printer reply, tagged with the printer request it answers.
 */
public class PrinterResultEntity extends APIResultEntity {

    public enum INSTRUCTION {
        CMD_PRINT_INIT,
        CMD_PRINT_INFO,
        CMD_PRINT_GET_STATE,
        CMD_PRINT_WRITE_CONTENT,
        CMD_PRINT_SET_SPACE_LINE,
        CMD_PRINT_SET_CONCENTRATION
    }

    private final INSTRUCTION instruction;

    public PrinterResultEntity(byte[] bytes, int mode, INSTRUCTION instruction) {
        super(bytes, mode);
        this.instruction = instruction;
    }
}
