/*
 * Maps the DeviceApi calls onto the TyDevice singleton obtained in the constructor, mostly passing
 * arguments straight through to a differently named manager method. A few calls add their own
 * logic. initDevice connects and then saves a parameter string built from the device's
 * sub-application data. readCardInfo checks the amount and the device PN before reading, then
 * fetches an encrypted PIN block. calcMac and encryptPinBlock pick a key flag and pad their input.
 * When a callback is set, five operations also report to it the value they return.
 */
package com.cylalix.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.d.device.DeviceType;
import com.cylalix.d.device.TransactionInfo;
import com.cylalix.pos.util.HexUtil;

import java.util.HashMap;

public class DeviceFacade implements DeviceApi {
	/**
	 * Every facade gets the same instance from TyDevice.getInstance, which keeps whichever context
	 * was passed first.
	 */
	private TyDevice manager;
	private String tag = DeviceFacade.class.getSimpleName();
	private Context context;

	public DeviceFacade(Context context) {
		this.context = context;
		manager = TyDevice.getInstance(this.context);
	}

	private DeviceCallback callback;

	/**
	 * 设备参数计算接口
	 * @param reason
	 *            大于0时原因参数为"80",否则为"00"
	 * @return 设备参数
	 */
	private String buildDeviceParams(int reason) {

		// app_cnt and app_id keep these values unless the sub-application data is long enough to
		// supply them.
		String app_cnt = "00";
		String app_id = "07";
		String reason_params = "00";
		// A negative reason behaves like zero.
		if (reason > 0) {
			reason_params = "80";
		}

		// 取子应用列表数据中的应用
		String cur_app_info;
		String app_key_len;
		String cur_app_max_idx;
		String app_option;
		// Read as a hex string at fixed character offsets; null or anything under 64 characters
		// falls to the defaults below.
		String subApplicationInfo = manager.getDeviceSubAppParams();
		Log.d(tag, "subApplicationInfo:" + subApplicationInfo);
		// Read only from a value of at least 64 hex characters; shorter ones take the defaults.
		if (subApplicationInfo != null && subApplicationInfo.length() >= 64) {
			// The limit is four short of the length, so app_id is read only when the string has at
			// least 226 characters.
			int size = subApplicationInfo.length() - 4;
			cur_app_info = subApplicationInfo.substring(8, 16);
			String app_key_1 = subApplicationInfo.substring(18, 20);
			// Sixteen two-character entries at offsets 22 to 53; each is compared with the single
			// entry at offsets 18 to 19.
			String app_key = subApplicationInfo.substring(22, 54);
			int cnt = 0;
			for (int i = 0; i < 16; i++) {
				if (app_key_1.equals(app_key.substring(i * 2, i * 2 + 2))) {
					cnt++;
				}
			}
			// Pads the count to two hex digits, e.g. 3 matches give "03" and all 16 give "10"; cnt
			// cannot exceed 16.
			app_cnt = cnt < 16 ? "0" + Integer.toHexString(cnt) : Integer
					.toHexString(cnt);
			app_key_len = subApplicationInfo.substring(54, 56);
			cur_app_max_idx = subApplicationInfo.substring(58, 60);
			app_option = subApplicationInfo.substring(62, 64);
			if (222 <= size) {
				app_id = subApplicationInfo.substring(220, 222);
			}
		} else {
			app_option = "01";
			cur_app_max_idx = "00";
			app_key_len = "00";
			cur_app_info = "E7E8A6EB";
		}

		// Always 24 characters: the 8-character info, then two characters each for the reason
		// flag, count, key length, max index, the count twice more, app id and option.
		String param = cur_app_info + reason_params + app_cnt + app_key_len
				+ cur_app_max_idx + app_cnt + app_cnt + app_id + app_option;
		Log.d(tag, "deviceParams:" + param);
		return param;
	}

