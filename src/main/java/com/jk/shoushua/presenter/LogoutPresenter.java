/*
 * Sends a LoginOut request through ApiClient and reports the result to the SessionView given at
 * construction. The request carries the session token plus app version, platform, OS version and
 * channel from DeviceInfo2. checkSession shows a progress dialog that each callback dismisses.
 * Success then calls onSessionValid, and failure calls onSessionError with the server message.
 */
package com.jk.shoushua.presenter;

import android.content.Context;

import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.SessionPresenter;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DeviceInfo2;
import com.jk.shoushua.util.DialogHelper;

/**
 * 退出登录
 */
public final class LogoutPresenter implements SessionPresenter{

	private Context context;
	private SessionView callback;

	public LogoutPresenter(Context context, SessionView callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void checkSession() {

		RequestModel.LoginOut model = new RequestModel.LoginOut();

		// get token
		model.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
		// app version
		model.setAPPVERSION(DeviceInfo2.getAppVersion());
		// app platform
		model.setPLATFORM(DeviceInfo2.getPlatform());
		// system version
		model.setOSVERSION(DeviceInfo2.getOsVersion());
		// app channel
		model.setChannelNo(DeviceInfo2.getChannelNo());

		DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
		ApiClient.getInstance().send(model, new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
			@Override
			public void onSuccess(ResponseModel.AppServerResponseModel responseModel){
				DialogHelper.dismissProgressDialog();
					// The response is never inspected, so any success, even a null response,
					// reports onSessionValid.
					callback.onSessionValid();
			}
			@Override
			public void onError(String code, String message) {
				DialogHelper.dismissProgressDialog();
				callback.onSessionError(message);
			}
		});
	}


}
