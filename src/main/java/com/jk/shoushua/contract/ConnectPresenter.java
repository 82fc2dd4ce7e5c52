/*
 * Drives a connection to a PosDevice, along with card-type lookup by PAN, verification-code
 * request and check, card-number reading and ID-card auth submission. The view hears about device
 * connect and disconnect, a CardInfo event paired with its device, and several message-only
 * notices.
 */
package com.jk.shoushua.contract;

import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.model.CardInfo;

public interface ConnectPresenter {
    void startConnect();
    void queryCardType(String pan);

    /**
     * The phone number, business type, channel number and verification code, all Strings.
     */
    void checkVerifyCode(String phone, String busineType, String channelNo, String verifyCode);

    void connectTo(PosDevice device);

    void stopConnect();

    /**
     * Takes just the phone number, unlike checkVerifyCode's four Strings.
     */
    void requestVerifyCode(String phoneNum);

    void readCardNumber(PosDevice device);

    void submitIdCardAuth();

    interface ConnectView {
        void onConnectStart();

        void onConnectFailure(String message);

        void onConnectEvent(CardInfo info, PosDevice device);

        void onConnected(PosDevice device);

        void onConnectStop();

        void onConnectWarning(String message);

        void onDisconnected(PosDevice device);

        void onConnectReset();

        void onConnectInfo(String message);

        void onConnectNotice(String message);

        void onConnectDone(String message);
    }
}
