// Stand-in for the Bluetooth connection library's settings (com.newwmlab.bluetoothconn.ConnConfig) that the
// MoreFun SDK's BlueComm reads; no served package has it. Both socket choices are off unless a caller sets them.
package com.newwmlab.bluetoothconn;

public class ConnConfig {
    public static boolean channelSocket = false;
    public static boolean secureSocket = false;

    public static boolean useChannelSocket() {
        return channelSocket;
    }

    public static boolean useSecureSocket() {
        return secureSocket;
    }

    // called just before the blocking RFCOMM connect; nothing to prepare here
    public static void beforeConnect() {
    }
}
