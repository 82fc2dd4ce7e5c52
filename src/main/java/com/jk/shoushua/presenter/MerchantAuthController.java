/*
 * Drives merchant ID-card authentication. It connects to a POS terminal through the shared
 * PosManager, reads and swipes cards, looks up a card's type, requests and checks a verification
 * code, and submits stored authentication data to the app server. startConnect must register
 * posListener before connectTo or readCardNumber, since terminal results arrive only through it;
 * stopConnect removes it. Most submitted fields come from the AuthStatus under UPDATE_AUTH_STATUS
 * in WalletApplication, with TOKEN_ID and MERC_ID from the same store. CardResult is written there
 * after each swipe, and server calls show a progress dialog that both callbacks dismiss.
 */
package com.jk.shoushua.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.ConnectPresenter;
import com.jk.shoushua.contract.ConnectPresenter.ConnectView;
import com.jk.shoushua.contract.DevicePresenter;
import com.jk.shoushua.contract.VerifyCodePresenter;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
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
 * 方法: connectTo(device) 连接设备
 * 方法: readCardNumber(device) 读取卡号
 * 方法: checkVerifyCode() 提交: 校验验证码
 * 方法: submitIdCardAuth() 提交认证信息: 请求AppServer接口
 */

public final class MerchantAuthController implements ConnectPresenter {
    private PosManager posManager;
    private Context context;
    /**
     * The last terminal whose info read succeeded. It is null until then and is sent with each
     * swipe result.
     */
    private PosDevice posInfo;

    private ConnectView view;
    private VerifyCodePresenter verifyCodeService;
    private DevicePresenter workKeyService;

    public MerchantAuthController(Context context, ConnectView view) {
        this.context = context;
        this.view = view;
        posManager = PosManager.getInstance(WalletApplication.getAppContext());
        workKeyService = new DevicePresenterImpl(this.context, workKeyListener);
        // Listener fields are instance initializers run before this body, so they exist when
        // passed to the two services.
        verifyCodeService = new VerifyCodePresenterImpl(this.context, verifyCodeListener);
    }

    @Override
    public void connectTo(PosDevice device) {
        posManager.connectPos(device);
    }

    @Override
    public void readCardNumber(PosDevice posInfo) {
        posManager.readCardNumber(posInfo);
    }

    @Override
    public void startConnect() {
        // Passes null for the first listener slot and posListener for the second; terminal results
        // reach this class only while it is registered.
        posManager.setListeners(null, posListener);
    }

    @Override
    public void stopConnect() {
        posManager.removeListener(posListener);
    }

