/*
 * Drives the card-payment flow after a reader has produced trade data: it posts the trade request,
 * uploads signatures, submits identity authentication and disconnects the POS device.
 * detachSignatureTrade is the main path. It closes the reader connection and combines the card
 * result with values kept in WalletApplication (merchant id, location, trade type, T0 setting)
 * into a TradeRequestModel. It serialises that to JSON, wraps it in a TradeResult request and
 * sends it only when the network is available. The response opens the success or failure activity,
 * or, for an authentication swipe, reports a warning or shows a dialog that returns to
 * MainActivity.
 */
package com.jk.shoushua.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.activity.MainActivity;
import com.jk.shoushua.activity.TradeFailureActivity;
import com.jk.shoushua.activity.TradeSuccessActivity;
import com.jk.shoushua.contract.TradePresenter.TradeView;
import com.jk.shoushua.model.PhoneRechargeModel;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.jk.shoushua.model.TradeDataModel;
import com.jk.shoushua.model.TradeRequestModel;
import com.jk.shoushua.model.TradeType;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.util.ApiClient;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.NetworkUtil;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.manager.PosManager;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.CardType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷卡结果界面
 */
public final class TradePresenter implements com.jk.shoushua.contract.SignaturePresenter {
	private static String TAG = "ap";
	private SignatureView callback;
	/**
	 * Only onTradeData acts, forwarding the trade data to the SignatureView; every other device
	 * event is ignored.
	 */
	TradeView deviceCallback = new TradeView() {

		@Override
		public void onTradeStart() {
		}

		@Override
		public void onTradeData(TradeDataModel tradeDataModel) {
			callback.onSignatureTrade(tradeDataModel);
		}

		@Override
		public void onDeviceList(List<PosDevice> arrayList) {
		}

		@Override
		public void onTradeDevice(PosDevice posDevice) {
		}

		@Override
		public void onTradeDeviceEvent(CardInfo cardInfo, PosDevice posDevice) {
		}

		@Override
		public void onTradeDeviceChanged(PosDevice posDevice) {
		}

		@Override
		public void onTradeError(String message) {
		}

		@Override
		public void onTradeMessage(String message) {

		}

		@Override
		public void onTradeEnd() {
		}
	};
	private Context context;
	private PosManager deviceManager;

	public TradePresenter(Context context, SignatureView callback) {
		this.context = context;
		this.callback = callback;
		// The PosManager is obtained with the application context, not the Context passed in.
		deviceManager = PosManager.getInstance(WalletApplication.getAppContext());
	}

