/*
 * Sends pinpad commands for PIN entry, card reading and transaction confirmation over the
 * connection held by PosDeviceBase. Each public method first checks isDeviceConnected, takes a hex
 * command template from transport.getCommand, patches header bytes and appends hex-encoded
 * parameters. It then calls transceive with a 300-byte buffer and a timeout argument of 3000. A
 * reply counts as success only when its last two bytes are 90 00; short replies, the -3 timeout
 * code and other status words are reported through sendErrorBroadcast. The swipe P2 flag lives in
 * SessionKeys and carries state from one readCardInfo call to the next and into
 * confirmTransaction.
 */
package com.cylalix.d.device;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cylalix.common.codec.BytesDecoder;
import com.cylalix.pos.util.HexUtil;
import com.cylalix.pos.util.TlvParser;
import com.cylalix.pos.util.TlvTag;
import com.cylalix.pos.command.CommandSet;

import java.util.HashMap;

public class PinpadDevice extends PosDeviceBase{
	private String tag = PinpadDevice.class.getSimpleName();
	/**
	 * Context used only to send error broadcasts.
	 */
	private Context context2;
	
	public PinpadDevice(CommandSet transport,Context context) {
		super(transport,context);
		this.context2 = context;
	}
	
	/**
	 * Broadcasts INTENT_ERROR with the failing operation (e.g. ERROR_SWIPECARD) as the extra key
	 * and the error text or hex status word as its value, so one receiver can tell operations
	 * apart by which extra is present.
	 */
	private void sendErrorBroadcast(String action,String errorCmd){
		Intent intent = new Intent("INTENT_ERROR");
		intent.putExtra(action, errorCmd);
		context2.sendBroadcast(intent);
	}
	
	// Left-pads the string with '0' so that its length is a multiple of 12
	private String connectBluetoothDevice(String oldStr)
	{
		String newStr = oldStr;
		// Example: a 5-char input gives 12 - 5 = 7 zeros and a 12-char result; a 0- or 12-char
		// input gives 12 here and is returned unchanged; 14 chars become 24.
		int length = 12 - newStr.length()%12;
		if(length!=12)
		{
			String temp = "";
			for(int k = 0;k<length;k++)
			{
				temp = temp+"0";
			}
			newStr =temp+newStr;
		}
		return newStr;
	}
	
