/*
 * Drives a POS device's state for a DeviceStateView by delegating to two helpers. A
 * TradePresenterImpl sets, finishes, resets and retries the trade device state, and a
 * DevicePresenterImpl binds a device under a name. Each helper reports through its own anonymous
 * callback, which forwards a few events to the view and closes the progress dialog. The callbacks
 * are field initializers, so they exist before the constructor hands them to the helpers.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.contract.DeviceStatePresenter;
import com.jk.shoushua.contract.TradePresenter;
import com.jk.shoushua.contract.DevicePresenter;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.TradeDataModel;
import com.jk.shoushua.util.DialogHelper;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.model.CardInfo;

import java.util.List;

public class PosDevicePresenter implements DeviceStatePresenter {
    private Context context;
    private DeviceStateView view;
    private final TradePresenter connector;
    private DevicePresenter keyManager;

    /**
     * Only onDeviceInfo and onDeviceFailure act; status, error, work-key and warning events from
     * the device presenter are dropped.
     */
    DevicePresenter.DeviceView workKeyCallback = new DevicePresenter.DeviceView() {
        @Override
        public void onDeviceStatus(String posSize) {

        }

        @Override
        public void onDeviceError(String errorMsg) {

        }

        @Override
        public void onWorkKey(ResponseModel.WorkKey workKeyJson) {
        }

        @Override
        public void onDeviceWarning(String warn) {

        }

        @Override
        public void onDeviceInfo(String msg) {
            // An info message is routed to onDeviceStateError; the failure path below goes to
            // onDeviceStateWarning.
            view.onDeviceStateError(msg);
            DialogHelper.dismissProgressDialog();
        }

        @Override
        public void onDeviceFailure(String errString) {
            view.onDeviceStateWarning(errString);
            DialogHelper.dismissProgressDialog();
        }
    };

    /**
     * Only onTradeDevice and onTradeDeviceChanged reach the view; every other trade event is
     * ignored.
     */
    TradePresenter.TradeView deviceCallback = new TradePresenter.TradeView() {
        @Override
        public void onTradeStart() {

        }

        @Override
        public void onTradeDeviceEvent(CardInfo cardInfo, PosDevice posDevice) {

        }

        @Override
        public void onTradeData(TradeDataModel dataModel) {
        }

        @Override
        public void onTradeEnd() {
        }

        @Override
        public void onTradeError(String errString) {

        }

        @Override
        public void onTradeDevice(PosDevice posDevice) {
            // The dialog is closed here when a device is ready; onTradeDeviceChanged below leaves
            // it as it is.
            DialogHelper.dismissProgressDialog();
            view.onDeviceStateReady(posDevice);
        }

        @Override
        public void onTradeDeviceChanged(PosDevice posModel) {
            view.onDeviceStateReleased(posModel);
        }

        @Override
        public void onDeviceList(List<PosDevice> posModelList) {

        }

        @Override
        public void onTradeMessage(String message) {

        }
    };

    public PosDevicePresenter(Context context,DeviceStateView view) {
        this.context = context;
        this.view = view;

        // Both helpers share this context and are created once, living as long as this presenter.
        connector = new TradePresenterImpl(this.context, deviceCallback);
        keyManager = new DevicePresenterImpl(this.context,workKeyCallback);
    }

    @Override
    public void checkDeviceState(PosDevice posDevice) {
            // The false flag is passed through unchanged; what it selects is decided inside
            // TradePresenterImpl.
            connector.setTradeDeviceState(posDevice,false);
    }

    @Override
    public void releaseDeviceState(PosDevice posDevice) {
        // posDevice is not read; the connector's current trade is finished whatever device is
        // passed.
        connector.finishTrade();
    }

    @Override
    public void startDeviceState() {
        // Starting maps to resetTrade and stopping to retryTrade on the connector.
        connector.resetTrade();
    }

    @Override
    public void stopDeviceState() {
        connector.retryTrade();
    }

    @Override
    public void setDeviceState(PosDevice selectPosModel, String deviceName) {
        // The outcome of binding reaches the view only through onDeviceInfo or onDeviceFailure in
        // workKeyCallback, because the other device events are ignored.
        keyManager.bindDevice(selectPosModel,deviceName);
    }
}
