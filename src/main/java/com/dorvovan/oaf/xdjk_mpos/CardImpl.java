/*
 * Drives a card reader by turning each request into a command code and a byte body posted on the
 * EventBus as a CommandEvent. Replies are not returned by these methods: a shared static
 * responseHandler subscribed on the EventBus is given the OnResponseCard set by setCallback. For
 * K100 readers the PBOC start, second-authorize and terminal-setting steps run instead in the
 * local EmvL2 kernel, which calls back into EmvDataFetcher to exchange APDUs and track data with
 * the reader. Those fetcher calls block until a reply or disconnect event arrives. Most length
 * fields are the two bytes from ByteUtils.int2BCDByteArray, placed before the data they count.
 */
package com.dorvovan.oaf.xdjk_mpos;

import android.text.TextUtils;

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
import com.dorvovan.oaf.card.ApduResult;
import com.dorvovan.oaf.card.ICCardInfo;
import com.dorvovan.oaf.card.IcTrackInfo;
import com.dorvovan.oaf.card.PbocQPBOCProcessAttribute;
import com.dorvovan.oaf.card.SecondAuthResult;
import com.dorvovan.oaf.card.StartPbocOptionAttribute;
import com.dorvovan.oaf.key.CalculationMAC;
import com.dorvovan.oaf.key.PbocAttribute;
import com.dorvovan.oaf.util.PublicMethodUtil;
import com.dorvovan.oaf.xdjk_apiv2.OnResponseCard;
import com.dorvovan.oaf.xdjk_apiv2.RequestCard;

import de.greenrobot.event.EventBus;

