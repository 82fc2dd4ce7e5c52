package com.dorvovan.oaf.device;

import com.dorvovan.common.ByteUtils;

/**
 * Reply to one firmware packet: [request state][result code, two ASCII digits, "00" OK].
 */
public class ResultUpdateAppFirmware {
    private int respondState;
    private String respondCode = "";

    public ResultUpdateAppFirmware(byte[] data) {
        if (data.length >= 3) {
            respondState = data[0];
            respondCode = ByteUtils.asciiByteArray2String(new byte[]{data[1], data[2]});
        }
    }

    public int getRespondState() {
        return respondState;
    }

    public String getRespondCode() {
        return respondCode;
    }
}
