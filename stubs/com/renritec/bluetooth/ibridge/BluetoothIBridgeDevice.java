package com.renritec.bluetooth.ibridge;

/**
 * Stand-in for the JHL reader SDK's found-device type (com.renritec.bluetooth.ibridge), which is
 * not in the tree: JhlPosDevice only names it in the scan callback c_2.a(ArrayList), which the
 * stand-in connection a_2 never calls (it connects by address), so it has no members.
 */
public class BluetoothIBridgeDevice {
}
