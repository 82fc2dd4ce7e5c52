/*
 * Lets the native EMV kernel ask the app for input partway through a transaction, and exposes
 * kernel configuration calls. The app calls startEmv or emvProcess, which store the listener (and,
 * for startEmv, the APDU handler in FetchDataDeal) before entering the kernel. While the kernel
 * runs, it calls the jni* methods; each sends the listener a request and blocks on a fresh latch
 * until the app calls the matching onSet*Response. The answer travels back in the shared static
 * result string, and a null result becomes "-1".
 */
package com.dorvovan.libpboc;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.libpboc.callback.AppInfo;
import com.dorvovan.libpboc.callback.CandidateAppInfo;
import com.dorvovan.libpboc.callback.CerInfo;
import com.dorvovan.libpboc.callback.ConfirmCardNoInfo;
import com.dorvovan.libpboc.callback.InputPwdInfo;
import com.dorvovan.libpboc.fetchdata.FetchDataDeal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Singleton bridge between the EMV kernel (EmvKernel) and the app. The kernel calls each jni* method,
 * which hands a request to the listener and blocks that thread until the matching onSet*Response
 * counts down the latch. All state is static, so only one request can be pending at a time.
 */
public class EmvL2
{
    /**
     * Set only by the startEmv and emvProcess overloads; while it is null, every jni* method
     * returns "-1" at once without waiting.
     */
    private static OnEmvProcessListener listener;
    /**
     * Holds the app's answer for the pending request. Each jni* method resets it to null before
     * asking, so a request whose answer never sets it returns "-1".
     */
    private static String result = "";
    /**
     * Non-null only while a jni* method is waiting, which lets the onSet*Response methods ignore
     * answers that arrive when nothing is pending.
     */
    private static CountDownLatch latch;
    private static EmvL2 instance = new EmvL2();

    private EmvL2() {}

    public static EmvL2 getInstance() {
        return instance;
    }

    /**
     * The listener and the handler are both set before the kernel is entered, so they are in place
     * for callbacks made during this call.
     */
    public byte[] startEmv(byte[] tagList, int num, boolean len, byte[] pbocResult, EmvFetchDataHandler handler, OnEmvProcessListener l) {
        listener = l;
        FetchDataDeal.getInstance().setEmvFetchDataHandler(handler);
        return startEmv(tagList, num, len, pbocResult);
    }

    public int emvProcess(byte[] tagListStr, int tagNum, boolean pboc, OnEmvProcessListener l) {
        listener = l;
        return emvProcess(tagListStr, tagNum, pboc);
    }

    public void onSetRequestAmountResponse(String amount) {
        if (latch == null) return;
        result = amount;
        latch.countDown();
    }

    /**
     * The chosen index goes back as its decimal string; for example, 2 becomes "2".
     */
    public void onSetSelAppResponse(int index) {
        if (latch == null) return;
        result = String.valueOf(index);
        latch.countDown();
    }

    /**
     * The three confirm responses share one encoding: true becomes "1" and false becomes "-1", the
     * same value jni* returns when no answer is given.
     */
    public void onSetConfirmEcSwitchResponse(boolean isOk) {
        if (latch == null) return;
        result = isOk ? "1" : "-1";
        latch.countDown();
    }

    public void onSetConfirmCardNoResponse(boolean isOk) {
        if (latch == null) return;
        result = isOk ? "1" : "-1";
        latch.countDown();
    }

    public void onSetCertVerifyResponse(boolean isOk) {
        if (latch == null) return;
        result = isOk ? "1" : "-1";
        latch.countDown();
    }

    /**
     * Only the no-PIN case sets a result: isOk gives "0", otherwise "1". When isNopin is false,
     * result stays null and jniInputPwd returns "-1".
     */
    public void onSetPinInputResponse(boolean isNopin, boolean isOk) {
        if (latch == null) return;
        if (isNopin) {
            result = isOk ? "0" : "1";
        }
        latch.countDown();
    }


