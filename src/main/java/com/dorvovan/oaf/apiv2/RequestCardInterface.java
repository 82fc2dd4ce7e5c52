package com.dorvovan.oaf.apiv2;

import com.dorvovan.oaf.card.PbocQPBOCProcessAttribute;
import com.dorvovan.oaf.card.StartPbocOptionAttribute;

/**
 * Card requests: IC card, check card, PBOC, MAC.
 */
public interface RequestCardInterface {
    void requestIccState();
    void requestPowerOnIcc(int slotNo, int voltage, int override);
    void requestPowerOffIcc(int slotNo);
    void requestSendApdu(int slotNo, byte[] apduData, int apduDataLen);
    void requestCheckCard(int channel, int timeout, int cardTypes, int tries);
    void requestCheckCard(int channel, int timeout, int mode, int tries, byte[] currency);
    void requestCloseCheckCard(int cardTypes);
    void requestPbocStartOption(StartPbocOptionAttribute startPbocOptionAttribute);
    void requestPbocSecondAuthorize(byte[] secondAuthData);
    void requestPbocEndOption(int status);
    void requestPbocStartQPBOCOption(PbocQPBOCProcessAttribute qpbocAttribute);
    void requestPbocSetPosTerminal(byte[] tlvData);
    void requestCalculationMAC(int keyOwner, int macType, int macReserve, byte[] text);
    void requestReset();
    void onSetConfirmCardNoResponse(boolean isOk);
    void onSetSelAppResponse(int appIndex);
    void onCardHolderInputPinResult(boolean isOnline, boolean isOk);
    void onSetCertVerifyResponse(boolean isOk);
}
