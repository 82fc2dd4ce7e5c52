/*
 * Holds the reply objects for several remote services, all nested in one abstract base whose
 * toString builds a text dump through reflection. Three abstract families carry status fields and
 * a SUCCESS_CODE constant: the app server ("0000"), the trade server ("00") and the lottery server
 * ("00"). A fourth, for the file server, carries a data string and a byte array instead of a
 * status. Concrete nested classes add per-request fields, mostly with getters only, and no code
 * here assigns those fields. Status is read through the family's getters, which merge the
 * spellings the fields may be filled under, and can be compared with that family's SUCCESS_CODE.
 */
package com.jk.shoushua.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Root type, Serializable so every subclass is too. The non-static inner classes below (Record,
 * RateBean, BindBankCard, BankInfo, CityInfo, SubBankInfo, UnionPayBankCardBind) each need an
 * enclosing ResponseModel instance when created with new, and they keep a hidden reference to it.
 */
public abstract class ResponseModel implements Serializable{

	/**
	 * Builds "**name-->value" for each field returned by getClass().getFields(), which lists only
	 * public fields, inherited and static ones included. The subclasses keep their data in
	 * package-private or private fields, so those are left out. For Login the result is just
	 * "**SUCCESS_CODE-->0000", taken from the public static constant of AppServerResponseModel.
	 * Entries are joined with no separator other than the leading "**", and their order is
	 * whatever getFields returns, which is not guaranteed.
	 */
	@Override
	public String toString() {
		Field fields[] = this.getClass().getFields();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			try {
				// Turns off access checks for the get call below; get(this) ignores the instance
				// for static fields and boxes primitive values.
				fields[i].setAccessible(true);
				// String concatenation prints a null field value as "null" rather than failing.
				sb.append("**" + fields[i].getName() + "-->" + fields[i].get(this));
			} catch (IllegalAccessException e) {
				// A field that cannot be read is logged and skipped, and the loop goes on, so that
				// field is simply missing from the result instead of aborting toString.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		// Gives "" when the class has no public field at all.
		return sb.toString();
	}

	/**
	 * App-server family. Each status value may be filled under two spellings, lower camel case
	 * (returnCode, returnCon) or upper case (RETURNCODE, RETURNCON), and the getters merge them.
	 * Compare the code with SUCCESS_CODE "0000".
	 */
	public static abstract class AppServerResponseModel extends ResponseModel {
		public final static String SUCCESS_CODE = "0000";
		String returnCode;
		String returnCon;
		String RETURNCODE;
		String RETURNCON;

		public String getRETURNCODE() {
			// The upper-case field wins when it is non-empty; TextUtils.isEmpty treats null and ""
			// alike. Example: RETURNCODE = "" and returnCode = "0000" gives "0000"; if both are
			// null the result is null.
			return TextUtils.isEmpty(RETURNCODE) ? returnCode : RETURNCODE;
		}

		public String getRETURNCON() {
			// Same rule for the message: RETURNCON if non-empty, otherwise returnCon, which may
			// itself be null.
			return TextUtils.isEmpty(RETURNCON) ? returnCon : RETURNCON;
		}

	}

	/**
	 * Trade-server family, with SUCCESS_CODE "00". The code getter uses the same two-spelling rule
	 * as the app-server family. The message getter also falls back to errorMsg and never returns
	 * null.
	 */
	public static abstract class TradeServerResponseModel extends ResponseModel {
		public final static String SUCCESS_CODE = "00";
		String returnCode;
		String returnCon;
		String errorMsg;

		String RETURNCODE;
		String RETURNCON;

		public String getRETURNCODE() {
			return TextUtils.isEmpty(RETURNCODE) ? returnCode : RETURNCODE;
		}

		public String getRETURNCON() {
			// When RETURNCON is empty, returnCon is used unless it is null, and only then
			// errorMsg. A returnCon of "" is kept, and errorMsg is not consulted in that case.
			// When RETURNCON is non-empty it is the message. Example: RETURNCON null, returnCon
			// null, errorMsg "x" gives "x". RETURNCON "", returnCon "", errorMsg "x" gives "".
			String message = TextUtils.isEmpty(RETURNCON) ?
					(returnCon == null ? errorMsg : returnCon) :
					(RETURNCON == null ? errorMsg : RETURNCON);
			// Turns a null or empty pick into "", so callers can use the result without a null
			// check.
			return TextUtils.isEmpty(message) ? "" : message;
		}
	}
	/**
	 * Lottery-server family with a single spelling, respCode and respMsg. Both are returned as
	 * stored with no fallback, so either may be null. Compare respCode with SUCCESS_CODE "00".
	 */
	public static abstract class LotteryServerResponseModel extends ResponseModel {
		public final static String SUCCESS_CODE = "00";
		String respCode;
		String respMsg;
		public String getRespCode() {
			return respCode;
		}
		public String getRespMsg() {
			return respMsg;
		}
	}


	/**
	 * Login reply. Status comes through the inherited two-spelling getters; the other fields are
	 * returned as stored and are null when never set.
	 */
	public static final class Login extends AppServerResponseModel {
		String MERC_ID;

		String accountStatus;
		String upgrade;
		String isBrush;
		String mobileOperateType;
		String inMno;
		String TOKEN_ID;
		String ISFIRST;
		String ISFIRSTMSG;

		public String getISFIRST() {
			return ISFIRST;
		}

		public String getMERC_ID() {
			return MERC_ID;
		}

		public String getInMno() {
			return inMno;
		}

		public String getIsBrush() {
			return isBrush;
		}

		public String getMobileOperateType() {
			return mobileOperateType;
		}

		public String getAccountStatus() {
			return accountStatus;
		}

		public String getUpgrade() {
			return upgrade;
		}

		public String getTOKEN_ID() {
			return TOKEN_ID;
		}

		public String getISFIRSTMSG() {
			return ISFIRSTMSG;
		}
	}


	/**
	 * Bound-terminal reply. posList and posDetailList are kept as raw strings, so any parsing of
	 * their content is left to the caller.
	 */
	public static final class PosBindList extends AppServerResponseModel {
		String posList;
		String posDetailList;
		String TOKEN_ID;

		public String getPosList() {
			return posList;
		}

		public String getTOKEN_ID() {
			return TOKEN_ID;
		}

		public String getPosDetailList() {
			return posDetailList;
		}
	}

	public static final class IsSetPayPassword extends LotteryServerResponseModel {
		String isPass;


		public String getIsPass() {
			return isPass;
		}
	}

	public static final class GetLotterySwitch extends LotteryServerResponseModel {


		/**
		 * The getter returns this list itself, not a copy, so changes made through it change this
		 * reply object.
		 */
		ArrayList<FunctionSwitch> functionSwitch;

		public ArrayList<FunctionSwitch> getFunctionSwitch() {
			return functionSwitch;
		}
	}

	/**
	 * Plain name/value pair used as an element of GetLotterySwitch's list. Unlike the reply
	 * classes it is not a ResponseModel and not Serializable, and it has setters, so it can also
	 * be built by hand.
	 */
	public static final class FunctionSwitch {
		String codeType;
		String codeValue;

		public String getCodeType() {
			return codeType;
		}

		public void setCodeType(String codeType) {
			this.codeType = codeType;
		}

		public String getCodeValue() {
			return codeValue;
		}

		public void setCodeValue(String codeValue) {
			this.codeValue = codeValue;
		}
	}

	/**
	 * Lottery-system entry reply. All fields are Strings returned as stored, flags such as isPass
	 * and agreeFlag included.
	 */
	public static final class InLotterySystem extends LotteryServerResponseModel {
		String backUrl;
		String signature;
		String TOKEN_ID;
		String lotteryUid;
		String isPass;
		String agreeFlag;

		public String getBackUrl() {
			return backUrl;
		}

		public String getIsPass() {
			return isPass;
		}

		public String getLotteryUid() {
			return lotteryUid;
		}

		public String getTOKEN_ID() {
			return TOKEN_ID;
		}

		public String getSignature() {
			return signature;
		}

		public String getAgreeFlag() {
			return agreeFlag;
		}
	}

	/**
	 * Fee query reply. The two amounts and the rate are kept as strings, so any arithmetic needs
	 * the caller to parse them first.
	 */
	public static final class QueryLotteryDraw extends LotteryServerResponseModel {
		String feeAmount;//抵扣金额
		String setAmount;//到账金额
		String rate;//费率

		public String getFeeAmount() {
			return feeAmount;
		}

		public String getSetAmount() {
			return setAmount;
		}

		public String getRate() {
			return rate;
		}
	}

	/**
	 * This and the next three classes share one shape: the lottery status plus a TOKEN_ID string.
	 */
	public static final class UpdatePayPassword extends LotteryServerResponseModel {
		String TOKEN_ID;

		public String getTOKEN_ID() {
			return TOKEN_ID;
		}
	}

	public static final class AddPayPassword extends LotteryServerResponseModel {
		String TOKEN_ID;

		public String getTOKEN_ID() {
			return TOKEN_ID;
		}
	}

	public static final class BalancePay extends LotteryServerResponseModel {
		String TOKEN_ID;

		public String getTOKEN_ID() {
			return TOKEN_ID;
		}
	}
    public static final class BalanceWithDraws extends LotteryServerResponseModel {
		String TOKEN_ID;

		public String getTOKEN_ID() {
			return TOKEN_ID;
		}
	}

    /**
     * Static bean with public fields and matching getters, so values can be set directly as well
     * as read. It is not a ResponseModel and carries no status.
     */
    public static class DeviceBean {
		public String posModel;
		public String serialNumber;
		public String bindTime;
		public String unbindTime;
		public String bindStyle;

        public String getPosModel() {
            return posModel;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getBindTime() {
            return bindTime;
        }

        public String getUnbindTime() {
            return unbindTime;
        }

        public String getBindStyle() {
            return bindStyle;
        }
	}

	/**
	 * Carries only the inherited status code and message. Several classes below, such as
	 * PhoneNOVerify, Register and SetPassWord, have this same empty shape.
	 */
	public static final class BindDevice extends AppServerResponseModel {
	}

	/**
	 * Trade-server reply with wk and batNo as strings. Status follows the trade-server rules, so
	 * getRETURNCON never yields null here.
	 */
	public static final class WorkKey extends TradeServerResponseModel {
		String wk;
		String batNo;

		public String getBatNo() {
			return batNo;
		}

		public String getWk() {
			return wk;
		}
	}

	/**
	 * isReg and isAuth are ints, so an unset value reads as 0 and cannot be told apart from an
	 * explicit 0.
	 */
	public static final class MobileNOVerify extends AppServerResponseModel {
		int isReg;
		int isAuth;

		public int getIsReg() {
			return isReg;
		}

		public int getIsAuth() {
			return isAuth;
		}
	}

	public static final class PhoneNOVerify extends AppServerResponseModel {

	}

	/**
	 * SendVerifyCode and VerifyCode below have the same shape: the app status plus a verifyCode
	 * string.
	 */
	public static final class SendVerifyCode extends AppServerResponseModel {
		String verifyCode;

		public String getVerifyCode() {
			return verifyCode;
		}
	}

	public static final class VerifyCode extends AppServerResponseModel {
		String verifyCode;

		public String getVerifyCode() {
			return verifyCode;
		}
	}

    public static final class Register extends AppServerResponseModel {
	}

	public static final class SetPassWord extends AppServerResponseModel {
	}

	/**
	 * Carries a subset of Login's fields under the same names: MERC_ID, TOKEN_ID, inMno, isBrush
	 * and mobileOperateType.
	 */
	public static final class DoRegister extends AppServerResponseModel {
		String MERC_ID;
		String TOKEN_ID;
		String inMno;
		String isBrush;
		String mobileOperateType;

		public String getMERC_ID() {
			return MERC_ID;
		}

		public String getTOKEN_ID() {
			return TOKEN_ID;
		}

		public String getInMno() {
			return inMno;
		}

		public String getIsBrush() {
			return isBrush;
		}

		public String getMobileOperateType() {
			return mobileOperateType;
		}

	}


	public static final class UpdatePassWord extends AppServerResponseModel {

	}

	/**
	 * Both overrides only call super, so behaviour matches the inherited two-spelling fallback.
	 */
	public static final class DrawPassWord extends AppServerResponseModel {

		@Override
		public String getRETURNCODE() {
			return super.getRETURNCODE();
		}

		@Override
		public String getRETURNCON() {
			return super.getRETURNCON();
		}
	}

    /**
     * Account balance reply. The balances are strings; ISUSEREXIST is an int and reads 0 when
     * unset.
     */
    public static final class AccountAmount extends AppServerResponseModel {
		private int ISUSEREXIST;		//是否存在用户
		private String CASHACCOUNTBAL;	//可提现金额
		private String NOCURRENTSTL;

		private String totalBalance;
		private String freezeBalance;
		private String riskControlFreeze;
		private String drawBalance;
		private String deviceDeposit;
		private String lotteryBalance;
		private String lotteryFlag;

		/**
		 * This override reads only the upper-case field and drops the fallback to returnCode. A
		 * reply that filled only returnCode therefore yields null here.
		 */
		public String getRETURNCODE() {
			return RETURNCODE;
		}

		/**
		 * Same for the message: returnCon is ignored, and null comes back when only it was filled.
		 */
		public String getRETURNCON() {
			return RETURNCON;
		}

		public String getNOCURRENTSTL() {
			return NOCURRENTSTL;
		}

		public String getCASHACCOUNTBAL() {
			return CASHACCOUNTBAL;
		}

		public int getISUSEREXIST() {
			return ISUSEREXIST;
		}

		public String getDeviceDeposit() {
			return deviceDeposit;
		}

		public String getDrawBalance() {
			return drawBalance;
		}

		public String getFreezeBalance() {
			return freezeBalance;
		}

		public String getRiskControlFreeze() {
			return riskControlFreeze;
		}

		public String getTotalBalance() {
			return totalBalance;
		}
		public String getLotteryBalance() {
			return lotteryBalance;
		}

		public String getLotteryFlag() {
			return lotteryFlag;
		}
	}

    /**
     * Account profile reply. BNKCRDCOUNT is an int and reads 0 when unset; the other fields are
     * strings returned as stored.
     */
    public static final class AccountProfile extends AppServerResponseModel {
        private String accountStatus;//账户状态
        private String depositStatus;

        private String MERC_CNM;	//商户名称
        private String MERC_SN;

        private String LASTLOGINTIME;//最后登陆时间
        private String NOCURRENTSTL;
        private String ACCOUNTTYP;
        private String STLTYP;
		private String STLCYCLE;
		private int BNKCRDCOUNT;
        private String TOKEN_ID;

        public String getMERC_CNM() {
            return MERC_CNM;
        }

        public String getMERC_SN() {
            return MERC_SN;
        }

        public String getDepositStatus() {
            return depositStatus;
        }

        public String getLASTLOGINTIME() {
            return LASTLOGINTIME;
        }

        public String getNOCURRENTSTL() {
            return NOCURRENTSTL;
        }

        public String getACCOUNTTYP() {
            return ACCOUNTTYP;
        }

        public String getSTLTYP() {
            return STLTYP;
        }

        public String getSTLCYCLE() {
            return STLCYCLE;
        }

        public int getBNKCRDCOUNT() {
            return BNKCRDCOUNT;
        }

        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        public String getAccountStatus() {
            return accountStatus;
        }
    }
    /**
     * Like AccountAmount, these overrides read only RETURNCODE and RETURNCON. The lower-case
     * spellings are ignored, and null comes back when only those were filled.
     */
    public static final class DeviceUnbinding extends AppServerResponseModel {
        public String getRETURNCODE() {
            return RETURNCODE;
        }

        public String getRETURNCON() {
            return RETURNCON;
        }
    }

	/**
	 * Device-type reply. Unlike most replies it has setters, so its fields can also be changed
	 * after creation. Its status overrides just delegate to the inherited fallback.
	 */
	public static final class GetDeviceType extends AppServerResponseModel {
        private String TOKEN_ID;
        private String deviceType;
		private String message;

        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getDeviceType() {
			return deviceType;
		}

		public void setDeviceType(String deviceType) {
			this.deviceType = deviceType;
		}

		@Override
		public String getRETURNCODE() {
			return super.getRETURNCODE();
		}

		@Override
		public String getRETURNCON() {
			return super.getRETURNCON();
		}
	}

	/**
	 * Card-fee validity reply. Start and end times are strings returned as stored, with no parsing
	 * or range check here.
	 */
	public static final class GetBrushType extends AppServerResponseModel {
		private String isEffective;//是否生效 0-否， 1-是
		private String brushStartTime;//刷卡计费有效开始时间
		private String brushEndTime;//刷卡计费有效结束时间
		private String tradeFlag;//是否交易 0-否， 1-是

		public String getIsEffective() {
			return isEffective;
		}

		public void setIsEffective(String isEffective) {
			this.isEffective = isEffective;
		}

		public void setBrushStartTime(String brushStartTime) {
			this.brushStartTime = brushStartTime;
		}
		public String getBrushStartTime(){
			return brushStartTime;
		}
		public void setBrushEndTime(String brushEndTime) {
			this.brushEndTime = brushEndTime;
		}
		public String getBrushEndTime(){
			return brushEndTime;
		}
		public void setTradeFlag(String tradeFlag) {
			this.tradeFlag = tradeFlag;
		}

		public String getTradeFlag(){
			return tradeFlag;
		}

		@Override
		public String getRETURNCODE() {
			return super.getRETURNCODE();
		}
		@Override
		public String getRETURNCON() {
			return super.getRETURNCON();
		}
	}


	/**
	 * GetAuthFaceStatus and SubmitAuthFaceData only delegate their status getters to super, so
	 * they behave like a plain status-only reply.
	 */
	public static final class GetAuthFaceStatus extends AppServerResponseModel {

		@Override
		public String getRETURNCODE() {
			return super.getRETURNCODE();
		}

		@Override
		public String getRETURNCON() {
			return super.getRETURNCON();
		}
	}

	public static final class SubmitAuthFaceData extends AppServerResponseModel {

		@Override
		public String getRETURNCODE() {
			return super.getRETURNCODE();
		}

		@Override
		public String getRETURNCON() {
			return super.getRETURNCON();
		}
	}

	/**
	 * Verification status reply. Most fields have both a getter and a setter, but authSts,
	 * isSwingCard, isSwipingCard, mercId and isNeed can only be read. rateList holds RateBean
	 * items, which are inner classes and need an enclosing ResponseModel to be created with new.
	 */
	public static final class AuthStatus extends AppServerResponseModel {
		private String authSts;
		private String bankNum;
		private String isSwingCard;
		private String isSwipingCard;
		private String signPath;
		private String mercId;
		private String phoneNum;
		private String mcc;

		private String idCardFacePath;
		private String idCardBackPath;
		private String idCardHandPath;
		private String creditCardPath;
		private String operateChineseName;
		private String operateLicNumber;
		private String businessAddress;
		private String isNeed;
		private String name;
		private String idCardNo;
		private List<RateBean> rateList;
		public void setIdCardNo(String idCardNo){
			this.idCardNo=idCardNo;
		}
		public String getIdCardNo(){
			return idCardNo;
		}

		public void setName(String name){
			this.name=name;
		}
		public String getName(){
			return name;
		}
		public String getIsSwingCard() {
			return isSwingCard;
		}
		public String getIsNeed() {
			return isNeed;
		}

		public void setSignPath(String signPath) {
			this.signPath=signPath;
		}
		public String getSignPath(){
			return signPath;
		}

		public String getMercId() {
			return mercId;
		}
		public void setPhoneNum(String phone) {
			this.phoneNum=phone;
		}
		public String getPhoneNum(){
			return phoneNum;
		}
		public void setBankNum(String bankNum) {
			this.bankNum=bankNum;
		}
		public String getBankNum(){
			return bankNum;
		}
		public void setIdCardFacePath(String idCardFacePath) {
			this.idCardFacePath=idCardFacePath;
		}
		public String getIdCardFacePath(){
			return idCardFacePath;
		}
		public void setIdCardBackPath(String idCardBackPath) {
			this.idCardBackPath=idCardBackPath;
		}
		public String getIdCardBackPath(){
			return idCardBackPath;
		}
		public void setIdCardHandPath(String idCardHandPath) {
			this.idCardHandPath=idCardHandPath;
		}
		public String getIdCardHandPath(){
			return idCardHandPath;
		}
		public void setCreditCardPath(String creditCardPath) {
			this.creditCardPath=creditCardPath;
		}
		public String getCreditCardPath(){
			return creditCardPath;
		}
		public void setOperateChineseName(String operateChineseName) {
			this.operateChineseName=operateChineseName;
		}
		public String getOperateChineseName(){
			return operateChineseName;
		}
		public void setOperateLicNumber(String operateLicNumber) {
			this.operateLicNumber=operateLicNumber;
		}
		public String getOperateLicNumber(){
			return operateLicNumber;
		}
		public void setBusinessAddress(String businessAddress) {
			this.businessAddress=businessAddress;
		}
		public String getBusinessAddress(){
			return businessAddress;
		}
		public String getIsSwipingCard() {
			return isSwipingCard;
		}
		public void setMcc(String mcc) {
			this.mcc=mcc;
		}
		public String getMcc(){
			return mcc;
		}
		public List<RateBean> getRateList() {
			return rateList;
		}

		/**
		 * Stores the given list reference, and getRateList hands back that same list.
		 */
		public void setRateList(List<RateBean> rateList) {
			this.rateList = rateList;
		}

		public String getAuthSts() {
			return authSts;
		}

	}

    /**
     * Non-static inner class, so code outside a ResponseModel instance must create it as outer.new
     * Record() rather than new Record().
     */
    public class Record{
		private String mobile;
		private String changeType;
		private String changeMobile;
		private String updateTime;

		public String getChangeMobile() {
			return changeMobile;
		}

		public String getChangeType() {
			return changeType;
		}

		public String getMobile() {
			return mobile;
		}

		public String getUpdateTime() {
			return updateTime;
		}
	}
	/**
	 * Holds a list of Record entries. The getter and setter pass the list reference through
	 * without copying, and the status overrides just call super.
	 */
	public static final class ModifyRecord extends AppServerResponseModel {
		private ArrayList<Record> RESULTLIST;

		public ArrayList<Record> getRESULTLIST() {
			return RESULTLIST;
		}

		public void setRESULTLIST(ArrayList<Record> RESULTLIST) {
			this.RESULTLIST = RESULTLIST;
		}
		public String getRETURNCODE() {
			return super.getRETURNCODE();
		}

		public String getRETURNCON() {
			return super.getRETURNCON();
		}
	}
	public static final class ModifyPhone extends AppServerResponseModel {
		@Override
		public String getRETURNCODE() {
			return super.getRETURNCODE();
		}
		@Override
		public String getRETURNCON() {
			return super.getRETURNCON();
		}
	}
	/**
	 * Switch and limit values, all strings with getters and setters. Unlike most replies this
	 * class is not final, so it can be subclassed.
	 */
	public static class TradeSwitch extends AppServerResponseModel {
		String openP;
		String openW;
		String openA;
		String openU;
		String smWhite;

		String mqAmt;
		String mmAmt;

		String faceAuth;//人脸识别开关

		public String getOpenP() {
			return openP;
		}

		public void setOpenP(String openP) {
			this.openP = openP;
		}

		public String getOpenW() {
			return openW;
		}

		public void setOpenW(String openW) {
			this.openW = openW;
		}

		public String getOpenA() {
			return openA;
		}

		public void setOpenA(String openA) {
			this.openA = openA;
		}

		public String getOpenU() {
			return openU;
		}

		public void setOpenU(String openU) {
			this.openU = openU;
		}

		public String getSmWhite() {
			return smWhite;
		}

		public void setSmWhite(String smWhite) {
			this.smWhite = smWhite;
		}

		public String getMqAmt() {
			return mqAmt;
		}

		public void setMqAmt(String mqAmt) {
			this.mqAmt = mqAmt;
		}

		public String getMmAmt() {
			return mmAmt;
		}

		public void setMmAmt(String mmAmt) {
			this.mmAmt = mmAmt;
		}
		public String getFaceAuth() {
			return faceAuth;
		}

		public void setFaceAuth(String faceAuth) {
			this.faceAuth = faceAuth;
		}
	}

	/**
	 * Rate entry, inner and Serializable. Serializing it also writes its hidden reference to the
	 * enclosing ResponseModel, which is Serializable too.
	 */
	public class RateBean implements Serializable{

		private long id;
		private String TYPENAME;
		private String MCC;//行业名称
		/**
		 * Both caps are ints, so an unset cap reads as 0.
		 */
		private int MAXFEEAMOUNT1;//封顶金额(定)
		private int MAXFEEAMOUNT;//封顶金额(计)
		private String RATE;//费率
		private String RATE1;//费率
		private String IMAGEPATH;
		private String FEECAPFLAG;
		public long getId(){
			return id;
		}
		public String getTYPENAME() {
			return TYPENAME;
		}
		public String getRATE(){
			return RATE;
		}
		public int getMAXFEEAMOUNT1(){
			return MAXFEEAMOUNT1;
		}
		public int getMAXFEEAMOUNT(){
			return MAXFEEAMOUNT;
		}
		public String getMCC(){
			return MCC;
		}
		public String getIMAGEPATH(){
			return IMAGEPATH;
		}
		public String getFEECAPFLAG() {
			return FEECAPFLAG;
		}
		public String getRATE1(){
			return RATE1;
		}
		/**
		 * Unlike the base reflective dump, this names every private field explicitly, so all nine
		 * values appear in a fixed order.
		 */
		@Override
		public String toString() {
			return "RateBean [id=" + id + ", TYPENAME=" + TYPENAME + ", RATE=" + RATE + ", MAXFEEAMOUNT1="
					+ MAXFEEAMOUNT1 + ", MAXFEEAMOUNT=" + MAXFEEAMOUNT + ", MCC=" + MCC + ", IMAGEPATH=" + IMAGEPATH
					+ ", FEECAPFLAG=" + FEECAPFLAG + ", RATE1=" + RATE1 + "]";
		}


	}

	/**
	 * List reply. getRESULTLIST returns the stored list, which is null when never set.
	 */
	public static final class BankCardList extends AppServerResponseModel {

		private List<BindBankCard> RESULTLIST;

		public List<BindBankCard> getRESULTLIST() {
			return RESULTLIST;
		}
	}

	/**
	 * Bound card entry, an inner class with a getter and setter for every field. Setters for
	 * upper-case fields take lower-cased parameter names (cARDID) and assign the field directly.
	 */
	public class BindBankCard implements Serializable {
		private String MERC_ID;

		private String CARDID;// --卡ID
		private String BANKNAME;// --银行名称
		private String BANKCORD;// --银行卡号
		private String ACCOUNTNAME;// --开户名
		private String BNK_TYP;// --卡类别

		private String defaultFlg;// --默认标识
		private String PURPOSE;// --用途
		private String uuid;// --联行号

		private String BANKPHOTO;// --银行卡照片
		private String ACCOUNTNO;// --银行帐号
		private String IS_FOLD;

		public String getMERC_ID() {
			return MERC_ID;
		}

		public void setMERC_ID(String MERC_ID) {
			this.MERC_ID = MERC_ID;
		}

		public String getDefaultFlg() {
			return defaultFlg;
		}

		public void setDefaultFlg(String defaultFlg) {
			this.defaultFlg = defaultFlg;
		}

		public String getCARDID() {
			return CARDID;
		}

		public void setCARDID(String cARDID) {
			CARDID = cARDID;
		}

		public String getBANKNAME() {
			return BANKNAME;
		}

		public void setBANKNAME(String bANKNAME) {
			BANKNAME = bANKNAME;
		}

		public String getBANKCORD() {
			return BANKCORD;
		}

		public void setBANKCORD(String bANKCORD) {
			BANKCORD = bANKCORD;
		}

		public String getACCOUNTNAME() {
			return ACCOUNTNAME;
		}

		public void setACCOUNTNAME(String aCCOUNTNAME) {
			ACCOUNTNAME = aCCOUNTNAME;
		}

		public String getBNK_TYP() {
			return BNK_TYP;
		}

		public void setBNK_TYP(String bNK_TYP) {
			BNK_TYP = bNK_TYP;
		}

		public String getPURPOSE() {
			return PURPOSE;
		}

		public void setPURPOSE(String pURPOSE) {
			PURPOSE = pURPOSE;
		}

		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public String getBANKPHOTO() {
			return BANKPHOTO;
		}

		public void setBANKPHOTO(String bANKPHOTO) {
			BANKPHOTO = bANKPHOTO;
		}

		public String getACCOUNTNO() {
			return ACCOUNTNO;
		}

		public void setACCOUNTNO(String aCCOUNTNO) {
			ACCOUNTNO = aCCOUNTNO;
		}

		public String getIS_FOLD() {
			return IS_FOLD;
		}

		public void setIS_FOLD(String iS_FOLD) {
			IS_FOLD = iS_FOLD;
		}
	}

	/**
	 * QR payment card list. Its QRCodePayCard elements are static nested Serializable beans, so
	 * unlike BindBankCard they can be created without an enclosing instance.
	 */
	public static final class QRCodePayCardList extends AppServerResponseModel {
		private List<QRCodePayCard> RESULTLIST;

		public List<QRCodePayCard> getRESULTLIST() {
			return RESULTLIST;
		}
	}

	public static class QRCodePayCard implements Serializable {
		private String cardNum;
		private String cardBank;
		private String cardImg;
		private String cardName;
		private String cardPhone;
		private String cardType;
		private String isDefault;

		public void setCardNum(String cardNum) {
			this.cardNum = cardNum;
		}

		public String getCardNum() {
			return cardNum;
		}

		public void setCardBank(String cardBank) {
			this.cardBank = cardBank;
		}

		public String getCardBank() {
			return cardBank;
		}

		public void setCardImg(String cardImg) {
			this.cardImg = cardImg;
		}

		public String getCardImg() {
			return cardImg;
		}

		public void setCardName(String cardName) {
			this.cardName = cardName;
		}

		public String getCardName() {
			return cardName;
		}

		public void setCardPhone(String cardPhone) {
			this.cardPhone = cardPhone;
		}

		public String getCardPhone() {
			return cardPhone;
		}

		public void setCardType(String cardType) {
			this.cardType = cardType;
		}

		public String getCardType() {
			return cardType;
		}

		public void setIsDefault(String isDefault) {
			this.isDefault = isDefault;
		}

		public String getIsDefault() {
			return isDefault;
		}
	}

	/**
	 * LoadBankList, ProvinceCityList and LoadSubBankList each wrap a single list. Their elements
	 * are inner classes, BankInfo, CityInfo and SubBankInfo, returned by reference.
	 */
	public static final class LoadBankList extends AppServerResponseModel {

		private List<BankInfo> bankList;

		public List<BankInfo> getBankList() {
			return bankList;
		}
	}

	public static final class ProvinceCityList extends AppServerResponseModel {

		private List<CityInfo> cityList;

		public List<CityInfo> getCityList() {
			return cityList;
		}
	}

	public static final class LoadSubBankList extends AppServerResponseModel {

		private List<SubBankInfo> bankList;

		public List<SubBankInfo> getBankList() {
			return bankList;
		}
	}

	public static final class BankCardAddResult extends AppServerResponseModel {
	}

	/**
	 * Unlike its neighbours this reply is a non-static inner class, so creating it needs an
	 * enclosing ResponseModel instance.
	 */
	public class UnionPayBankCardBind extends AppServerResponseModel {
	}

	public static final class UnionPayBankCard extends AppServerResponseModel {
	}

	public static final class WithDrawSettlement extends AppServerResponseModel {
	}

	/**
	 * Status search reply. Its fields mirror AuthStatus, but only authSts, name and idCardNo have
	 * getters here; the rest have setters only.
	 */
	public static final class StatusSearch extends AppServerResponseModel {

		private String authSts;
		private List<RateBean> rateList;
		private String phoneNum;
		private String isSwingCard;
		private String signPath;// 商户签名图
		private String creditCardPath;
		private String idCardHandPath;
		private String idCardBackPath;// 身份证反面照
		private String idCardFacePath;// 身份证正面照
		private String bankNum;// 账户信息
		private String isNeed;
		private String name;
		private String idCardNo;

		public void setBankNum(String bankNum) {
			this.bankNum=bankNum;
		}
		public void setIdCardFacePath(String idCardFacePath) {
			this.idCardFacePath=idCardFacePath;
		}
		public void setIsNeed(String isNeed) {
			this.isNeed=isNeed;
		}

		public String getIdCardNo() {
			return idCardNo;
		}

		public void setIdCardNo(String idCardNo) {
			this.idCardNo = idCardNo;
		}

		public void setIdCardBackPath(String idCardBackPath) {
			this.idCardBackPath=idCardBackPath;
		}
		public void setCreditCardPath(String creditCardPath) {
			this.creditCardPath=creditCardPath;
		}
		public void setPhoneNum(String phoneNum) {
			this.phoneNum=phoneNum;
		}
		public void setSignPath(String signPath) {
			this.signPath=signPath;
		}
		public void setIsSwingCard(String isSwingCard) {
			this.isSwingCard=isSwingCard;
		}
		public void setIdCardHandPath(String idCardHandPath) {
			this.idCardHandPath=idCardHandPath;
		}
		public void setRateList(List<RateBean> rateList) {
			this.rateList=rateList;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAuthSts() {
			return authSts;
		}

		public void setAuthSts(String authSts) {
			this.authSts = authSts;
		}

	}

	public static final class DeleteBankCardInfo extends AppServerResponseModel {
	}

	public static final class AuthConsumerCard extends AppServerResponseModel {

	}

	/**
	 * Upload reply whose only extra value is the IMGPATH string.
	 */
	public static final class UploadIdCorrectPhoto extends AppServerResponseModel {
		private String IMGPATH;

		public String getIMGPATH() {
			return IMGPATH;
		}
	}

	public static final class IDCardAuth extends AppServerResponseModel {

	}

	public static final class LoginOut extends AppServerResponseModel {
	}

	/**
	 * Trade-server reply for a signature upload. The inherited getRETURNCON never returns null
	 * here.
	 */
	public static final class UploadSignature extends TradeServerResponseModel {
		private String signatureUrl;
		private String signatureUUID;

		public String getSignatureUUID() {
			return signatureUUID;
		}

		public String getSignatureUrl() {
			return signatureUrl;
		}
	}

	public static final class SetDefaultCard extends AppServerResponseModel {
	}

	/**
	 * Not final. TOKEN_ID is typed as Object, so callers must check or cast it before use.
	 * RETURNLIST holds RETURNLISTBean entries, each a static nested bean of three strings.
	 */
	public static class ProjectCommonInfo extends AppServerResponseModel {

		private String APP_CODE;

		private Object TOKEN_ID;

		private List<RETURNLISTBean> RETURNLIST;

		public String getAPP_CODE() {
			return APP_CODE;
		}

		public void setAPP_CODE(String APP_CODE) {
			this.APP_CODE = APP_CODE;
		}

		public Object getTOKEN_ID() {
			return TOKEN_ID;
		}

		public void setTOKEN_ID(Object TOKEN_ID) {
			this.TOKEN_ID = TOKEN_ID;
		}

		public List<RETURNLISTBean> getRETURNLIST() {
			return RETURNLIST;
		}

		public void setRETURNLIST(List<RETURNLISTBean> RETURNLIST) {
			this.RETURNLIST = RETURNLIST;
		}

		public static class RETURNLISTBean {

			private String PROMOTION_CLICKURL;
			private String PROMOTION_TITLE;
			private String PROMOTION_IMGURL;

			public String getPROMOTION_CLICKURL() {
				return PROMOTION_CLICKURL;
			}

			public void setPROMOTION_CLICKURL(String PROMOTION_CLICKURL) {
				this.PROMOTION_CLICKURL = PROMOTION_CLICKURL;
			}

			public String getPROMOTION_TITLE() {
				return PROMOTION_TITLE;
			}

			public void setPROMOTION_TITLE(String PROMOTION_TITLE) {
				this.PROMOTION_TITLE = PROMOTION_TITLE;
			}

			public String getPROMOTION_IMGURL() {
				return PROMOTION_IMGURL;
			}

			public void setPROMOTION_IMGURL(String PROMOTION_IMGURL) {
				this.PROMOTION_IMGURL = PROMOTION_IMGURL;
			}
		}
	}

	/**
	 * File-server reply with no fields of its own. It may appear before FileServerResponseModel
	 * because Java resolves nested types regardless of declaration order.
	 */
	public static final class TicketImg extends FileServerResponseModel {

	}

	/**
	 * File-server family with no status fields and no SUCCESS_CODE. data is a string and bytes a
	 * raw array. setBytes stores the array passed in and getBytes returns that same array, so
	 * later writes to it show through both.
	 */
	public static abstract class FileServerResponseModel extends ResponseModel {

		String data;
		byte[] bytes;

		public String getData() {
			return data;
		}

		public byte[] getBytes() {
			return bytes;
		}

		public void setBytes(byte[] bytes) {
			this.bytes = bytes;
		}
	}

	/**
	 * 获取银行列表 json
	 */
	public class BankInfo implements Serializable {
		private String bnkNm;// 40 银行名称

		private String bnkCd;// 40 银行金融编码

		public String getBnkNm() {
			return bnkNm;
		}

		public String getBnkCd() {
			return bnkCd;
		}
	}

	/**
	 * 获取省市信息json
	 *
	 */
	public class CityInfo implements Serializable {
		private String provCd;// 省份编码

		private String cityCd;// 城市编码

		private String provNm;// 省份名称

		private String cityNm;// 城市名称

		public String getCityCd() {
			return cityCd;
		}

		public String getCityNm() {
			return cityNm;
		}

		public String getProvCd() {
			return provCd;
		}

		public String getProvNm() {
			return provNm;
		}
	}

	/**
	 * 子银行列表json
	 */
	public class SubBankInfo implements Serializable {
		private String lbnkNm;// 银行名称

		private String lbnkCd;// 支行编码

		private String prov;//省份编码

		private String city;//城市编码

		private String tmSmp;

		/**
		 * int, so it reads 0 when unset.
		 */
		private int cdeFlg;

		private String admCity;

		private String lbnkNo;// 银行号

		private String address;

		private String telephone;

		public String getAddress() {
			return address;
		}

		public String getAdmCity() {
			return admCity;
		}

		public int getCdeFlg() {
			return cdeFlg;
		}

		public String getCity() {
			return city;
		}

		public String getLbnkCd() {
			return lbnkCd;
		}

		public String getLbnkNm() {
			return lbnkNm;
		}

		public String getLbnkNo() {
			return lbnkNo;
		}

		public String getProv() {
			return prov;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getTmSmp() {
			return tmSmp;
		}
	}

	/**
	 * Trade result reply. All values, amount and acceptTime included, are strings returned as
	 * stored. Status follows the trade-server rules.
	 */
	public static final class TradeResult extends TradeServerResponseModel {

		private String amount;//--金额
		private String batNo;//--批次号
		private String indexNo;//--终端流水号
		private String acceptTime;//--交易时间
		private String cardExpDate;//--卡片有效期
		private String terminalSn;//--终端号
		private String userId;//--商户号
		private String mac;//--密钥
		private String flowingNo;//--系统流水号
		private String pan;//--卡号

		public String getAmount() {
			return amount;
		}

		public String getBatNo() {
			return batNo;
		}

		public String getIndexNo() {
			return indexNo;
		}

		public String getAcceptTime() {
			return acceptTime;
		}

		public String getCardExpDate() {
			return cardExpDate;
		}

		public String getTerminalSn() {
			return terminalSn;
		}

		public String getUserId() {
			return userId;
		}

		public String getMac() {
			return mac;
		}

		public String getFlowingNo() {
			return flowingNo;
		}

		public String getPan() {
			return pan;
		}
	}

	/**
	 * 查询卡类别
	 */
	public static final class QueryBankCardType extends TradeServerResponseModel {
		/**
		 * Card type string returned as stored; the status comes from the trade-server getters.
		 */
		private String type;

		public String getType() {
			return type;
		}
	}

	/**
	 * 手机号 充值JSON
	 *
	 */
	public static final class PhoneRecharge extends TradeServerResponseModel {
		/**
		 * Single string result returned as stored; getRETURNCON from the trade family gives ""
		 * rather than null.
		 */
		private String cardid;//--卡密信息结果

		public String getCardid() {
			return cardid;
		}
	}

	/**
	 * 验证实名信息
	 *
	 */
	public static final class RealCardInfoCheck extends AppServerResponseModel {

	}

	/**
	 * 账户金额信息
	 */
	public static final class AccountMoneyData extends AppServerResponseModel {
		/**
		 * Money summary reply; fee, setAmt and totalAmt are strings with no arithmetic done here.
		 */
		private String TOKEN_ID;
		private String fee;
		private String setAmt;
		private String totalAmt;

		public String getFee() {
			return fee;
		}

		/**
		 * Like AccountAmount, this reads only the upper-case RETURNCODE, so a value filled only as
		 * returnCode is not seen.
		 */
		@Override
		public String getRETURNCODE() {
			return RETURNCODE;
		}

		/**
		 * Reads only RETURNCON, so the message is null when only returnCon was filled.
		 */
		@Override
		public String getRETURNCON() {
			return RETURNCON;
		}

		public String getSetAmt() {
			return setAmt;
		}

		public String getTOKEN_ID() {
			return TOKEN_ID;
		}

		public String getTotalAmt() {
			return totalAmt;
		}
	}

}
