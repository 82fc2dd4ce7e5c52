/*
 * Fetches project-wide information under a progress dialog and reports it to the view. The request
 * uses the token stored in the application and a fixed project code. loadProjectInfo builds and
 * sends the request, and the callback closes the dialog before it chooses success or error.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;

/**
 * 项目公共信息
 */

public class ProjectInfoPresenter implements com.jk.shoushua.contract.ProjectInfoPresenter {
    private Context context;
    private ProjectInfoView view;

    public ProjectInfoPresenter(Context context, ProjectInfoView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadProjectInfo() {
        RequestModel.ProjectCommonInfo req = new RequestModel.ProjectCommonInfo();
        // The stored value is cast to String, so a value of any other type throws
        // ClassCastException here.
        req.setTOKEN_ID((String)WalletApplication.getInstance().getValue("TOKEN_ID"));
        req.setPROJECT_CODE("jk_wallet");
        DialogHelper.showProgressDialog(context,context.getResources().getString(R.string.operation_ing));
        ApiClient.getInstance().send(req, new ApiClient.ResponseCallback<ResponseModel.ProjectCommonInfo>() {
            @Override
            public void onSuccess(ResponseModel.ProjectCommonInfo data) {
                DialogHelper.dismissProgressDialog();
                // A reply counts as success only when RETURNLIST is non-null. For example, a reply
                // with RETURNLIST null and RETURNCON set goes to the error path with that
                // RETURNCON text.
                if (data != null && data.getRETURNLIST() != null) {
                    view.onProjectInfo(data);
                }else{
                    // A null reply yields onProjectInfoError(null), so the view must accept a null
                    // message.
                    view.onProjectInfoError(data != null ? data.getRETURNCON() : null);
                }
            }

            @Override
            public void onError(String encryptErrorCode, String encryptMessage) {
                DialogHelper.dismissProgressDialog();
                view.onProjectInfoError(encryptMessage);
            }
        });

    }
}
