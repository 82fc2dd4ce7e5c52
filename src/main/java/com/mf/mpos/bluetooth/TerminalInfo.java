package com.mf.mpos.bluetooth;

/**
 * What a connect reads from the terminal.
 */
public class TerminalInfo {
    public int batteryLevel;
    public String terminalNo;
    public String pan;
    public String cardholderName;
    public String deviceId;
}
