/*
 * Requests a message verification code and checks a code the user typed, both for a phone number,
 * business type and channel given by the caller. Each call shows a progress dialog, sends through
 * the shared ApiClient, and dismisses the dialog before notifying the view. Both methods report
 * every failure through onVerifyCodeError.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.contract.VerifyCodePresenter.VerifyCodeView;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;

/**
 * 消息验证码
 */

public final class VerifyCodePresenterImpl implements com.jk.shoushua.contract.VerifyCodePresenter {
    private VerifyCodeView callback;
    private Context context;
    public static final int SEND_TYPE_FIRST = 0x01;
    public static final int SEND_TYPE_SECOND = 0x02;

    public VerifyCodePresenterImpl(Context context, VerifyCodeView callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestVerifyCode(String phone, String busineType, String channelnoValue) {
        final ApiClient client = ApiClient.getInstance();
        RequestModel.SendVerifyCode request = new RequestModel.SendVerifyCode();
        request.setChannelNo(channelnoValue);
        request.setPhone(phone);
        request.setBusineType(busineType);

        // Business types "01" and "03" also carry isBrush "00"; other types leave it unset.
        // Calling equals on the literal keeps a null busineType from throwing.
        if ("01".equals(busineType) || "03".equals(busineType)) {
            request.setIsBrush("00");
        }

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        client.send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel appServerResponseModel) {
                DialogHelper.dismissProgressDialog();
                // The reply is cast to the send-code response type, and a reply of any other
                // subtype would throw ClassCastException before the view is called.
                ResponseModel.SendVerifyCode sendVerifyCode = (ResponseModel.SendVerifyCode) appServerResponseModel;
                callback.onVerifyCodeSent(sendVerifyCode);
            }

            @Override
            public void onError(String errType, String errorMessage) {
                DialogHelper.dismissProgressDialog();
                callback.onVerifyCodeError(errorMessage);
            }
        });
    }

    /**
     * Builds the same fields as requestVerifyCode plus the typed code. request is declared final
     * so the anonymous callback can capture it.
     */
    @Override
    public void checkVerifyCode(String phone, String busineType, String channelnoValue, String verifyCode) {
        final ApiClient client = ApiClient.getInstance();
        final RequestModel.VerifyCode request = new RequestModel.VerifyCode();
        request.setChannelNo(channelnoValue);
        request.setPhone(phone);
        request.setBusineType(busineType);

        if ("01".equals(busineType) || "03".equals(busineType)) {
            request.setIsBrush("00");
        }

        request.setVerifyCode(verifyCode);

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        client.send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel appServerResponseModel) {
                DialogHelper.dismissProgressDialog();
                // A non-null reply counts as success, and the view receives the request that was
                // sent, not the reply. A null reply is reported with a fixed failure message.
                if (appServerResponseModel != null) {
                    callback.onVerifyCodeRequest(request);
                } else {
                    callback.onVerifyCodeError("验证码校验失败");
                }
            }

            @Override
            public void onError(String errType, String errorMessage) {
                DialogHelper.dismissProgressDialog();
                callback.onVerifyCodeError(errorMessage);
            }
        });
    }
}
