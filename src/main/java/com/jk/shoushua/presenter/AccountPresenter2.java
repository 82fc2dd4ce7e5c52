/*
 * Presenter that sends register, phone-change and phone-change-record requests through the shared
 * ApiClient singleton and reports each outcome to the RegisterView given at construction. Each
 * method hands a request model to ApiClient.send with an anonymous callback. That callback
 * dismisses the progress dialog before it calls the view. doRegister and startRegister show the
 * dialog themselves, while modifyPhone shows none but still dismisses one when it completes.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.contract.RegisterPresenter;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.PreferenceStore;

/**
 * 注册界面
 */
public final class AccountPresenter2 implements RegisterPresenter {

	private Context context;
	private RegisterView callback;

	public AccountPresenter2(Context context, RegisterView callback) {
		this.context = context;
		this.callback = callback;
	}
	@Override
	public void doRegister(RequestModel.DoRegister model) {

		DialogHelper.showProgressDialog(context,context.getResources().getString(R.string.operation_ing));
		ApiClient.getInstance().send(model, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
			@Override
			public void onSuccess(ResponseModel.AppServerResponseModel responseModel) {
				DialogHelper.dismissProgressDialog();
					if(null != responseModel){
						// The cast relies on ApiClient delivering a ResponseModel.DoRegister for
						// this request; any other subtype throws ClassCastException here.
						ResponseModel.DoRegister doRegister = (ResponseModel.DoRegister) responseModel;

						callback.onRegisterResult(doRegister);
					}else {
						// A null response is reported as an error with an empty message, not as a
						// result.
						callback.onRegisterError("");
					}
			}
			@Override
			public void onError(String code, String message) {
				DialogHelper.dismissProgressDialog();
				callback.onRegisterError(message);
			}
		});

	}

	@Override
	public void modifyPhone(RequestModel.ModifyPhone model) {
		// No progress dialog is shown here, yet both callbacks below call dismissProgressDialog.
		ApiClient.getInstance().send(model, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
			@Override
			public void onSuccess(ResponseModel.AppServerResponseModel responseModel) {
				DialogHelper.dismissProgressDialog();
				// A null response produces no callback at all, unlike doRegister.
				if(null != responseModel){
					ResponseModel.ModifyPhone verify = (ResponseModel.ModifyPhone) responseModel;

					callback.onModifyPhoneResult(verify);
				}
			}
			@Override
			public void onError(String code, String message) {
				DialogHelper.dismissProgressDialog();
				// Failures go through onRegisterError, the same channel doRegister uses.
				callback.onRegisterError(message);
			}
		});
	}

	@Override
	public void startRegister() {
		RequestModel.ModifyRecord model = new RequestModel.ModifyRecord();
		// TOKEN_ID and INMNO are read with PreferenceStore.getEncryptedString, not from
		// WalletApplication as the other presenters do.
		model.setTOKEN_ID(PreferenceStore.getEncryptedString("TOKEN_ID"));
		model.setInMno(PreferenceStore.getEncryptedString("INMNO"));
		//手机修改记录
		DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
		ApiClient.getInstance().send(model, new ApiClient.ResponseCallback<ResponseModel.ModifyRecord>() {
			@Override
			public void onSuccess(ResponseModel.ModifyRecord responseModel) {
				DialogHelper.dismissProgressDialog();
				// Success passes true, no message and the response; onError passes false, the
				// message and no response.
				callback.onModifyRecord(true,null, responseModel);
			}

			@Override
			public void onError(String code, String message) {
				DialogHelper.dismissProgressDialog();
				callback.onModifyRecord(false,message, null);
			}
		});
	}

}