    /**
     * Builds one CandidateAppInfo per TLV record, plus a display-name list in the same order, so
     * the index the app returns through onSetSelAppResponse refers to both lists. Returns "-1"
     * without asking when the list or the listener is null.
     */
    public String jniSelApp(boolean isFirstSel, byte[][] tlvList) {
        LogUtils.debug("call jniSelApp");
        if (tlvList == null || listener == null) return String.valueOf(-1);
        List<CandidateAppInfo> candinateAppInfoList = new ArrayList<CandidateAppInfo>();
        List<String> appLabelList = new ArrayList<String>();
        AppInfo appInfo = new AppInfo();
        appInfo.setIsFirstSelect(isFirstSel);
        for (byte[] bs : tlvList) {
            CandidateAppInfo candidateAppInfo = new CandidateAppInfo();
            String strTlv = null;
            // Each tag lookup re-encodes the record as hex and searches it; a missing or empty tag
            // leaves that field unset.
            strTlv = ByteUtils.decodingTLV(ByteUtils.byteArray2HexString(bs), "9f06");
            if (!TextUtils.isEmpty(strTlv)) {
                candidateAppInfo.setAid(ByteUtils.hexString2ByteArray(strTlv));
            }
            strTlv = ByteUtils.decodingTLV(ByteUtils.byteArray2HexString(bs), "50");
            if (!TextUtils.isEmpty(strTlv)) {
                candidateAppInfo.setAppLabel(ByteUtils.hexString2ByteArray(strTlv));
            }
            strTlv = ByteUtils.decodingTLV(ByteUtils.byteArray2HexString(bs), "9f12");
            if (!TextUtils.isEmpty(strTlv)) {
                candidateAppInfo.setPreferName(ByteUtils.hexString2ByteArray(strTlv));
            }
            strTlv = ByteUtils.decodingTLV(ByteUtils.byteArray2HexString(bs), "87");
            if (!TextUtils.isEmpty(strTlv)) {
                byte[] byteTemp = ByteUtils.hexString2ByteArray(strTlv);
                // Priority (tag 87) and the code table index (tag 9f11) keep only their first
                // byte.
                candidateAppInfo.setPriority(byteTemp[0]);
            }
            strTlv = ByteUtils.decodingTLV(ByteUtils.byteArray2HexString(bs), "5f2d");
            if (!TextUtils.isEmpty(strTlv)) {
                candidateAppInfo.setLangPrefer(ByteUtils.hexString2ByteArray(strTlv));
            }
            strTlv = ByteUtils.decodingTLV(ByteUtils.byteArray2HexString(bs), "9f11");
            if (!TextUtils.isEmpty(strTlv)) {
                byte[] byteTemp = ByteUtils.hexString2ByteArray(strTlv);
                candidateAppInfo.setIcti(byteTemp[0]);
            }
            candinateAppInfoList.add(candidateAppInfo);

            String appLabelStr = null;
            // The display name is the preferred name when it is present and the code table index
            // is 0x01; otherwise it is the application label, and failing that the AID bytes read
            // as ASCII. For example, a record with a label and index 0x02 shows the label even if
            // it has a preferred name.
            if (candidateAppInfo.getPreferName() != null && candidateAppInfo.getIcti() == 0x01) {
                appLabelStr = ByteUtils.asciiByteArray2String(candidateAppInfo.getPreferName());
            } else if (candidateAppInfo.getAppLabel() != null) {
                appLabelStr = ByteUtils.asciiByteArray2String(candidateAppInfo.getAppLabel());
            } else {
                appLabelStr = ByteUtils.asciiByteArray2String(candidateAppInfo.getAid());
            }
            appLabelList.add(appLabelStr);
        }
        appInfo.setAppNameList(appLabelList);
        appInfo.setAppInfoList(candinateAppInfoList);
        // result is cleared and the latch is created before the listener is notified, so an answer
        // given synchronously inside onSelApp still counts down this latch.
        result = null;
        latch = new CountDownLatch(1);
        listener.onSelApp(appInfo);
        try {
            latch.await();
        } catch (InterruptedException e) {
            // If the wait is interrupted, the method continues with whatever result holds: null,
            // which gives "-1", unless an answer had already arrived.
            e.printStackTrace();
        }
        // Clearing the latch turns late or repeated responses into no-ops until the next request.
        latch = null;
        // Null means no answer and is reported to the kernel as "-1"; otherwise the stored answer
        // is returned unchanged.
        return result == null ? String.valueOf(-1) : String.valueOf(""+result);
    }

    public String jniCerVerify(int certType, String certNo) {
        LogUtils.debug("call jniCerVerify");
        // certType indexes this list, so it must be 0 to 5. In order, the names are ID card,
        // officer's card, passport, entry permit, temporary ID card and other.
        String[] certName = {"身份证", "军官证", "护照", "入境证", "临时身份证", "其它"};
        if (listener == null) return String.valueOf(-1);
        CerInfo cerInfo = new CerInfo();
        cerInfo.setCerName(certName[certType]);
        cerInfo.setCerNo(certNo);
        result = null;
        latch = new CountDownLatch(1);
        listener.onCertVerify(cerInfo);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        latch = null;
        return result == null ? String.valueOf(-1) : String.valueOf(""+result);
    }

