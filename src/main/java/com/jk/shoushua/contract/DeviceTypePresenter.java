package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;

public interface DeviceTypePresenter {
    /**
     * categoryCode comes before tag. Both are Strings, so a swap compiles.
     */
    void loadDeviceType(String categoryCode, String tag);

    interface DeviceTypeView {
        void onDeviceTypeLoaded(ResponseModel.GetDeviceType response);

        void onDeviceTypeError(String message);
    }
}
