/*
 * Uploads signature data to the trade server and reports the outcome to a SignatureUploadView.
 * uploadSignatureFile puts the INMNO value, terminalSn and the signature string into a JSON
 * object. It wraps that object's text in an UploadSignature model with trade flag 1000 and sends
 * it through ApiClient.
 */
package com.jk.shoushua.presenter;

import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.contract.SignatureUploadPresenter;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名上传
 */

public class SignaturePresenter implements SignatureUploadPresenter {

	private SignatureUploadView callback;

	public SignaturePresenter(SignatureUploadView callback) {
		this.callback = callback;
	}

	@Override
	public void uploadSignatureFile(String signatureData, String terminalSn) {
		// init request model
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("userId", WalletApplication.getInstance().getValue(
					"INMNO"));
			jsonData.put("terminalSn", terminalSn);
			jsonData.put("signatureBuffer", signatureData);
		} catch (JSONException e) {
			// A JSONException is only logged; the request still goes out with whatever fields were
			// put before the failure.
			Logger.error(e.getMessage());
		}
		RequestModel.UploadSignature model = new RequestModel.UploadSignature();
		model.setJsonData(jsonData.toString());
		model.setTradeFlag("1000");

		ApiClient.getInstance().send(model,
				new ApiClient.ResponseCallback<ResponseModel.TradeServerResponseModel>() {
					@Override
					public void onSuccess(
							ResponseModel.TradeServerResponseModel responseModel) {
						// This method shows no progress dialog, yet success dismisses one; onError
						// does not.
						DialogHelper.dismissProgressDialog();
						// The cast relies on the trade server returning a
						// ResponseModel.UploadSignature for this request.
						callback.onUploadSuccess((ResponseModel.UploadSignature) responseModel);
					}

					@Override
					public void onError(String code, String error) {
						callback.onUploadError(error);
					}
				});
	}
}