    /**
     * The amount, PIN try count and ICC encryption mode pass to the listener unchanged; the answer
     * comes from onSetPinInputResponse.
     */
    public String jniInputPwd(String amount, int tryCount, int iccEncryptWay) {
        LogUtils.debug("call jniInputPwd");
        if (listener == null) return String.valueOf(-1);
        InputPwdInfo inputPwdInfo = new InputPwdInfo();
        inputPwdInfo.setAmount(amount);
        inputPwdInfo.setPinTryCount(tryCount);
        inputPwdInfo.setIccEncryptWay(iccEncryptWay);
        result = null;
        latch = new CountDownLatch(1);
        listener.onCardHolderInputPin(inputPwdInfo);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        latch = null;
        return result == null ? String.valueOf(-1) : String.valueOf(""+result);
    }

    public String jniConfirmCardNo(String cardNo) {
        LogUtils.debug("call jniConfirmCardNo");
        if (listener == null) return String.valueOf(-1);
        ConfirmCardNoInfo confirmCardNoInfo = new ConfirmCardNoInfo();
        confirmCardNoInfo.setCardNo(cardNo);
        result = null;
        latch = new CountDownLatch(1);
        listener.onConfirmCardNo(confirmCardNoInfo);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        latch = null;
        return result == null ? String.valueOf(-1) : String.valueOf(""+result);
    }

    /**
     * The amount string from onSetRequestAmountResponse goes back to the kernel exactly as given.
     */
    public String jniInputAmount() {
        LogUtils.debug("call jniInputAmount");
        if (listener == null) return String.valueOf(-1);
        result = null;
        latch = new CountDownLatch(1);
        listener.onRequestAmount();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        latch = null;
        return result == null ? String.valueOf(-1) : String.valueOf(""+result);
    }

    public String jniConfirmEcSwitch() {
        LogUtils.debug("call jniConfirmEcSwitch");
        if (listener == null) return String.valueOf(-1);
        result = null;
        latch = new CountDownLatch(1);
        listener.onConfirmEcSwitch();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        latch = null;
        return result == null ? String.valueOf(-1) : String.valueOf(""+result);
    }

    /**
     * Native entry point, reached through the public emvProcess overload after that overload
     * stores the listener.
     */
    private static native int emvProcess(byte[] transData, int transMode, boolean continueTrans);

    private byte[] startEmv(byte[] tagListStr, int tagNum,
                                                   boolean onlyGetPboc, byte[] pbocResultStr) {
        return EmvKernel.startEmv(tagListStr, tagNum, onlyGetPboc, pbocResultStr);
    }

    /**
     * The remaining methods pass straight to EmvKernel or to native code and do not touch the
     * listener, latch or result.
     */
    public byte[] secondAuthorize(byte[] respStr, int respLen) {
        return EmvKernel.secondAuthorize(respStr, respLen);
    }

    public int setAid(byte[] aidStr, int aidLen) {
        return EmvKernel.setAid(aidStr, aidLen);
    }

    public int setCapk(byte[] capkStr, int capkLen) {
        return EmvKernel.setCapk(capkStr, capkLen);
    }

    public void delAllAid() {
        EmvKernel.delAllAid();
    }

    public void delAllCapk() {
        EmvKernel.delAllCapk();
    }

    public native int delOneAid(byte[] delAidStr, int aidLen);

    public native int delOneCapk(byte[] delCapkStr, int capkIndex);

    public int setTerminalAttribute(byte[] parameterStr, int parameterLen) {
        return EmvKernel.setTerminalAttribute(parameterStr, parameterLen);
    }

    public void setAppId(String appId) {
        EmvKernel.setAppId(appId);
    }

    public native int setIccConfigTLV(byte[] tagStr, byte[] valueStr, int len);

    public native byte[] getIccReadTLV(byte[] tagStr, boolean isTLV);

    public native byte[][] readEcLoadLog(boolean read, byte[] onlyGetPboc);

    public native byte[][] readEcLog(boolean read, byte[] onlyGetPboc);

    public native void clearLog();

    public interface OnEmvProcessListener {
        void onSelApp(AppInfo appInfo);
        void onCertVerify(CerInfo cerInfo);
        void onCardHolderInputPin(InputPwdInfo inputPwdInfo);
        void onConfirmCardNo(ConfirmCardNoInfo confirmCardNoInfo);
        void onRequestAmount();
        void onConfirmEcSwitch();
    }

    public interface EmvFetchDataHandler {
        byte[] sendApdu(byte[] apduStr);

        byte[] fetchIcTrackInfo();
    }
}