    @Override
    public void queryCardType(String pan) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pan", pan);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestModel.QueryBankCardType request = new RequestModel.QueryBankCardType();
        request.setFlag("1000");
        // Every double quote is stripped from the JSON before sending, so pan 6222001234 goes out
        // as {pan:6222001234}. A null pan gives {}, because put with a null value removes the key.
        request.setJsonData(jsonObject.toString().replace("\"",""));

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel.TradeServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.TradeServerResponseModel response) {
                DialogHelper.dismissProgressDialog();
                // The cast assumes a QueryBankCardType response, which is not null-checked. On
                // success the card type is passed to onConnectFailure.
                ResponseModel.QueryBankCardType data = (ResponseModel.QueryBankCardType) response;
                // calling back to the view
                view.onConnectFailure(data.getType());
            }

            @Override
            public void onError(String errorCode, String message) {
                DialogHelper.dismissProgressDialog();
                view.onConnectWarning(message);
            }
        });
    }

    /**
     * The business type and channel are fixed as 03 and 01. The outcome comes back through
     * verifyCodeListener.
     */
    @Override
    public void requestVerifyCode(String phoneNum) {
        // retrieve the verification code
        verifyCodeService.requestVerifyCode(phoneNum, "03", "01");
    }

    @Override
    public void checkVerifyCode(String phone, String busineType, String channelNo, String verifyCode) {
        // check the verification code
        verifyCodeService.checkVerifyCode(phone, busineType, channelNo, verifyCode);
    }

    /**
     * submits the stored ID card authentication data
     */
    @Override
    public void submitIdCardAuth() {
        // UPDATE_AUTH_STATUS must hold an AuthStatus; if it is missing, the first getIsNeed call
        // throws NullPointerException.
        final ResponseModel.AuthStatus authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS");
        String flag;
        // isNeed picks the flag: 01 gives 05, 02 gives 06, and anything else, including null,
        // gives 03.
        if ("01".equals(authStatus.getIsNeed())) {
            flag = "05";
        } else if ("02".equals(authStatus.getIsNeed())) {
            flag = "06";
        } else {
            flag = "03";
        }
        final RequestModel.IDCardAuth request = new RequestModel.IDCardAuth();
        String tokenId = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        request.setTOKEN_ID(tokenId);
        request.setBankNum(authStatus.getBankNum());
        request.setCreditCardPath(authStatus.getCreditCardPath());
        request.setIdCardBackPath(authStatus.getIdCardBackPath());
        request.setIdCardFacePath(authStatus.getIdCardFacePath());
        request.setIdCardHandPath(authStatus.getIdCardHandPath());
        request.setIdCardNo(authStatus.getIdCardNo());
        String mecId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        request.setMercId(mecId);
        request.setName(authStatus.getName());
        // An empty or null operating name, licence number or business address is replaced by fixed
        // placeholder text, so these three fields are never blank in the request.
        if(TextUtils.isEmpty(authStatus.getOperateChineseName()))
            request.setOperateChineseName("示例商户");
        else
            request.setOperateChineseName(authStatus.getOperateChineseName());

        if(TextUtils.isEmpty(authStatus.getOperateLicNumber()))
        request.setOperateLicNumber("示例商户");
        else
            request.setOperateLicNumber(authStatus.getOperateLicNumber());

        if(TextUtils.isEmpty(authStatus.getBusinessAddress()))
            request.setBusinessAddress("示例商户地址");
        else
            request.setBusinessAddress(authStatus.getBusinessAddress());
        request.setPhoneNum(authStatus.getPhoneNum());
        request.setSignPath(authStatus.getSignPath());
        request.setFlag(flag);
        Logger.debug("AuthUserController[Flag]: " + flag);
        Logger.debug("AuthUserController[MCC]: " + authStatus.getMcc());
        // MCC is attached only for flag 03. For 05 and 06 it stays unset, although it is logged
        // for every flag.
        if (flag.equals("03")) {
            request.setMcc(authStatus.getMcc());
        }

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel response) {
                DialogHelper.dismissProgressDialog();
                // The response body is ignored; any success ends the flow through onConnectStop.
                view.onConnectStop();
            }

            @Override
            public void onError(String errorCode, String message) {
                DialogHelper.dismissProgressDialog();
                view.onConnectNotice(message);
            }
        });
    }

    /**
     * Every callback here is empty, so events from workKeyService change nothing.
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
            // Only the verification code from the response reaches the view.
            view.onConnectInfo(data.getVerifyCode());
        }

        @Override
        public void onVerifyCodeRequest(RequestModel.VerifyCode data) {
            view.onConnectStart();
        }

        @Override
        public void onVerifyCodeError(String message) {
            // Errors appear as a short toast and are not passed to the view.
            ToastUtil.show(context, message, Toast.LENGTH_SHORT);
        }
    };

    OuterJKPOSListener.POSListener posListener = new OuterJKPOSListener.POSListener() {

        @Override
        public void onPosConnect(boolean isConnected, PosDevice posDv) {

        }

        @Override
        public void onReadCardNumber(String payInfo, PosDevice posDv) {
        }

        @Override
        public void onPosSignIn(boolean isSuccess, PosDevice bluetoothDevice) {

        }

        @Override
        public void onCalMac(String mac, PosDevice bluetoothDevice) {
        }

        @Override
        public void onCalPinDes(String pinDes, PosDevice bluetoothDevice) {

        }

        @Override
        public void onReadPosInfo(PosDevice bluetoothDevice, boolean isDialSucceed) {
            // A read counts as successful only with a true flag and a non-empty address. Only then
            // is posInfo replaced; otherwise the previous terminal is kept and onDisconnected is
            // called.
            if (isDialSucceed && !TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                posInfo = bluetoothDevice;
                view.onConnected(bluetoothDevice);
            } else {
                view.onDisconnected(bluetoothDevice);
            }
        }

        @Override
        public void onPosDisConnected(PosDevice posDv) {

        }

        @Override
        public void onTimeout(OperationType operationType, PosDevice bluetoothDevice) {
            // Any timeout maps to onConnectReset, while errors map to onConnectDone with the
            // message.
            view.onConnectReset();
        }

        @Override
        public void onError(String message, PosDevice bluetoothDevice) {
            view.onConnectDone(message);
        }

        @Override
        public void onSwipeCardInfo(CardInfo cardInfo) {
            // The card info is stored under CardResult before the view hears of it. posInfo may
            // still be null if no info read has succeeded.
            WalletApplication.getInstance().setValue("CardResult", cardInfo);
            view.onConnectEvent(cardInfo, posInfo);
        }
    };
}
