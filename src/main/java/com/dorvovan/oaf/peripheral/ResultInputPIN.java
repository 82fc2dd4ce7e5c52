/*
 * Parses a PIN-entry reply made of a result byte, a codec byte, a one-byte BCD data length and
 * then the data. The no-argument constructor and the setters build an instance by hand instead.
 */
package com.dorvovan.oaf.peripheral;

import android.util.Log;

import com.dorvovan.common.ByteUtils;

public class ResultInputPIN {
    private int result;
    private int codec;
    private byte[] data;

    public ResultInputPIN(byte[] var) {
        parseData(var);
    }

    public ResultInputPIN() {
    }

    private void parseData(byte[] var) {
        // Fewer than two bytes leaves every field at its default; exactly two bytes sets result
        // and codec but leaves data null.
        if (var.length < 2) {
            return;
        }
        result = var[0];
        codec = var[1];
        if (var.length < 3) {
            return;
        }
        // The buffer takes every byte after the header while the copy stops at the declared
        // length. So 11 bytes declaring 5 give 8 bytes of data, the last 3 of them zero.
        byte[] byte1 = new byte[var.length-3];
        int len = ByteUtils.bcdByteArray2Int((byte) 0,var[2]);
        Log.e("len","len:" + len);
        System.arraycopy(var, 3, byte1, 0, len >= var.length-3 ? var.length-3 : len);
        data = byte1;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public int getCodec() {
        return codec;
    }

    public byte[] getData() {
        return data;
    }
}