	/**
	 * Turns the hex PN into text, one char per decoded byte; bytes above 0x7F widen as signed
	 * values. A null PN stays null, and readCardInfo then stops.
	 */
	private String readDevicePn() {
		String devicePn = manager.getDevicePn();
		Log.e("devicePN：", String.valueOf(devicePn));
		if (devicePn != null) {
			byte[] devicePnBytes = HexUtil.hexToBytes(devicePn);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < devicePnBytes.length; i++) {
				sb.append((char) (devicePnBytes[i]));
			}
			devicePn = sb.toString();
		}
		return devicePn;
	}

	@Override
	public String calcMac(int keyIdx, byte[] data) {
		// The key flag depends only on data length: a 255-byte buffer sends 0x00 and a 256-byte
		// buffer sends 0x80.
		byte keyIndex = 0x00;
		if (data.length >= 256) {
			keyIndex = (byte) 0x80;
		}
		HashMap<String, String> maps = manager.calculateMac(data, keyIndex, new Object[0]);
		// A null map means the manager gave no MAC; both the callback and the caller then get
		// null.
		if (maps != null) {
			String mac = maps.get("resultMac");
			if (callback != null) {
				// The callback gets the MAC decoded to bytes, while the caller gets the hex
				// string.
				callback.onMacResult(HexUtil.hexToBytes(mac));
			}
			return mac;
		} else {
			if (callback != null) {
				callback.onMacResult(null);
			}
			return null;
		}

	}

	@Override
	public String encryptPinBlock(String pin, Object... keys) {
		// A null or empty PIN returns null without any device call.
		if (pin == null || pin.length() == 0) {
			return null;
		}
		// Prefixes the PIN with its length as two hex digits and pads with F to 16 characters. For
		// example, "1234" becomes "041234FFFFFFFFFF"; a PIN over 14 characters is sent unpadded.
		String pinLength = Integer.toHexString(pin.length());
		String pinStrKey = null;
		if (pinLength.length() < 2) {
			pinLength = "0" + pinLength;
		}
		pinStrKey = pinLength + pin;
		for (int i = pinStrKey.length(); i < 16; i++) {
			pinStrKey += "F";
		}

		// The keys are forwarded unchanged; a null map yields null, and otherwise the encPinblock
		// entry is returned.
		HashMap<String, String> maps = manager.getPinBlock(pinStrKey,
				(byte) 0x00, keys);
		if (maps != null) {
			return maps.get("encPinblock");
		}
		return null;
	}

	/**
	 * Returns null, and hands null to the callback, without reading the card when amount is null
	 * or over 12 characters, or when the PN cannot be read.
	 */
	@Override
	public HashMap readCardInfo(String amount, String pin,
			byte mcKeyIndex, byte wkKeyIndex, Object... batchNo) {
		HashMap<String, String> res = null;
		// Twelve characters is the longest amount accepted; an empty string passes this check.
		if (amount == null || amount.length() > 12) {
			Log.d(tag, "amount is not consistent with format");
			if (callback != null) {
				callback.onCardInfo(res);
			}
			return res;
		}
		// The PN is read before the card, so an unreadable PN aborts before any card operation.
		String pnNum = readDevicePn();
		Log.d(tag, "pnNum:" + pnNum);
		if (pnNum == null) {
			if (callback != null) {
				callback.onCardInfo(res);
			}
			return res;
		}
		res = manager.readCardInfo(amount, pin, mcKeyIndex, wkKeyIndex,
				batchNo);
		// A PN ending in 63250 skips the PIN block step and returns the manager's map as it is.
		if ((pnNum.endsWith("63250"))) {
		} else {
			// Only a map whose errorCode is 9000 gets a PIN block, fetched with a null PIN field
			// and flag 0x00. If that fetch fails, errorCode is overwritten with 0013, so the map
			// no longer carries 9000.
			if (res != null && "9000".equals(res.get("errorCode"))) {
				HashMap<String, String> maps = manager.getPinBlock(null,
						(byte) 0x00, new Object[0]);
				if (maps != null) {
					res.put("pin", maps.get("encPinblock"));
				} else {
					Log.d(tag, "get pin failed!");
					res.put("errorCode", "0013");
				}
			} else {
				Log.d(tag, "get card infomation failed!");
			}
		}
		// Reached on every path after the early returns, with the same map that is returned.
		if (callback != null) {
			callback.onCardInfo(res);
		}
		return res;
	}

	@Override
	public void setCallback(DeviceCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean checkDevice() {
		// The boolean returned by the manager's disconnect is what the callback and the caller
		// receive.
		boolean isDeviceReady = manager.disconnect();
		if (callback != null) {
			callback.onReadyResult(isDeviceReady);
		}
		return isDeviceReady;
	}

	@Override
	public boolean[] queryStatus(String keyIndex, String keyData,
			String deviceTime) {

		// The three strings go to updateWorkKeys in order, and the callback gets the same array
		// that is returned.
		boolean[] isStatusReady = manager.updateWorkKeys(keyIndex, keyData,
				deviceTime);
		if (callback != null) {
			callback.onStatusResult(isStatusReady);
		}
		return isStatusReady;
	}

	@Override
	public boolean selectDeviceType(String device) {
		if (TextUtils.isEmpty(device)) {
			return false;
		}
		// Only these three exact names map to a type; any other non-empty name passes null to
		// initDevice, whose result is returned.
		DeviceType dt = null;
		if ("AudioDevice".equals(device)) {
			dt = DeviceType.AUDIO_DEVICE;
		} else if ("BlueToothDevice".equals(device)) {
			dt = DeviceType.BT_DEVICE;
		} else if ("USBDevice".equals(device)) {
			dt = DeviceType.USB_DEVICE;
		}
		return manager.initDevice(dt);

	}

	@Override
	public boolean initTerminal(String posGMT, String posnumber,
			String date_time, String pos_cur_code, String pos_loc_code,
			String merchantName, String pos_sn, String terminal_cur_day_bat,
			String total_amt, String odd_amt, String amt, String trace_num,
			String msg_inf, String reference_number, String authcode,
			String response_cde, String ic_data_chk_isrt, String sign_msg,
			String param5, String prt_seq_num, String curr_data, String rfu,
			byte isDefaultAppNeed) {
		// Forwards all 23 arguments by position; the parameter names here differ from those in
		// DeviceApi, so order, not name, fixes meaning.
		return manager.sendTradeRecord(posGMT, posnumber, date_time,
				pos_cur_code, pos_loc_code, merchantName, pos_sn,
				terminal_cur_day_bat, total_amt, odd_amt, amt, trace_num,
				msg_inf, reference_number, authcode, response_cde,
				ic_data_chk_isrt, sign_msg, param5, prt_seq_num, curr_data,
				rfu, isDefaultAppNeed);
	}

	@Override
	public boolean setObjectParam(byte paraTag, Object param) {
		return manager.printCustomSlip(paraTag, param);
	}

	@Override
	public boolean setIntParam(byte paramTag, int param) {
		return manager.setPrinterIntParam(paramTag, param);
	}

	@Override
	public boolean setDeviceMode(TransactionInfo transInfo, byte javaCmd) {
		return manager.sendTradeRecord(transInfo, javaCmd);
	}

	@Override
	public boolean checkItem(String item) {
		// Wraps the one item in an array for confirmTransaction; connect passes an empty array to
		// the same call.
		String[] tItems=new String[1];
		tItems[0]=item;
		return manager.confirmTransaction(tItems);
	}

	@Override
	public boolean isReady() {
		return manager.isDeviceConnected();
	}

	@Override
	public boolean initDevice(String initParam) {
		// Parameters are built and saved only after a successful connect, with reason 0 so the
		// flag stays "00". The save result does not affect the return value.
		boolean isDeviceStored = manager.connect(initParam, true);
		if (isDeviceStored) {
			String deviceParams = buildDeviceParams(0x00);
			manager.saveObject(deviceParams);
		}
		if (callback != null) {
			callback.onStoreResult(isDeviceStored);
		}
		return isDeviceStored;

	}

	@Override
	public String getVersion() {
		// A constant from VersionInfo, not a value read from the device.
		return VersionInfo.version;
	}

	@Override
	public String getProperty(String key) {

		return manager.getTradeResponse(key);
	}

	@Override
	public boolean verifyData(byte[] data) {

		return manager.updateMainKey(data);
	}

	@Override
	public void reset() {

		// The boolean from isTransportReady is not used, so reset reports no outcome.
		manager.isTransportReady();

	}

	@Override
	public String getSerialNumber() {

		return manager.getDeviceSn();
	}

	@Override
	public boolean connect() {
		String[] tItems=new String[0];
		return manager.confirmTransaction(tItems);
	}

	@Override
	public boolean updateSecret(String seed) {
		return manager.updateAid(seed);
	}

	@Override
	public String getStatus() {
		return manager.getDeviceCsn();
	}

	@Override
	public boolean storeKey(String keyParam) {

		return manager.updateBatchFlowNum(keyParam);

	}

	@Override
	public boolean isEnabled() {
		return manager.resetPrinterParams();
	}

	@Override
	public boolean isConnected() {

		return manager.reprintSalesSlip();
	}

	@Override
	public int getState() {

		return manager.getUnprintedAmount();
	}

	@Override
	public boolean updateKey(String mainKey) {
		return manager.printSalesSlip(mainKey);
	}

	/**
	 * Not part of DeviceApi; joins the raw sub-application hex, a newline, and the version decoded
	 * one char per byte.
	 */
	public String getFullInfo() {

		String deviceVersion = manager.getDeviceVersion();
		Log.d(tag, "deviceVersion：" + deviceVersion);
		String subAppParam = manager.getDeviceSubAppParams();
		Log.d(tag, "subAppParam：" + subAppParam);
		// Null is returned only when both reads give null; a null subAppParam alone appears as the
		// text "null" in the result.
		if (subAppParam == null && deviceVersion == null) {
			return null;
		}
		byte[] deviceVersionBytes = HexUtil.hexToBytes(deviceVersion);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < deviceVersionBytes.length; i++) {
			sb.append((char) (deviceVersionBytes[i]));
		}
		deviceVersion = sb.toString();
		return subAppParam + "\n" + deviceVersion;
	}

	@Override
	public boolean putObject(String param) {
		return manager.updateRid(param);
	}

	@Override
	public String getDeviceId() {
		return manager.getPrinterParams();
	}

	@Override
	public String getDeviceVersion() {
		return manager.getBatchFlowNum();
	}
}
