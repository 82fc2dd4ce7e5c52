/*
 * Declares a card-reader presenter and three view interfaces. ReaderView covers device type, work
 * key and messages; ReaderConnectView covers connect and disconnect of a PosDevice;
 * ReaderSettingsView covers toggle, device, an int value and the save outcome. readWithKey is the
 * one method that pairs a device with a ResponseModel.WorkKey.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;
import com.torrofen.devicelibrary.manager.PosDevice;

public interface ReaderPresenter {
    void startReader();
    /**
     * This message handler and onReaderError sit on the presenter itself, not on a view, and take
     * plain Strings.
     */
    void onReaderMessage(String message);

    void connectReader(PosDevice device);

    void readWithKey(PosDevice device, ResponseModel.WorkKey workKey);

    void stopReader();

    void onReaderError(String message);

    void disconnectReader(PosDevice device);

    void resetReader();

    void openReaderSettings();

    void closeReaderSettings();

    interface ReaderView {
        void onReaderDeviceType(ResponseModel.GetDeviceType response);

        void onReaderFailure(String message);

        void onReaderWorkKey(ResponseModel.WorkKey response);

        void onReaderWarning(String message);

        void onReaderInfo(String message);

        void onReaderNotice(String message);
    }

    interface ReaderConnectView {
        void onReaderConnectStart();

        void onReaderConnected(PosDevice device);

        void onReaderConnectStop();

        void onReaderDisconnected(PosDevice device);
    }

    interface ReaderSettingsView {
        void onSettingsStart();

        void onSettingsToggle(boolean enabled);

        void onSettingsDevice(PosDevice device);

        void onSettingsValue(int value);

        void onSettingsSaved(boolean success);
    }
}
