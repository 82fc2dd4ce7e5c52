package com.jk.shoushua.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.TradePresenter;
import com.jk.shoushua.model.TradeDataModel;
import com.jk.shoushua.util.DialogHelper;
import com.torrofen.devicelibrary.listener.OuterJKPOSListener;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.manager.PosManager;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.OperationType;

/**
 * A card trade on one reader through PosManager: the reader is connected, a card is read for the
 * price, and the reader's events go to the TradeView while the trade runs (startTrade to
 * finishTrade).
 */
public class TradePresenterImpl implements TradePresenter {

    private Context context;
    private TradeView view;
    private PosManager posManager;
    private PosDevice device;
    private String price;
    private int step;
    private CardInfo card;
    private boolean enabled = true;

    private final OuterJKPOSListener.POSListener posListener = new OuterJKPOSListener.POSListener() {
        @Override
        public void onPosConnect(boolean isConnect, PosDevice pos) {
        }

        @Override
        public void onReadPosInfo(PosDevice pos, boolean isSuccess) {
            if (isSuccess) {
                view.onTradeDevice(pos);
            } else {
                view.onTradeDeviceChanged(pos);
            }
        }

        @Override
        public void onPosDisConnected(PosDevice pos) {
            view.onTradeDeviceChanged(pos);
        }

        @Override
        public void onPosSignIn(boolean isSuccess, PosDevice pos) {
        }

        @Override
        public void onSwipeCardInfo(CardInfo cardInfo) {
            card = cardInfo;
            view.onTradeDeviceEvent(cardInfo, device);
        }

        @Override
        public void onReadCardNumber(String cardNumber, PosDevice pos) {
            view.onTradeMessage(cardNumber);
        }

        @Override
        public void onTimeout(OperationType operationType, PosDevice pos) {
            view.onTradeError(String.valueOf(operationType));
        }

        @Override
        public void onCalMac(String mac, PosDevice pos) {
        }

        @Override
        public void onCalPinDes(String pinBlock, PosDevice pos) {
        }

        @Override
        public void onError(String errorMsg, PosDevice pos) {
            view.onTradeError(errorMsg);
        }
    };

    public TradePresenterImpl(Context context, TradeView view) {
        this.context = context;
        this.view = view;
        posManager = PosManager.getInstance(WalletApplication.getAppContext());
    }

    @Override
    public void startTrade() {
        posManager.setListeners(null, posListener);
        view.onTradeStart();
    }

    @Override
    public String formatTradeData(TradeDataModel data) {
        return new Gson().toJson(data);
    }

    @Override
    public void setTradeStep(int index) {
        step = index;
    }

    @Override
    public void handleTradeStep(int index, DialogHelper.PositiveCallback callback) {
        step = index;
        if (callback != null) {
            callback.onClick(null);
        }
    }

    @Override
    public void bindTradeDevice(PosDevice pos) {
        device = pos;
        posManager.setCurrentPos(pos);
        view.onTradeDevice(pos);
    }

    @Override
    public void tradeWithDevice(PosDevice pos, String price) {
        bindTradeDevice(pos);
        this.price = price;
        if (enabled) {
            posManager.startTransaction(pos, price, "60");
        }
    }

    @Override
    public void setTradeDeviceState(PosDevice pos, boolean connected) {
        if (connected) {
            posManager.connectPos(pos);
        } else {
            posManager.disconnectPos(pos);
        }
    }

    /**
     * Has the reader make the PIN block of the card it read.
     */
    @Override
    public void submitTrade(String price, String password) {
        this.price = price;
        posManager.calcPinDes(device, password, card.getCardNo());
    }

    @Override
    public void setTradeEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void cancelTrade() {
        if (device != null) {
            posManager.disconnectPos(device);
        }
    }

    @Override
    public void finishTrade() {
        posManager.removeListener(posListener);
        view.onTradeEnd();
    }

    @Override
    public PosDevice currentTradeDevice() {
        return device;
    }

    @Override
    public void resetTrade() {
        step = 0;
        startTrade();
    }

    @Override
    public void retryTrade() {
        if (device != null && price != null) {
            tradeWithDevice(device, price);
        }
    }

    @Override
    public void releaseTrade() {
        device = null;
        price = null;
    }

    @Override
    public void refreshTrade() {
        view.onDeviceList(posManager.getDevices());
    }
}
