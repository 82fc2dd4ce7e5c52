/*
 * Verifies a phone number by sending a PhoneNOVerify request through ApiClient and passing the
 * typed response to the PhoneVerifyView. verifyPhone shows the progress dialog, and each callback
 * dismisses it before notifying the view.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.contract.PhoneVerifyPresenter.PhoneVerifyView;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;

/**
 * 手机号验证界面
 */
public final class PhoneVerifyPresenter implements com.jk.shoushua.contract.PhoneVerifyPresenter {

	private Context context;
	private PhoneVerifyView callback;

	public PhoneVerifyPresenter(Context context, PhoneVerifyView callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void verifyPhone(String phone) {

		RequestModel.PhoneNOVerify model = new RequestModel.PhoneNOVerify();
		model.setPhoneNo(phone);

		DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
		ApiClient.getInstance().send(model, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
			@Override
			public void onSuccess(ResponseModel.AppServerResponseModel responseModel) {
				DialogHelper.dismissProgressDialog();
				if(null != responseModel)
				{
					// The cast relies on the response to this request being a
					// ResponseModel.PhoneNOVerify.
					ResponseModel.PhoneNOVerify verify = (ResponseModel.PhoneNOVerify) responseModel;
					callback.onPhoneVerified(verify);
				}else
				{
					// A null response becomes a fixed Chinese error text, while onError forwards
					// the server's message.
					callback.onPhoneVerifyError("请求失败");
				}
			}

			@Override
			public void onError(String code, String message) {
				DialogHelper.dismissProgressDialog();
				callback.onPhoneVerifyError(message);
			}
		});
	}
}
