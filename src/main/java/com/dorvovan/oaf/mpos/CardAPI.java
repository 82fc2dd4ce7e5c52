/*
 * Turns card-reader requests into byte payloads that are posted on the EventBus as CommandEvents
 * paired with FrameCodec commands, or, on K100 readers, passed to a local EMV kernel. Payloads are
 * built from single bytes, 2-byte BCD length prefixes and TLV blocks. The static receiver is
 * registered on the EventBus and handed the callback, while K100 kernel results go straight to the
 * stored callback. While the kernel runs, it performs card I/O through ApduFetcher, which posts
 * frames and blocks until the matching reply event arrives. Most PBOC requests branch on the
 * connected device model, and models not named in a branch send nothing.
 */
package com.dorvovan.oaf.mpos;

import app.ble.MposSession;
import app.ble.frame.CommandEvent;
import app.ble.frame.FrameCodec;
import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.libpboc.EmvL2;
import com.dorvovan.libpboc.callback.AppInfo;
import com.dorvovan.libpboc.callback.CerInfo;
import com.dorvovan.libpboc.callback.ConfirmCardNoInfo;
import com.dorvovan.libpboc.callback.InputPwdInfo;
import com.dorvovan.oaf.apiv2.CallBackCardInterface;
import com.dorvovan.oaf.apiv2.RequestCardInterface;
import com.dorvovan.oaf.card.ApduResult;
import com.dorvovan.oaf.card.IcTrackInfo;
import com.dorvovan.oaf.card.PbocQPBOCProcessAttribute;
import com.dorvovan.oaf.card.StartPbocOptionAttribute;
import com.dorvovan.oaf.key.CalculationMAC;
import com.dorvovan.oaf.key.PbocAttribute;
import de.greenrobot.event.EventBus;
import org.ble.BleConstants;
import org.ble.ConnectionManager;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * Ic卡接口实现类
 *
 */
public class CardAPI implements RequestCardInterface {

    /**
     * Used only by the K100 branches, which report kernel results directly; while it is null those
     * results are dropped.
     */
    private CallBackCardInterface callback;
    /**
     * Static, so every instance shares one receiver: only the first constructor creates it, and
     * setCallback on any instance replaces the callback it holds.
     */
    private static CardEventReceiver eventListener;
    /**
     * Handed to the kernel in startEmv so the kernel's card I/O goes out as frames from this
     * class.
     */
    private ApduFetcher fetchDataHandler;
    private EmvL2 emvL2;

    /**
     * The isRegistered check keeps a second instance from registering the shared receiver again.
     */
    public CardAPI() {
        fetchDataHandler = new ApduFetcher();
        emvL2 = EmvL2.getInstance();

        if (null == eventListener)
            eventListener = new CardEventReceiver();

        LogUtils.debug("connect to machine type: {}", ConnectionManager.getInstance().getDeviceModel());

        if (!EventBus.getDefault().isRegistered(eventListener))
            EventBus.getDefault().register(eventListener);
    }

    /**
     * Affects all instances because the receiver is shared; a later constructor or a non-null
     * setCallback registers it again.
     */
    public static void unRegister() {
        EventBus.getDefault().unregister(eventListener);
    }

    /**
     * A null argument only unregisters the receiver and leaves the stored callback in place, so
     * the K100 branches still report to it.
     */
    public void setCallback(CallBackCardInterface callback) {
        if (null == callback)
            unRegister();
        else {
            this.callback = callback;
            eventListener.setCallback(callback);
            if (!EventBus.getDefault().isRegistered(eventListener))
                EventBus.getDefault().register(eventListener);
        }
    }

    /**
     * Fire and forget: any reply comes back later as an event, never as a return value.
     */
    private void sendCommand(byte[] command, byte[] data) {
        EventBus.getDefault().post(new CommandEvent(command, data));
    }

    @Override
    public void requestIccState() {
        sendCommand(FrameCodec.CMD_SET_MODE, new byte[0]);
    }

