/*
 * Asks the server for the device type of one terminal serial number and passes the reply to the
 * view. loadDeviceType fills a request with the serial number and token, and ApiClient answers
 * through one of two callback methods. A non-null reply is cast and handed on; a failure becomes a
 * fixed network message.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.Logger;

/**
 * 设备类型
 */

public class DeviceTypePresenter implements com.jk.shoushua.contract.DeviceTypePresenter {

    private Context context;
    private com.jk.shoushua.contract.DeviceTypePresenter.DeviceTypeView view;

    public DeviceTypePresenter(Context context, com.jk.shoushua.contract.DeviceTypePresenter.DeviceTypeView view) {

        this.context = context;
        this.view = view;
    }

    @Override
    public void loadDeviceType(String factSn, String TOKEN_ID) {
        RequestModel.GetDeviceType req = new RequestModel.GetDeviceType();
        req.setFactSn(factSn);
        req.setTOKEN_ID(TOKEN_ID);

        ApiClient.getInstance().send(req, new ApiClient.ResponseCallback<ResponseModel>() {

            @Override
            public void onSuccess(ResponseModel data) {
            // The raw reply is logged before the null check, so even a null reply leaves a log
            // line. A null reply then reaches no view method.
            Logger.infoWithTag("DeviceType"," "+data);
            if (data != null) {
                // This cast relies on ApiClient returning the GetDeviceType subtype for this
                // request; any other subtype throws ClassCastException here.
                ResponseModel.GetDeviceType dataDeviceType = (ResponseModel.GetDeviceType) data;

                Logger.infoWithTag("DeviceType","deviceType: "+dataDeviceType.getDeviceType()+"  message: "+dataDeviceType.getMessage());

                view.onDeviceTypeLoaded(dataDeviceType);
            }
        }

        @Override
        public void onError(String encryptErrorCode, String encryptMessage) {
            // The server's error code and message are both dropped, and the view gets the same
            // fixed text for every failure.
            view.onDeviceTypeError("获取设备类型失败,请确保网络正常");
        }
    });
}
}
