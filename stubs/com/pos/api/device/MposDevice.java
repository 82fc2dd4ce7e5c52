// Stand-in for the POS terminal API (com.pos.api.device) that the MoreFun SDK implements; no served package has it. Members as the SDK calls them.
package com.pos.api.device;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface MposDevice {
    void setParameter(DeviceParamCode paramName, String value);

    void setParameters(Map<DeviceParamCode, String> map);

    String getParameter(DeviceParamCode paramName);

    Map<DeviceParamCode, String> getParameters(List<DeviceParamCode> paramNameList);

    boolean addBlacklist(byte[] listData);

    boolean addAppointmentList(byte[] prefix, byte[] listData);

    byte[] encryptData(byte[] data);

    boolean clearBlacklist();

    boolean clearAppointmentList(byte[] listData);

    void disconnect();

    Date getDeviceDate();

    String getDeviceInfo();

    int nextFlowNo();

    MposCardReader getCardReader();

    Printer getPrinter();

    boolean supportsKeypad();

    Display getDisplay();

    boolean supportsDisplay();

    boolean supportsPrinter();

    boolean isConnected();

    byte[] computeMainKey(byte[] pin);

    boolean loadMainKey(byte[] pin, byte[] icTrack55);

    boolean loadWorkKey(WorkKeyType keyType, byte[] key, byte[] checkValue);

    void setDeviceDate(Date d);

    void cancel();

    Keypad getKeypad();
}
