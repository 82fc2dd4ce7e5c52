/*
 * Looks up the logged-in merchant's status. searchStatus reads TOKEN_ID, MERC_ID and LOGIN_NAME
 * from the WalletApplication store and sends them as one request under a progress dialog. The
 * StatusSearch response, or the error message, is then passed to the view.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.contract.StatusSearchPresenter;

public final class StatusSearchController implements StatusSearchPresenter {
    private Context context;
    private StatusSearchPresenter.StatusSearchView listener;

    public StatusSearchController(Context context, StatusSearchPresenter.StatusSearchView listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void searchStatus() {
        final RequestModel.StatusSearch request = new RequestModel.StatusSearch();
        // Each value is cast to String; an absent key gives null, which is sent as is.
        String token_id = (String) WalletApplication.getInstance().getValue("TOKEN_ID");
        String mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");
        String phoneNo = (String) WalletApplication.getInstance().getValue("LOGIN_NAME");
        request.setTOKEN_ID(token_id);
        request.setMercId(mercId);
        request.setPhoneNo(phoneNo);

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
        ApiClient.getInstance().send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel response) {
                DialogHelper.dismissProgressDialog();
                // There is no null check here; a null response passes through the cast, so
                // onStatusResult can receive null.
                ResponseModel.StatusSearch data = (ResponseModel.StatusSearch)response;
                // calling back to the view
                listener.onStatusResult(data);
            }

            @Override
            public void onError(String errorCode, String message) {
                // On both paths the dialog is dismissed before the view is told, and the error
                // code is not passed on.
                DialogHelper.dismissProgressDialog();
                listener.onStatusError(message);
            }
        });
    }
}
