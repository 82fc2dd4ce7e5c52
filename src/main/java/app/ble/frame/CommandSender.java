/*
 * Turns device requests into CommandEvent objects posted on the default greenrobot EventBus, so
 * whichever component subscribes to CommandEvent does the framing and sending. The single eagerly
 * created instance holds no state. Each send method picks a command code from FrameCodec and
 * builds its payload bytes. The one exception is dispatchLog, which hands a file path to
 * OtaUpdater instead of posting.
 */
package app.ble.frame;

import app.ble.transport.OtaUpdater;
import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import de.greenrobot.event.EventBus;

public class CommandSender {
    public static CommandSender getInstance()
    {
        return instance;
    }

    private void postEvent(byte[] command, byte[] payload)
    {
        EventBus.getDefault().post(new CommandEvent(command, payload));
    }

    private static CommandSender instance = new CommandSender();

    private CommandSender()
    {

    }

    public void sendStop()
    {
        // Stop carries a single zero byte, unlike the query, status and heartbeat requests, which
        // post an empty payload.
        postEvent(FrameCodec.CMD_STOP, new byte[]{0});
    }

    public void sendQueryStatus()
    {
        postEvent(FrameCodec.CMD_QUERY_STATUS, new byte[]{});
    }

    public void sendStatusRequest()
    {
        postEvent(FrameCodec.CMD_STATUS_REQUEST, new byte[]{});
    }

    public void sendHeartbeat()
    {
        postEvent(FrameCodec.CMD_HEARTBEAT, new byte[]{});
    }

    public void sendText(String text)
    {
        // getBytes() without a charset encodes with the platform default charset, and a null text
        // throws before anything is posted.
        postEvent(FrameCodec.CMD_SEND_TEXT, text.getBytes());
    }

    public void sendData(byte[] data)
    {
        postEvent(FrameCodec.CMD_SEND_DATA, data);
    }

    public void sendVersionQuery()
    {
        postEvent(FrameCodec.CMD_GET_VERSION, new byte[]{});
    }

    public void sendMacSetting(boolean enable, String mac)
    {
        // The payload is 7 bytes: byte 0 is 1 when enabled and 0 otherwise, and bytes 1-6 hold the
        // address. For "AA:BB:CC:DD:EE:FF" the colons are stripped to twelve hex digits, which
        // yield six bytes. arraycopy copies exactly six, so a decoded address shorter than that
        // throws.
        byte[] macBuffer = new byte[7];
        macBuffer[0] = (byte) (enable ? 0x01 : 0);
        mac = mac.replace(":", "");
        System.arraycopy(ByteUtils.hexString2ByteArray(mac), 0, macBuffer, 1, 6);
        postEvent(FrameCodec.CMD_SET_MAC, macBuffer);
    }

    public void sendAuth(String key)
    {
        // The payload is the ASCII bytes of a fixed string, logged as spaced hex before posting.
        byte[] authBuffer = ByteUtils.string2ASCIIByteArray("DEMOPOS-K100");
        LogUtils.error("Auth:{}", ByteUtils.byteArray2HexStringWithSpace(authBuffer));
        postEvent(FrameCodec.CMD_AUTH, authBuffer);
    }

    public void dispatchLog(String file)
    {
        // No event is posted here; the path goes straight to OtaUpdater.startOta.
        OtaUpdater.getInstance().startOta(file);
    }

    public void sendFinish()
    {
        postEvent(FrameCodec.CMD_FINISH, new byte[]{});
    }

    public void sendPacket(byte[] packet)
    {
        // A null packet is dropped without posting anything.
        if (packet == null)
            return;

        LogUtils.debug("data length {}", packet.length);
        // two-byte BCD length prefix followed by the packet
        byte[] buffer = new byte[packet.length + 2];
        // Only the first two bytes of the BCD result are used, so the prefix holds four decimal
        // digits. In packed BCD, a 300-byte packet gets 0x03 0x00 followed by its 300 bytes, 302
        // in all.
        byte[] packLengthBcd = ByteUtils.int2BCDByteArray(packet.length);
        buffer[0] = packLengthBcd[0];
        buffer[1] = packLengthBcd[1];
        LogUtils.debug("buffer[0] , buffer[1] {},{}", buffer[0], buffer[1]);
        System.arraycopy(packet, 0, buffer, 2, packet.length);
        LogUtils.debug("buffer length {}", buffer.length);
        postEvent(FrameCodec.CMD_PACKET, buffer);
    }

}
