package com.dorvovan.oaf.apiv2_extend;

import com.dorvovan.oaf.card.ApduResult;
import com.dorvovan.oaf.card.ICCardInfo;
import com.dorvovan.oaf.card.MagCardInfo;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.ResultCalculationMAC;
import com.dorvovan.oaf.card.SecondAuthResult;
import java.util.List;

/**
 * Card replies for the caller of the extended card requests and of RequestCard.
 */
public interface CallBackCardInterface_Extend {
    void onInputKey(byte b);
    void onConfirmCardNo(String s);
    void onCardHolderInputPin(boolean b, int i);
    void onCertVerify(String s, String s1);
    void onSelApp(List<String> list, boolean b);
    void onReceiveCalculationMAC(ResultCalculationMAC resultCalculationMAC);
    void onReceiveSendApdu(ApduResult apduResult);
    void onReceiveReset();
    void onReceiveCheckCard(MagCardInfo magCardInfo);
    void onReceivePower(PowerOnICCardBean powerOnICCardBean);
    void onReceivePbocStartOption(ICCardInfo iccardInfo);
    void onReceivePbocStartQPBOCOption(ICCardInfo iccardInfo);
    void onReceiveIccState(byte[] bytes);
    void onReceivePbocSecondAuthorize(SecondAuthResult secondAuthResult);
    void onReceiveSetPosTerminal(int i);
    void onReceiveCloseCheckCard(int i);
}
