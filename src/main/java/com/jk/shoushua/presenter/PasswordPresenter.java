/*
 * Sends password-related requests through ApiClient and maps each outcome to a PasswordView
 * callback. Each method shows the progress dialog and sends a request model. Both callbacks
 * dismiss the dialog before notifying the view, and every failure goes to onPasswordError with the
 * server message. registerAccount and updatePassword take a prepared model, while checkPassword
 * builds an UpdatePassWord model from its three string arguments.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.contract.PasswordPresenter.PasswordView;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;

/**
 * 密码界面
 */

public final class PasswordPresenter implements com.jk.shoushua.contract.PasswordPresenter{

	private Context context;
	private PasswordView callback;

	public PasswordPresenter(Context context, PasswordView callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void registerAccount(RequestModel.Register model) {

		DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
		ApiClient.getInstance().send(model, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
			@Override
			public void onSuccess(ResponseModel.AppServerResponseModel responseModel) {
				DialogHelper.dismissProgressDialog();
				// Only a non-null response signals onPasswordDone. The response content is not
				// passed on, and a null response gives no callback.
				if(null != responseModel)
				{
					callback.onPasswordDone();
				}
			}
			@Override
			public void onError(String code, String message) {
				DialogHelper.dismissProgressDialog();
				callback.onPasswordError(message);
			}
		});


	}

	@Override
	public void updatePassword(RequestModel.UpdatePassWord model) {

		DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
		ApiClient.getInstance().send(model, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
			@Override
			public void onSuccess(ResponseModel.AppServerResponseModel responseModel) {
				DialogHelper.dismissProgressDialog();
				// Success reports onPasswordStart whatever the response holds, including null.
				callback.onPasswordStart();
			}

			@Override
			public void onError(String code, String message) {
				DialogHelper.dismissProgressDialog();
				callback.onPasswordError(message);
			}
		});
	}

	@Override
	public void checkPassword(String phoneNumber, String newPassWord, String reNewPassWord) {
		// checkPassword sends the same UpdatePassWord request type as updatePassword but reports
		// success as onPasswordDone rather than onPasswordStart.
		final RequestModel.UpdatePassWord model = new RequestModel.UpdatePassWord();
		model.setPhoneNO(phoneNumber);
		model.setNewPwd(reNewPassWord);
		model.setReNewPwd(newPassWord);

		DialogHelper.showProgressDialog(context,context.getResources().getString(R.string.operation_ing));
		ApiClient.getInstance().send(model, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
			@Override
			public void onSuccess(ResponseModel.AppServerResponseModel responseModel) {
				DialogHelper.dismissProgressDialog();
				// As in updatePassword, any success, including a null response, reports
				// onPasswordDone.
				callback.onPasswordDone();
			}
			@Override
			public void onError(String code, String message) {
				DialogHelper.dismissProgressDialog();
				callback.onPasswordError(message);
			}
		});
	}
}
