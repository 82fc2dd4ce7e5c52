/*
 * Declares trade control around a PosDevice: binding a device, trading with a price, submitting a
 * price with a password, and stepping through indexed trade steps. It also has lifecycle calls:
 * cancel, finish, reset, retry, release and refresh. formatTradeData and currentTradeDevice are
 * the two methods that return values. TradeView reports trade data, device lists, CardInfo events
 * and messages.
 */
package com.jk.shoushua.contract;

import com.jk.shoushua.model.TradeDataModel;
import com.jk.shoushua.util.DialogHelper;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.model.CardInfo;

import java.util.List;

public interface TradePresenter {
    void startTrade();

    String formatTradeData(TradeDataModel data);

    void setTradeStep(int index);

    /**
     * Takes a DialogHelper.PositiveCallback alongside the step index, which setTradeStep does not.
     */
    void handleTradeStep(int index, DialogHelper.PositiveCallback callback);

    void bindTradeDevice(PosDevice device);

    void tradeWithDevice(PosDevice device, String price);

    void setTradeDeviceState(PosDevice device, boolean enabled);

    void submitTrade(String price, String password);

    void setTradeEnabled(boolean enabled);

    void cancelTrade();

    void finishTrade();

    PosDevice currentTradeDevice();

    void resetTrade();

    void retryTrade();

    void releaseTrade();

    void refreshTrade();

    interface TradeView {
        void onTradeStart();

        void onTradeData(TradeDataModel data);

        void onTradeDevice(PosDevice device);

        void onTradeDeviceEvent(CardInfo info, PosDevice device);

        void onTradeError(String message);

        void onDeviceList(List<PosDevice> devices);

        void onTradeEnd();

        void onTradeDeviceChanged(PosDevice device);

        void onTradeMessage(String message);
    }
}
