/*
 * Builds key-management and EMV-parameter commands and posts them on the default EventBus as
 * CommandEvent frames. Device replies come back asynchronously through a static
 * KeyCallbackDispatcher, which this class registers and hands the callback to. CAPK and AID setup
 * depend on the device model: a K200 receives the framed command, while for a K100 the local EmvL2
 * kernel is updated and the callback is answered at once. All the other requests are always
 * posted. setCallback must come before CAPK or AID requests on a K100, because those paths call
 * the callback directly.
 */
package com.dorvovan.oaf.mpos;

import app.ble.frame.CommandEvent;
import app.ble.frame.FrameCodec;
import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.libpboc.EmvL2;
import com.dorvovan.oaf.apiv2.CallBackKeyInterface;
import com.dorvovan.oaf.apiv2.RequestKeyInterface;
import com.dorvovan.oaf.key.CheckMAC;
import com.dorvovan.oaf.key.DesTmsKeyTranBytes;
import com.dorvovan.oaf.key.EncryptionDecrypt;
import com.dorvovan.common.FileBean;
import com.dorvovan.oaf.key.MACTranBytes;
import com.dorvovan.oaf.key.MasterKey;
import com.dorvovan.oaf.key.MasterKeyTranBytes;
import com.dorvovan.oaf.key.Param1LLVar;
import com.dorvovan.oaf.key.Result1LLVar;
import com.dorvovan.oaf.key.WorkingKeyTranBytes;
import com.dorvovan.oaf.key.WorkingKeys;
import de.greenrobot.event.EventBus;
import org.ble.BleConstants;
import org.ble.ConnectionManager;

public class KeyAPI implements RequestKeyInterface {

