package com.dorvovan.oaf.api.pinpad;

/**
 * pinpad 模块接口
 *
 */
public interface PinPad {

    /**
     * 输入pin码
     *
     * @param pinPadEntity pin码参数{@see PinPadEntity}
     * @param timeout      超时时间
     * @param lsner        {@link OnInputPinListener}是回调方法
     */
    void inputPin(PinPadEntity pinPadEntity, int timeout, String cardNumber, OnInputPinListener lsner);

    /**
     * 输入金额
     *
     * @param pinPadEntity pin码参数{@see PinPadEntity}
     * @param timeout      超时时间
     * @param lsner        {@link OnInputAmountListener}是回调方法
     */
    void inputAmount(PinPadEntity pinPadEntity, int timeout, OnInputAmountListener lsner);

}
