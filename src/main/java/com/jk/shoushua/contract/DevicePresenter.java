package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;
import com.torrofen.devicelibrary.manager.PosDevice;

/**
 * Mixes a work-key request, a bind-list load and a bind call. bindDevice takes the serial number
 * as a plain String.
 */
public interface DevicePresenter {
    void requestWorkKey(String serialNumber);
    void loadPosBindList(boolean showProgress);
    void bindDevice(PosDevice device, String serialNumber);

    /**
     * onWorkKey is the only callback with a typed response; all the others carry text.
     */
    interface DeviceView {
        void onDeviceStatus(String info);
        void onWorkKey(ResponseModel.WorkKey response);
        void onDeviceError(String message);
        void onDeviceWarning(String message);
        void onDeviceInfo(String info);
        void onDeviceFailure(String message);
    }
}