    @Override
    public void requestPowerOnIcc(int slot, int voltage, int time) {
        byte[] aaa = FrameCodec.CMD_GET_MODE;
        // The time is written as decimal digits after six zeros and read as hex, so for time 0 to
        // 99 it gives four bytes; time 30 becomes "00000030", which is bytes 00 00 00 30.
        byte[] bbb = ByteUtils.hexString2ByteArray(String.format("000000%02d", time));
        // Payload layout is slot, voltage, then the four time bytes.
        byte[] ccc = new byte[6];
        ccc[0] = (byte) (slot & 0xFF);
        ccc[1] = (byte) (voltage & 0xFF);
        System.arraycopy(bbb, 0, ccc, 2, 4);
        sendCommand(aaa, ccc);
    }

    @Override
    public void requestPowerOffIcc(int slot) {
        sendCommand(FrameCodec.CMD_STOP, new byte[]{(byte) (slot & 0xFF)});
    }

    @Override
    public void requestSendApdu(int slot, byte[] apdu, int len) {
        byte[] aaa = FrameCodec.CMD_RESUME;
        // Layout is slot, a 2-byte BCD length, then the first len bytes of apdu, so apdu must hold
        // at least len bytes; for len 5 the payload is 8 bytes.
        byte[] ccc = new byte[len + 3];
        byte[] bcdByte = ByteUtils.int2BCDByteArray(len);
        ccc[0] = (byte) (slot & 0xFF);
        ccc[1] = bcdByte[0];
        ccc[2] = bcdByte[1];
        System.arraycopy(apdu, 0, ccc, 3, len);
        sendCommand(aaa, ccc);
    }

    @Override
    public void requestCheckCard(int delay, int cardType, int keyType, int keyID) {

        byte[] aaa = FrameCodec.CMD_HANDSHAKE;
        // The cast to short keeps only the low 16 bits of cardType, and those two bytes follow the
        // delay byte.
        byte[] bbb = ByteUtils.short2ByteArrayHigh((short) cardType);
        byte[] ccc = new byte[5];
        ccc[0] = (byte) (delay & 0xFF);
        ccc[1] = bbb[0];
        ccc[2] = bbb[1];
        ccc[3] = (byte) (keyType & 0xFF);
        ccc[4] = (byte) (keyID & 0xFF);
        sendCommand(aaa, ccc);
    }

    @Override
    public void requestCheckCard(int delayTime, int cardType, int keyType, int keyId, byte[] mKey) {
        // Only 5 + mKey.length bytes are written, so the sixth extra byte stays 0.
        int length = mKey.length + 6;
        byte[] aaa = FrameCodec.CMD_HANDSHAKE;
        byte[] bbb = ByteUtils.short2ByteArrayHigh((short) cardType);
        byte[] ccc = new byte[length];
        ccc[0] = (byte) (delayTime & 0xff);
        ccc[1] = bbb[0];
        ccc[2] = bbb[1];
        ccc[3] = (byte) (keyType & 0xff);
        ccc[4] = (byte) (keyId & 0xff);
        System.arraycopy(mKey, 0, ccc, 5, mKey.length);
        sendCommand(aaa, ccc);
    }

    @Override
    public void requestCloseCheckCard(int cardType) {
        sendCommand(FrameCodec.CMD_HANDSHAKE_ACK, new byte[]{(byte) (cardType & 0xFF)});
    }

