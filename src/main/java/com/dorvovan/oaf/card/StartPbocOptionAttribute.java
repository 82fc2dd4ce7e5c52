package com.dorvovan.oaf.card;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.TlvUtils;

import java.io.ByteArrayOutputStream;

/**
 * PBOC start parameters, sent as TLV: 9F02 amount, 9C trade type, DF71 flow (1 simple, 6 full),
 * DF72 forced online, 9F41 sequence number. TEK2 and the contactless flag travel beside the TLV.
 */
public class StartPbocOptionAttribute {
    private String authAccount;
    private int tradeType;
    private int pbocProcess = 1;
    private int compulsoryOnlineId;
    private String senNO;
    private boolean rf;
    private byte[] tek2Text;

    public byte[] getTlv() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] item;
        if (!TextUtils.isEmpty(authAccount)) {
            item = TlvUtils.getTLVData("9F02", ByteUtils.hexString2ByteArray(authAccount));
            out.write(item, 0, item.length);
        }
        item = TlvUtils.getTLVData("9C", new byte[]{(byte) tradeType});
        out.write(item, 0, item.length);
        item = TlvUtils.getTLVData("DF71", new byte[]{(byte) pbocProcess});
        out.write(item, 0, item.length);
        item = TlvUtils.getTLVData("DF72", new byte[]{(byte) compulsoryOnlineId});
        out.write(item, 0, item.length);
        if (!TextUtils.isEmpty(senNO)) {
            item = TlvUtils.getTLVData("9F41", ByteUtils.hexString2ByteArray(senNO));
            out.write(item, 0, item.length);
        }
        return out.toByteArray();
    }

    public void setAuthAccount(String authAccount) {
        this.authAccount = authAccount;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public void setPbocProcess(int pbocProcess) {
        this.pbocProcess = pbocProcess;
    }

    public void setCompulsoryOnlineId(int compulsoryOnlineId) {
        this.compulsoryOnlineId = compulsoryOnlineId;
    }

    public void setSenNO(String senNO) {
        this.senNO = senNO;
    }

    public void setIsRf(boolean rf) {
        this.rf = rf;
    }

    public boolean isRf() {
        return rf;
    }

    public void setTEK2_TEXT(byte[] tek2Text) {
        this.tek2Text = tek2Text;
    }

    public byte[] getTEK2_TEXT() {
        return tek2Text;
    }
}
