package com.dorvovan.oaf.card;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * 计算MAC成功时的返回值实体类
 *
 */
public class ResultCalculationMAC extends ResultEntity{
    private int macDataLength; //MAC值长度
    private byte[] macData; //MAC值
    private int extraLength; //附加数据长度


    /**
     * On a non-zero state macData stays null. Otherwise data[1] is the BCD MAC length: 0x08 means
     * 8 MAC bytes at 2-9, followed by a 2-byte BCD extra length at 10-11.
     */
    public ResultCalculationMAC(byte[] data) {
        super(data);

        if (getState() != 0){
            LogUtils.info("----pos计算mac值错误--》 getState():{}",getState());
            return;
        }else {
            LogUtils.info("----pos计算mac值成功--》 getState():{}",getState());
        }
        macDataLength = ByteUtils.bcdByteArray2Int((byte)0x00, data[1]);
        macData = new byte[macDataLength];
        System.arraycopy(data, 2, macData, 0, macDataLength);
        int pos = 0;
        extraLength = ByteUtils.bcdByteArray2Int(data[2+macDataLength+pos],data[2+macDataLength+pos+1]);
    }

    public byte[] getMacData() {
        return macData;
    }
}
