/*
 * Builds a bank card add request from the form object plus the merchant id, holder name and token
 * kept in the WalletApplication store. It sends the request while a progress dialog is up. Both
 * callbacks close that dialog before notifying the view: success through onBankCardAddStart,
 * failure with the error message.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.BankCardAddPresenter.BankCardAddView;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;

public final class BankCardAddPresenter implements com.jk.shoushua.contract.BankCardAddPresenter {
    private Context context;
    private BankCardAddView listener;

    public BankCardAddPresenter(Context context, BankCardAddView listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void addBankCard(RequestModel.BankCardAdd bankCardAdd) {
        RequestModel.BankCardAddResult request = new RequestModel.BankCardAddResult();
        // OperType is "0" here, while the delete request in BankCardManagePresenter uses "1".
        request.setOperType("0");
        request.setLbnkNm(bankCardAdd.getSubBankName());
        request.setActTyp("01");
        request.setMno((String) WalletApplication.getInstance().getValue("MERC_ID"));
        request.setCardNo(bankCardAdd.getCardNo());
        // Requires an AuthStatus stored under UPDATE_AUTH_STATUS; the card holder name comes from
        // it, not from the form.
        request.setCardNm(((ResponseModel.AuthStatus) WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS")).getName());
        request.setBankNo(bankCardAdd.getBankCode());
        request.setBankNm(bankCardAdd.getBankName());
        request.setLbnkProv(bankCardAdd.getProvinceCode());
        request.setLbnkCity(bankCardAdd.getCityCode());
        request.setLbnkNo(bankCardAdd.getSubBankCode());
        // The store must hold a Boolean under bankCardNumEmpty, since unboxing a missing value
        // throws. When it is true the card is sent as default "01" whatever the radio says;
        // otherwise the radio picks "01" or "00".
        if ((boolean) WalletApplication.getInstance().getValue("bankCardNumEmpty")) {
            request.setDefaultFlg("01");
        } else {
            if (bankCardAdd.isRadioSetDefault()) {
                request.setDefaultFlg("01");
            } else {
                request.setDefaultFlg("00");
            }
        }
        request.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel responseModel) {
                DialogHelper.dismissProgressDialog();
                // The response body is not read; reaching onSuccess is all that is reported.
                listener.onBankCardAddStart();
            }

            @Override
            public void onError(String errCode, String errMsg) {
                DialogHelper.dismissProgressDialog();
                listener.onBankCardAddError(errMsg);
            }
        });
    }
}
