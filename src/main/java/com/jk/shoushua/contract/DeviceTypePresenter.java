package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface DeviceTypePresenter {
    /**
     * factSn comes before tokenId. Both are Strings, so a swap compiles.
     */
    void loadDeviceType(String factSn, String tokenId);

    interface DeviceTypeView {
        void onDeviceTypeLoaded(ResponseModel.GetDeviceType response);

        void onDeviceTypeError(String message);
    }
}
