/*
 * Drives the bank-card authentication screen. It connects to a POS terminal through the shared
 * PosManager, reads and swipes cards, looks up a card's type, requests and checks a verification
 * code, and submits the holder's data to the app server. startPair must register posListener
 * before device calls, since terminal results reach this class only through that listener;
 * stopPair removes it. The WalletApplication key-value store supplies TOKEN_ID, MERC_ID,
 * AuthOtherCard and UPDATE_AUTH_STATUS, and receives CardResult after a swipe. Each server call
 * shows a progress dialog that both callbacks dismiss.
 */
package com.jk.shoushua.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.DevicePairPresenter;
import com.jk.shoushua.contract.DevicePairPresenter.DevicePairView;
import com.jk.shoushua.contract.DevicePresenter;
import com.jk.shoushua.contract.VerifyCodePresenter;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.ApiClient.ResponseCallback;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.ToastUtil;
import com.torrofen.devicelibrary.listener.OuterJKPOSListener;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.manager.PosManager;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.OperationType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方法: pairDevice(device) 配对设备
 * 方法: readCardNumber(device) 读取卡号
 * 方法: checkVerifyCode() 提交: 校验验证码
 * 方法: submitCardAuth() 提交认证信息: 请求AppServer接口
 */

public class CardAuthController implements DevicePairPresenter {
    private Context context;
    /**
     * The process-wide terminal manager, obtained with the application context rather than the
     * screen context.
     */
    private PosManager posManager;
    /**
     * The last terminal whose info read succeeded. It is null until then and is passed along with
     * every swipe result.
     */
    private PosDevice posInfo;

    private DevicePairView view;
    private VerifyCodePresenter verifyCodeService;
    private DevicePresenter workKeyService;

    public CardAuthController(Context context, DevicePairView view) {
        this.context = context;
        this.view = view;
        posManager = PosManager.getInstance(WalletApplication.getAppContext());
        // The listener fields are instance initializers, which Java runs before this constructor
        // body, so they are already non-null when handed to the two services.
        workKeyService = new DevicePresenterImpl(this.context, workKeyListener);
        verifyCodeService = new VerifyCodePresenterImpl(this.context, verifyCodeListener);
    }

    @Override
    public void pairDevice(PosDevice device) {
        posManager.connectPos(device);
    }

    @Override
    public void readCardNumber(PosDevice posInfo) {
        posManager.readCardNumber(posInfo);
    }

    @Override
    public void startPair() {
        // Passes null for the first listener slot and posListener for the second; onSwipeCardInfo
        // and onReadPosInfo results arrive only through this registration.
        posManager.setListeners(null, posListener);
    }

    @Override
    public void stopPair() {
        posManager.removeListener(posListener);
    }

    /**
     * Wraps the PAN in JSON and sends it with flag 1000; for example, pan 6222001234 becomes
     * {"pan":"6222001234"}. On success the card type from the response goes to view.onPairFailure,
     * and on error the message goes to onPairWarning.
     */
    @Override
    public void queryCardType(String pan) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a null pan is
            // sent as {}.
            jsonObject.put("pan", pan);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestModel.QueryBankCardType request = new RequestModel.QueryBankCardType();
        request.setFlag("1000");
        request.setJsonData(jsonObject.toString());

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        ApiClient.getInstance().send(request, new ResponseCallback<ResponseModel.TradeServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.TradeServerResponseModel response) {
                DialogHelper.dismissProgressDialog();
                // The cast assumes a flag-1000 request yields a QueryBankCardType, and the
                // response is not null-checked before getType.
                ResponseModel.QueryBankCardType data = (ResponseModel.QueryBankCardType) response;
                // calling back to the view
                view.onPairFailure(data.getType());
            }

