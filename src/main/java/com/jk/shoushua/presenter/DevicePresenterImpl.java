package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.DevicePresenter;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;
import com.torrofen.devicelibrary.manager.PosDevice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader's account side: the bind list (P101), binding a reader (M562) and its work key
 * (M203). Results go to the DeviceView: the bind list to onDeviceStatus or onDeviceError, a bind
 * to onDeviceInfo or onDeviceFailure, the work key to onWorkKey or onDeviceWarning.
 */
public class DevicePresenterImpl implements DevicePresenter {

    private Context context;
    private DeviceView view;

    public DevicePresenterImpl(Context context, DeviceView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Asks for the bind list; with showProgress a progress dialog stays up until the answer.
     */
    @Override
    public void loadPosBindList(boolean showProgress) {
        RequestModel.PosBindList request = new RequestModel.PosBindList();
        request.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        if (showProgress) {
            DialogHelper.showProgressDialog(context, context.getString(R.string.loading));
        }
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel.PosBindList>() {
            @Override
            public void onSuccess(ResponseModel.PosBindList response) {
                if (showProgress) {
                    DialogHelper.dismissProgressDialog();
                }
                view.onDeviceStatus(response.getPosDetailList());
            }

            @Override
            public void onError(String code, String msg) {
                DialogHelper.dismissProgressDialog();
                view.onDeviceError(msg);
            }
        });
    }

    /**
     * Binds the reader whose serial number is given to the logged-in merchant.
     */
    @Override
    public void bindDevice(PosDevice device, String serialNumber) {
        RequestModel.BindDevice request = new RequestModel.BindDevice();
        request.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        request.setMercId((String) WalletApplication.getInstance().getValue("MERC_ID"));
        request.setFactSn(serialNumber);
        request.setFactId(device.getModel());
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel.BindDevice>() {
            @Override
            public void onSuccess(ResponseModel.BindDevice response) {
                view.onDeviceInfo(response.getRETURNCON());
            }

            @Override
            public void onError(String code, String msg) {
                view.onDeviceFailure(msg);
            }
        });
    }

    /**
     * Asks for the work key of the reader whose serial number is given.
     */
    @Override
    public void requestWorkKey(String serialNumber) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("userId", WalletApplication.getInstance().getValue("INMNO"));
            jsonData.put("terminalSn", serialNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestModel.WorkKey request = new RequestModel.WorkKey();
        request.setFlag("1000");
        request.setJsonData(jsonData.toString());
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel.WorkKey>() {
            @Override
            public void onSuccess(ResponseModel.WorkKey response) {
                view.onWorkKey(response);
            }

            @Override
            public void onError(String code, String msg) {
                view.onDeviceWarning(msg);
            }
        });
    }
}
