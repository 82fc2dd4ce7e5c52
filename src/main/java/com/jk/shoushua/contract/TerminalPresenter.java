/*
 * Declares terminal control over a PosDevice: binding it plain, with a name or with a
 * ResponseModel.WorkKey, plus start, stop and an enable switch. TerminalView reports device
 * changes, work keys and messages, and TerminalLogView reports log text being added, cleared or
 * failing.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.ResponseModel;
import com.torrofen.devicelibrary.manager.PosDevice;

public interface TerminalPresenter {
    void startTerminal();
    /**
     * Messages are fed into the presenter as plain Strings, in the same way as in ReaderPresenter.
     */
    void onTerminalMessage(String message);

    void setTerminalEnabled(boolean enabled);

    void bindTerminal(PosDevice device);

    void bindTerminalName(PosDevice device, String name);

    void bindTerminalKey(PosDevice device, ResponseModel.WorkKey workKey);

    void stopTerminal();

    interface TerminalView {
        void onTerminalStart();

        void onTerminalError(String message);

        void onTerminalWorkKey(ResponseModel.WorkKey response);

        void onTerminalDevice(PosDevice device);

        void onTerminalStop();

        void onTerminalWarning(String message);

        void onTerminalDeviceChanged(PosDevice device);

        void onTerminalInfo(String message);
    }

    interface TerminalLogView {
        void onLogAdded(String text);

        void onLogCleared(String text);

        void onLogError(String message);
    }
}
