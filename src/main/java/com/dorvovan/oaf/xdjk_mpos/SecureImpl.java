/*
 * Sends key-loading and PIN-encryption commands by posting CommandEvent objects on the default
 * EventBus. The answers come back as events to one shared SecureCallback registered on that bus.
 * Because the handler is static, all instances share it and the listener set last is the one
 * notified. The constructor registers the handler, setCallback with null unregisters it, and a
 * later non-null setCallback registers it again.
 */
package com.dorvovan.oaf.xdjk_mpos;

import android.text.TextUtils;

import app.ble.frame.CommandEvent;
import app.ble.frame.FrameCodec;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.entity.EncryptTypeEnum;
import com.dorvovan.oaf.entity.WorkeyTypeEnum;
import com.dorvovan.oaf.key.MasterKey;
import com.dorvovan.oaf.key.MasterKeyTranBytes;
import com.dorvovan.oaf.key.WorkingKeyTranBytes;
import com.dorvovan.oaf.key.WorkingKeys;
import com.dorvovan.oaf.util.PublicMethodUtil;
import com.dorvovan.oaf.xdjk_apiv2.OnResponseSecure;
import com.dorvovan.oaf.xdjk_apiv2.RequestSecure;

import de.greenrobot.event.EventBus;

import org.ble.ConnectionManager;

public class SecureImpl implements RequestSecure {
    private OnResponseSecure callback;
    
    /**
     * The handler is static and shared by every instance, created by the first constructor call
     * and reused after that.
     */
    private static SecureCallback callbackHandler;

    public SecureImpl() {
        if (null == callbackHandler)
            callbackHandler = new SecureCallback();
        LogUtils.debug("connect to machine type: {}", ConnectionManager.getInstance().getMachineType());
        // The isRegistered check keeps the same subscriber from being registered twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(callbackHandler))
            EventBus.getDefault().register(callbackHandler);
    }

    public static void unRegister() {
        EventBus.getDefault().unregister(callbackHandler);
    }

    public void setCallback(OnResponseSecure onResponseSecure) {
        // A null listener only unregisters the handler. The previously stored listener stays in
        // both this.callback and the handler.
        if (null == onResponseSecure)
            unRegister();
        else {
            this.callback = onResponseSecure;
            callbackHandler.setCallback(onResponseSecure);
            if (!EventBus.getDefault().isRegistered(callbackHandler))
                EventBus.getDefault().register(callbackHandler);
        }
    }

    /** 发送命令 */
    private void postRequest(byte[] cmd, byte[] data) {
        EventBus.getDefault().post(new CommandEvent(cmd, data));
    }

    /**
     * @param type          密钥类别
     * @param algorithmMode DES算法模式
     * @param keydata       密钥的密文数据(己加密)
     * @param checkvalue    密钥校验值
     */
    @Override
    public void updateWorkingKey(WorkeyTypeEnum type, EncryptTypeEnum algorithmMode, byte[] keydata, byte[] checkvalue) {
        // TDK is sent as a one-entry working-key set with command 37, while PIK and MAK are sent
        // as a master-key structure with command 36. Any other type posts nothing. The algorithm
        // flag is 0 for TDES and 1 for anything else.
        switch (type) {
            case TDK:
                WorkingKeys.WorkingKey[] workingKeys = new WorkingKeys.WorkingKey[1];

                switch (type) {
                    case TDK:
                        workingKeys[0] = new WorkingKeys.WorkingKey(3, algorithmMode == EncryptTypeEnum.TDES ? 0 : 1, keydata, checkvalue);
                        break;
                }
                postRequest(FrameCodec.CMD_REQ_37, WorkingKeyTranBytes.toBytes(new WorkingKeys(0, workingKeys)));
                break;
            case PIK:
                // PIK and MAK differ in the first MasterKey argument (2 against 3) and in the last
                // one. For PIK the last argument repeats the algorithm flag, and for MAK it is
                // fixed at 0.
                postRequest(FrameCodec.CMD_REQ_36, MasterKeyTranBytes.toBytes(new MasterKey(2, keydata, 0, algorithmMode == EncryptTypeEnum.TDES ? 0 : 1, algorithmMode == EncryptTypeEnum.TDES ? 0 : 1), checkvalue));
                break;
            case MAK:
                postRequest(FrameCodec.CMD_REQ_36, MasterKeyTranBytes.toBytes(new MasterKey(3, keydata, 0, algorithmMode == EncryptTypeEnum.TDES ? 0 : 1, 0), checkvalue));
                break;
        }
    }


    /**
     * @param pinData 密码
     * @param pan     卡号
     */
    @Override
    public void encryptPin(String pinData, String pan) {
        byte[] cmd = FrameCodec.CMD_REQ_21;
        // An empty PIN or PAN returns silently, with no command sent and no listener call.
        if (TextUtils.isEmpty(pinData) || TextUtils.isEmpty(pan)) return;
        byte[] pinByte = PublicMethodUtil.getPinBlockData(pan, pinData);
        // The payload is a two-byte BCD length followed by the PIN block. For example, an 8-byte
        // block gives a 10-byte array with the block copied from index 2. Only the first two bytes
        // of the BCD conversion are used.
        byte[] length = new byte[pinByte.length + 2];
        byte[] lengthByte = ByteUtils.int2BCDByteArray(pinByte.length);
        length[0] = lengthByte[0];
        length[1] = lengthByte[1];
        LogUtils.debug("buffer[0] , buffer[1] {},{}", length[0], length[1]);
        System.arraycopy(pinByte, 0, length, 2, pinByte.length);
        LogUtils.debug("buffer length {}", length.length);
        postRequest(cmd, length);
    }
}
