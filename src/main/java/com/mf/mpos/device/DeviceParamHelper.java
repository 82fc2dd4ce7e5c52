/*
 * Maps each DeviceParamCode to a fixed slot in one contiguous parameter area on the device, and
 * moves bytes with two raw requests: 32770 writes and 32771 reads. The constructor lays the slots
 * out in call order, so each offset is the sum of the lengths before it. encodeParam and
 * decodeParam convert between a string value and a slot's bytes according to the slot's type.
 * Single-parameter calls touch only one slot. The bulk calls read the whole area and patch or
 * decode slots in memory, and the bulk setter writes the whole area back.
 */
package com.mf.mpos.device;

import android.util.Log;

import com.mf.mpos.codes.Controler;
import com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode;
import com.mf.mpos.e.response.ErrorResponse;
import com.mf.mpos.e.response.MessageResponse;
import com.mf.mpos.e.response.StatusResponse;
import com.mf.mpos.e.response.SwipeInfo;
import com.mf.mpos.comm.AppContext;
import com.mf.mpos.comm.Request;
import com.mf.mpos.comm.Response;
import com.mf.mpos.util.ByteUtil;
import com.pos.api.device.DeviceParamCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DeviceParamHelper {

	private static String logTag = "DeviceParamterHelper";

	// 每个参数: {长度, 偏移, 类型}; 类型 0=字符串, 1=byte, 2=short, 4=int
	HashMap<DeviceParamCode, int[]> layouts = new HashMap<DeviceParamCode, int[]>();
	/**
	 * This is the running end of the area. After the constructor it equals the total of all slot
	 * lengths, 299.
	 */
	int nextOffset = 0;

	public DeviceParamHelper (){
		// Offsets follow call order: TrmnlNo sits at 0 with length 8, MerchNo at 8 with length 15,
		// and BatchNo at 23.
		define(DeviceParamCode.DeviceParamTrmnlNo, 8); // 厂商终端号
		define(DeviceParamCode.DeviceParamMerchNo, 15); // 厂商商户号
		define(DeviceParamCode.DeviceParamBatchNo, 6); // 批次号
		define(DeviceParamCode.DeviceParamFlowNo, 6); // 流水号
		define(DeviceParamCode.DeviceParamSignFlag, 1); // 签到标志
		define(DeviceParamCode.DeviceParamSettleFlag, 1); // 结算标志
		define(DeviceParamCode.DeviceParamParamterVersion, 16); // 参数版本号
		define(DeviceParamCode.DeviceParamParamterTaskId, 8); // 参数任务号

		define(DeviceParamCode.DeviceParamSoftVersion, 11); // 软件更新版本号
		define(DeviceParamCode.DeviceParamSoftTaskId, 8); // 软件更新任务号
		define(DeviceParamCode.DeviceParamMerchNm, 60); // 商户名

		// Integer slots take four bytes each. DebitTotalAmount starts at offset 140, right after
		// the 60-byte MerchNm at 80.
		define(DeviceParamCode.DeviceParamDebitTotalAmount, 4, 4); // 借记总金额
		define(DeviceParamCode.DeviceParamDebitTotalCount, 4, 4); // 借记交易总笔数
		
		define(DeviceParamCode.DeviceParamCreditTotalAmount, 4, 4); // 贷记总金额
		define(DeviceParamCode.DeviceParamCreditTotalCount, 4, 4); // 贷记交易总笔数
		define(DeviceParamCode.DeviceParamSignedDate, 14); // 签到时间
		define(DeviceParamCode.DeviceParamLastOrderPrintStatus, 1); // 上次交易是否打印

		define(DeviceParamCode.DeviceParamMerchCode, 11); // 商户代码
		define(DeviceParamCode.DeviceParamPosYear, 4); // 终端年份

		define(DeviceParamCode.DeviceParamUpadteUrl, 64); // 更新信息 URL
		define(DeviceParamCode.DeviceParamPosDate, 14); // 终端时间
		define(DeviceParamCode.DeviceParamUnconfirmRecord, 4, 4); // 有待确认交易笔数
		
		define(DeviceParamCode.DeviceParamTmsFlag, 1); // TMS 更新标志
		define(DeviceParamCode.DeviceParamPosSN, 30); // 终端SN
	}

	/**
	 * Inserting or reordering a call shifts the offset of every later slot.
	 */
	void define(DeviceParamCode name,  int length, int type) {
		layouts.put(name, new int[] { length, nextOffset, type });
		nextOffset += length;
	}
	
	void define(DeviceParamCode name,  int length ) {
		define(name, length, 0);
	}
	

	boolean sendParamWrite(int pos, byte[] paramData) {
		// The request holds a zero byte, the start offset as a short, and then the raw slot bytes.
		// It returns true only when the status is NOERROR and the result code is 0.
		Request sss = new Request(32770);
		sss.writeByte((byte) 0);
		sss.writeShort((short) pos);
		sss.writeBytes(paramData);
		Response resp = AppContext.send(sss);
		StatusResponse cr = new StatusResponse();
		cr.errorCode = resp.getStatus();
		if (cr.errorCode == DeviceErrorCode.NOERROR) {
			return (resp.getResultCode() == 0);
		}
		return false;
	}

	byte[] readParamBlock(int pos, int length) {
		Request fff = new Request(32771);
		// Offset and length are sent as shorts. The largest request here is 300 bytes.
		fff.writeShort((short) pos);
		fff.writeShort((short) length);
		final Response resp = AppContext.send(fff);
		ErrorResponse cc = new ErrorResponse();
		cc.errorCode = resp.getStatus();

		if (cc.errorCode == DeviceErrorCode.NOERROR) {
			cc.error = (resp.getResultCode() == 0);
			byte[] data = resp.getData();
			// 返回数据不足时补零到请求长度
			if (data.length < length) {
				// For example, if 20 bytes are requested and 15 come back, the last 5 bytes are
				// zero. A reply longer than requested is returned unchanged.
				byte[] data2 = new byte[length];
				System.arraycopy(data, 0, data2, 0, data.length);
				return data2;
			}
			return data;
		}
		// null on a status error is what readParamBlockUntilOk retries on.
		return null;
	}
	
	/**
	 * Tries up to three times without delay; null when every try failed.
	 */
	byte[] readParamBlockUntilOk( int pos, int length) {
		byte[] x = null;
		for (int i = 0; x == null && i < 3; i++) {
			x = readParamBlock(pos, length);
		}
		return x;
	}



	void encodeParam(byte[] buf, int paramPos, DeviceParamCode paramName,
			String value) {
		// A code with no slot makes layout null and throws. Every caller checks containsKey first.
		int layout[] = layouts.get(paramName);
		int len = layout[0];
		int type = 0;
		if (layout.length > 2)
			type = layout[2];

		switch (type) {
		case 0: {
			// String values are copied into a zero-filled buffer of the slot length. Longer values
			// are truncated and shorter ones are padded with zero bytes. If toBytes returns null,
			// the slot is left unchanged.
			byte[] data = ByteUtil.toBytes(value);
			if (data != null) {
				byte[] buffer = new byte[len];
				System.arraycopy(data, 0, buffer, 0, Math.min(data.length, len));
				System.arraycopy(buffer, 0, buf, paramPos, len);
			}
			break;
		}
		case 1: {
			// The numeric branches parse the value, so a non-numeric string throws
			// NumberFormatException. The constructor defines only types 0 and 4.
			buf[paramPos] = Byte.parseByte(value);
			break;
		}
		case 2: {
			ByteUtil.putValue(Short.parseShort(value), buf, paramPos, 2);
			break;
		}
		case 4: {
			ByteUtil.putValue(Integer.parseInt(value), buf, paramPos, 4);
			break;
		}
		}
	}

	/**
	 * This uses the slot's own offset, for buffers that hold the whole area.
	 */
	void encodeParam(byte[] buf,  DeviceParamCode paramName, String value) {
		int layout[] = layouts.get(paramName);
		encodeParam(buf, layout[1], paramName, value);
	}

	String decodeParam(byte[] data, int paramPos, DeviceParamCode paramName) {

		int layout[] = layouts.get(paramName);
		int len = layout[0];
		int type = 0;
		if (layout.length > 2)
			type = layout[2];
		String result = null;

		switch (type) {
		case 0: {
			result = ByteUtil.readString(data, paramPos, len);
			break;
		}
		case 1: {
			result = String.valueOf(data[paramPos]);
			break;
		}
		case 2: {
			// readValue gives a long, so a four-byte slot is rendered as its decimal text.
			long v = ByteUtil.readValue(data, paramPos, 2);
			result = String.valueOf(v);
			break;
		}
		case 4: {
			long v = ByteUtil.readValue(data, paramPos, 4);
			result = String.valueOf(v);
			break;
		}
		}
		return result;
	}

	String decodeParam(byte[] buf, DeviceParamCode paramName) {
		int layout[] = layouts.get(paramName);
		return decodeParam(buf, layout[1], paramName);
	}

	byte[] readParamBuffer() {
		// This asks for nextOffset + 1 bytes, which is 300 with the current layout.
		byte[] x = readParamBlockUntilOk(0, nextOffset + 1);
		return x;
	}

	public void setParameter(DeviceParamCode code, String value) {
		// Codes without a slot are logged and ignored.
		if (!layouts.containsKey(code)) {
			Log.e(logTag, "addParameter " + code.name());
			return;
		}
		int layout[] = layouts.get(code);
		int len = layout[0];
		int paramPos = layout[1];
		// The value is encoded at index 0 of a slot-sized buffer and written at the slot's offset.
		// The write result is discarded.
		byte[] buf = new byte[len];
		encodeParam(buf, 0, code, value);
		sendParamWrite(paramPos, buf);
	}

	public String getParameter(DeviceParamCode code) {
		if (!layouts.containsKey(code)) {
			// Only codes without a slot reach these fallbacks. They read the serial number or the
			// date and time string directly from the device.
			if(code == DeviceParamCode.DeviceParamPosSN){
				SwipeInfo dev = Controler.readDeviceInfo();
				if(dev.errorCode == DeviceErrorCode.NOERROR){
					return dev.pan;
				}
			}else if(code == DeviceParamCode.DeviceParamPosDate){
				MessageResponse dev = Controler.readDateTime();
				if(dev.errorCode == DeviceErrorCode.NOERROR){
					return dev.message;
				}
			}
			else if(code == DeviceParamCode.DeviceParamPosYear){
				MessageResponse dev = Controler.readDateTime();
				if(dev.errorCode == DeviceErrorCode.NOERROR){
					String s = dev.message;
					// The first four characters of the device date string are taken as the year. A
					// shorter string throws.
					return s.substring(0, 4);
				}
			}
			
			Log.e(logTag, "getParameter error " + code.name());
			return null;
		}
		int layout[] = layouts.get(code);
		int len = layout[0];
		byte[] data = readParamBlockUntilOk( layout[1], len);
		// The block starts at the slot, so it is decoded from position 0.
		String r = data == null ? null : decodeParam(data, 0, code);
		return r;
	}

	public int setParameters(Map<DeviceParamCode, String> map) {
		// This is a read-modify-write. Slots not in the map keep the device's current bytes, and
		// codes without a slot are skipped. It returns 0 both when the read fails and after the
		// write, whose result is ignored.
		byte[] buf = readParamBuffer();
		if (buf == null)
			return 0;
		for (Entry<DeviceParamCode, String> f : map.entrySet()) {
			DeviceParamCode code = f.getKey();
			String value = f.getValue();
			if (layouts.containsKey(code))
				encodeParam(buf, code, value);
		}
		sendParamWrite(0, buf);
		return 0;
	}

	public Map<DeviceParamCode, String> getParameters(
			List<DeviceParamCode> paramList) {
		HashMap<DeviceParamCode, String> r = new HashMap<DeviceParamCode, String>();
		// An empty list returns without any device request.
		if (paramList.size() == 0)
			return r;
		byte[] buf = readParamBuffer();
		if (buf == null)
			return r;
		for (DeviceParamCode code : paramList) {
			if (layouts.containsKey(code)) {
				String value = decodeParam(buf, code);
				r.put(code, value);
			} else {
				// Codes without a slot fall back to getParameter one by one, which can send extra
				// requests.
				r.put(code, getParameter(code));
			}
		}
		return r;
	}
	

		
}
