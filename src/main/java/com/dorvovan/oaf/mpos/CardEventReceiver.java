package com.dorvovan.oaf.mpos;

import com.dorvovan.oaf.apiv2.CallBackCardInterface;
import com.dorvovan.oaf.apiv2_extend.CallBackCardInterface_Extend;
import com.dorvovan.oaf.card.ApduResult;
import com.dorvovan.oaf.card.ICCardInfo;
import com.dorvovan.oaf.card.MagCardInfo;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.Result0LLVar;
import com.dorvovan.oaf.card.ResultCalculationMAC;
import com.dorvovan.oaf.card.ResultVar;
import com.dorvovan.oaf.card.SecondAuthResult;
import java.util.List;

/**
 * Relays card events from the EventBus to CardAPI's callback on the main thread, as
 * CardCallbackDispatcher does, but the PBOC results as raw bytes. Every event is dropped while
 * the callback is null.
 */
public class CardEventReceiver extends CardCallbackDispatcher {

    private CallBackCardInterface callback;


    public void setCallback(final CallBackCardInterface callback) {
        this.callback = callback;
        setCallback(new CallBackCardInterface_Extend() {
            public void onInputKey(byte b) {
            }
            public void onConfirmCardNo(String s) {
                callback.onConfirmCardNo(s);
            }
            public void onCardHolderInputPin(boolean b, int i) {
                callback.onCardHolderInputPin(b, i);
            }
            public void onCertVerify(String s, String s1) {
                callback.onCertVerify(s, s1);
            }
            public void onSelApp(List<String> list, boolean b) {
                callback.onSelApp(list, b);
            }
            public void onReceiveCalculationMAC(ResultCalculationMAC resultCalculationMAC) {
                callback.onReceiveCalculationMAC(resultCalculationMAC);
            }
            public void onReceiveSendApdu(ApduResult apduResult) {
            }
            public void onReceiveReset() {
            }
            public void onReceiveCheckCard(MagCardInfo magCardInfo) {
                callback.onReceiveCheckCard(magCardInfo);
            }
            public void onReceivePower(PowerOnICCardBean powerOnICCardBean) {
                callback.onReceivePower(powerOnICCardBean);
            }
            public void onReceivePbocStartOption(ICCardInfo iccardInfo) {
            }
            public void onReceivePbocStartQPBOCOption(ICCardInfo iccardInfo) {
                callback.onReceivePbocStartQPBOCOption(iccardInfo);
            }
            public void onReceiveIccState(byte[] bytes) {
            }
            public void onReceivePbocSecondAuthorize(SecondAuthResult secondAuthResult) {
            }
            public void onReceiveSetPosTerminal(int i) {
                callback.onReceiveSetPosTerminal(i);
            }
            public void onReceiveCloseCheckCard(int i) {
            }
        });
    }

    public void onEventMainThread(ResultVar resultVar) {
        if (callback != null) {
            callback.onReceivePbocStartOption(resultVar.getVar());
        }
    }

    public void onEventMainThread(Result0LLVar resultVar) {
        if (callback != null) {
            callback.onReceivePbocSecondAuthorize(resultVar.getVar());

        }
    }
}