    @Override
    public void requestPbocStartOption(StartPbocOptionAttribute attribute) {
        // K200 and K100P get frame REQ_44, which carries the TLV after a BCD length. K100 runs the
        // kernel on the calling thread, and any other model gets nothing.
        if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K200 ||
                ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K100P) {
            byte[] aaa = FrameCodec.CMD_REQ_44;

            byte[] data = attribute.getTlv();
            byte[] ccc = new byte[2 + data.length];
            byte[] dataLengthBytes = ByteUtils.int2BCDByteArray(data.length);
            ccc[0] = dataLengthBytes[0];
            ccc[1] = dataLengthBytes[1];
            System.arraycopy(data, 0, ccc, 2, data.length);

            sendCommand(aaa, ccc);
        } else if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K100) {
            emvL2.setAppId("k100");
            // startEmv blocks until the kernel finishes, including every sendApdu round trip
            // through fetchDataHandler, so the calling thread must not be the one that delivers
            // the reply events.
            byte[] result = emvL2.startEmv(attribute.getTlv(), attribute.getTlv().length, attribute.isRf(),
                    attribute.getTEK2_TEXT(), fetchDataHandler, emvProcessListener);
            if (callback != null) {
                callback.onReceivePbocStartOption(result);
            }
        }
    }


    /**
     * Answers every kernel prompt at once without asking the caller. It gives an amount of all
     * zeros, picks app index 1, declines the EC switch, confirms the card number, reports the PIN
     * as entered and not offline, and accepts the certificate.
     */
    private EmvL2.OnEmvProcessListener emvProcessListener = new EmvL2.OnEmvProcessListener() {
        @Override
        public void onRequestAmount() {
            emvL2.onSetRequestAmountResponse("000000000000");
        }

        @Override
        public void onSelApp(AppInfo appInfo) {
            emvL2.onSetSelAppResponse(1);
        }

        @Override
        public void onConfirmEcSwitch() {
            emvL2.onSetConfirmEcSwitchResponse(false);
        }

        @Override
        public void onConfirmCardNo(ConfirmCardNoInfo confirmCardNoInfo) {
            emvL2.onSetConfirmCardNoResponse(true);
        }

        @Override
        public void onCardHolderInputPin(InputPwdInfo inputPwdInfo) {
            emvL2.onSetPinInputResponse(true, false);
        }

        @Override
        public void onCertVerify(CerInfo cerInfo) {
            emvL2.onSetCertVerifyResponse(true);
        }
    };

    @Override
    public void requestPbocSecondAuthorize(byte[] arpc) {
        if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K200 ||
                ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K100P) {

            byte[] aaa = FrameCodec.CMD_REQ_45;

            // The ARPC bytes are wrapped as TLV by PbocAttribute before the BCD length is added.
            byte[] data = new PbocAttribute(arpc).getTlv();
            byte[] ccc = new byte[2 + data.length];
            byte[] dataLengthBytes = ByteUtils.int2BCDByteArray(data.length);
            ccc[0] = dataLengthBytes[0];
            ccc[1] = dataLengthBytes[1];
            System.arraycopy(data, 0, ccc, 2, data.length);

            sendCommand(aaa, ccc);
        } else if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K100) {

            // The K100 kernel gets the same length-prefixed layout that the K200/K100P frame
            // carries.
            byte[] arpc1 = new PbocAttribute(arpc).getTlv();
            byte[] temp = new byte[2 + arpc1.length];
            byte[] dataLengthBytes = ByteUtils.int2BCDByteArray(arpc1.length);
            temp[0] = dataLengthBytes[0];
            temp[1] = dataLengthBytes[1];
            System.arraycopy(arpc1, 0, temp, 2, arpc1.length);
            byte[] result = emvL2.secondAuthorize(temp, temp.length);
            LogUtils.debug("secondAuthData: {}", ByteUtils.byteArray2HexString(result));
            if (callback != null) {
                LogUtils.debug("send secondAuthData to Caller by CallBack!");
                callback.onReceivePbocSecondAuthorize(result);
            }
        }
    }

    @Override
    public void requestPbocEndOption(int type) {
        // Only K200 sends this; on K100P and K100 the call does nothing.
        if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K200) {
            byte[] aaa = FrameCodec.CMD_REQ_46;

            byte[] ddd = new byte[1];
            ddd[0] = (byte) (type & 0xff);
            sendCommand(aaa, ddd);
        }
    }

    @Override
    public void requestPbocStartQPBOCOption(PbocQPBOCProcessAttribute qpboc) {
        // Only K200 sends this; the other models do nothing.
        if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K200) {
            byte[] aaa = FrameCodec.CMD_REQ_47;

            byte[] data = qpboc.getTlv();
            byte[] ccc = new byte[2 + data.length];
            byte[] dataLengthBytes = ByteUtils.int2BCDByteArray(data.length);
            ccc[0] = dataLengthBytes[0];
            ccc[1] = dataLengthBytes[1];
            System.arraycopy(data, 0, ccc, 2, data.length);

            sendCommand(aaa, ccc);
        }
    }

    @Override
    public void requestPbocSetPosTerminal(byte[] terminal) {
        byte[] aaa = FrameCodec.CMD_REQ_42;

        // The payload is built before the model check, so both branches use identical bytes,
        // including the BCD length prefix.
        byte[] data = (new PbocAttribute(terminal)).getTlv();
        byte[] ccc = new byte[2 + data.length];
        byte[] dataLengthBytes = ByteUtils.int2BCDByteArray(data.length);
        ccc[0] = dataLengthBytes[0];
        ccc[1] = dataLengthBytes[1];
        System.arraycopy(data, 0, ccc, 2, data.length);

        if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K200 ||
                ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K100P) {
            sendCommand(aaa, ccc);
        } else if (ConnectionManager.getInstance().getDeviceModel() == BleConstants.DeviceModel.K100) {
            // The kernel's int status is logged and passed unchanged to onReceiveSetPosTerminal.
            int result = emvL2.setTerminalAttribute(ccc, ccc.length);
            LogUtils.debug("K100 requestPbocSetPosTerminal() result：{}", result);
            if (callback != null) {
                callback.onReceiveSetPosTerminal(result);
            }
        }
    }

    @Override
    public void requestCalculationMAC(int type, int index, int alg, byte[] data) {
        byte[] aaa = FrameCodec.CMD_REQ_53;

        CalculationMAC cm = new CalculationMAC(type, index, alg, data);
        // Layout is key owner, MAC type, certificate format, a 2-byte BCD text length, then the
        // text, which is 3 + 2 + text length bytes.
        byte[] ccc = new byte[3 + cm.getText().length + 2];
        ccc[0] = (byte) (cm.getKeyOwner() & 0xFF);
        ccc[1] = (byte) (cm.getMacType() & 0xFF);
        ccc[2] = (byte) (cm.getCertificateFormat() & 0xFF);
        byte[] dataLengthBytes = ByteUtils.int2BCDByteArray(cm.getText().length);
        ccc[3] = dataLengthBytes[0];
        ccc[4] = dataLengthBytes[1];
        System.arraycopy(cm.getText(), 0, ccc, 5, cm.getText().length);

        sendCommand(aaa, ccc);
    }

    @Override
    public void requestReset() {
        byte[] aaa = FrameCodec.CMD_REQ_30;

        // Passes the command bytes into MposSession.onReceiveData instead of posting a
        // CommandEvent, so it takes a different path from the other requests.
        MposSession.getInstance().onReceiveData(aaa);
    }

    @Override
    public void onSetConfirmCardNoResponse(boolean b) {
        // This and the three methods below forward the caller's answers to the kernel;
        // emvProcessListener also answers the same prompts itself.
        emvL2.onSetConfirmCardNoResponse(b);
    }

    @Override
    public void onSetSelAppResponse(int index) {
        emvL2.onSetSelAppResponse(index);
    }

    @Override
    public void onCardHolderInputPinResult(boolean success, boolean isOffline) {
        emvL2.onSetPinInputResponse(success, isOffline);
    }

    @Override
    public void onSetCertVerifyResponse(boolean b) {
        emvL2.onSetCertVerifyResponse(b);
    }

    public void requestIcTrack() {
        // Empty payload; fetchIcTrackInfo uses it and waits for the IcTrackInfo event.
        sendCommand(FrameCodec.CMD_REQ_16, new byte[0]);
    }

    public void requestSendApduEx(int slot, byte[] data, int dataLen, byte[] bytes, int tagLen) {
        byte[] aaa = FrameCodec.CMD_RESUME;
        // Layout is slot, BCD dataLen, data, BCD tagLen, then tag bytes. With dataLen 5 and tagLen
        // 2 that is 12 bytes: slot at 0, length at 1-2, data at 3-7, length at 8-9, tag at 10-11.
        int len = dataLen + 3 + 2 + tagLen;
        byte[] ccc = new byte[len];
        ccc[0] = (byte) (slot & 0xFF);
        // Each block is preceded by its length as 2 BCD bytes
        byte[] bcdByte = ByteUtils.int2BCDByteArray(dataLen);
        ccc[1] = bcdByte[0];
        ccc[2] = bcdByte[1];
        System.arraycopy(data, 0, ccc, 3, dataLen);

        bcdByte = ByteUtils.int2BCDByteArray(tagLen);
        ccc[3 + dataLen] = bcdByte[0];
        ccc[3 + dataLen + 1] = bcdByte[1];
        System.arraycopy(bytes, 0, ccc, 3 + dataLen + 2, tagLen);

        sendCommand(aaa, ccc);
    }

    /**
     * Adapter the local EMV kernel uses for card I/O on the K100 path. Each call posts a command,
     * then blocks the calling thread until the matching event, or a disconnect, arrives. Calls
     * must not overlap, because the shared latch and result fields serve one request at a time.
     */
    public class ApduFetcher implements EmvL2.EmvFetchDataHandler {
        /**
         * result holds the last reply. latch is non-null only while a call waits, so events that
         * arrive at other times are ignored.
         */
        private byte[] result = null;
        private CountDownLatch latch;

        @Override
        public byte[] sendApdu(byte[] sendDat) {
            // The first two bytes go in the trailing tag block and the rest in the data block, so
            // a 7-byte input sends 5 data bytes followed by 2 tag bytes. Input shorter than two
            // bytes makes copyOfRange throw.
            byte[] extra = Arrays.copyOf(sendDat, 2);
            byte[] data = Arrays.copyOfRange(sendDat, 2, sendDat.length);

            // Registration happens before the command is sent, so the reply cannot arrive before
            // this object is listening.
            EventBus.getDefault().register(this);
            latch = new CountDownLatch(1);
            requestSendApduEx(0, data, data.length, extra, extra.length);
            try {
                // An interrupt ends the wait early, and the method then returns whatever result
                // holds.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The latch is cleared before unregistering, so a late event that slips in is ignored.
            latch = null;
            EventBus.getDefault().unregister(this);
            return result;
        }

        @Override
        public byte[] fetchIcTrackInfo() {
            EventBus.getDefault().register(this);
            // Cleared first because the track handler can release the latch without setting a
            // result.
            result = null;
            latch = new CountDownLatch(1);
            requestIcTrack();
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            latch = null;
            EventBus.getDefault().unregister(this);

            return result;
        }

        /**
         * Delivered on an EventBus background thread, so the caller blocked in sendApdu is
         * released from another thread.
         */
        public void onEventBackgroundThread(ApduResult event) {
            LogUtils.debug("mController:{}", latch);
            if (null == latch)
                return;

            // The response bytes are stored as received, with no check of a status word.
            result = event.getRespondData();
            latch.countDown();
        }

        /**
         * The track arrives as a hex string and is turned into bytes for the kernel.
         */
        public void onEventBackgroundThread(IcTrackInfo event) {
            LogUtils.debug("mController:{}", latch);
            if (null == latch)
                return;

            // A failed read or a "0000" track leaves result null, but the latch is still
            // released so the caller does not hang.
            if (event.hasSuccess() && !event.getTrack().equals("0000"))
                result = ByteUtils.hexString2ByteArray(event.getTrack());
            latch.countDown();
        }

        // The reader dropped the link: the waiting call ends with no response instead of
        // blocking the kernel for ever.
        public void onEventBackgroundThread(BleConstants.DisconnectEvent event) {
            if (null == latch)
                return;

            result = null;
            latch.countDown();
        }
    }
}