import org.ble.BleConstants.DeviceModel;
import org.ble.ConnectionManager;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class CardImpl implements RequestCard {
    /**
     * Set by setCallback; the K100 paths report to it directly and skip the report while it is
     * null.
     */
    private OnResponseCard callback;

    /**
     * Static and shared by every instance, so registering, unregistering or re-pointing it from
     * one CardImpl changes event delivery for all of them.
     */
    private static CardCallback responseHandler = null;

    /**
     * Handed to the kernel on each K100 start so the kernel can reach the reader through EventBus
     * requests.
     */
    private EmvDataFetcher dataFetcher;

    private EmvL2 emvL2;

    /**
     * Passed to startEmv with dataFetcher; it answers each kernel prompt at once with a fixed
     * choice, so the K100 flow never waits for the caller.
     */
    private EmvL2.OnEmvProcessListener emvProcessListener;

    public CardImpl() {
        emvProcessListener = new EmvL2.OnEmvProcessListener() {

            @Override
            public void onRequestAmount() {
                // Every amount prompt gets the same fixed twelve-digit string, whatever the
                // transaction.
                emvL2.onSetRequestAmountResponse("000000000000");
            }

            @Override
            public void onSelApp(AppInfo appInfo) {
                // Always answers with selection 1, whatever AppInfo offers.
                emvL2.onSetSelAppResponse(1);
            }

            @Override
            public void onConfirmEcSwitch() {
                // The EC switch prompt is always answered false.
                emvL2.onSetConfirmEcSwitchResponse(false);
            }

            @Override
            public void onConfirmCardNo(ConfirmCardNoInfo confirmCardNoInfo) {
                // Card number, PIN entry (success, no bypass) and certificate prompts are always
                // accepted.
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

        dataFetcher = new EmvDataFetcher();
        // The listener above reads this field only when the kernel calls it, which is after this
        // assignment.
        emvL2 = EmvL2.getInstance();

        // Only the first instance creates the handler; later ones reuse it.
        if (responseHandler == null) {
            responseHandler = new CardCallback();
        }

        LogUtils.debug("connect to machine type: {}", ConnectionManager.getInstance().getDeviceModel());

        // The check avoids registering the same subscriber twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(responseHandler)) {
            EventBus.getDefault().register(responseHandler);
        }
    }

    /**
     * Static, so it stops event delivery for every instance until a later non-null setCallback
     * re-registers the handler.
     */
    public static void unRegister() {
        EventBus.getDefault().unregister(responseHandler);
    }

    /**
     * Called by reflection from XDJK_APIProxy. A null argument only unregisters the shared handler
     * and leaves this.callback as it was; a non-null one is stored here and in the handler, and
     * registration is restored if it had been dropped.
     */
    public void setCallback(OnResponseCard onResponseCard) {
        if (onResponseCard == null) {
            unRegister();
        } else {
            this.callback = onResponseCard;
            responseHandler.setCallback(callback);

            if (!EventBus.getDefault().isRegistered(responseHandler)) {
                EventBus.getDefault().register(responseHandler);
            }
        }

    }

    /**
     * Fire-and-forget: posting only hands the frame to whatever subscribes to CommandEvent, and
     * any answer comes back later as an event.
     */
    private void sendPacket(byte[] cmd, byte[] body) {
        EventBus.getDefault().post(new CommandEvent(cmd, body));
    }

    @Override
    public void requestIccState() {
        sendPacket(FrameCodec.CMD_SET_MODE, new byte[]{});
    }

    @Override
    public void requestPowerOnIcc(int slotType, int voltage, int timeout_second) {
        // add timeout param to cmd.
        byte[] voltage_cmd = FrameCodec.CMD_GET_MODE;
        // For 0 to 99 seconds this yields four bytes whose last holds the two decimal digits as
        // hex nibbles, e.g. 30 gives 00 00 00 30.
        byte[] timeout_byte_array = ByteUtils.hexString2ByteArray(String.format("000000%02d", timeout_second));

        byte[] command = new byte[6];
        // Body is slot, voltage, then the four timeout bytes; slot and voltage keep only their low
        // byte.
        command[0] = (byte) slotType;
        command[1] = (byte) voltage;
        System.arraycopy(timeout_byte_array, 0, command, 2, 4);

        sendPacket(voltage_cmd, command);
    }

    @Override
    public void requestPowerOffIcc(int slotType) {
        byte[] cmd = FrameCodec.CMD_STOP;
        byte[] body = new byte[1];
        body[0] = (byte) slotType;
        sendPacket(cmd, body);
    }


    @Override
    public void requestSendApdu(int slotType, byte[] apduSend, int apduLen) {
        byte[] cmd = FrameCodec.CMD_RESUME;
        // Body is the slot byte, two length bytes, then the first apduLen bytes of apduSend; an
        // apduSend shorter than apduLen makes arraycopy throw.
        byte[] body = new byte[3 + apduLen];
        byte[] apduLenArry = ByteUtils.int2BCDByteArray(apduLen);

        body[0] = (byte) slotType;

        body[1] = apduLenArry[0];
        body[2] = apduLenArry[1];

        System.arraycopy(apduSend, 0, body, 3, apduLen);
        sendPacket(cmd, body);
    }

    @Override
    public void requestCheckCard(int cardType, int timeout, int option) {

        // A fresh random string each call; characters 0 to 15 become the left half and the rest
        // the right half.
        String keyString = PublicMethodUtil.getOurInstance().getRandom(0x20);
        String leftString = keyString.substring(0, 16);
        String rightString = keyString.substring(16, keyString.length());
        byte[] key = ByteUtils.xor8(ByteUtils.hexString2ByteArray(leftString), ByteUtils.hexString2ByteArray(rightString));
        String xor8 = ByteUtils.byteArray2HexString(key);
        // The left half followed by the hex XOR of both halves' bytes overwrites the shared static
        // PublicMethodUtil.encryptKey on every call.
        PublicMethodUtil.encryptKey = leftString + xor8;

        // The reader is sent the whole random string, not the derived value.
        byte[] cliengRandomNum = ByteUtils.hexString2ByteArray(keyString);

        byte[] cmd = FrameCodec.CMD_HANDSHAKE;
        byte[] body = new byte[6 + cliengRandomNum.length];

        // The timeout is cut to a short and sent high byte first in body[1] and body[2].
        byte[] timeArray = ByteUtils.short2ByteArrayHigh((short) timeout);

        byte[] client_length = ByteUtils.int2BCDByteArray(cliengRandomNum.length);

        body[0] = (byte) cardType;

        body[1] = timeArray[0];
        body[2] = timeArray[1];

        body[3] = (byte) option;

        // Constant 1 here, where the four- and five-argument overloads put loops.
        body[4] = 1;

        // Only the second of the two length bytes is sent, a one-byte length unlike the two-byte
        // fields elsewhere.
        body[5] = client_length[1];

        System.arraycopy(cliengRandomNum, 0, body, 6, cliengRandomNum.length);

        sendPacket(cmd, body);
    }

    @Override
    public void requestCheckCard(int cardType, int timeout, int option, int loops) {
        // Same first four bytes as the other overloads, then loops, with no length byte or
        // trailing data: exactly five bytes.
        byte[] cmd = FrameCodec.CMD_HANDSHAKE;
        byte[] timeArray = ByteUtils.short2ByteArrayHigh((short) timeout);

        byte[] body = new byte[5];

        body[0] = (byte) cardType;

        body[1] = timeArray[0];
        body[2] = timeArray[1];

        body[3] = (byte) option;

        body[4] = (byte) loops;

        sendPacket(cmd, body);
    }

    @Override
    public void requestCheckCard(int cardType, int timeout, int option, int loops, byte[] reList) {

        // reList must not be null; its length goes in one byte at body[5] and its bytes follow
        // from body[6].
        int len_other = reList.length;

        byte[] cmd = FrameCodec.CMD_HANDSHAKE;
        byte[] body = new byte[6 + len_other];

        byte[] timeArray = ByteUtils.short2ByteArrayHigh((short) timeout);

        body[0] = (byte) cardType;

        body[1] = timeArray[0];
        body[2] = timeArray[1];

        body[3] = (byte) option;

        body[4] = (byte) loops;

        body[5] = ByteUtils.int2BCDByteArray(len_other)[1];

        System.arraycopy(reList, 0, body, 6, len_other);

        sendPacket(cmd, body);
    }

    @Override
    public void requestCloseCheckCard(int cardType) {
        // Ends the check for the given card type; the body is just that type byte.
        byte[] cmd = FrameCodec.CMD_HANDSHAKE_ACK;
        byte[] body = new byte[1];
        body[0] = (byte) cardType;
        sendPacket(cmd, body);
    }

    @Override
    public void requestPbocStartOption(StartPbocOptionAttribute startAttribute) {
        // The model is read at call time. K200 and K100P send the TLV, with two length bytes, to
        // the reader; K100 runs the kernel here; any other model does nothing and no callback
        // fires.
        if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K200 || ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K100P) {
            byte[] cmd = FrameCodec.CMD_REQ_44;
            byte[] tlvData = startAttribute.getTlv();
            byte[] body = new byte[2 + tlvData.length];

            byte[] tlvLengthArry = ByteUtils.int2BCDByteArray(tlvData.length);

            body[0] = tlvLengthArry[0];
            body[1] = tlvLengthArry[1];
            System.arraycopy(tlvData, 0, body, 2, tlvData.length);

            sendPacket(cmd, body);
        } else if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K100) {
            emvL2.setAppId("k100");
            // Blocks until the kernel finishes; meanwhile the kernel calls dataFetcher, whose
            // methods wait on EventBus replies, so the whole card exchange happens inside this
            // call.
            byte[] result = emvL2.startEmv(startAttribute.getTlv(), startAttribute.getTlv().length, startAttribute.isRf(), startAttribute.getTEK2_TEXT(), dataFetcher, emvProcessListener);

            if (callback != null) {
                // A card number decides the outcome: a non-empty number gives
                // onReceivePbocStartOption, an empty one gives onEmvProcessError.
                ICCardInfo iCCardInfo = new ICCardInfo(result);
                LogUtils.debug("cardNum present:{}", !TextUtils.isEmpty(iCCardInfo.getCardNumber()));
                if (null != iCCardInfo && !TextUtils.isEmpty(iCCardInfo.getCardNumber())) {
                    callback.onReceivePbocStartOption(new ICCardInfo(result));
                } else {
                    callback.onEmvProcessError();
                }
            }
        }
    }

    @Override
    public void requestPbocSecondAuthorize(byte[] secondAuthAttribute) {
        // Both branches build the same two-length-byte plus TLV body; remote models send it, and
        // K100 passes it to emvL2.secondAuthorize and hands the returned bytes straight to the
        // callback.
        if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K200 || ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K100P) {
            byte[] cmd = FrameCodec.CMD_REQ_45;
            PbocAttribute secondAuth = new PbocAttribute(secondAuthAttribute);
            byte[] tlvData = secondAuth.getTlv();
            byte[] body = new byte[2 + tlvData.length];

            byte[] tlvLengthArry = ByteUtils.int2BCDByteArray(tlvData.length);

            body[0] = tlvLengthArry[0];
            body[1] = tlvLengthArry[1];
            System.arraycopy(tlvData, 0, body, 2, tlvData.length);

            sendPacket(cmd, body);
        } else if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K100) {
            PbocAttribute secondAuth = new PbocAttribute(secondAuthAttribute);
            byte[] tlvData = secondAuth.getTlv();
            byte[] body = new byte[2 + tlvData.length];

            byte[] tlvLengthArry = ByteUtils.int2BCDByteArray(tlvData.length);

            body[0] = tlvLengthArry[0];
            body[1] = tlvLengthArry[1];
            System.arraycopy(tlvData, 0, body, 2, tlvData.length);

            byte[] result = emvL2.secondAuthorize(body, body.length);
            LogUtils.debug("secondAuthData: {}", ByteUtils.byteArray2HexString(result));
            if (callback != null) {
                LogUtils.debug("send secondAuthData to Caller by CallBack!");
                callback.onReceivePbocSecondAuthorize(new SecondAuthResult(result));
            }
        }
    }

    @Override
    public void requestPbocEndOption(int finishOption) {
        // Only K200 gets this command; for any other model the call does nothing.
        if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K200) {
            byte[] cmd = FrameCodec.CMD_REQ_46;
            byte[] body = new byte[1];
            body[0] = (byte) finishOption;
            sendPacket(cmd, body);
        }
    }

    @Override
    public void requestPbocStartQPBOCOption(PbocQPBOCProcessAttribute pbocQPBOCProcessAttribute) {
        // Only K200 gets this command; for any other model the call does nothing.
        if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K200) {
            byte[] cmd = FrameCodec.CMD_REQ_47;
            byte[] tlvData = pbocQPBOCProcessAttribute.getTlv();
            byte[] body = new byte[2 + tlvData.length];

            byte[] tlvLengthArry = ByteUtils.int2BCDByteArray(tlvData.length);

            body[0] = tlvLengthArry[0];
            body[1] = tlvLengthArry[1];
            System.arraycopy(tlvData, 0, body, 2, tlvData.length);

            sendPacket(cmd, body);
        }
    }

    @Override
    public void requestPbocSetPosTerminal(byte[] pbocPosTerminalAttribute) {
        byte[] cmd = FrameCodec.CMD_REQ_42;
        // The body is built before the model check, so the K100 kernel receives exactly the bytes
        // the remote models are sent, and its int result goes straight to onReceiveSetPosTerminal.
        PbocAttribute posTerminal = new PbocAttribute(pbocPosTerminalAttribute);
        byte[] tlvData = posTerminal.getTlv();
        byte[] body = new byte[2 + tlvData.length];

        byte[] tlvLengthArry = ByteUtils.int2BCDByteArray(tlvData.length);

        body[0] = tlvLengthArry[0];
        body[1] = tlvLengthArry[1];
        System.arraycopy(tlvData, 0, body, 2, tlvData.length);

        if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K200 || ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K100P) {
            sendPacket(cmd, body);
        } else if (ConnectionManager.getInstance().getDeviceModel() == DeviceModel.K100) {
            int result = emvL2.setTerminalAttribute(body, body.length);
            LogUtils.debug("K100 requestPbocSetPosTerminal() result：{}", result);
            if (callback != null) {
                callback.onReceiveSetPosTerminal(result);
            }
        }
    }

    @Override
    public void requestCalculationMAC(int keyId, int keyType, int algoType, byte[] macData) {
        byte[] cmd = FrameCodec.CMD_REQ_53;
        CalculationMAC calculationMACData = new CalculationMAC(keyId, keyType, algoType, macData);
        // Layout: three one-byte fields from CalculationMAC, two length bytes, then the text; e.g.
        // a 16-byte text gives 3 + 2 + 16 = 21 bytes.
        byte[] body = new byte[2 + calculationMACData.getText().length + 3];

        body[0] = (byte) calculationMACData.getKeyOwner();
        body[1] = (byte) calculationMACData.getMacType();
        body[2] = (byte) calculationMACData.getCertificateFormat();

        byte[] macDataLengthArr = ByteUtils.int2BCDByteArray(calculationMACData.getText().length);
        body[3] = macDataLengthArr[0];
        body[4] = macDataLengthArr[1];

        System.arraycopy(calculationMACData.getText(), 0, body, 5, calculationMACData.getText().length);

        sendPacket(cmd, body);
    }

    @Override
    public void calculationMAC(byte[] macData) {
        // A null input sends nothing and reports nothing.
        if (macData == null)
            return;
        byte[] cmd = FrameCodec.CMD_PACKET;
        // Rounds up to whole 8-byte blocks and Java zero-fills the tail, e.g. 13 bytes become 16
        // with three zero bytes added. An empty array yields no blocks, so the untouched
        // eight-byte buffer is sent.
        byte[] macDataTmp = new byte[((macData.length + 7) / 8) * 8];

        System.arraycopy(macData, 0, macDataTmp, 0, macData.length);
        LogUtils.debug("macData:{}", ByteUtils.byteArray2HexString(macDataTmp));


        byte[] xorData = new byte[8];
        // XORs every block into an accumulator that starts as a new zero-filled block, e.g. blocks
        // A and B give A xor B; if xor8 returns null the method returns without sending.
        for (int i = 0; i < (macDataTmp.length / 8); i++) {
            byte[] bb = Arrays.copyOfRange(macDataTmp, i * 8, i * 8 + 8);
            xorData = ByteUtils.xor8(xorData, bb);
            if (xorData == null)
                return;
        }
        LogUtils.debug("final Xor8 result：{}", ByteUtils.byteArray2HexString(xorData));


        // The reader receives only the eight-byte XOR result after two length bytes, ten bytes in
        // all, never the original data.
        byte[] body = new byte[xorData.length + 2];

        byte[] xorDataLen = ByteUtils.int2BCDByteArray(xorData.length);

        body[0] = xorDataLen[0];
        body[1] = xorDataLen[1];

        LogUtils.debug("buffer[0] , buffer[1] {},{}", body[0], body[1]);

        System.arraycopy(xorData, 0, body, 2, xorData.length);

        LogUtils.debug("buffer length {}", body.length);

        sendPacket(cmd, body);
    }

    @Override
    public void requestReset() {
        byte[] cmd = FrameCodec.CMD_REQ_30;
        // Unlike the other requests, the reset code is handed to MposSession.onReceiveData instead
        // of being posted as a CommandEvent.
        MposSession.getInstance().onReceiveData(cmd);
    }

    @Override
    public void onSetConfirmCardNoResponse(boolean isConfirmed) {
        // These four forward a caller's answer to a pending kernel prompt; the built-in listener
        // already answers the same prompts itself.
        emvL2.onSetConfirmCardNoResponse(isConfirmed);
    }

    @Override
    public void onSetSelAppResponse(int result) {
        emvL2.onSetSelAppResponse(result);
    }

    @Override
    public void onCardHolderInputPinResult(boolean isSuccess, boolean isBypass) {
        emvL2.onSetPinInputResponse(isSuccess, isBypass);
    }

    @Override
    public void onSetCertVerifyResponse(boolean result) {
        emvL2.onSetCertVerifyResponse(result);
    }

    /**
     * Bridges the kernel's synchronous fetch calls to the event-driven reader: each call registers
     * this object on EventBus, sends a request, blocks on a one-count latch, and unregisters once
     * a reply or a disconnect releases it. latch is non-null only while a call waits, which lets
     * stray events be ignored. Calls must run one at a time, since each registers this same
     * object.
     */
    public class EmvDataFetcher implements EmvL2.EmvFetchDataHandler {

        private CountDownLatch latch;
        /**
         * Written on the EventBus background thread and read by the waiting caller after await
         * returns.
         */
        private byte[] response = null;

        @Override
        public byte[] sendApdu(byte[] apduCmd) {
            // The first two bytes are split off as a header and the rest is sent as the APDU;
            // requestSendApduEx places the header after it. A command shorter than two bytes makes
            // copyOfRange throw.
            byte[] cla = Arrays.copyOf(apduCmd, 2);
            byte[] realSendData = Arrays.copyOfRange(apduCmd, 2, apduCmd.length);

            // Subscribed and latched before the request goes out, so the reply cannot arrive while
            // no one is listening.
            EventBus.getDefault().register(this);
            latch = new CountDownLatch(1);

            requestSendApduEx(0, realSendData, realSendData.length, cla, cla.length);
            try {
                // Waits without a timeout until a matching reply event, or a disconnect, counts
                // the latch down.
                latch.await();
            } catch (InterruptedException e) {
                // On interrupt the call carries on and returns whatever response holds.
                e.printStackTrace();
            }

            // With latch cleared, later reply events are dropped until the next call.
            latch = null;

            EventBus.getDefault().unregister(this);
            return response;
        }

        @Override
        public byte[] fetchIcTrackInfo() {
            EventBus.getDefault().register(this);
            latch = new CountDownLatch(1);
            // Cleared so a failed track read returns null rather than an earlier value.
            response = null;

            // Answered by the IcTrackInfo event handled below.
            requestIcTrack();
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            latch = null;

            EventBus.getDefault().unregister(this);
            return response;
        }

        /**
         * EventBus delivers onEventBackgroundThread methods on a background thread, not the
         * waiting one; the null check drops replies no call is waiting for.
         */
        public void onEventBackgroundThread(ApduResult event) {
            LogUtils.debug("mController:{}", latch);
            if (null == latch) {
                return;
            }

            response = event.getRespondData();

            latch.countDown();
        }

        public void onEventBackgroundThread(IcTrackInfo event) {
            LogUtils.debug("mController:{}", latch);
            if (null == latch) {
                return;
            }

            // A failed read or a "0000" track leaves response null, but still releases the
            // waiter.
            if (event.hasSuccess() && !event.getTrack().equals("0000")) {
                response = ByteUtils.hexString2ByteArray(event.getTrack());
            }

            latch.countDown();
        }

        // The reader dropped the link: the waiting call ends with no response instead of
        // blocking the kernel for ever.
        public void onEventBackgroundThread(org.ble.BleConstants.DisconnectEvent event) {
            if (null == latch) {
                return;
            }

            response = null;
            latch.countDown();
        }
    }

    // PBOC CHIP card
    public void requestIcTrack() {
        // Empty body; fetchIcTrackInfo waits for the IcTrackInfo event that answers it.
        byte[] cmd = FrameCodec.CMD_REQ_16;
        byte[] body = new byte[0];

        sendPacket(cmd, body);
    }

    // PBOC send apdu
    public void requestSendApduEx(int slotType, byte[] apduSend, int apduLen, byte[] APDUHeader, int APDUHeaderLen) {

        byte[] cmd = FrameCodec.CMD_RESUME;
        // Layout: slot, two length bytes, APDU, two header-length bytes, header; e.g. a 5-byte
        // APDU and 2-byte header give 12 bytes, with the header length at offsets 8 and 9 and the
        // header at 10 and 11.
        byte[] body = new byte[1 + 2 + apduLen + 2 + APDUHeaderLen];
        byte[] apduLenArry = ByteUtils.int2BCDByteArray(apduLen);

        body[0] = (byte) slotType;

        body[1] = apduLenArry[0];
        body[2] = apduLenArry[1];

        System.arraycopy(apduSend, 0, body, 3, apduLen);

        int apduHeaderOffset = 1 + 2 + apduLen; //new offset;
        byte[] APDUHeaderLenArry = ByteUtils.int2BCDByteArray(APDUHeaderLen);

        body[apduHeaderOffset++] = APDUHeaderLenArry[0];
        body[apduHeaderOffset++] = APDUHeaderLenArry[1];

        System.arraycopy(APDUHeader, 0, body, apduHeaderOffset, APDUHeaderLen);

        sendPacket(cmd, body);
    }

}
