/*
 * Runs a terminal's sign-in flow and reports to two views. TerminalLogView receives bind-list
 * results; TerminalView receives work keys, device reads and sign-in outcomes. setTerminalEnabled
 * loads the bind list, and onTerminalMessage requests a work key, which arrives in onWorkKey and
 * goes on to the view. bindTerminalKey then signs in using the key's getBatNo and getWk values, or
 * connects first. Library events reach posListener, which turns a device read and a sign-in result
 * into view calls.
 */
package com.jk.shoushua.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.DevicePresenter;
import com.jk.shoushua.contract.TerminalPresenter;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ResourceUtil;
import com.torrofen.devicelibrary.listener.OuterJKPOSListener;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.manager.PosManager;
import com.torrofen.devicelibrary.model.OperationType;

/**
 * Combines a DevicePresenter (bind list, work key, device naming) with the PosManager library
 * (connect, sign-in, disconnect). posListener only gets events after startTerminal and until
 * stopTerminal.
 */
public class PosSignInPresenter implements TerminalPresenter {
    private Context context;
    private TerminalLogView view;
    private TerminalView presenterView;
    private DevicePresenter keyManager;

    /**
     * Obtained with WalletApplication's context rather than the context given to this presenter.
     */
    private PosManager deviceLib;

    /**
     * Bind-list status and errors go to the log view; work-key, warning, info and failure events
     * go to the terminal view.
     */
    DevicePresenter.DeviceView workKeyCallback = new DevicePresenter.DeviceView() {
        @Override
        public void onDeviceStatus(String message) {
            DialogHelper.dismissProgressDialog();
            if (TextUtils.isEmpty(message)) {
                // A null or empty list is reported with the fixed code "0002".
                view.onLogCleared("0002");
            } else {
                view.onLogAdded(message);
            }
        }

        @Override
        public void onDeviceError(String errorMsg) {
            // errorMsg is not passed on; the log view gets the fixed getPosBindListFail text.
            view.onLogError(ResourceUtil.getString(context, R.string.getPosBindListFail));
        }

        @Override
        public void onWorkKey(ResponseModel.WorkKey workKeyJson) {
            Logger.debug(ResourceUtil.getString(context, R.string.getWorkKeySuccess));
            presenterView.onTerminalWorkKey(workKeyJson);
        }

        @Override
        public void onDeviceWarning(String warn) {
            // The view receives the warning through onTerminalInfo, while the log line uses the
            // work-key failure text.
            presenterView.onTerminalInfo(warn);
            Logger.debug(ResourceUtil.getString(context, R.string.getWorkKeyFail));
        }

        @Override
        public void onDeviceInfo(String msg) {
            // Info messages go to onTerminalError, and failures below go to onTerminalWarning.
            presenterView.onTerminalError(msg);
        }

        @Override
        public void onDeviceFailure(String errString) {
            presenterView.onTerminalWarning(errString);
        }
    };

    /**
     * Only onReadPosInfo and onPosSignIn act. Connect, disconnect, timeout, error, MAC, PIN,
     * card-number and swipe events are ignored, so a connect started by bindTerminalKey brings the
     * view no callback from here.
     */
    OuterJKPOSListener.POSListener posListener = new OuterJKPOSListener.POSListener() {
        @Override
        public void onReadPosInfo(PosDevice device, final boolean isSuccess) {
            // a device without an address is treated as not read
            if (!isSuccess || TextUtils.isEmpty(device.getAddress())) {
                // device.getAddress() is evaluated when isSuccess is true, so the library must
                // pass a non-null device on that path.
                presenterView.onTerminalDeviceChanged(device);
            } else {
                presenterView.onTerminalDevice(device);
            }
        }

        @Override
        public void onPosSignIn(boolean isSuccess, PosDevice posModel) {
            // A successful sign-in maps to onTerminalStart and a failed one to onTerminalStop.
            if (isSuccess) {
                presenterView.onTerminalStart();
            } else {
                presenterView.onTerminalStop();
            }
        }

        @Override
        public void onError(String error, PosDevice posModel) {

        }

        @Override
        public void onCalMac(String s, PosDevice posModel) {

        }

        @Override
        public void onPosConnect(final boolean isSuccess, PosDevice posModel) {

        }

        @Override
        public void onTimeout(OperationType operationType, PosDevice posModel) {

        }

        @Override
        public void onPosDisConnected(PosDevice posModel) {

        }

        @Override
        public void onReadCardNumber(String s, PosDevice posModel) {

        }

        @Override
        public void onCalPinDes(String s, PosDevice posModel) {

        }

        @Override
        public void onSwipeCardInfo(com.torrofen.devicelibrary.model.CardInfo cardInfo) {

        }
    };

    public PosSignInPresenter(Context context, TerminalLogView view, TerminalView presenterView) {
        this.context = context;
        this.view = view;
        this.presenterView = presenterView;
        // workKeyCallback is already assigned by its field initializer, so the device presenter
        // receives a live callback.
        keyManager = new DevicePresenterImpl(context, workKeyCallback);

        deviceLib = PosManager.getInstance(WalletApplication.getAppContext());
    }

    @Override
    public void setTerminalEnabled(boolean checked) {
        // The checked flag becomes loadPosBindList's showProgress argument. The result returns
        // through onDeviceStatus or onDeviceError.
        keyManager.loadPosBindList(checked);
    }

    @Override
    public void bindTerminalName(PosDevice device, String deviceName) {
        keyManager.bindDevice(device, deviceName);
    }

    @Override
    public void onTerminalMessage(String message) {
        // message becomes the work-key request argument. The key returns through onWorkKey, which
        // hands it to the view for a later bindTerminalKey call.
        keyManager.requestWorkKey(message);
    }

    @Override
    public void bindTerminalKey(PosDevice device, ResponseModel.WorkKey workKeyJson) {
        // Sign-in only runs on a connected device. On a disconnected one this call only
        // connects, and the sign-in has to be requested again.
        if (device.isConnected()) {
            // workKeyJson must be non-null on this branch; the connect branch does not read it.
            deviceLib.signIn(device, workKeyJson.getBatNo(), workKeyJson.getWk());
        } else {
            deviceLib.connectPos(device);
        }
    }

    @Override
    public void startTerminal() {
        // Only posListener is registered, with null for the first listener slot. stopTerminal
        // removes this same instance.
        deviceLib.setListeners(null, posListener);
    }

    @Override
    public void stopTerminal() {
        deviceLib.removeListener(posListener);
    }

    @Override
    public void bindTerminal(PosDevice device) {
        // This only asks the library to disconnect the device; onPosDisConnected in posListener
        // does nothing, so the view gets no callback.
        deviceLib.disconnectPos(device);
    }
}
