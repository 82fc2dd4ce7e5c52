package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.ProfilePresenter;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话费充值下单 (T004): the phone number and the face value give the card id that the card trade
 * then pays for, reported through onPhoneRechargeOrdered.
 */
public class PhoneRechargeTask implements ProfilePresenter {

    private Context context;
    private ProfileView view;

    public PhoneRechargeTask(Context context, ProfileView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void orderPhoneRecharge(String phoneNumber, String value) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("userId", WalletApplication.getInstance().getValue("INMNO"));
            jsonData.put("mobile", phoneNumber);
            jsonData.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestModel.PhoneRecharge request = new RequestModel.PhoneRecharge();
        request.setJsonData(jsonData.toString());
        DialogHelper.showProgressDialog(context, context.getString(R.string.operation_ing));
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel.PhoneRecharge>() {
            @Override
            public void onSuccess(ResponseModel.PhoneRecharge response) {
                DialogHelper.dismissProgressDialog();
                view.onPhoneRechargeOrdered(response.getCardid());
            }

            @Override
            public void onError(String code, String msg) {
                DialogHelper.dismissProgressDialog();
                view.onPhoneRechargeError(msg);
            }
        });
    }
}
