package com.dorvovan.oaf.apiv2;

import com.dorvovan.oaf.device.DateTime;
import com.dorvovan.oaf.device.DeviceInfo;
import com.dorvovan.oaf.device.UpdateProgress;

/**
 * Device replies for the caller of RequestDeviceInterface.
 */
public interface CallBackDeviceInterface {
    void onReceiveSetSn(int i);
    void onReceiveGetSn(String s, String s1);
    void onReceiveUpdatePosAppAndFirmware(int i);
    void onReceiveDeviceInfo(DeviceInfo deviceInfo);
    void onReceiveBatteryState(int i);
    void onReceiveCardHolderInputPin(boolean b, int i);
    void onReceivePrintState(int i);
    void onReceivePrintWriteContent(int i);
    void onReceivePrintMovingPaper();
    void onReceiveStartPrint(int i);
    void onReceivePosDataAndTime(DateTime dateTime);
    void onReceiveUpdateCore(int i);
    void onReceiveProcess(UpdateProgress updateProgress);
    void onReceviePrintInit();
    void onReceivePrintSetSpacingOfLine(int i);
    void onReceivePrintSetConcentration(int i);
    void onReceiveSetWriteTextContent(int i);
    void onReceiveSetWriteBitmapContent(int i);
    void onReceiveSetDefaultDisplay(int i);
    void onPinPress(byte b);
    void onReceiveShowMultiLine(boolean b);
    void onReceiveDownLoadFile(int i);
}
