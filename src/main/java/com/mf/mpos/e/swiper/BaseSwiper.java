/*
 * Drives one card transaction on the attached reader through Controler calls and gathers the
 * outcome in a SwipeResult. startTransaction waits for a card, then takes either the magnetic path
 * through readMagCard or the IC path through startPayment and an EMV tag read, falling back to the
 * stripe when the device asks for it. Progress text goes through showMessage to the listener or a
 * Toast on the main thread. After a successful IC read the device transaction is left open;
 * verifyResponse submits the host's scripts and then calls finishTransaction to close it.
 */
package com.mf.mpos.e.swiper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.mf.mpos.comm.AppContext;
import com.mf.mpos.codes.Controler;
import com.mf.mpos.codes.EmvTag;
import com.mf.mpos.codes.ParamItem;
import com.mf.mpos.codes.ProtocolCodes;
import com.mf.mpos.e.response.CardReadResponse;
import com.mf.mpos.e.response.CardTypeResponse;
import com.mf.mpos.e.response.EmvDataResponse;
import com.mf.mpos.e.response.IcCardDataResponse;
import com.mf.mpos.e.response.SignResponse;
import com.mf.mpos.e.response.TransactionResult;
import com.mf.mpos.util.ByteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class BaseSwiper implements SwiperApi {
    String tag = "BaseSwiper";
    SwiperListener listener = null;

    /**
     * Gives each transaction function the name sent to the device with the card prompt; a function
     * missing from this map makes sendTransaction receive null.
     */
    HashMap<ProtocolCodes.TransactionFunction, String> funcNames = new HashMap<>();

    /**
     * listener may be null, in which case showMessage falls back to a Toast.
     */
    public BaseSwiper(SwiperListener listener) {
        funcNames.put(ProtocolCodes.TransactionFunction.FUNC_BALANCE, "余额查询");
        funcNames.put(ProtocolCodes.TransactionFunction.FUNC_SALE, "消费");
        funcNames.put(ProtocolCodes.TransactionFunction.FUNC_PREAUTH, "预授权");
        funcNames.put(ProtocolCodes.TransactionFunction.FUNC_AUTHSALE, "预授权完成");
        funcNames.put(ProtocolCodes.TransactionFunction.FUNC_REFUND, "退货");
        funcNames.put(ProtocolCodes.TransactionFunction.FUNC_VOID_SALE, "消费撤销");
        funcNames.put(ProtocolCodes.TransactionFunction.FUNC_VOID_PREAUTH, "预授权撤销");
        funcNames.put(ProtocolCodes.TransactionFunction.FUNC_VOID_AUTHSALE, "预授权完成撤销");
        funcNames.put(ProtocolCodes.TransactionFunction.FUNC_VOID_REFUND, "撤销退货");
        this.listener = listener;
    }

    /**
     * isICMask picks COMBINED over COMBINED_N as the track request. result.status is always
     * overwritten from this reply's code, so a status set earlier (such as FORCEIC) is replaced;
     * card fields are copied only on NOERROR.
     */
    void readMagCard(boolean isICMask, SwipeResult result) {
        showMessage("正在读取磁条卡信息..");
        CardReadResponse iBtRes = Controler.sendSessionRequest(isICMask ? ProtocolCodes.TrackType.COMBINED : ProtocolCodes.TrackType.COMBINED_N, ProtocolCodes.MaskMode.NOMASK);
        result.status = SwipeStatus.fromErrorCode(iBtRes.errorCode);
        if (iBtRes.errorCode.equals(ProtocolCodes.DeviceErrorCode.NOERROR)) {
            result.icCard = false;
            result.cardNo = iBtRes.cardNo;
            result.holder = iBtRes.holder;
            result.pin = ByteUtil.toHexString(iBtRes.pin);
            result.track2 = iBtRes.track2;
            result.track3 = iBtRes.track3;
            result.track2Length = iBtRes.track1Len;
            result.track3Length = iBtRes.track2Len;
            result.icData = iBtRes.iccData;
        }
    }

    /**
     * Posts to the main looper so worker-thread callers can reach the UI; nothing happens when
     * AppContext.context is null, and listener is read when the runnable runs, not when it is
     * posted.
     */
    public void showMessage(final String message) {
        if (AppContext.context != null) {
            Handler mainHandler = new Handler(AppContext.context.getMainLooper());
            mainHandler.post(new Runnable() {
                @SuppressLint("ShowToast")
                @Override
                public void run() {
                    if (listener != null) {
                        listener.showMessage(message);
                    } else {
                        Toast.makeText(AppContext.context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public SwipeResult startTransaction(long amount, ProtocolCodes.TransactionFunction transactionFunction, int timeoutInSeconds, boolean readIcData) {
        TransactionRequest t = new TransactionRequest();
        t.setAmount(amount);
        t.setFuncType(transactionFunction);
        t.setTimeout(timeoutInSeconds);
        t.setReadIcData(readIcData);
        // No custom tags, so the IC path reads the default tag set for the function.
        t.setTags((List<byte[]>) null);

        // When manufacturerId equals 9 the request is flagged simulated and IC data reading is
        // forced on, overriding the readIcData argument.
        if (Controler.manufacturerId == 9) {
            t.setSimulated(true);
            t.setReadIcData(true);
        }
        return startTransaction(t);
    }

    /**
     * scripts must not be null, since its length is read first. An empty array returns false
     * without calling completeTransaction; finishTransaction runs in both cases, closing the
     * transaction that a successful startTransaction left open.
     */
    @Override
    public boolean verifyResponse(boolean isCardOnline, byte[] scripts) {
        boolean ret = false;
        if (scripts.length > 0) {
            SignResponse iSignResponse = null;
            iSignResponse = Controler.completeTransaction(isCardOnline, scripts, scripts.length);
            if (iSignResponse.errorCode.equals(ProtocolCodes.DeviceErrorCode.NOERROR)
                    && iSignResponse.result.equals(ProtocolCodes.AuthResponseCode.SUCC)) {
                ret = true;
            } else {
                ret = false;
            }
        }
        Controler.finishTransaction();
        return ret;
    }

    @Override
    public SwipeResult startTransaction(TransactionRequest request) {
        long amount = request.getAmount();
        ProtocolCodes.TransactionFunction transactionFunction = request.getFuncType();
        int timeoutInSeconds = request.getTimeout();
        boolean readIcData = request.isReadIcData();

        Log.w(tag, "StartCSwiper " + (int) Controler.manufacturerId);
        SwipeResult result = new SwipeResult();

        ProtocolCodes.CardErrorType cardErrType;
        boolean loop = true;
        // The reader is checked for readiness once, before any card prompt.
        showMessage("正在重置读卡器..");
        Controler.checkDeviceReady();
        CardTypeResponse iGcBaseResponse = null;

        // repeat the card prompt while the card read fails its check
        while (loop) {
            showMessage("请插卡或刷卡..");
            iGcBaseResponse = Controler.sendTransaction(funcNames.get(transactionFunction), amount, timeoutInSeconds, ProtocolCodes.CardReaderType.COMBINED, "");
            // Only a successful reply reporting CHECKERR repeats the prompt; any device error or
            // any other card type ends the loop.
            loop = iGcBaseResponse.errorCode.equals(ProtocolCodes.DeviceErrorCode.NOERROR)
                    && iGcBaseResponse.cardType.equals(ProtocolCodes.CardErrorType.CHECKERR);
        }

        result.status = SwipeStatus.fromErrorCode(iGcBaseResponse.errorCode);
        if (iGcBaseResponse.errorCode.equals(ProtocolCodes.DeviceErrorCode.NOERROR)) {
            cardErrType = iGcBaseResponse.cardType;
            // A successful wait can still carry a user cancel, forced IC or card timeout, which
            // replace NOERROR here.
            result.status = SwipeStatus.applyCardType(result.status, cardErrType);
            if (cardErrType.equals(ProtocolCodes.CardErrorType.MAGCARD)) {
                readMagCard(readIcData, result);
            } else if (cardErrType.equals(ProtocolCodes.CardErrorType.ICCARD)) {

                showMessage("正在读卡，请勿拔卡..");
                // Starts the IC payment with fixed flags and 0 as the second amount; the device
                // result decides whether EMV data is read.
                TransactionResult iIcBaseResponse = Controler.startPayment(amount, 0L, transactionFunction,
                        ProtocolCodes.PermitFlag.FORBIT, ProtocolCodes.ScopeType.FULL,
                        ProtocolCodes.YesNoFlag.YES);

                result.status = SwipeStatus.fromErrorCode(iIcBaseResponse.errorCode);

                if (iIcBaseResponse.errorCode.equals(ProtocolCodes.DeviceErrorCode.NOERROR)) {
                    EmvDataResponse iRsaBaseResponse;
                    boolean needQueryStatus = false;
                    // SUCC, ONLINE and ACCEPT all count as success and lead to the EMV data read;
                    // every other result sets needQueryStatus.
                    if ((iIcBaseResponse.result.equals(ProtocolCodes.TransResult.SUCC)
                            || iIcBaseResponse.result.equals(ProtocolCodes.TransResult.ONLINE)
                            || iIcBaseResponse.result.equals(ProtocolCodes.TransResult.ACCEPT))) {
                        result.icCard = true;
                        result.fallback = false;
                        showMessage("正在读取EMV数据..");
                        // Caller-supplied tags are sent as a packed request; a null or empty list
                        // uses the device's default tags for this function.
                        if (request.getTags() != null && request.getTags().size() != 0) {
                            iRsaBaseResponse = Controler.sendPackedData(request.getTags(), false);
                        } else {
                            iRsaBaseResponse = Controler.readDeviceTagsWithFlag(transactionFunction, false);
                        }
                        result.emvData = iRsaBaseResponse.data;
                        result.emvDataCount = iRsaBaseResponse.count;
                        result.icData = iRsaBaseResponse.signature;
                        // The EMV read's code now decides result.status, replacing the payment
                        // status.
                        result.status = SwipeStatus.fromErrorCode(iRsaBaseResponse.errorCode);
                        if (iRsaBaseResponse.errorCode.equals(ProtocolCodes.DeviceErrorCode.NOERROR)) {
                            if (readIcData) {
                                showMessage("正在读取IC卡数据..");

                                IcCardDataResponse iKeyResponse = Controler.getDeviceKeyInfo();
                                // The key reply's code is stored in iGcBaseResponse only to gate
                                // the copy below; result.status keeps the EMV read's status even
                                // if this call fails.
                                iGcBaseResponse.errorCode = iKeyResponse.errorCode;
                                if (iGcBaseResponse.errorCode == ProtocolCodes.DeviceErrorCode.NOERROR) {
                                    // Each array is decoded at two digits per byte, e.g. an 8-byte
                                    // cardSn asks for 16 digits; holder and track2 come from the
                                    // mac and cipher arrays.
                                    result.cardSerial = ByteUtil.bcdToString(iKeyResponse.cardSn, 2 * iKeyResponse.cardSn.length, 0, true);
                                    result.cardNo = ByteUtil.bcdToString(iKeyResponse.data, 2 * iKeyResponse.data.length, 0, true);
                                    result.holder = ByteUtil.bcdToString(iKeyResponse.mac, 2 * iKeyResponse.mac.length, 0, true);
                                    result.track2 = ByteUtil.bcdToString(iKeyResponse.cipher, 2 * iKeyResponse.cipher.length, 0, true);
                                    result.track2Length = result.track2.length();
                                }
                            } else {
                                // Without raw IC data, the card serial, number, track 2 and holder
                                // are fetched as four EMV tags instead.
                                List<byte[]> tags = new ArrayList<byte[]>();
                                tags.add(EmvTag.CARD_SERIAL);
                                tags.add(EmvTag.CARD_NO);
                                tags.add(EmvTag.TRACK2);
                                tags.add(EmvTag.HOLDER);

                                iRsaBaseResponse = Controler.packAndSend(tags);
                                iGcBaseResponse.errorCode = iRsaBaseResponse.errorCode;
                                if (iGcBaseResponse.errorCode == ProtocolCodes.DeviceErrorCode.NOERROR) {
                                    Vector<ParamItem> list = new Vector<ParamItem>();
                                    // Fills list with TLV items parsed from the first count bytes
                                    // of data; tags absent from the reply leave their result
                                    // fields unset.
                                    ByteUtil.parseTlv(list, iRsaBaseResponse.data, iRsaBaseResponse.count);
                                    // Any exception while reading items is swallowed, so fields
                                    // set before it remain in the result.
                                    try {
                                        for (ParamItem obj : list) {
                                            if (obj.isTag(EmvTag.CARD_SERIAL))
                                            {
                                                result.cardSerial = obj.getValue();
                                            } else if (obj.isTag(EmvTag.CARD_NO)) {
                                                result.cardNo = obj.getValue();
                                            } else if (obj.isTag(EmvTag.HOLDER)) {
                                                result.holder = obj.getValue();
                                            } else if (obj.isTag(EmvTag.TRACK2)) {
                                                result.track2 = obj.getValue();
                                                result.track2Length = result.track2.length();
                                            }
                                        }

                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        } else {
                            needQueryStatus = true;
                        }

                    } else {
                        needQueryStatus = true;
                    }

                    // REJECT and FAIL force FAIL over any earlier status. FALLBACK reads the
                    // stripe instead, and since FALLBACK is not a success result, needQueryStatus
                    // is also set and the transaction is finished afterward.
                    if (iIcBaseResponse.result.equals(ProtocolCodes.TransResult.REJECT)
                            || iIcBaseResponse.result.equals(ProtocolCodes.TransResult.FAIL)) {
                        result.status = SwipeStatus.FAIL;
                    } else if (iIcBaseResponse.result.equals(ProtocolCodes.TransResult.FALLBACK)) {
                        result.fallback = true;
                        readMagCard(readIcData, result);
                    }
                    // The device transaction is closed here only on failure or fallback; after a
                    // successful read it stays open for verifyResponse.
                    if (needQueryStatus) {
                        Controler.finishTransaction();
                    }
                }
            } else if (cardErrType.equals(ProtocolCodes.CardErrorType.FORCEIC)) {
                // A forced-IC card type still reads the stripe; applyCardType set FORCEIC, but
                // readMagCard then overwrites the status from its own reply.
                result.fallback = true;
                readMagCard(readIcData, result);
            }
        }
        return result;
    }
}
