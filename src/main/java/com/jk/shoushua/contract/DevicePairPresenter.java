/*
 * Pairs and unpairs a PosDevice, and also covers verification-code request and check, card auth
 * and card-number reading. Callbacks fall into three groups: device events (including a CardInfo
 * paired with its device), argument-free state changes, and message-only notices.
 */
package com.jk.shoushua.contract;

import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.model.CardInfo;

public interface DevicePairPresenter {
    void startPair();
    void queryCardType(String pan);

    /**
     * checkVerifyCode and submitCardAuth both take four Strings, but in different roles. Match each
     * call to its own parameter list.
     */
    void checkVerifyCode(String phone, String busineType, String channelNo, String verifyCode);

    void pairDevice(PosDevice device);

    void stopPair();

    void requestVerifyCode(String phoneNum);

    /**
     * The order is bank number, phone, name, ID card number; the compiler will not catch a
     * reordering.
     */
    void submitCardAuth(String bankNum, String phoneNum, String name, String idCardNo);

    void readCardNumber(PosDevice device);

    interface DevicePairView {
        void onPairStart();

        void onPairFailure(String message);

        void onPairDeviceEvent(CardInfo info, PosDevice device);

        void onPairDevice(PosDevice device);

        void onPairStop();

        void onPairWarning(String message);

        void onUnpairDevice(PosDevice device);

        void onPairDone();

        void onPairInfo(String message);

        void onPairReset();

        void onPairNotice(String message);
    }
}