    private CallBackKeyInterface callback;
    /**
     * Used only on the K100 path, where CAPKs and AIDs are kept in this kernel instead of being
     * sent to the reader.
     */
    private EmvL2 emvL2 = EmvL2.getInstance();
    /**
     * Shared by every KeyAPI instance. It is created once, and each setCallback replaces its
     * callback, so the latest caller receives all key replies.
     */
    private static KeyCallbackDispatcher eventSubscriber;
    /**
     * Removes the shared subscriber, so replies stop for every instance until a constructor or
     * setCallback registers it again.
     */
    public static void unRegister() {
        EventBus.getDefault().unregister(eventSubscriber);
    }
    public KeyAPI() {
        if (eventSubscriber == null) {
            eventSubscriber = new KeyCallbackDispatcher();
        }
        LogUtils.debug("connect to machine type: {}",
                ConnectionManager.getInstance().getDeviceModel());
        // The check keeps the constructor from registering the shared subscriber a second time,
        // which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().register(eventSubscriber);
        }
    }

    public void setCallback(CallBackKeyInterface callback) {
        // A null callback only unregisters; the previous callback stays in this.callback and is
        // still used by the K100 local paths.
        if (callback == null) {
            unRegister();
        } else {
            this.callback = callback;
            eventSubscriber.setKeyCallback(this.callback);
            if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
                EventBus.getDefault().register(eventSubscriber);
            }
        }
    }

    /**
     * Fire-and-forget: the frame goes to whatever handles CommandEvent, and any reply arrives
     * later through the dispatcher.
     */
    private void sendToDevice(byte[] cmd, byte[] data) {
        EventBus.getDefault().post(new CommandEvent(cmd, data));
    }

    @Override
    public void requestPbocSetPublicKey(int option, byte[] CapkByte) {

        byte[] CMD = FrameCodec.CMD_REQ_33;

        Param1LLVar param1LLVar = new Param1LLVar(option,CapkByte);
        // DATA is used only on the K200 path.
        byte[] DATA = param1LLVar.toBytes();

        // For any model other than K200 or K100, nothing is sent and the callback is never called.
        if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K200) {
            sendToDevice(CMD, DATA);
        } else if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K100){
            switch (option) {
                case 1://删除所有公钥
                    emvL2.delAllCapk();
                    // A K100 success reply is built locally as a Result1LLVar of one 0x01 byte and
                    // state 1, so callers see the same shape as a device reply.
                    callback.onReceivePbocSetPublicKey(new Result1LLVar(new byte[]{(byte)0x01},1));

                    break;
                case 2://增加公钥
                    int ret = emvL2.setCapk(CapkByte,CapkByte.length);
                    // A success reply is sent only when setCapk returns 1. Otherwise null is reported.
                    if (1 == ret){
                        callback.onReceivePbocSetPublicKey(new Result1LLVar(new byte[]{(byte)0x01},1));
                    } else {
                        callback.onReceivePbocSetPublicKey(null);
                    }

                    break;
                default:
                    callback.onReceivePbocSetPublicKey(null);

                    break;
            }
        }
    }

    @Override
    public void requestPbocSetAID(int option, byte[] aidByte) {

        byte[] CMD = FrameCodec.CMD_REQ_34;

        Param1LLVar param1LLVar = new Param1LLVar(option, aidByte);
        byte[] DATA = param1LLVar.toBytes();

        if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K200) {
            sendToDevice(CMD,DATA);
        } else if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K100) {
            // Starting at 0 means only a setAid return of exactly 1 counts as success.
            int ret = 0x00;
            switch (option) {
                case 1://清除aid
                    emvL2.delAllAid();
                    callback.onReceivePbocSetAID(new Result1LLVar(new byte[]{(byte) 0x01}, 1));

                    break;
                case 2://增加aid
                    ret = emvL2.setAid(aidByte,aidByte.length);
                    // A success reply is sent only when setAid returns 1. Otherwise null is reported.
                    if (1 == ret){
                        callback.onReceivePbocSetAID(new Result1LLVar(new byte[]{(byte) 0x01}, 1));
                    } else {
                        callback.onReceivePbocSetAID(null);
                    }

                    break;
                default:
                    callback.onReceivePbocSetAID(null);

                    break;
            }
        }
    }

    @Override
    public void requestUpdateMasterKey(int keysn, int kek, byte[] masterKey) {
        // Plain master key with no KCV goes out as CMD_REQ_35; the encrypted variant below uses
        // CMD_REQ_36 and appends a KCV.
        MasterKey masterKeyEntity = new MasterKey(keysn, kek, masterKey);

        // 将请求转换成byte数组
        byte[] DATA = MasterKeyTranBytes.toBytes(masterKeyEntity);

        byte[] CMD = FrameCodec.CMD_REQ_35;
        sendToDevice(CMD, DATA);
    }

    @Override
    public void requestUpdateEncMasterKey(int mode, int keysn, int kek, int deskey, byte[] encMasterKey, byte[] kcv) {

        // The argument order differs from the plain-key constructor: mode, key, kek, keysn,
        // deskey.
        MasterKey masterKeyEntity = new MasterKey(mode, encMasterKey, kek,
                keysn, deskey);

        // 将请求转换成byte数组
        byte[] DATA = MasterKeyTranBytes.toBytes(masterKeyEntity, kcv);

        byte[] CMD = FrameCodec.CMD_REQ_36;
        sendToDevice(CMD, DATA);
    }


    @Override
    public void requestUpdateWorkingKey(int masterkey, int workingkeynumber,
                                        WorkingKeys.WorkingKey[] workingkeys) {
        WorkingKeys workingKeys = new WorkingKeys(masterkey, workingkeys);

        // 将请求转换成byte数组
        byte[] DATA = WorkingKeyTranBytes.toBytes(workingKeys);

        byte[] CMD = FrameCodec.CMD_REQ_37;
        sendToDevice(CMD, DATA);
    }

    @Override
    public void requestUpdatePrivateKey(int datalength, int keysn, FileBean bean) {

    }

    @Override
    public void requestCheckMAC(int length, int id, int wk, byte[] data,
                                byte[] mac, byte[] mac1) {
        CheckMAC checkMAC = new CheckMAC(length, id, wk, data, mac, mac1);

        byte[] DATA = MACTranBytes.toBytes(checkMAC);

        byte[] CMD = FrameCodec.CMD_REQ_38;
        sendToDevice(CMD, DATA);
    }

    @Override
    public void onRequestSetMac(byte[] arg0) {

    }

    @Override
    public void requestDataEncryptionAndDecrypt(int dataLen, int keyID, int desType,
                                                int desMode, byte[] iv, byte[] desData) {

        byte[] cmd = FrameCodec.CMD_REQ_41;

        // Layout: four single-byte fields, each cut to its low 8 bits, then the IV, a two-byte
        // length from int2BCDByteArray, then the data. For example, an 8-byte IV and 16-byte data
        // give a 30-byte array, with the length at indices 12 and 13 and the data starting at 14.
        byte[] data = new byte[4 + iv.length + 2 + desData.length];
        byte[] len = ByteUtils.int2BCDByteArray(desData.length);

        data[0] = (byte) dataLen;
        data[1] = (byte) keyID;
        data[2] = (byte) desType;
        data[3] = (byte) desMode;

        System.arraycopy(iv, 0, data, 4, iv.length);
        int position = (4 + iv.length) / 1;
        data[position++] = len[0];
        data[position++] = len[1];
        System.arraycopy(desData, 0, data, position, desData.length);

        sendToDevice(cmd, data);
    }


    @Override
    public void requestSetPKCertificate(int mode, byte[] pkCertificate) {
        byte[] cmd = FrameCodec.CMD_SET_PK_CERTIFICATE;
        byte[] data = null;

        int len = 0;

        // Mode 1 sends the single byte 0x01 with no certificate. Mode 0 sends 0x00, a two-byte
        // length and the certificate, so a 300-byte certificate gives 303 bytes. Any other mode
        // leaves data null and posts it as is.
        if (mode == 1) {
            data = new byte[1];
            data[0] = 0x01;
        } else if (mode == 0) {
            len = pkCertificate.length;

            byte[] temp = new byte[len + 2];

            byte[] length = ByteUtils.int2BCDByteArray(len);

            temp[0] = length[0];
            temp[1] = length[1];

            System.arraycopy(pkCertificate, 0, temp, 2, len);

            data = new byte[temp.length + 1];
            data[0] = 0x00;
            System.arraycopy(temp, 0, data, 1, temp.length);
        }

        sendToDevice(cmd, data);
    }

    @Override
    public void requestDesByTmsKey(EncryptionDecrypt encryptionDecrypt) {

        byte[] data = DesTmsKeyTranBytes.toBytes(encryptionDecrypt);
        byte[] cmd = FrameCodec.CMD_REQ_40;

        sendToDevice(cmd, data);
    }

    @Override
    public void requestCheckKey(int mKeyId, String kcv) {
        // The payload is fixed at 17 bytes: the key id, then up to 16 ASCII bytes of the KCV,
        // zero-padded. A KCV longer than 16 characters makes arraycopy throw.
        byte[] key_kcv = new byte[17];

        key_kcv[0] = (byte) mKeyId;

        byte[] temp = ByteUtils.string2ASCIIByteArray(kcv);
        System.arraycopy(temp, 0, key_kcv, 1, temp.length);

        byte[] cmd = FrameCodec.CMD_REQ_17;
        sendToDevice(cmd, key_kcv);
    }

}
