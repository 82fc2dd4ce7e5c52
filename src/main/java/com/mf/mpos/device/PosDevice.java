/*
 * Implements the device interfaces mostly by delegation. Parameter calls go to one
 * DeviceParamHelper, while blacklist, appointment list, key, date and info calls go to Controler.
 * encryptWithFactor sends a raw request instead. The model string given at construction, together
 * with the connection type, decides whether a keypad or display is reported. getPrinter,
 * getDisplay and getKeypad return null. nextFlowNo chains a parameter read and a write to advance
 * the stored serial number.
 */
package com.mf.mpos.device;

import android.util.Log;

import com.mf.mpos.codes.Controler;
import com.mf.mpos.codes.ProtocolCodes.AppointmentOperation;
import com.mf.mpos.codes.ProtocolCodes.BlacklistOperation;
import com.mf.mpos.codes.ProtocolCodes.ChannelType;
import com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode;
import com.mf.mpos.codes.ProtocolCodes.KeyIndex;
import com.mf.mpos.codes.ProtocolCodes.KeyType;
import com.mf.mpos.codes.ProtocolCodes.MacAlgorithm2;
import com.mf.mpos.codes.ProtocolCodes.SignalKind;
import com.mf.mpos.codes.ProtocolCodes.SwipeMode;
import com.mf.mpos.e.response.CancelResponse;
import com.mf.mpos.e.response.MessageResponse;
import com.mf.mpos.e.response.TrackResponse;
import com.mf.mpos.comm.AppContext;
import com.mf.mpos.comm.Request;
import com.mf.mpos.comm.Response;
import com.pos.api.device.DeviceParamCode;
import com.pos.api.device.Display;
import com.pos.api.device.Keypad;
import com.pos.api.device.MposCardReader;
import com.pos.api.device.MposDevice;
import com.pos.api.device.MposDeviceExt;
import com.pos.api.device.Printer;
import com.pos.api.device.WorkKeyType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PosDevice implements MposDevice, MposDeviceExt {
	private static String TAG = "MposDevicemf";
	/**
	 * One helper per device, so the slot layout is built once and shared by every parameter call.
	 */
	DeviceParamHelper paramHelper = new DeviceParamHelper();
	String deviceModel;

	public PosDevice(String s) {
		this.deviceModel = s;
	}

	@Override
	public void setParameter(DeviceParamCode paramName, String value) {
		paramHelper.setParameter(paramName, value);
	}

	@Override
	public void setParameters(Map<DeviceParamCode, String> map) {
		paramHelper.setParameters(map);
	}

	@Override
	public String getParameter(DeviceParamCode paramName) {
		return paramHelper.getParameter(paramName);
	}

	@Override
	public Map<DeviceParamCode, String> getParameters(List<DeviceParamCode> paramNameList) {
		return paramHelper.getParameters(paramNameList);
	}

	@Override
	public boolean addBlacklist(byte[] listData) {
		return Controler.sendDataBlock(BlacklistOperation.ADD, listData).errorCode.equals(DeviceErrorCode.NOERROR);
	}
	
	@Override
	public boolean addAppointmentList(byte[] prefix, byte[] listData) {
		// The prefix argument is not sent; only listData is passed on.
		return Controler.sendData(AppointmentOperation.ADD, listData).errorCode.equals(DeviceErrorCode.NOERROR);
	}
	
	
	@Override
	public byte[] encryptData(byte[] data) {
		// This returns the response's key field. data must be non-null because its length is read.
		return Controler.sendCommand(MacAlgorithm2.EBC, data, data.length).key;
	}

	@Override
	public boolean clearBlacklist() {
		return Controler.sendDataBlock(BlacklistOperation.CLEAR, null).errorCode.equals(DeviceErrorCode.NOERROR);
	}

	@Override
	public boolean clearAppointmentList(byte[] listData) {
		// The listData argument is ignored, and null is sent with the CLEAR operation.
		return Controler.sendData(AppointmentOperation.CLEAR, null).errorCode.equals(DeviceErrorCode.NOERROR);
	}

	@Override
	public void disconnect() {
		Controler.disconnect();
		Controler.release();
	}

	@Override
	public Date getDeviceDate() {
		MessageResponse resp = Controler.readDateTime();
		// The device time must be 14 digits in yyyyMMddHHmmss form. On a parse failure the stack
		// trace is printed and null is returned.
		DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			return formatter.parse(resp.message);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getDeviceInfo() {
		// The device info string is taken from the pan field of the readDeviceInfo response.
		return Controler.readDeviceInfo().pan;
	}


	// 流水号加一并写回终端, 到 999999 时归零
	@Override
	public int nextFlowNo() {
		int x = 0;
		String flowNo = paramHelper.getParameter(DeviceParamCode.DeviceParamFlowNo);
		try {
			// For a stored "41", 42 is written as "42" and returned. For a stored "999998", n is
			// 999999, so x stays 0 and "0" is written. If the read gives null or a non-number,
			// parseInt throws, nothing is written and 0 is returned.
			int n = Integer.parseInt(flowNo) + 1;
			if (n != 999999)
				x = n;
			paramHelper.setParameter(DeviceParamCode.DeviceParamFlowNo,
					String.valueOf(x));
		} catch (Exception e) {
		}

		return x;
	}

	@Override
	public MposCardReader getCardReader() {
		// Each call returns a new reader with the default terminal number and transaction type, so
		// setter values are not shared between readers.
		return new CardReaderImpl();
	}

	// not supported
	@Override
	public Printer getPrinter() {
		return null;
	}

	@Override
	public boolean supportsKeypad() {
		// An audio connection never reports a keypad. Otherwise only models whose name starts with
		// "MP" report one.
		if(Controler.getConnectionType() == ChannelType.AUDIO){
			return false;
		}
		
		if (deviceModel.startsWith("MP")) {
			return true;
		}
		return false;
	}

	@Override
	public Display getDisplay() {
		return null;
	}

	@Override
	public boolean supportsDisplay() {
		
		if(Controler.getConnectionType() == ChannelType.AUDIO){
			return false; 
		}
		if (deviceModel.startsWith("MP")) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean supportsPrinter() {
		return false;
	}

 
	@Override
	public boolean isConnected() {
		return Controler.isConnected();
	}

	@Override
	public byte[] computeMainKey(byte[] pin) {
		// Only the first 8 bytes of pin are used, copied into both pass and mac. key is four zero
		// bytes. A pin shorter than 8 bytes throws.
		byte[] pass = new byte[8];
		byte[] mac = new byte[8];
		byte[] key = new byte[4];
		System.arraycopy(pin, 0, pass, 0, 8);
		System.arraycopy(pin, 0, mac, 0, 8);
		TrackResponse r = Controler.sendCardCommandWithResult(KeyType.KEK_FIXED, 
				KeyIndex.INDEX0, SignalKind.DOUBLE, pass, mac, key);
				return (r.errorCode.equals(DeviceErrorCode.NOERROR))?r.trackData : null;
	}

	@Override
	public boolean loadMainKey(byte[] pin, byte[] icTrack55) {
		// pin needs at least 16 bytes: the first 8 go to left and the next 8 to right. Success
		// also requires the response's ok flag.
		byte[] left = new byte[8];
		byte[] right = new byte[8];
		System.arraycopy(pin, 0, left, 0, 8);
		System.arraycopy(pin, 8, right, 0, 8);
		TrackResponse r  = Controler.sendCardCommand(KeyType.KEK_FIXED, 
				KeyIndex.INDEX0, SignalKind.DOUBLE, left, right, icTrack55);
		return (r.errorCode.equals(DeviceErrorCode.NOERROR) && r.ok);
	}

	@Override
	public boolean loadWorkKey(WorkKeyType keyType, byte[] key, byte[] checkValue) {
		// The type code is 2 for MAC_KEY and 1 for every other key type. The same key array is
		// passed twice.
		byte keyEnum = 1;
		if (keyType == WorkKeyType.MAC_KEY)
			keyEnum = 2;
		return Controler.sendCommandWithFlag(KeyIndex.INDEX0, SwipeMode.SIGNALE,
				keyEnum, key, key, checkValue).accepted;
	}

	@Override
	public void setDeviceDate(Date d) {
		// The date is formatted as 14 digits and sent with a timeout of 5000. A failure is only
		// logged and not reported to the caller.
		String formatDate = new SimpleDateFormat("yyyyMMddHHmmss").format(d);
		CancelResponse resp = Controler.sendStringWithTimeout(formatDate, 5000);
		if(!resp.errorCode.equals(DeviceErrorCode.NOERROR) ){
			Log.w(TAG, "setDeviceDate ="+resp.errorCode.name());
		}
	}

	@Override
	public byte[] encryptWithFactor(byte[] data, byte[] factor) {
		// Request 6693 carries data and factor as two blocks. Any status other than NOERROR yields
		// null.
		Request req = new Request(6693);
		req.writeBlock(data);
		req.writeBlock(factor);
		Response resp = AppContext.send(req);
		if (resp.getStatus() == DeviceErrorCode.NOERROR) {
			return resp.getData(8);
		}
		return null;
	}

	@Override
	public void cancel() {

	}

	@Override
	public Keypad getKeypad() {
		return null;
	}
}
