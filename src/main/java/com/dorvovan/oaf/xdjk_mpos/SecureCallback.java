/*
 * Turns key-update and PIN-encryption result events into calls on the OnResponseSecure listener
 * set through setCallback. Nothing is forwarded while no listener is set. Key results are chosen
 * by the Result1LLVar instruction and mapped from its numeric state to success or a failure
 * message.
 */
package com.dorvovan.oaf.xdjk_mpos;

import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.card.PinResult;
import com.dorvovan.oaf.key.Result1LLVar;
import com.dorvovan.oaf.xdjk_apiv2.OnResponseSecure;

public class SecureCallback {

    private OnResponseSecure callback;

    public void setCallback(OnResponseSecure onResponseSecure) {
        LogUtils.error("SecureImplCallBack:{}", onResponseSecure);

        this.callback = onResponseSecure;
    }

    /** 更新主密钥/工作密钥 */
    public void onEventMainThread(Result1LLVar var) {

        if (null != callback && var != null) {
            switch (var.getInstruction()) {
                case UPDATE_WORKING_KEY:
                    // For a working key, state 0 is success, 2 reports a missing key, and any
                    // other state reports a parameter error.
                    switch (var.getState()) {
                        case 0:
                            callback.onUpdateWorkingKeySuccess();
                            break;
                        case 2:
                            callback.onUpdateWorkingKeyFail("密钥不存在");
                            break;
                        default:
                            callback.onUpdateWorkingKeyFail("参数错误");
                            break;
                    }
                    break;
                case UPDATE_MASTER_KEY:
                case UPDATE_ENC_MASTER_KEY:
                    // Plain and encrypted master-key updates report through the same working-key
                    // success and failure methods, and any non-zero state becomes a parameter
                    // error.
                    switch (var.getState()) {
                        case 0:
                            callback.onUpdateWorkingKeySuccess();
                            break;
                        default:
                            callback.onUpdateWorkingKeyFail("参数错误");
                            break;
                    }
                    break;
                // Other instructions, such as terminal attribute setting, produce no call here.
                default:
                    break;

            }
        }

    }

    /** 输入密码 */
    public void onEventMainThread(PinResult pinResult) {

        if (null != callback && pinResult != null) callback.onReceiveEncryptPin(pinResult);

    }

}
