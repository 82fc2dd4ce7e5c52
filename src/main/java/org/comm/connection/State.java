package org.comm.connection;

public enum State {
    DeviceConnected, DeviceDisConnected
}
