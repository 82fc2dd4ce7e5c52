package com.dorvovan.oaf.apiv2;

import com.dorvovan.oaf.card.ICCardInfo;
import com.dorvovan.oaf.card.MagCardInfo;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.ResultCalculationMAC;
import java.util.List;

/**
 * Card replies for the caller of RequestCardInterface (CardAPI): the PBOC results as raw bytes.
 */
public interface CallBackCardInterface {
    void onConfirmCardNo(String s);
    void onCardHolderInputPin(boolean b, int i);
    void onCertVerify(String s, String s1);
    void onSelApp(List<String> list, boolean b);
    void onReceiveCalculationMAC(ResultCalculationMAC resultCalculationMAC);
    void onReceiveCheckCard(MagCardInfo magCardInfo);
    void onReceivePower(PowerOnICCardBean powerOnICCardBean);
    void onReceivePbocStartOption(byte[] result);
    void onReceivePbocStartQPBOCOption(ICCardInfo iccardInfo);
    void onReceiveSetPosTerminal(int i);
    void onReceivePbocSecondAuthorize(byte[] result);
}
