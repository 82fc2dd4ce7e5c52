/*
 * Sends an unbinding request for one merchant's terminal and reports the outcome to a
 * CardReadView. unbindDevice copies its four arguments into the request, and ApiClient sends it.
 * The callback then tells the view either that the device is unbound or which message came back
 * with the failure.
 */
package com.jk.shoushua.presenter;

import android.app.Activity;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.Logger;

/**
 * 设备解绑
 */

public class DeviceUnbindPresenter implements com.jk.shoushua.contract.CardReadPresenter{

    private Activity activity;
    private CardReadView view;

    public DeviceUnbindPresenter(Activity activity, CardReadView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Sends the unbinding request; the view hears its outcome.
     */
    @Override
    public void unbindDevice(String TOKEN_ID, String applyReason, String factSn, String mercID) {
        RequestModel.DeviceUnbinding req = new RequestModel.DeviceUnbinding();
        req.setTOKEN_ID(TOKEN_ID);
        req.setApplyReason(applyReason);
        req.setFactSn(factSn);
        req.setMercId(mercID);
        ApiClient.getInstance().send(req, new ApiClient.ResponseCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                Logger.infoWithTag("DeviceUnbinding",String.valueOf(data));
                // A non-null reply is only cast and logged with its return code and text; nothing
                // in it decides which view method runs.
                if (data!=null){
                    ResponseModel.DeviceUnbinding dataDeviceUnbinding = (ResponseModel.DeviceUnbinding)data;
                    Logger.infoWithTag("DeviceUnbinding",dataDeviceUnbinding.getRETURNCODE()+"  "+dataDeviceUnbinding.getRETURNCON());
                }
                // Runs on every success callback, whether data is null or not and whatever return
                // code it holds.
                view.onDeviceUnbound();
            }

            @Override
            public void onError(String encryptErrorCode, String encryptMessage) {
                // Only the message reaches the view; the error code is not passed on.
                view.onDeviceUnbindError(encryptMessage);

            }
        });
    }
}
