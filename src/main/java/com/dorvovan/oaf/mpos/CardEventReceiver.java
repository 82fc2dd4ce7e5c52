package com.dorvovan.oaf.mpos;

import com.dorvovan.common.LogUtils;
import com.dorvovan.libpboc.EmvResult;
import com.dorvovan.libpboc.callback.AppInfo;
import com.dorvovan.libpboc.callback.CerInfo;
import com.dorvovan.libpboc.callback.ConfirmCardNoInfo;
import com.dorvovan.libpboc.callback.InputPwdInfo;
import com.dorvovan.oaf.apiv2.CallBackCardInterface;
import com.dorvovan.oaf.card.CheckCardError;
import com.dorvovan.oaf.card.ICCardInfo;
import com.dorvovan.oaf.card.MagCardInfo;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.Result0LLVar;
import com.dorvovan.oaf.card.ResultCalculationMAC;
import com.dorvovan.oaf.card.ResultVar;
import com.dorvovan.oaf.key.Result1LLVar;

/**
 * Relays card events from the EventBus to CardAPI's callback on the main thread, the PBOC results
 * as raw bytes. Every event is dropped while the callback is null.
 */
public class CardEventReceiver {

    private CallBackCardInterface callback;


    public void setCallback(CallBackCardInterface callback) {
        LogUtils.error("CardAPICallBack:{}",callback);
        this.callback = callback;
    }

    public void onEventMainThread(MagCardInfo checkCardResponses) {
        // The event is dereferenced for logging before the callback check, so it must not be null.
        LogUtils.error("callback= {},magCard={}",callback,
                checkCardResponses.getCardType());
        if (callback != null) {
            // 卡类型为1或33时带回卡数据
            if (1 == checkCardResponses.getCardType()
                    || 33 == checkCardResponses.getCardType()) {
                callback.onReceiveCheckCard(new MagCardInfo(checkCardResponses
                        .getCardBuffer()));
            } else {
                MagCardInfo checkCardResponse = new MagCardInfo();
                checkCardResponse.setCardType(checkCardResponses.getCardType());
                callback.onReceiveCheckCard(checkCardResponse);
            }
        }
    }

    public void onEventMainThread(PowerOnICCardBean powerOnICCardBean) {
        if(callback != null && powerOnICCardBean != null){
            callback.onReceivePower(powerOnICCardBean);
        }
    }

    public void onEventMainThread(CheckCardError checkCardError) {
        if (callback != null) {
            // Errors reuse onReceiveCheckCard, with the error code placed in the card type field.
            MagCardInfo checkCardResponse = new MagCardInfo();
            checkCardResponse.setCardType(checkCardError.getCode());
            callback.onReceiveCheckCard(checkCardResponse);
        }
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

    public void onEventMainThread(Result1LLVar result1LLVar) {
        if(callback != null  && result1LLVar != null){
            // Only TERMINAL_SET_ATTRIBUTE replies are forwarded. Every other instruction is
            // ignored here.
            switch (result1LLVar.getInstruction()){
                case TERMINAL_SET_ATTRIBUTE:
                    callback.onReceiveSetPosTerminal(result1LLVar.getState());
                    break;
                default:
                    break;

            }
        }
    }

    public void onEventMainThread(ResultCalculationMAC mac){
        if(callback != null && mac != null){
            callback.onReceiveCalculationMAC(mac);
        }
    }

    public void onEventMainThread(EmvResult result){
        // Only qPBOC results are forwarded. Other EMV results are ignored here.
        if(callback != null && result != null && result.isQpboc()){
            callback.onReceivePbocStartQPBOCOption(new ICCardInfo(result.getResponse()));
        }
    }

    public void onEventMainThread(ConfirmCardNoInfo cardNoInfo){
        if(callback != null && cardNoInfo != null){
            callback.onConfirmCardNo(cardNoInfo.getCardNo());
        }
    }

    public void onEventMainThread(AppInfo appInfo){
        if(callback != null){
            callback.onSelApp(appInfo.getAppNameList(),appInfo.isFirstSelect());
        }
    }

    public void onEventMainThread(CerInfo cerInfo){
        if(callback != null){
            callback.onCertVerify(cerInfo.getCerName(),cerInfo.getCerNo());
        }
    }

    public void onEventMainThread(InputPwdInfo inputPwdInfo){
        if(callback != null){
            // The first argument is true for every encryption mode except 1.
            callback.onCardHolderInputPin(inputPwdInfo.getIccEncryptWay()!=1,inputPwdInfo.getPinTryCount());
        }
    }
}
