package com.renritec.bluetooth.ibridge;

/**
 * Stand-in for the JHL reader SDK's Bluetooth bridge (com.renritec.bluetooth.ibridge.BlueBridge),
 * which is not in the tree: the tree's BlueServiceConnector hands it to its listeners and calls
 * none of its members.
 */
public class BlueBridge {
}
