/*
 * Receives card-reader result events, with one handler per event type, and passes each one to the
 * OnResponseCard listener stored by setCallback. Some events are first rebuilt into listener-side
 * objects. Every handler does nothing while no listener is set, and each setCallback call replaces
 * the previous listener. Magnetic-stripe results and swipe errors both reach onReceiveCheckCard,
 * with errors carried in the card-type field. IC-card, MAC and PBOC/EMV results go to their own
 * listener methods.
 */
package com.dorvovan.oaf.xdjk_mpos;

import android.text.TextUtils;

import com.dorvovan.common.LogUtils;
import com.dorvovan.libpboc.EmvResult;
import com.dorvovan.libpboc.callback.AppInfo;
import com.dorvovan.libpboc.callback.CerInfo;
import com.dorvovan.libpboc.callback.ConfirmCardNoInfo;
import com.dorvovan.libpboc.callback.InputPwdInfo;
import com.dorvovan.oaf.card.ApduResult;
import com.dorvovan.oaf.card.CheckCardError;
import com.dorvovan.oaf.card.ICCardInfo;
import com.dorvovan.oaf.card.ICCardState;
import com.dorvovan.oaf.card.MagCardInfo;
import com.dorvovan.oaf.card.PowerOnICCardBean;
import com.dorvovan.oaf.card.Result0LLVar;
import com.dorvovan.oaf.card.ResultCalculationMAC;
import com.dorvovan.oaf.card.ResultVar;
import com.dorvovan.oaf.card.SecondAuthResult;
import com.dorvovan.oaf.device.Ryx_ResultVar;
import com.dorvovan.oaf.key.Result1LLVar;
import com.dorvovan.oaf.xdjk_apiv2.OnResponseCard;

public class CardCallback {

    private OnResponseCard callback;

    public void setCallback(OnResponseCard onResponseCard) {
        LogUtils.error("CardImplCallBack:{}", onResponseCard);
        this.callback = onResponseCard;

    }

    /** 磁道卡信息 */
    public void onEventMainThread(MagCardInfo magCard) {
        LogUtils.error("callback= {},magCard={}", callback, magCard.getCardType());
        // Card types 1 and 33 are rebuilt from the raw card buffer. Any other type yields an empty
        // MagCardInfo that carries only the type code. The else belongs to the inner if, so
        // nothing is sent when there is no listener.
        if (null != callback) if ((1 == magCard.getCardType() || 33 == magCard.getCardType()))
            callback.onReceiveCheckCard(new MagCardInfo(magCard.getCardBuffer()));
        else {
            MagCardInfo tmpCardInfo = new MagCardInfo();
            tmpCardInfo.setCardType(magCard.getCardType());
            callback.onReceiveCheckCard(tmpCardInfo);
        }
    }


    /** IC卡状态 */
    public void onEventMainThread(ICCardState state) {
        if (null != callback) callback.onReceiveIccState(state.getData());
    }

    /** APDU响应 */
    public void onEventMainThread(ApduResult apduResult) {
        if (null != callback) callback.onReceiveSendApdu(apduResult);
    }

    /** IC卡开机信息 */
    public void onEventMainThread(PowerOnICCardBean powerOnICCardBean) {

        if (null != callback && powerOnICCardBean != null)
            callback.onReceivePower(powerOnICCardBean);

    }

    /** 刷卡错误回调 */
    public void onEventMainThread(CheckCardError error) {
        if (null != callback) {
            MagCardInfo cardInfo;
            cardInfo = new MagCardInfo();
            // The error code goes into the card-type field, so the listener tells errors apart
            // from swipes by type on the same onReceiveCheckCard path.
            cardInfo.setCardType(error.getCode());
            callback.onReceiveCheckCard(cardInfo);
        }

    }

    /** EMV流程开始 */
    public void onEventMainThread(ResultVar resultVar) {

        if (null != callback) {
            // The raw result is parsed into ICCardInfo only to check the card number. If the
            // number is empty, an EMV process error is reported instead of the start option, and
            // the listener gets a freshly parsed copy.
            ICCardInfo var = new ICCardInfo(resultVar.getVar());
            if (null != var && !TextUtils.isEmpty(var.getCardNumber())) {
                callback.onReceivePbocStartOption(new ICCardInfo(resultVar.getVar()));
            } else {
                callback.onEmvProcessError();
            }

        }
    }

    /**
     * 响应计算MAC
     *
     * @param var .
     */
    public void onEventMainThread(Ryx_ResultVar var) {
        LogUtils.debug("onResponse mac data. callback:{},var:{}", callback, var);
        // Only results whose instruction is GETMAC are forwarded, and every other Ryx_ResultVar
        // event is dropped here.
        if (null != callback && null != var && var.getInstruction() == Ryx_ResultVar.INSTRUCTION.GETMAC) {
            callback.onReceiveCalcMac(var);
        }
    }

    /** PBOC二次授权 */
    public void onEventMainThread(Result0LLVar var) {

        if (null != callback) {
            callback.onReceivePbocSecondAuthorize(new SecondAuthResult(var.getVar()));
        }

    }

    /** TAG处理 */
    public void onEventMainThread(Result1LLVar var) {

        if (null != callback && var != null) {
            // Only TERMINAL_SET_ATTRIBUTE is acted on, passing its numeric state to the listener.
            // Every other instruction falls through to default and is ignored.
            switch (var.getInstruction()) {
                case TERMINAL_SET_ATTRIBUTE:
                    callback.onReceiveSetPosTerminal(var.getState());
                    break;
                default:
                    break;
            }
        }

    }

    public void onEventMainThread(ResultCalculationMAC resultMac) {

        if (null != callback && null != resultMac) {
            callback.onReceiveCalculationMAC(resultMac);
        }

    }

    /** 支持qpboc的接口回调 */
    public void onEventMainThread(EmvResult emvResult) {
        // Non-qPBOC EmvResult events are ignored, and qPBOC ones are parsed from the response into
        // ICCardInfo.
        if (null != callback && null != emvResult) if (emvResult.isQpboc()) {
            callback.onReceivePbocStartQPBOCOption(new ICCardInfo(emvResult.getResponse()));
        }
    }

    /**
     * 确认卡号
     *
     * @param confirmCardNoInfo
     */
    public void onEventMainThread(ConfirmCardNoInfo confirmCardNoInfo) {

        if (callback != null && confirmCardNoInfo != null)
            callback.onConfirmCardNo(confirmCardNoInfo.getCardNo());
    }

    public void onEventMainThread(AppInfo appInfo) {
        // Unlike most handlers here, the event object itself is not null-checked before use.
        if (callback != null)
            callback.onSelApp(appInfo.getAppNameList(), appInfo.isFirstSelect());
    }

    public void onEventMainThread(CerInfo cerInfo) {
        if (callback != null)
            callback.onCertVerify(cerInfo.getCerName(), cerInfo.getCerNo());
    }

    public void onEventMainThread(InputPwdInfo inputPwdInfo) {
        if (callback != null)
            callback.onCardHolderInputPin(inputPwdInfo.getIccEncryptWay() != 1, inputPwdInfo.getPinTryCount());
    }
}
