package com.dorvovan.oaf.apiv2;

import android.graphics.Bitmap;
import com.dorvovan.oaf.device.MultiLineAttributes;
import com.dorvovan.oaf.device.PrinterData;
import java.util.List;

/**
 * Reader device requests.
 */
public interface RequestDeviceInterface {
    void requestDeviceInfo();
    void onRequestStartPrint(List<PrinterData> printerDataList);
    void onRequestPrintWriteContent(byte[] content, int i);
    void onRequestSetWriteBitmapContent(List<PrinterData> printerDataList, Bitmap bitmap, int i);
    void onRequestSetWriteTextContent(List<PrinterData> printerDataList, String s, int i, int j, boolean firstFlag, boolean secondFlag);
    void onRequestPrintMovingPaper(int i, int j);
    void onRequestSetSpacingOfLine(int i);
    void onRequestInitPrinter();
    void onRequestPrintState();
    void onRequestSetDefaultDisplay(String s);
    void requestResetMPos();
    void onRequestDownloadFile(int i, String s);
    void requestCleanScreen();
    void onShowMultiLine(MultiLineAttributes attributes);
    void onUpdatePosAppAndFirmware(String s);
    void onUpdateCore(String s, int i);
    void onRequestBatteryState();
    void onRequestSetSn(String firstValue, String secondValue);
    void onRequestGetSn();
    void requestPosDataAndTime();
    void printSetConcentration(int i);
}
