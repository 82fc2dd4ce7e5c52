package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.QRCodePayPresenter;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;

/**
 * 银联付款码的付款卡列表
 */
public class QRCodePayCardPresenter implements QRCodePayPresenter {
    private Context context;
    private QRCodePayView view;

    public QRCodePayCardPresenter(Context context, QRCodePayView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadQRCodePayCards() {
        RequestModel.QRCodePayCardList request = new RequestModel.QRCodePayCardList();
        request.setMERC_ID((String) WalletApplication.getInstance().getValue("MERC_ID"));
        request.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel.QRCodePayCardList>() {
            @Override
            public void onSuccess(ResponseModel.QRCodePayCardList data) {
                DialogHelper.dismissProgressDialog();
                view.onQRCodePayCards(data);
            }

            @Override
            public void onError(String errorCode, String message) {
                DialogHelper.dismissProgressDialog();
                view.onQRCodePayError(message);
            }
        });
    }
}
