/*
 * Builds PIN-entry and amount-entry requests and posts them as CommandEvents on the default
 * EventBus. Replies reach the callback through a static PeripheralEventSubscriber. Each new
 * instance unregisters the previous subscriber and registers a fresh one, so only the newest
 * instance's subscriber receives events. Calling setCallback on that newest instance is what gives
 * the subscriber its callback.
 */
package com.dorvovan.oaf.mpos;

import app.ble.frame.CommandEvent;
import app.ble.frame.FrameCodec;
import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.apiv2.CallBackPeripheralInterface;
import com.dorvovan.oaf.apiv2.RequestPeripheralInterface;
import de.greenrobot.event.EventBus;

public class PeripheralAPI implements RequestPeripheralInterface {
    private CallBackPeripheralInterface callback;
    private static PeripheralEventSubscriber eventSubscriber;

    public PeripheralAPI() {
        if (eventSubscriber != null && EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().unregister(eventSubscriber);
        }
        eventSubscriber = new PeripheralEventSubscriber();
        if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().register(eventSubscriber);
        }
    }

    public static void unRegister() {
        EventBus.getDefault().unregister(eventSubscriber);
    }

    public void setCallback(CallBackPeripheralInterface callback) {
        // A null callback unregisters the static subscriber, which stops replies for every
        // instance; the callback field is left as it was.
        if (callback == null) {
            unRegister();
        } else {
            this.callback = callback;
            eventSubscriber.setPeripheralCallback(this.callback);
            if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
                EventBus.getDefault().register(eventSubscriber);
            }
        }
    }

    private void sendToDevice(byte[] cmd, byte[] data) {
        EventBus.getDefault().post(new CommandEvent(cmd, data));
    }

    @Override
    public void requestAppointInputPIN(int keysn, int min, int max, int timeout, int algorithm, String cardno) {
        // The card number is converted to ASCII bytes and handled by the byte-array overload.
        byte[] cardNoByte = ByteUtils.string2ASCIIByteArray(cardno);
        LogUtils.info("cardnumber length --->" + cardNoByte.length);
        requestAppointInputPIN(keysn, min, max, timeout, algorithm, cardNoByte);
    }

    @Override
    public void requestAppointInputPIN(int keysn, int min, int max, int timeout, int algorithm, byte[] cardno) {

        // Layout: two bytes of keysn, then min, max and timeout as single bytes, then a 20-byte
        // card-number field. A 16-digit number fills 16 bytes and leaves 4 zero bytes; anything
        // past 20 bytes is cut off.
        byte[] DATA = new byte[25];
        int i = 0;
        byte[] byteKeySn = ByteUtils.short2ByteArrayHigh((short) keysn);

        DATA[i++] = byteKeySn[0];
        DATA[i++] = byteKeySn[1];


        DATA[i++] = (byte) min;
        DATA[i++] = (byte) max;

        DATA[i++] = (byte) timeout;

        byte[] cardNo = new byte[20];
        System.arraycopy(cardno, 0, cardNo, 0, cardno.length < 20 ? cardno.length : 20);
        System.arraycopy(cardNo, 0, DATA, i, 20);

        LogUtils.info("Peripheralapi send --->" + ByteUtils.getHexString(DATA, 0, i - 1));
        byte[] CMD = FrameCodec.CMD_REQ_26;
        sendToDevice(CMD, DATA);

    }

    @Override
    public void requestAppointInputAmount(int cuyyencyCode, int minLength, int maxLength, int timeout, int firstInputAmount) {
        // Layout: two bytes of currency code, then min length, max length and timeout. The last
        // three are cut to their low 8 bits, so a timeout of 300 is sent as 44.
        byte[] DATA = new byte[5];
        int i = 0;
        byte[] byteCurrencyCode = ByteUtils.short2ByteArrayHigh((short) cuyyencyCode);

        DATA[i++] = byteCurrencyCode[0];
        DATA[i++] = byteCurrencyCode[1];
        DATA[i++] = (byte) minLength;
        DATA[i++] = (byte) maxLength;
        DATA[i++] = (byte) timeout;
        LogUtils.info("msg send--->" + ByteUtils.getHexString(DATA, 0, DATA.length - 1));

        byte[] CMD = FrameCodec.CMD_REQ_27;
        sendToDevice(CMD, DATA);
    }

}