	@Override
	public void uploadSignature(String signatureData, String terminalSn) {
		// init request model
		JSONObject jsonData = new JSONObject();
		try {
			// userId is the INMNO value and signatureBuffer carries signatureData. A JSONException is only
			// logged, so the request still goes out with whatever fields were put before it.
			jsonData.put("userId", WalletApplication.getInstance().getValue(
					"INMNO"));
			jsonData.put("terminalSn", terminalSn);
			jsonData.put("signatureBuffer", signatureData);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		RequestModel.UploadSignature model = new RequestModel.UploadSignature();
		model.setJsonData(jsonData.toString());
		model.setTradeFlag("1000");

		// async publish
		DialogHelper.showProgressDialog(context, context.getResources().getString(R.string.operation_ing));
		ApiClient.getInstance().send(model,
				new ApiClient.ResponseCallback<ResponseModel.TradeServerResponseModel>() {
					@Override
					public void onSuccess(
							ResponseModel.TradeServerResponseModel responseModel) {
						DialogHelper.dismissProgressDialog();
						callback.onSignatureUploaded((ResponseModel.UploadSignature) responseModel);
					}

					@Override
					public void onError(String code, String error) {
						DialogHelper.dismissProgressDialog();
						callback.onSignatureError(error);
					}
				});
	}

	@Override
	public void saveSignature(final String uuid) {
		// UPDATE_AUTH_STATUS must be stored beforehand; if it is missing, the getter calls below
		// throw NullPointerException.
		final ResponseModel.AuthStatus authStatus = (ResponseModel.AuthStatus) WalletApplication.getInstance().getValue(
				"UPDATE_AUTH_STATUS");
		RequestModel.IDCardAuth model = new RequestModel.IDCardAuth();

		// get token
		model.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
		model.setBankNum(authStatus.getBankNum());
		model.setCreditCardPath(authStatus.getCreditCardPath());
		model.setIdCardBackPath(authStatus.getIdCardBackPath());
		model.setIdCardFacePath(authStatus.getIdCardFacePath());
		model.setIdCardHandPath(authStatus.getIdCardHandPath());
		model.setIdCardNo(authStatus.getIdCardNo());
		// get merchant id
		model.setMercId(
				(String) WalletApplication.getInstance().getValue("MERC_ID"));

		model.setName(authStatus.getName());
		// An empty operate name, lic number or business address is replaced by a fixed placeholder
		// text, so these fields are never sent blank.
		if(TextUtils.isEmpty(authStatus.getOperateChineseName())){
			model.setOperateChineseName("金控商户");
		}else{
			model.setOperateChineseName(authStatus.getOperateChineseName());
		}
		
		if(TextUtils.isEmpty(authStatus.getOperateLicNumber())){
			model.setOperateLicNumber("金控商户");
		}else{
			model.setOperateLicNumber(authStatus.getOperateLicNumber());
		}
		
		if(TextUtils.isEmpty(authStatus.getBusinessAddress())){
			model.setBusinessAddress("金控商户地址");
		}else{
			model.setBusinessAddress(authStatus.getBusinessAddress());
		}
		model.setPhoneNum(authStatus.getPhoneNum());
		model.setSignPath(authStatus.getSignPath());
		// get type
		model.setFlag("04");

		// The uuid argument works as a switch here: only the value "04" adds the MCC, and a null
		// uuid throws NullPointerException.
		if(uuid.equals("04")){
			model.setMcc(authStatus.getMcc());
		}
		// async publish
		DialogHelper.showProgressDialog(context,ResourceUtil.getString(context, R.string.id_card_verify));
		ApiClient.getInstance().send(model,
				new ApiClient.ResponseCallback<ResponseModel.AppServerResponseModel>() {
					@Override
					public void onSuccess(
							ResponseModel.AppServerResponseModel responseModel) {
						DialogHelper.dismissProgressDialog();
								// Any success, even a null response, reports onSignatureOpened.
								callback.onSignatureOpened();
					}

					@Override
					public void onError(String code, String error) {
						DialogHelper.dismissProgressDialog();
						callback.onSignatureFailure(error);
					}
				});
	}

	@Override
	public void openSignature() {
	}

	@Override
	public void closeSignature() {
		// Disconnects whichever device the manager reports as current; detachSignatureTrade calls
		// this first.
		deviceManager.disconnectPos(deviceManager.getCurrentPos());
	}

	@Override
	public void clearSignature() {
	}

	@Override
	public void attachSignatureTrade(TradeDataModel tradeDataModel) {
	}

	@Override
	public void detachSignatureTrade(TradeDataModel tradeDataModel) {

		// The reader is disconnected before the request is built, so the connection is closed even
		// when the network check later skips sending.
		closeSignature();

		// The pattern yields an 8-digit date, a space and a 6-digit time, 15 characters in all.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HHmmss");
		final String nowDate = df.format(Calendar.getInstance().getTime());

		final String mercId = (String) WalletApplication.getInstance().getValue("MERC_ID");

		final String sn = tradeDataModel.getFlowingNo();
		final String batSn = tradeDataModel.getBatNo();
		// 卡号
		final String pan = tradeDataModel.getCardResult().getCardNo();
		final String cardCode = "";
		String cardcodeTmp = cardCode;
		final CardType cardType = tradeDataModel.getCardResult().getCardType();
		// The card type maps to a two-digit entry code: magnetic 02, IC 05, NFC 07; any other type
		// leaves it empty.
		if (CardType.MagneticCard.equals(cardType)) {
			cardcodeTmp = "02";
		} else if (CardType.ICCard.equals(cardType)) {
			cardcodeTmp = "05";
		} else if (CardType.NFC.equals(cardType)) {
			cardcodeTmp = "07";
		}

		String temp;
		
		// A PIN digit is appended, 1 with a PIN and 2 without, so an IC card read with a PIN gives
		// 051.
		if(tradeDataModel.getCardResult().hasPin()){
			 temp = cardcodeTmp + "1";
		}else{
			 temp = cardcodeTmp + "2";
		}
		
		final String modCardCode = temp;
		
		// track2 must be non-null or toUpperCase throws; track3 may be empty and is only
		// upper-cased when present.
		String track2 = tradeDataModel.getCardResult().getTrack2().toUpperCase();
		String track3 = tradeDataModel.getCardResult().getTrack3();
		if (!TextUtils.isEmpty(track3)) {
			track3 = track3.toUpperCase();
		}

		Logger.debug("track2 and track3 read");

		final String cardSn = tradeDataModel.getCardResult().getTerminalSn();
		//55域
		final String ic55 = tradeDataModel.getCardResult().getIcData();
		final String signatureUUID = tradeDataModel.getSignatureUUID();
		// 交易密码
		final String pin = tradeDataModel.getCardResult().getPinBlock();
		//mac
		final String mac = tradeDataModel.getCardResult().getMac();
		//有效期
		final String exp = tradeDataModel.getCardResult().getExpiryDate();
		//ic卡卡号
		final String icCardSn = tradeDataModel.getCardResult().getCardSequenceNumber();
		//交易金额
		final String tradeAmount = tradeDataModel.getCardResult().getAmount();
		/**
		 * 是否实名认证
		 */
		final String isNameCertify = (String) WalletApplication.getInstance().getValue("name_certify");
		
		final TradeRequestModel requestModel = new TradeRequestModel();
		final String tradeT0Flag;
		// trade_type must be stored as a Boolean: true gives tradeT0Flag 0, false gives 1, and a
		// missing value throws NullPointerException on unboxing.
		if(((Boolean) WalletApplication.getInstance().getValue("trade_type")).booleanValue()){
			tradeT0Flag = "0";
		}else{
			tradeT0Flag = "1";
		}
		
		requestModel.setInputMode(modCardCode);
		requestModel.setFlowingNo(sn);
		requestModel.setBatNo(batSn);
		requestModel.setAmount(tradeAmount);
		requestModel.setUserId(mercId);
		requestModel.setTerminalSn(cardSn);
		if (!TextUtils.isEmpty(pin)) {
			// The PIN block is only set when present; a trade without a PIN just logs.
			requestModel.setPin(pin);
		} else {
			Logger.debug("无密码交易");
		}
		
		// 有效期
		if (exp.length() > 0) {
			// Reached only for a non-empty expiry; exp must not be null, or the length check
			// throws.
			requestModel.setCardExpDate(exp);
		}
		
		requestModel.setTradeT0Flag(tradeT0Flag);
		
			// T0Flag is always 0, whatever tradeT0Flag holds.
			requestModel.setT0Flag("0");
		
		requestModel.setTransferTime(nowDate);
		requestModel.setSignatureUUID(signatureUUID);
		requestModel.setIsNameCertify(isNameCertify);

		// The first two characters of modCardCode choose the track fields. 02 sends track2 and a
		// track3 of 1 to 255 characters. 05 and 07 also send the field 55 IC data and card
		// sequence number, plus a track3 of any length.
		if (modCardCode.substring(0, 2).equals("02")) {

			requestModel.setTrack2(track2);
			if (!TextUtils.isEmpty(track3) && track3.length() > 0
					&& track3.length() <= 255) {
				requestModel.setTrack3(track3);
			}
		} else if (modCardCode.substring(0, 2).equals("05") || modCardCode.substring(0, 2).equals("07")) {
			requestModel.setTrack2(track2);
			requestModel.setIc55(ic55);
			requestModel.setIcCardSn(icCardSn);
			if (!TextUtils.isEmpty(track3)) {
				requestModel.setTrack3(track3);
			}
		}

		requestModel.setMac(mac);
		// 交易地址
		requestModel.setTradeAddress((String) WalletApplication.getInstance().getValue("tradeAddress"));
		
		// 交易纬度
		requestModel.setLatitude((String) WalletApplication.getInstance().getValue("LATITUDE"));
		// 交易经度
		requestModel.setLongitude((String) WalletApplication.getInstance().getValue("LONTITUDE"));

		// 交易类型
		TradeType type = (TradeType) WalletApplication.getInstance().getValue("swipe_trade_type");
		Logger.infoWithTag(TAG, "交易类型 = " + type);
		// Phone recharge adds mobile, value and card id only when the stored PhoneRecharge model
		// has its recharge flag set; lottery adds a non-empty pay order number.
		if (type != null
				&& type == TradeType.PHONE_RECHARGE) {
			final PhoneRechargeModel model = (PhoneRechargeModel) WalletApplication
					.getInstance().getValue("PhoneRecharge");
			if (model != null && model.getPhoneRecharge()) {
				requestModel.setMobile(model.getPhoneNumber());
				requestModel.setValue(model.getPhoneValue());
				requestModel.setCardid(model.getCardID());
			}
		} else if (type != null
				&& type == TradeType.LOTTERY) {
			// 如果是彩票，需要加上预订单号
			String startPayorderNumber = (String) WalletApplication.getInstance().getValue("lottery_payordernumber");
			if (!TextUtils.isEmpty(startPayorderNumber)) {
				requestModel.setPayOrderNumber(startPayorderNumber);
			}
		}

		// The whole request becomes one JSON string; only its length is logged.
		final String postData = new Gson().toJson(requestModel);
		Logger.verboseWithTag("gson", "trade request length = " + postData.length());

		// Without a network nothing is sent, so no callback, dialog or screen follows.
		if (NetworkUtil.isNetworkAvailable(context)) {
			final RequestModel.TradeResult model = new RequestModel.TradeResult();
			model.setJsonData(postData);
			if(type != null){
				// Every listed type posts to the same notify URL and differs only in code: T001
				// for USER_AUTH and RECEIVE_MONEY, T005 for phone recharge, T006 for lottery.
				// Other types and a null type leave both fields unset.
				switch (type) {
				case USER_AUTH:
					model.setTradeFlag("https://trade.example/app_admin/phoneclient/notify.htm");
					model.setCode("T001");
					break;
				case RECEIVE_MONEY:
					model.setTradeFlag("https://trade.example/app_admin/phoneclient/notify.htm");
					model.setCode("T001");
					break;
				case PHONE_RECHARGE:
					model.setTradeFlag("https://trade.example/app_admin/phoneclient/notify.htm");
					model.setCode("T005");
					break;
				case LOTTERY:
					model.setTradeFlag("https://trade.example/app_admin/phoneclient/notify.htm");
					model.setCode("T006");
					break;
				default:
					break;
				}
			}

			boolean isAuthSwiper = false;
			
			// Is_Auth_SwiperCard defaults to false when not stored; it is copied into a final
			// local so the anonymous callback can read it.
			if (WalletApplication.getInstance().getValue("Is_Auth_SwiperCard") != null) {
				isAuthSwiper = (boolean) WalletApplication.getInstance().getValue("Is_Auth_SwiperCard");
			}
			
			final boolean finalisAuthSwiper=isAuthSwiper;
			
			DialogHelper.showProgressDialog(context, ResourceUtil.getString(context, R.string.operation_ing));
			ApiClient.getInstance().send(model,new ApiClient.ResponseCallback<ResponseModel.TradeServerResponseModel>() {
					@Override
					public void onSuccess(ResponseModel.TradeServerResponseModel responseModel) {
						DialogHelper.dismissProgressDialog();

						callback.onSignatureCleared();
						// The stored CardResult is reset to an empty string after every successful
						// trade.
						WalletApplication.getInstance().setValue(
								"CardResult", "");

						if(finalisAuthSwiper)
						{
							// An authentication swipe reports warning 04 instead of opening the
							// success screen.
							callback.onSignatureWarning("04");
						}else
						{
									// The cast relies on a ResponseModel.TradeResult; the pan and
									// amount on the success screen come from the server response.
									ResponseModel.TradeResult tradeResult = (ResponseModel.TradeResult) responseModel;
									Logger.debug("TradeAmount: "+tradeResult.getAmount());
									Intent intentSuccess = new Intent(context,TradeSuccessActivity.class);
									intentSuccess.putExtra("tradePan",tradeResult.getPan());
									intentSuccess.putExtra("tradeAmount",tradeResult.getAmount());
									context.startActivity(intentSuccess);
						}

					}

					@Override
					public void onError(String code, String error) {
							// Any failure clears both stored POS bind lists before it is reported.
							PreferenceStore.clearPosBindList();

							PreferenceStore.clearPosBindDetailList();
							DialogHelper.dismissProgressDialog();
							// Failure is reported through onSignatureSaved with the error text.
							callback.onSignatureSaved(error);

							if(finalisAuthSwiper)
							{
								DialogHelper.showMessageDialog(context, error, new DialogHelper.PositiveCallback() {
											@Override
											public void onClick(DialogInterface dialog) {
												// Confirming the dialog finishes every activity
												// except MainActivity.
												ActivityStack.getInstance().finishAllExcept(MainActivity.class);
											}
										});
							}else {
								Intent intentFailure = new Intent(context,TradeFailureActivity.class);
								intentFailure.putExtra("error_msg",error);
								// The failure screen shows the locally read card number and
								// requested amount, since no server response is available here.
								intentFailure.putExtra("tradePan",pan);
								intentFailure.putExtra("tradeAmount",requestModel.getAmount());
								context.startActivity(intentFailure);
							}
					}
				});
		}

	}
}
