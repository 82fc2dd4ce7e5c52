/*
 * Reads a payment card through Controler and reports the outcome to a CardReaderListener as a
 * CardInfo. waitForCard repeats the detect request while the device reports a check error.
 * readCard then branches on the detected type. For magnetic cards it reads the track data. For
 * chip cards it runs startPayment, requests a list of EMV tags and parses their TLV reply into
 * CardInfo. completeOnlineTransaction later packs the host's answer back into TLV. The terminalNo
 * and transType set through the setters go out with every detect request.
 */
package com.mf.mpos.device;

import android.util.Log;

import com.mf.mpos.codes.Controler;
import com.mf.mpos.codes.EmvTag;
import com.mf.mpos.codes.ParamItem;
import com.mf.mpos.codes.ProtocolCodes.CardErrorType;
import com.mf.mpos.codes.ProtocolCodes.CardReaderType;
import com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode;
import com.mf.mpos.codes.ProtocolCodes.MaskMode;
import com.mf.mpos.codes.ProtocolCodes.PermitFlag;
import com.mf.mpos.codes.ProtocolCodes.ScopeType;
import com.mf.mpos.codes.ProtocolCodes.TrackType;
import com.mf.mpos.codes.ProtocolCodes.TransResult;
import com.mf.mpos.codes.ProtocolCodes.TransactionFunction;
import com.mf.mpos.codes.ProtocolCodes.YesNoFlag;
import com.mf.mpos.e.response.CardReadResponse;
import com.mf.mpos.e.response.CardTypeResponse;
import com.mf.mpos.e.response.EmvDataResponse;
import com.mf.mpos.e.response.TransactionResult;
import com.mf.mpos.util.ByteUtil;
import com.pos.api.device.CardInfo;
import com.pos.api.device.CardReaderListener;
import com.pos.api.device.MposCardReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CardReaderImpl implements MposCardReader {

	public static String TAG = "MPosCardReadermf";
	/**
	 * Replaced at the start of each readCard call. The listener receives this same object, which
	 * is still being filled in until onReadSuccess.
	 */
	CardInfo cardInfo = null;
	String terminalNo = "";
	/**
	 * Sent as the transaction type on every detect request until setTransType replaces it.
	 */
	String transType = "消费";

	public CardReaderImpl() {
	}

	@Override
	public void reset() {
		Controler.setAudioMode();
	}

	// 把联机响应数据打包成 TLV 交给终端继续处理 IC 卡交易
	@Override
	public void completeOnlineTransaction(String status, byte[] code, byte[] authMsg, byte[] responseField55) {

		// The offset adds up the lengths returned by appendTlv, so each TLV starts right after the
		// previous one. The final offset is passed on as the packed length. All three values, with
		// their tag headers, must fit in the 1024 bytes.
		byte[] arg = new byte[1024];
		int offset = 0;
		offset += ByteUtil.appendTlv(arg, offset, EmvTag.AUTH_RESPONSE_CODE, EmvTag.AUTH_RESPONSE_CODE.length, code, code.length);
		offset += ByteUtil.appendTlv(arg, offset, EmvTag.AUTH_MESSAGE, EmvTag.AUTH_MESSAGE.length, authMsg, authMsg.length);
		offset += ByteUtil.appendTlv(arg, offset, EmvTag.ISSUER_RESPONSE_DATA, EmvTag.ISSUER_RESPONSE_DATA.length, responseField55, responseField55.length);
		// Only the status "00" counts as approved. The status and all three byte arrays must be
		// non-null, since their lengths are read above.
		boolean approved = status.equals("00"); 		
		Controler.completeTransaction(approved, arg, offset);
		// This runs whether or not the transaction was approved.
		Controler.finishTransaction();
	}

	byte[] toTrackBytes(String t) {
		// Every 'D' becomes '=', so "1234D5678" turns into the bytes of "1234=5678". The bytes use
		// the platform default charset.
		t = t.replace("D", "=");
		return t.getBytes();
	}

	// 读卡校验错误时重新等待刷卡
	CardTypeResponse waitForCard(long TimeoutInSeconds, int CardType) {
		CardTypeResponse r = null;
		// There is no retry limit. The loop ends only on a device error or when the detected type
		// is something other than CHECKERR.
		while (true) {
			r = Controler.sendTransaction(transType, TimeoutInSeconds, CardType, CardReaderType.COMBINED, terminalNo);
			if (r.errorCode.equals(DeviceErrorCode.NOERROR)
					&& r.cardType.equals(CardErrorType.CHECKERR)) {
				Log.w(TAG, "OpenCardReader + CommEnum.SWIPECARDTYPE.CHECKERR");
				continue;
			}
			else {
				break;
			}
		}
		return r;
	}

	@Override
	public void readCard(long TimeoutInSeconds, int CardType, CardReaderListener callback) {
		Controler.checkDeviceReady();
		callback.onStart();
		cardInfo = new CardInfo();
		CardTypeResponse r = waitForCard(TimeoutInSeconds, CardType);
		if (r.errorCode.equals(DeviceErrorCode.NOERROR) == false) {
			callback.onReadFailed();
		} else if (r.cardType.equals(CardErrorType.MAGCARD)) {
			// For a magnetic card, the track data is requested unmasked. The track strings are
			// converted by toTrackBytes.
			CardReadResponse sessionResponse = Controler.sendSessionRequest(TrackType.COMBINED_N, MaskMode.NOMASK);

			cardInfo.setIcCard(false);
			if (sessionResponse.errorCode.equals(DeviceErrorCode.NOERROR)) {
				cardInfo.setCardNo(sessionResponse.cardNo);
				cardInfo.setTrack2(toTrackBytes(sessionResponse.track2));
				cardInfo.setTrack3(toTrackBytes(sessionResponse.track3));
				callback.onReadSuccess(cardInfo);
			} else {
				callback.onReadFailed();
			}
		} else if (r.cardType.equals(CardErrorType.ICCARD)) {
			// The read fails if startPayment returns a device error or if the result is REJECT or
			// FAIL. Any other result continues on to the tag request.
			TransactionResult result = Controler.startPayment(TimeoutInSeconds,
					0, TransactionFunction.FUNC_SALE, PermitFlag.FORBIT,
					ScopeType.FULL, YesNoFlag.YES);

			cardInfo.setIcCard(true);
			if (result.errorCode.equals(DeviceErrorCode.NOERROR) == false) {
				callback.onReadFailed();
				return;
			} else if (result.result.equals(TransResult.REJECT)
					|| result.result.equals(TransResult.FAIL)) {
				callback.onReadFailed();
				return;
			}
			// This is a raw list of tags to request from the card. PAN and EFFECTIVE_DATE appear
			// in it twice.
			List x = new ArrayList();
				   x.add(com.mf.mpos.codes.EmvTag.AID);
				   x.add(com.mf.mpos.codes.EmvTag.PAN); 
				   x.add(com.mf.mpos.codes.EmvTag.EFFECTIVE_DATE);
				   x.add(com.mf.mpos.codes.EmvTag.APP_LABEL);
				   x.add(com.mf.mpos.codes.EmvTag.CARDHOLDER_NAME); 
				   x.add(com.mf.mpos.codes.EmvTag.TRACK1);
				   x.add(com.mf.mpos.codes.EmvTag.TRACK2); 
				   x.add(com.mf.mpos.codes.EmvTag.CARD_NO);
				   x.add(com.mf.mpos.codes.EmvTag.EXPIRY_DATE);
				   x.add(com.mf.mpos.codes.EmvTag.SERVICE_CODE);
				   x.add(com.mf.mpos.codes.EmvTag.TRACK2_EQUIVALENT);
				   x.add(com.mf.mpos.codes.EmvTag.ISSUER_COUNTRY_CODE);
				   x.add(com.mf.mpos.codes.EmvTag.PAN);
				   x.add(com.mf.mpos.codes.EmvTag.EFFECTIVE_DATE);
				   x.add(com.mf.mpos.codes.EmvTag.AFL);
				   x.add(com.mf.mpos.codes.EmvTag.AIP);
				   x.add(com.mf.mpos.codes.EmvTag.TVR);
				   x.add(com.mf.mpos.codes.EmvTag.TSI);
				   x.add(com.mf.mpos.codes.EmvTag.ATC);
				   x.add(com.mf.mpos.codes.EmvTag.CVM_RESULTS);
				   x.add(com.mf.mpos.codes.EmvTag.TRANSACTION_TYPE);
				   x.add(com.mf.mpos.codes.EmvTag.APP_PREFERRED_NAME);
				   x.add(com.mf.mpos.codes.EmvTag.CRYPTOGRAM_INFO);
				   x.add(com.mf.mpos.codes.EmvTag.PAN_SEQUENCE_NO);
				   x.add(com.mf.mpos.codes.EmvTag.TERMINAL_AID);
				   x.add(com.mf.mpos.codes.EmvTag.TRACK1_EQUIVALENT);
				   x.add(com.mf.mpos.codes.EmvTag.APP_EXPIRATION_DATE);
				   x.add(com.mf.mpos.codes.EmvTag.APP_VERSION);
				   x.add(com.mf.mpos.codes.EmvTag.ISSUER_APP_DATA);
				   x.add(com.mf.mpos.codes.EmvTag.ISSUER_SCRIPT_1);
				   x.add(com.mf.mpos.codes.EmvTag.ISSUER_SCRIPT_2);

			EmvDataResponse paramResponse = Controler.packAndSend(x);

			if (paramResponse.errorCode == DeviceErrorCode.NOERROR) {

				Vector<ParamItem> params = new Vector<ParamItem>();
				ByteUtil.parseTlv(params, paramResponse.data, paramResponse.data.length);
				// icData keeps the whole raw TLV reply, including tags that the loop below does
				// not map.
				cardInfo.setIcData(paramResponse.data);
				// Items are applied in reply order, so a later item overwrites an earlier one.
				// TRACK2 and TRACK2_EQUIVALENT both set track2, and whichever comes later wins.
				// Only the equivalent value goes through the 'D' to '=' conversion.
				for (ParamItem e : params) {
					if (e.isTag(EmvTag.CARD_NO)) {
						cardInfo.setCardNo(e.getText());
					} else if (e.isTag(EmvTag.APP_LABEL)) {
						cardInfo.setAppLabel(e.value);
					} else if (e.isTag(EmvTag.TRACK1)) {
						cardInfo.setTrack1(e.getBytes());
					} else if (e.isTag(EmvTag.TRACK2)) {
						cardInfo.setTrack2(e.getBytes());
					} else if (e.isTag(EmvTag.PAN)) {
						cardInfo.setPan(e.value);
					} else if (e.isTag(EmvTag.SERVICE_CODE)) {
						cardInfo.setServiceCode(e.getText());
					} else if (e.isTag(EmvTag.EXPIRY_DATE)) {
						cardInfo.setExpiryDate(e.getText());
					} else if (e.isTag(EmvTag.EFFECTIVE_DATE)) {
						cardInfo.setEffectiveDate(e.value);
					} else if (e.isTag(EmvTag.CARDHOLDER_NAME)) {
						cardInfo.setCardholderName(e.value);
					} else if (e.isTag(EmvTag.TRACK2_EQUIVALENT)) {
						byte[] buf = toTrackBytes(e.getText(true));
						cardInfo.setTrack2(buf);
					} else if (e.isTag(EmvTag.AID)) {
						cardInfo.setAid(e.value);
					}
				}
				// The listener is called before finishTransaction, so its callback runs while the
				// chip transaction is still open.
				callback.onReadSuccess(cardInfo);
				Controler.finishTransaction();
				return;
			}
			else {
				callback.onReadFailed();
				Controler.finishTransaction();
				return;
				
			}

		} else if (r.cardType == CardErrorType.USERCACEL) {
				callback.onCancelled();
		} else {
		// Any other detected type is logged by name and reported as a failure.
		Log.w(TAG, r.cardType.name());
			callback.onReadFailed();
		}
	}

	@Override
	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo; 
	}

	@Override
	public void setTransType(String transType) {
		this.transType = transType;
	}

}