	/**
	 * Encodes the text as GBK and writes each byte as two uppercase hex digits, high nibble first,
	 * e.g. "A" (0x41) becomes "41", and a two-byte GBK Chinese character becomes four digits;
	 * returns null if the encoding step throws.
	 */
	private String toGbkHex(String string)
	{
		String stringHex = null;
		try{
			byte[] data = string.getBytes("GBK");
			StringBuilder stringBuilder = new StringBuilder(data.length*2);
			for(int i = 0;i<data.length;i++)
			{
				// Masking with 0xf0 before the shift keeps a negative byte's sign extension out of
				// the index.
				stringBuilder.append("0123456789ABCDEF".charAt((data[i]&0xf0)>>4));
				stringBuilder.append("0123456789ABCDEF".charAt((data[i]&0x0f)>>0));
			}
			stringHex = stringBuilder.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return stringHex;
	}
	
	/**
	 * Asks the pinpad for an encrypted PIN block, building the command differently for audio and
	 * Bluetooth connections. Returns null when disconnected, on rejected input, on a failed
	 * exchange, or for any other device type; on success returns a map with encPinblock and
	 * generalRandom, both defaulting to empty strings.
	 */
	@Override
	public HashMap<String, String> getPinBlock(String cardNumber,byte mode, Object... params) {
		HashMap<String, String> result = null;

		try {
			if (!isDeviceConnected()) {
				Log.e(tag, "failed:no connection avaliable");
				return result;
			}
			
			result = new HashMap<String, String>();
			result.put("encPinblock","");
			result.put("generalRandom","");

			// Audio path: the trimmed card number must be exactly 16 characters and is sent as 8
			// raw bytes appended after the whole INPUT_AUDIOPIN template.
			if(getDeviceType() == DeviceType.AUDIO_DEVICE)
			{
				if ((cardNumber == null) || (cardNumber.trim().length() == 0)) {
					Log.e(tag, "failed:no pin input detected");
					return null;
				}
				else if(cardNumber.trim().length()!=16)
				{
					Log.e(tag, "failed:length error");
					return null;
				}
				// An unrecognised mode is only logged; it is still written into the command and
				// sent.
				if (mode == (byte) 0x00) {
					Log.i(tag, "style:encryption with pin");
				} else if (mode == (byte) 0x01) {
					Log.i(tag, "style:encryption without pin");
				} else {
					Log.e(tag,
							"unknown encryption mode,currently only support 0x00 and 0x01");
				}
				byte in[] = HexUtil.hexStringToBytes(cardNumber);

				byte[] cmdByte = HexUtil.hexStringToBytes(this.transport.getCommand("INPUT_AUDIOPIN"));
				// Byte 2 of the template carries the mode.
				cmdByte[2] = mode;
				byte sendCommand[] = new byte[cmdByte.length + in.length];
				System.arraycopy(cmdByte, 0, sendCommand, 0, cmdByte.length);
				System.arraycopy(in, 0, sendCommand, cmdByte.length, in.length);
				byte rapData[] = new byte[300];
				Log.i(tag, "prepare to get audio pin");
				int nret = transceive(sendCommand, sendCommand.length, rapData,
						3000);
				// Fewer than two reply bytes means there is no status word; only the -3 timeout
				// code also broadcasts, other failures just log.
				if (nret < 2) {
					Log.e(tag, "failed fetching pinblock");
					if(nret == -3)
					{
						Log.d(tag, "command interaction timeout!");
						sendErrorBroadcast("ERROR_GETENCPINBLOCK", "interaction timeout");
					}
					return null;
				} else {
					// The last two bytes are the status word; on 90 00 the bytes before it are
					// decoded as the PIN block.
					if ((rapData[nret - 2] == (byte) 0x90)
							&& (rapData[nret - 1] == (byte) 0x00)) {
						String encPinblock = BytesDecoder.decode(rapData,
								nret - 2);
						if (encPinblock == null
								|| encPinblock.trim().length() == 0) {
							encPinblock = "";
						}
						Log.i(tag, "encPinblock received");
						result.put("encPinblock", encPinblock);
						return result;
					} else {
						String statusCode = HexUtil.bytesToHexString(new byte[] {rapData[nret - 2], rapData[nret - 1] });
						sendErrorBroadcast("ERROR_GETENCPINBLOCK",statusCode);
						return null;
					}
				}
			}
			else if(getDeviceType() == DeviceType.BT_DEVICE)
			{
				byte[] cmdByte = null;
				// Bluetooth path: a 16-character card number selects GETPIN_WITHPINBLOCK and is
				// sent as data; anything else selects INPUT_PIN with no card number.
				if(cardNumber != null && cardNumber.trim().length()==16)
				{
					cmdByte = HexUtil.hexStringToBytes(this.transport.getCommand("GETPIN_WITHPINBLOCK"));
				}
				else
				{
					cmdByte = HexUtil.hexStringToBytes(this.transport.getCommand("INPUT_PIN"));
				}
				
				cmdByte[2] = mode;
				if (mode == (byte) 0x00) {
					Log.i(tag, "style:encryption with pin");
				} else if (mode == (byte) 0x01) {
					Log.i(tag, "style:encryption without pin");
				} else {
					Log.e(tag,
							"unknown encryption mode,currently only support 0x00 and 0x01");
				}
				StringBuffer sbData = new StringBuffer();
				if(cardNumber!=null&&cardNumber.trim().length()==16)
				{
					sbData.append(cardNumber);
				}
				// When SessionKeys expects a timeout byte or a random number, params must be
				// supplied, otherwise the call returns null before sending anything.
				if(params == null || params.length<=0){
					if(SessionKeys.getPinTimeoutLength() + SessionKeys.getPinRandomLength()>0){
						Log.d(tag, "no random number or input pin timeout input detected.");
						return null;
					}
				}
				else{
					// pos tracks the next params slot: a Byte timeout takes params[0] when a
					// timeout is expected, so the random number is read from params[0] or
					// params[1].
					int pos = 0;
					//把超时时间参数加上
					if(SessionKeys.getPinTimeoutLength() > 0){
						if(1 <= params.length){
							if(params[0] instanceof Byte){
								sbData.append(HexUtil.bytesToHexString(new byte[] {((Byte)params[0]).byteValue()}));
								pos++;
								Log.d(tag, "detect input pin timeout input.");
							}
							else{
								Log.d(tag, "input pin timeout formate error,only byte is permitted.");
								return null;
							}
						}
						else{
							Log.d(tag, "user didn't set input pin timeout");
						}
					}
					//把随机数补进去
					if(SessionKeys.getPinRandomLength() > 0){
						if(params[pos] instanceof String){
							String str = (String)params[pos];
							if(str.trim().length()%2 != 0){
								Log.d(tag, "input invalid:input random number length error.");
								return null;
							}
							if(str.trim().length() != SessionKeys.getPinRandomLength()*2){
								Log.d(tag, "input invalid:input random number length not consistent with cmd format");
								return null;
							}
							sbData.append(str);
							
						}
						else if(params[pos] instanceof byte[]){
							byte bRandom[] = (byte[])params[pos];
							if(bRandom.length != SessionKeys.getPinRandomLength()){
								Log.d(tag, "input invalid:input random number length not consistent with cmd format");
								return null;
							}
							sbData.append(HexUtil.bytesToHexString(bRandom));							
						}
						else{
							Log.d(tag, "input random number formate error,only String and byte[] is permitted.");
							return null;
						}
						Log.d(tag, "detect valid random number input.");
					}
				}
				
				// Data follows a 5-byte header taken from the template; e.g. card number (16
				// chars) + timeout (2) + 8-byte random (16) = 34 hex chars, 17 data bytes, a
				// 22-byte command with byte 4 set to 17.
				byte sendCommand[] = new byte[sbData.length()/2+5];
				System.arraycopy(cmdByte, 0, sendCommand, 0, 5);
				// With no data or an odd hex length, no data bytes are copied and byte 4 keeps the
				// template's value.
				if(sbData.length() == 0 || sbData.length()%2!=0){}
				else{
					byte b[] = HexUtil.hexStringToBytes(sbData.toString());
					sendCommand[4] = (byte)b.length;
					System.arraycopy(b, 0, sendCommand, 5, b.length);
				}
				byte rapData[] = new byte[300];
				int nret = transceive(sendCommand, sendCommand.length, rapData,
						3000);
				if (nret < 2) {
					Log.e(tag, "failed fetching pinblock");
					if(nret == -3)
					{
						Log.d(tag, "command interaction timeout!");
						sendErrorBroadcast("ERROR_GETENCPINBLOCK", "interaction timeout");
					}
					return null;
				} else {
					if ((rapData[nret - 2] == (byte) 0x90)
							&& (rapData[nret - 1] == (byte) 0x00)) {
						String decoded = BytesDecoder.decode(rapData,nret - 2);
						String encPinblock = "";
						String generalRandom = "";
						// The decoded reply splits at 16 characters: the first 16 are encPinblock
						// and any remainder is generalRandom; e.g. 32 characters give 16 and 16,
						// and fewer than 16 leave both empty.
						if (decoded != null && decoded.trim().length() != 0) {
							if(decoded.length() >= 16){
								encPinblock = decoded.substring(0,16);
								Log.i(tag, "encPinblock received");	
								if(decoded.length() > 16){
									generalRandom = decoded.substring(16);
									Log.i(tag, "generalRandom:"+generalRandom);	
								}			
							}
						}
						result.put("encPinblock", encPinblock);
						result.put("generalRandom", generalRandom);
						return result;
					}
					else {
						String statusCode = HexUtil.bytesToHexString(new byte[] {rapData[nret - 2], rapData[nret - 1] });
						sendErrorBroadcast("ERROR_GETENCPINBLOCK",statusCode);
						return null;
					}
				}
			}

		} catch (Exception e) {
			// Any exception thrown while building or sending ends in an execute error broadcast
			// and the null return below.
			Log.e(tag, "error occurs trying to get pinblock");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_GETENCPINBLOCK","execute error");
		}
		
		return null;
	}
	
	/**
	 * Starts a card read with a salt and an xor value, plus an optional random number, downgrade
	 * flag and P2 adjustment, then parses the TLV reply into a map of strings. The map's errorCode
	 * gives the outcome: 9000 success, 9001/9002 empty payload, 0011 failed exchange, 0012
	 * exception, or the device's status word. Inside the try, null comes only from disconnection
	 * or rejected extra arguments.
	 */
	@Override
	public HashMap<String, String> readCardInfo(String salt_h, String xorStr, byte bDowngradeMark,byte swipeWarningMode, Object... warningReason) {
		String oldStr = salt_h;
		// The salt is zero-padded on the left to a multiple of 12 hex characters, and only its
		// first 6 bytes are used below; e.g. "ABCDEF" becomes "000000ABCDEF".
		String newStr = connectBluetoothDevice(String.valueOf(oldStr));
		byte[] salt = HexUtil.hexStringToBytes(newStr);
		byte[] xor = HexUtil.hexStringToBytes(xorStr);
		HashMap<String, String> result = new HashMap<String, String>();
		try {
			if (!isDeviceConnected()) {
				Log.e(tag, "no connection avaliable");
				return null;
			}
			byte[] cmdByte = HexUtil.hexStringToBytes(this.transport.getCommand("SWIPE_CARD"));
			// Byte 3 (P2) starts from the flag stored in SessionKeys, which earlier reads and
			// confirmTransaction may have changed.
			cmdByte[3] = SessionKeys.getSwipeP2Flag();
			// Fixed 14-byte parameter block: 6 salt bytes, 6 xor bytes, downgrade mark, warning
			// mode. A salt or xor shorter than 6 bytes makes the copy throw, which the catch turns
			// into errorCode 0012.
			byte[] swipeCmdParam = new byte[14];
			System.arraycopy(salt, 0, swipeCmdParam, 0, 6);
			System.arraycopy(xor, 0, swipeCmdParam, 6, 6);
			swipeCmdParam[12] = bDowngradeMark;
			swipeCmdParam[13] = swipeWarningMode;
			
			StringBuffer sbWarningReason = new StringBuffer();
			// warningReason slots are consumed in order: a random number (only if
			// getSwipeRandomLength > 0), a downgrade flag Byte (only if getDowngradeFlagLength > 0
			// and one is present), then an optional Byte added to P2.
			if(warningReason != null && warningReason.length > 0){
			
				int pos = 0;
				//把随机数补进去
				if(SessionKeys.getSwipeRandomLength() > 0){
					if(warningReason[pos] instanceof String){
						String str = (String)warningReason[pos];
						if(str.trim().length()%2 != 0){
							Log.d(tag, "input invalid:input random number length error.");
							return null;
						}
						if(str.trim().length() != SessionKeys.getSwipeRandomLength()*2){
							Log.d(tag, "input invalid:input random number length not consistent with cmd format");
							return null;
						}
						sbWarningReason.append(str);
						
					}
					else if(warningReason[pos] instanceof byte[]){
						byte bRandom[] = (byte[])warningReason[pos];
						if(bRandom.length != SessionKeys.getSwipeRandomLength()){
							Log.d(tag, "input invalid:input random number length not consistent with cmd format");
							return null;
						}
						sbWarningReason.append(HexUtil.bytesToHexString(bRandom));							
					}
					else{
						Log.d(tag, "input random number formate error,only String and byte[] is permitted.");
						return null;
					}
					Log.d(tag, "detect valid random number input.");
					pos++;
				}
				if(SessionKeys.getDowngradeFlagLength() > 0){
					if(pos<warningReason.length){
						if(warningReason[pos] instanceof Byte){
							sbWarningReason.append(HexUtil.bytesToHexString(new byte[] {((Byte)warningReason[pos]).byteValue()}));
							Log.d(tag, "detect valid downgrade flag input.");
						}
						else{
							Log.d(tag, "input downgrade transaction flag formate error,only byte is permitted.");
							return null;
						}
						pos++;
					}
					else{
						Log.d(tag, "user didn't input downgrade transaction flag");
					}
				}
				// A trailing Byte changes P2 only when the stored flag is 0x00 or 0x80: e.g. 0x80
				// + 0x01 = 0x81, which is mapped to 0x01, and 0x00 + 0x01 = 0x01; with any other
				// stored flag the Byte is accepted but has no effect.
				if(warningReason.length > pos){
					if(warningReason[pos] instanceof Byte){
						if(SessionKeys.getSwipeP2Flag()==0x00 || SessionKeys.getSwipeP2Flag() == (byte)0x80){
							byte tmp = (byte)(SessionKeys.getSwipeP2Flag()+((Byte)warningReason[pos]).byteValue());
							if(tmp == (byte)0x81){
								tmp = 0x01;
							}
							cmdByte[3] = tmp;
						}
					}
					else{
						Log.d(tag, "input swipe card P2 flag formate error,only byte is permitted.");
						return null;
					}
				}
			}
			else{
				// Without extra arguments the call is refused if SessionKeys expects a random
				// number or a downgrade flag.
				if(SessionKeys.getSwipeRandomLength() + SessionKeys.getDowngradeFlagLength()>0){
					Log.d(tag, "no random number or downgrade transaction flag input detected.");
					return null;
				}
			}
			// A P2 of 0x80 goes out as 0x87, which includes a stored 0x80 plus a zero adjustment.
			if(cmdByte[3] == (byte)0x80){
				cmdByte[3] = (byte)0x87;
			}
			// 19 = 5 header bytes + 14 parameter bytes; extra data follows at offset 19 and byte 4
			// becomes its length plus 14, e.g. an 8-byte random and a flag give 9 + 14 = 23 and a
			// 28-byte command.
			byte sendCommand[] = new byte[19+sbWarningReason.length()/2];
			System.arraycopy(cmdByte, 0, sendCommand, 0, 5);
			System.arraycopy(swipeCmdParam, 0, sendCommand, 5, 14);
			if(sbWarningReason.length() == 0 || sbWarningReason.length()%2!=0){}
			else{
				byte b[] = HexUtil.hexStringToBytes(sbWarningReason.toString());
				sendCommand[4] = (byte)(b.length+14);
				System.arraycopy(b, 0, sendCommand, 19, b.length);
			}
			byte rapData[] = new byte[300];
			int ret = transceive(sendCommand, sendCommand.length, rapData,3000);
			// A 0x42 or 0x44 flag is used for one command only: it was already copied into P2
			// above and is reset to 0x80 here whether or not the exchange succeeded.
			if(SessionKeys.getSwipeP2Flag() == 0x42 || SessionKeys.getSwipeP2Flag() == 0x44){
				SessionKeys.setSwipeP2Flag((byte)0x80);
			}
			if (ret < 2)
			{
				Log.e(tag,  "error occurs,ret=" + ret);
				if(ret == -3)
				{
					Log.d(tag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_SWIPECARD","interaction timeout");
				}
				// A failed exchange yields errorCode 0011 rather than a null result.
				result.put("errorCode", "0011");
				return result;
			}
			byte data[] = new byte[ret];
			System.arraycopy(rapData, 0, data, 0, data.length);
			byte newData[] = null;
			if((rapData[ret-2] == (byte)0x90) && (rapData[ret-1] == 0x00))
			{
				// newData drops the first reply byte, which selects the card branch below, and the
				// two status bytes; e.g. ret 3 leaves 0 bytes.
				newData = new byte[ret-3];
				// An empty payload returns at once: a first byte of 0x01 gives 9001 and stores
				// flag 0x42, otherwise 9002 and 0x44; the next readCardInfo sends that flag once,
				// and confirmTransaction replaces it with 0x87.
				if(newData.length == 0){
					String errorCode;
					if(rapData[0] == 0x01){
						errorCode = "9001";
						SessionKeys.setSwipeP2Flag((byte)0x42);
					}
					else{
						errorCode = "9002";
						SessionKeys.setSwipeP2Flag((byte)0x44);
					}
					result.put("errorCode", errorCode);
					return result;
				}
				else{
					System.arraycopy(data, 1,newData, 0, newData.length);
				}
			}
			else{
				Log.d(tag,"failed fetching card information");
				String statusCode = HexUtil.bytesToHexString(new byte[] {data[ret - 2], data[ret - 1] });
				result.put("errorCode", statusCode);
				sendErrorBroadcast("ERROR_SWIPECARD", statusCode);
				return result;
			}
			// A first byte of 0x00 selects this branch, reported as cardType 00 with track fields;
			// any other value takes the cardType 01 branch below.
			if(data[0] == 0x00)
			{
				// This parser is given tags 1 to 10; fewer than 4 parsed tags leave every field
				// empty, yet the result still reports 9000.
				TlvParser parser = new TlvParser(new byte[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
				String cardType = "00";
				String cardNumber = "";
				String cardExpiry = "";
				String serviceCode = "";
				String encTrack2Ex = "";
				String encTrack3Ex = "";
				String randomNum = "";
				String batchFlowNum = "";
				
				TlvTag[] tlvTags = parser.parse(newData);
				if ( tlvTags == null || tlvTags.length < 4) {
					Log.d(tag,"track data back is not enough！");
				} else {
					for (int u = 0; u < tlvTags.length; u++) {
						if(tlvTags[u].getValue() != null){
							if(tlvTags[u].getValue().length == 0){continue;}
							String data1 = BytesDecoder.decode(tlvTags[u].getValue(),tlvTags[u].getValue().length);
							// The SessionKeys batch-flow tag is checked before the fixed tag
							// numbers, so if it equals one of them, that tag fills batchFlowNum
							// instead.
							if(Integer.valueOf(tlvTags[u].getTag()) == SessionKeys.getBatchFlowNumTag()){
								batchFlowNum = data1;
								Log.d(tag,"checkCard batchFlowNum:"+ data1);
							}
							else{
								switch(Integer.valueOf(tlvTags[u].getTag()))
								{
									case 1:
										// When 'f' occurs after the first character, the last
										// character is dropped, e.g. "1234f" becomes "1234".
										if(data1.indexOf("f")>0){
											cardNumber = data1.substring(0,data1.length()-1);
										}
										else{
											cardNumber = data1;
										}
										Log.d(tag,"checkCard cardNumber received");
										break;
									case 2:
										// Track data loses a trailing 'f' only when
										// getTrackPadMode is 1.
										if(SessionKeys.getTrackPadMode() == 1 && data1.endsWith("f")){
											encTrack2Ex = data1.substring(0,data1.length()-1);
										}
										else{
											encTrack2Ex = data1;
										}
										Log.d(tag,"checkCard encTrack2Ex received");
										break;
									case 3:
										if(SessionKeys.getTrackPadMode() == 1 && data1.endsWith("f")){
											encTrack3Ex = data1.substring(0,data1.length()-1);
										}
										else{
											encTrack3Ex = data1;
										}
										Log.d(tag,"checkCard encTrack3Ex received");
										break;
									case 4:
										Log.d(tag,"checkCard expiryDate received");
										cardExpiry = data1;
										break;
									case 5:
										Log.d(tag,"checkCard serviceCode received");
										serviceCode = data1;
										break;
									case 6:
										Log.d(tag,"checkCard randomNum:"+ data1);
										randomNum = data1;
										break;
									case 7:
										Log.d(tag,"checkCard batchFlowNum:"+ data1);
										batchFlowNum = data1;
										break;
								}
							}
						}
					}
				}
				result.put("errorCode", "9000");
				result.put("cardType", cardType);
				result.put("cardNumber", cardNumber);
				// cardholderName is always empty in this branch.
				result.put("cardholderName", "");
				result.put("expiryDate", cardExpiry);
				result.put("serviceCode", serviceCode);
				result.put("encTrack2Ex", encTrack2Ex);
				result.put("encTrack3Ex", encTrack3Ex);
				result.put("randomNum", randomNum);
				result.put("batchFlowNum", batchFlowNum);
			}
			else{
				// (byte)0x99 is -103 as a signed byte, which is why the switch below matches case
				// -103 for signTicketInfo.
				TlvParser parser = new TlvParser(new byte[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, (byte)0x99 });
				String cardType = "01";
				String cardSeqNum = "";
				String cardNumber = "";
				String icData = "";
				String encTrack2Ex = "";
				String cardExpiry = "";
				String randomNum = "";
				String batchFlowNum = "";
				String signTicketInfo = "";
				
				TlvTag[] tlvTags = parser.parse(newData);
				if ( tlvTags == null || tlvTags.length < 4) {
					Log.d(tag,"IC card data back is not enough！");
				} else {
					for (int u = 0; u < tlvTags.length; u++) {
						if(tlvTags[u].getValue() != null){
							if(tlvTags[u].getValue().length == 0){continue;}
							String data1 = BytesDecoder.decode(tlvTags[u].getValue(),tlvTags[u].getValue().length);
							if(Integer.valueOf(tlvTags[u].getTag()) == SessionKeys.getBatchFlowNumTag()){
								batchFlowNum = data1;
								Log.d(tag,"checkCard batchFlowNum:"+ data1);
								continue;
							}
							switch(Integer.valueOf(tlvTags[u].getTag()))
							{
								case 1:
									 Log.d(tag,"checkCard cardSeqNum:"+ data1);
									 cardSeqNum = data1;
									 break;
								case 2:
									if(data1.indexOf("f")>0){
										data1 = data1.substring(0,data1.length()-1);
									}
									Log.d(tag,"checkCard cardNumber received");
									cardNumber = data1;
									break;
								case 3:
									// IC data is upper-cased; the other fields keep the decoder's
									// case.
									icData = data1.toUpperCase();
									Log.d(tag,"checkCard icData received");
									break;
								case 4:
									Log.d(tag,"checkCard encTrack2Ex received");
									encTrack2Ex = data1;
									break;
								case 5:
									Log.d(tag,"checkCard expiryDate received");
									cardExpiry = data1;
									break;
								case 6:
									Log.d(tag,"checkCard randomNum:"+ data1);
									randomNum = data1;
									break;
								case 7:
									Log.d(tag,"checkCard batchFlowNum:"+ data1);
									batchFlowNum = data1;
									break;
								case -103:
									Log.d(tag,"checkCard signTicketInfo:"+ data1);
									signTicketInfo = data1;
									break;
							}
						}
					}
				}
				result.put("errorCode", "9000");
				result.put("cardType", cardType);
				result.put("cardSeqNum", cardSeqNum);
				result.put("cardNumber", cardNumber);
				result.put("icData", icData);
				result.put("encTrack2Ex", encTrack2Ex);
				result.put("expiryDate", cardExpiry);
				result.put("randomNum", randomNum);
				result.put("batchFlowNum", batchFlowNum);
				result.put("signTicketInfo", signTicketInfo);
			}
		} catch (Exception e) {
			Log.e(tag,  "error occurs trying to get swipe card Information.");
			e.printStackTrace();
			result.put("errorCode", "0012");
			sendErrorBroadcast("ERROR_SWIPECARD", "execute error");
			return result;
		}
		return result;
	}
	
	/**
	 * Sends CONFIRM_TRANSACTION, optionally with destination[0] as a GBK message of at most 10
	 * characters; returns true only on a 90 00 reply, and a null or longer message returns false
	 * without sending.
	 */
	@Override
	public boolean confirmTransaction(String... destination) {
		try{
			if (!isDeviceConnected()) {
				Log.e(tag, "no connection avaliable");
				return false;
			}
			StringBuffer sb = new StringBuffer();
			if(destination != null && destination.length>0){
				String phoneNo = destination[0];
				if(phoneNo == null || phoneNo.length()>10){
					Log.e(tag, "message length is not consistent with format");
					return false;
				}
				sb.append(toGbkHex(phoneNo));
				Log.e(tag, "message:"+sb.toString());
			}
			
			byte[] cmdByte = HexUtil.hexStringToBytes(this.transport.getCommand("CONFIRM_TRANSACTION"));
			// The command is sized from the whole template, but only its 5 header bytes are
			// copied; with a message, P2 becomes 0x01 and byte 4 the message byte count, e.g.
			// "12345" gives 5.
			byte sendCommand[] = new byte[cmdByte.length+sb.length()/2];
			System.arraycopy(cmdByte, 0, sendCommand, 0, 5);
			if(sb.length() <= 0 || sb.length()%2!=0){}
			else{
				byte b[] = HexUtil.hexStringToBytes(sb.toString());
				System.arraycopy(b, 0, sendCommand, 5, b.length);
				sendCommand[3] = 0x01;
				sendCommand[4] = (byte)b.length;
			}
			byte rapData[] = new byte[300];
			int ret = this.transceive(sendCommand, sendCommand.length, rapData, 3000);

			// A pending 0x42 or 0x44 swipe flag becomes 0x87 after any exchange, so the next
			// readCardInfo starts with P2 0x87.
			if(SessionKeys.getSwipeP2Flag() == 0x42 || SessionKeys.getSwipeP2Flag() == 0x44){
				SessionKeys.setSwipeP2Flag((byte)0x87);
			}
			if (ret < 2) {
				Log.e(tag, "order interaction failed");
				if(ret == -3)
				{
					Log.d(tag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_CONFIRMTRANSACTION", "interaction timeout");
				}
				return false;
			}
			else
			{
				if ((rapData[ret - 2] == (byte) 0x90)
						&& (rapData[ret - 1] == (byte) 0x00)) {
					Log.i(tag, "operation executed success.");
					return true;
				}
				else {
					String statusCode = HexUtil.bytesToHexString(new byte[] {rapData[ret - 2], rapData[ret - 1] });
					sendErrorBroadcast("ERROR_CONFIRMTRANSACTION", statusCode);
					return false;
				}
			}
		}catch(Exception e){
			Log.e(tag, "error occurs trying to confirm transaction");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_CONFIRMTRANSACTION", "execute error");
		}
		return false;
	}

}
