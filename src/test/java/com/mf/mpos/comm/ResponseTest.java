package com.mf.mpos.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode;

import org.junit.Test;

public class ResponseTest {

    // STX, length, command F101, status, data, ETX, LRC
    static byte[] reply(String status, int... data) {
        Request r = new Request(0xF101);
        r.writeByte((byte) status.charAt(0));
        r.writeByte((byte) status.charAt(1));
        for (int d : data)
            r.writeByte((byte) d);
        return r.toFrame();
    }

    @Test
    public void checksLengthLrcCommandAndStatus() {
        byte[] ok = reply("00", 7);
        assertNull(Response.parse(ok, ok.length - 1, 0xF101));
        Response r = Response.parse(ok, ok.length, 0xF101);
        assertEquals(DeviceErrorCode.NOERROR, r.getErrorCode());
        assertEquals(7, r.readByte());
        assertNull(r.readLvBytes());

        byte[] badLrc = reply("00", 7);
        badLrc[badLrc.length - 1] ^= 1;
        assertEquals(DeviceErrorCode.LRCDATAERR, Response.parse(badLrc, badLrc.length, 0xF101).getErrorCode());
        byte[] badEnd = reply("00", 7);
        badEnd[badEnd.length - 2] = 0;
        assertEquals(DeviceErrorCode.DATALENERR, Response.parse(badEnd, badEnd.length, 0xF101).getErrorCode());
        assertEquals(DeviceErrorCode.PARSEDATAERR, Response.parse(ok, ok.length, 0x1D04).getErrorCode());
        byte[] refused = reply("02");
        assertEquals(DeviceErrorCode.PARAMSERR, Response.parse(refused, refused.length, 0xF101).getErrorCode());
    }
}