            @Override
            public void onError(String errorCode, String message) {
                DialogHelper.dismissProgressDialog();
                view.onPairWarning(message);
            }
        });
    }

    /**
     * The business type and channel are fixed as 03 and 01. The outcome arrives through
     * verifyCodeListener, not as a return value.
     */
    @Override
    public void requestVerifyCode(String phoneNum) {
        // retrieve the verification code
        verifyCodeService.requestVerifyCode(phoneNum, "03", "01");
    }

    /**
     * The four values are handed unchanged to the verification service.
     */
    @Override
    public void checkVerifyCode(String phone, String busineType, String channelNo, String verifyCode) {
        // check the verification code
        verifyCodeService.checkVerifyCode(phone, busineType, channelNo, verifyCode);
    }

    /**
     * 2. 重新提交配对: 将信息提交AppServer
     */
    @Override
    public void submitCardAuth(String bankNum, String phoneNum, String name, String idCardNo) {
        // Preconditions: the store must hold a Boolean under AuthOtherCard, because unboxing a
        // missing value throws NullPointerException. It must also hold an AuthStatus under
        // UPDATE_AUTH_STATUS, whose sign path is reused.
        boolean authOther = (boolean) WalletApplication.getInstance().getValue("AuthOtherCard");
        ResponseModel.AuthStatus authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
        final RequestModel.AuthConsumerCard request = new RequestModel.AuthConsumerCard();
        String tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        request.setTOKEN_ID(tokenId);
        request.setSignPath(authStatus.getSignPath());
        String mecId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        request.setMercId(mecId);
        request.setName(name);
        request.setIdCardNo(idCardNo);
        request.setPhoneNum(phoneNum);
        request.setBankNum(bankNum);

        // Flag 02 is sent when AuthOtherCard is true, 00 otherwise.
        if (authOther) {
            request.setFlag("02");
        } else {
            request.setFlag("00");
        }
        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        ApiClient.getInstance().send(request, new ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel response) {
                DialogHelper.dismissProgressDialog();
                // The response body is not read; any success ends the flow through onPairStop.
                view.onPairStop();
            }

            @Override
            public void onError(String errorCode, String message) {
                DialogHelper.dismissProgressDialog();
                view.onPairNotice(message);
            }
        });
    }

    /**
     * Every callback here is empty, so device and work-key events from workKeyService have no
     * effect on this controller.
     */
    DevicePresenter.DeviceView workKeyListener = new DevicePresenter.DeviceView() {
        @Override
        public void onDeviceStatus(String deviceInfo) {

        }

        @Override
        public void onDeviceError(String message) {

        }

        @Override
        public void onDeviceWarning(String message) {

        }

        @Override
        public void onDeviceInfo(String deviceInfo) {

        }

        @Override
        public void onDeviceFailure(String message) {

        }

        @Override
        public void onWorkKey(ResponseModel.WorkKey data) {

        }
    };

    /**
     * 1. 请求验证码
     */
    VerifyCodePresenter.VerifyCodeView verifyCodeListener = new VerifyCodePresenter.VerifyCodeView() {
        @Override
        public void onVerifyCodeSent(ResponseModel.SendVerifyCode data) {
            // Only the verification code from the response is passed to the view.
            view.onPairInfo(data.getVerifyCode());
        }

        @Override
        public void onVerifyCodeRequest(RequestModel.VerifyCode data) {
            // The request event maps to onPairStart; the request data itself is not forwarded.
            view.onPairStart();
        }

        @Override
        public void onVerifyCodeError(String message) {
            // Errors are shown as a short toast and are not passed to the view.
            ToastUtil.show(context, message, Toast.LENGTH_SHORT);
        }
    };

    OuterJKPOSListener.POSListener posListener = new OuterJKPOSListener.POSListener() {
        @Override
        public void onPosConnect(boolean isSuccess, PosDevice bluetoothDevice) {

        }

        @Override
        public void onReadCardNumber(String cardNo, PosDevice bluetoothDevice) {

        }

        @Override
        public void onPosSignIn(boolean isSuccess, PosDevice bluetoothDevice) {

        }

        @Override
        public void onCalMac(String MAC, PosDevice bluetoothDevice) {

        }

        @Override
        public void onCalPinDes(String PinDes, PosDevice bluetoothDevice) {
            // The PIN-encryption result is only logged at error level and is not forwarded.
            Logger.error("AuthConsumerCard.onCalPinDes");
        }

        /**
         * 读取到终端信息
         * @param bluetoothDevice 终端设备
         * @param isPairSucceed 是否读取成功
         */
        @Override
        public void onReadPosInfo(PosDevice bluetoothDevice, boolean isPairSucceed) {
            // A read counts as successful only if the flag is true and the device has a non-empty
            // address. Only then is posInfo replaced, so a failed read keeps the previous
            // terminal.
            if (isPairSucceed && !TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                posInfo = bluetoothDevice;
                view.onPairDevice(bluetoothDevice);
            } else {
                view.onUnpairDevice(bluetoothDevice);
            }
        }

        @Override
        public void onPosDisConnected(PosDevice bluetoothDevice) {

        }

        @Override
        public void onTimeout(OperationType flag, PosDevice bluetoothDevice) {
            // Every timeout, whatever the operation, ends with onPairDone.
            view.onPairDone();
        }

        @Override
        public void onError(String message, PosDevice bluetoothDevice) {
            view.onPairReset();
        }

        @Override
        public void onSwipeCardInfo(CardInfo cardSwipeInfo) {
            // The swipe result is stored under CardResult before the view is notified, so the view
            // callback can already read it from the store. posInfo is still null if no info read
            // has succeeded yet.
            WalletApplication.getInstance().setValue("CardResult", cardSwipeInfo);
            view.onPairDeviceEvent(cardSwipeInfo, posInfo);
        }
    };
}
