/*
 * Fetches three kinds of lookup lists from the server: regions, banks, and the entries for a
 * chosen bank and city. Each method reads the token from the app-wide value store, fills a request
 * and shows a loading dialog. It then sends the request through the shared ApiClient. However the
 * call ends, the dialog is dismissed first, and then the cast reply or the error message goes to
 * the matching view callback.
 */
package com.jk.shoushua.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.contract.BankListPresenter;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;

/**
 * 省市、银行及支行列表查询
 */

public final class BankQueryPresenter implements BankListPresenter {
    private Context context;
    private BankListView callback;

    public BankQueryPresenter(Context context, BankListView callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * An empty or null city code asks for city type "1" with no parent code. Any other value, say
     * "X", sends city type "2" with "X" as the parent city code.
     */
    @Override
    public void loadBankList(String cityCode) {
        ApiClient client = ApiClient.getInstance();
        RequestModel.ProvinceCityList request = new RequestModel.ProvinceCityList();
        request.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));

        if (TextUtils.isEmpty(cityCode)) {
            request.setCityType("1");
        } else {
            request.setCityType("2");
            request.setSupCityCode(cityCode);
        }

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.loading));
        client.send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel appServerResponseModel) {
                DialogHelper.dismissProgressDialog();
                callback.onProvinceCityList((ResponseModel.ProvinceCityList) appServerResponseModel);
            }

            @Override
            public void onError(String errType, String errorMessage) {
                DialogHelper.dismissProgressDialog();
                callback.onProvinceCityError(errorMessage);
            }
        });
    }

    /**
     * The keyword is always sent as the party field. A query type is set only when both keyword
     * and page are empty: "2" if started is true, otherwise "0". When a keyword or page is given,
     * the request carries no query type. Neither page nor pageSize is written into the request;
     * page only steers that choice. The reply reaches the view through onBankList.
     */
    @Override
    public void loadSubBankList(String keyword, String page, String pageSize, boolean started) {
        ApiClient client = ApiClient.getInstance();
        RequestModel.LoadBankList request = new RequestModel.LoadBankList();
        request.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        request.setParty(keyword);

        if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(page)) {
            if (started) request.setQueryType("2");
            else request.setQueryType("0");
        }

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.loading));
        client.send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel appServerResponseModel) {
                DialogHelper.dismissProgressDialog();
                callback.onBankList((ResponseModel.LoadBankList) appServerResponseModel);
            }

            @Override
            public void onError(String errType, String errorMessage) {
                DialogHelper.dismissProgressDialog();
                callback.onBankListError(errorMessage);
            }
        });
    }

    /**
     * Always uses query type "1". bankNo is written into the request's city-code field and
     * cityCode into its party field; cnapsNo and started are not read. The reply is cast to the
     * sub-bank list type and reaches onSubBankList.
     */
    @Override
    public void loadProvinceCity(String bankNo, String cityCode, String cnapsNo, boolean started) {
        ApiClient client = ApiClient.getInstance();
        RequestModel.LoadSubBankList request = new RequestModel.LoadSubBankList();
        request.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        request.setQueryType("1");
        request.setCityCode(bankNo);
        request.setParty(cityCode);

        DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.loading));
        client.send(request, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
            @Override
            public void onSuccess(ResponseModel.AppServerResponseModel appServerResponseModel) {
                DialogHelper.dismissProgressDialog();
                callback.onSubBankList((ResponseModel.LoadSubBankList) appServerResponseModel);
            }

            @Override
            public void onError(String errType, String errorMessage) {
                DialogHelper.dismissProgressDialog();
                callback.onSubBankListError(errorMessage);
            }
        });
    }
}
