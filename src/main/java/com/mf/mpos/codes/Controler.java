/*
 * Static facade that drives a card-reading payment device over the channel held by AppContext.
 * Each operation writes a command number and its fields into a Request, sends it with a timeout,
 * and maps the Response into a typed result object. Most methods copy the response error code
 * first and read reply fields only when that code is NOERROR, in the exact order the device writes
 * them, so a failed call leaves the other result fields at their defaults. The static
 * manufacturerId is set by the init methods and is read again when track data are parsed, when
 * card details are fetched after an EMV tag read, when a string command is built, and when a
 * driver is created. Firmware is pushed through updateFirmware in BEGIN, UPDATEING and END steps,
 * and updateFirmwareFromStream chains those steps over a byte stream.
 */
package com.mf.mpos.codes;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mf.mpos.audio.AudioController;
import com.mf.mpos.audio.AudioHelper;
import com.mf.mpos.codes.ProtocolCodes.BlacklistOperation;
import com.mf.mpos.codes.ProtocolCodes.CardErrorType;
import com.mf.mpos.codes.ProtocolCodes.CardReaderType;
import com.mf.mpos.codes.ProtocolCodes.ChannelType;
import com.mf.mpos.codes.ProtocolCodes.CommandStatus;
import com.mf.mpos.codes.ProtocolCodes.ConfirmResult;
import com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode;
import com.mf.mpos.codes.ProtocolCodes.AuthResponseCode;
import com.mf.mpos.codes.ProtocolCodes.KeyIndex;
import com.mf.mpos.codes.ProtocolCodes.KeyType;
import com.mf.mpos.codes.ProtocolCodes.MacAlgorithm2;
import com.mf.mpos.codes.ProtocolCodes.MaskMode;
import com.mf.mpos.codes.ProtocolCodes.AppointmentOperation;
import com.mf.mpos.codes.ProtocolCodes.PermitFlag;
import com.mf.mpos.codes.ProtocolCodes.PowerState;
import com.mf.mpos.codes.ProtocolCodes.ScopeType;
import com.mf.mpos.codes.ProtocolCodes.SignalKind;
import com.mf.mpos.codes.ProtocolCodes.SignalMode;
import com.mf.mpos.codes.ProtocolCodes.SwipeMode;
import com.mf.mpos.codes.ProtocolCodes.TrackType;
import com.mf.mpos.codes.ProtocolCodes.TransactionFunction;
import com.mf.mpos.codes.ProtocolCodes.UpgradeState;
import com.mf.mpos.codes.ProtocolCodes.YesNoFlag;
import com.mf.mpos.e.response.AckResponse;
import com.mf.mpos.e.response.CancelResponse;
import com.mf.mpos.e.response.CardReadResponse;
import com.mf.mpos.e.response.CardTypeResponse;
import com.mf.mpos.e.response.CheckResponse;
import com.mf.mpos.e.response.ConfirmResponse;
import com.mf.mpos.e.response.CounterResponse;
import com.mf.mpos.e.response.DataBlockResponse;
import com.mf.mpos.e.response.DataResponse;
import com.mf.mpos.e.response.SerialResponse;
import com.mf.mpos.e.response.SwipeInfo;
import com.mf.mpos.e.response.EmvDataResponse;
import com.mf.mpos.e.response.SignResponse;
import com.mf.mpos.e.response.ErrorResponse;
import com.mf.mpos.e.response.PlainResponse;
import com.mf.mpos.e.response.IcCardDataResponse;
import com.mf.mpos.e.response.KeyResponse;
import com.mf.mpos.e.response.MessageResponse;
import com.mf.mpos.e.response.PayloadResponse;
import com.mf.mpos.e.response.PinResponse;
import com.mf.mpos.e.response.RawResponse;
import com.mf.mpos.e.response.ReadFlagResponse;
import com.mf.mpos.e.response.RecordEntry;
import com.mf.mpos.e.response.ResetResponse;
import com.mf.mpos.e.response.StatusResponse;
import com.mf.mpos.e.response.SwitchResponse;
import com.mf.mpos.e.response.PairResponse;
import com.mf.mpos.e.response.TextResponse;
import com.mf.mpos.e.response.TrackResponse;
import com.mf.mpos.e.response.TransactionResult;
import com.mf.mpos.e.response.UpgradeResult;
import com.mf.mpos.e.swiper.BaseSwiper;
import com.mf.mpos.e.swiper.SwiperApi;
import com.mf.mpos.e.swiper.SwiperListener;
import com.mf.mpos.comm.AppContext;
import com.mf.mpos.comm.Request;
import com.mf.mpos.comm.Response;
import com.mf.mpos.util.ByteUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import static com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode.NOERROR;

public class Controler {
    private static String TAG = "Controler";
    /**
     * Shared by the whole class and read at send and parse time, so changing it after init changes
     * how later responses are parsed and what sendStringWithTimeout appends.
     */
    public static byte manufacturerId;

    /**
     * Reuses the current value of manufacturerId, which is the Java default 0 unless set earlier,
     * so repeated init calls keep the previously chosen manufacturer.
     */
    public static void init(Context context, ProtocolCodes.ChannelType connectionType) {
        initWithManufacturerId(context, connectionType, manufacturerId);
    }

    /**
     * Logs version and model details, marks DeviceProfile enabled, stores the manufacturer id, and
     * only then asks AppContext to open the given channel, so the id is in place before any
     * command is sent.
     */
    public static void initWithManufacturerId(Context c, ProtocolCodes.ChannelType connectionType, int manufacturerID) {

        Log.w(TAG, getSdkVersion());
        Log.w(TAG, "MODEL:" + Build.MODEL);
        Log.w(TAG, "ModelConnectInfo:" + DeviceProfile.describeSizes());

        DeviceProfile.enabled = true;
        // Narrowing cast keeps the low 8 bits, so 300 is stored as 44 and 255 becomes -1 as a
        // signed byte.
        Controler.manufacturerId = (byte) manufacturerID;
        AppContext.initChannel(c, connectionType);
    }

    public static void release() {
        AppContext.release();
    }

    public static ProtocolCodes.ChannelType getConnectionType() {
        return AppContext.currentChannel();
    }

    /**
     * Passes a caller-built Request straight to AppContext and returns the raw Response with no
     * error-code check or field parsing.
     */
    public static Response execute(Request request) {
        return AppContext.send(request);
    }

    /**
     * 开始读卡业务并等待读卡结果。
     *
     * @param amount      交易金额，为0时不发送金额
     * @param cardReadWay 读卡方式
     */
    public static CardTypeResponse sendTransaction(String mتحديد, long amount, int transactionType, ProtocolCodes.CardReaderType cardReadWay, String terSerial) {
        // Fields are written in this order: read way, transaction type, a fixed 0x01 byte, mتحديد,
        // then the amount as decimal text, so an amount of 1500 goes out as "1500".
        Request request = new Request(53537);
        request.writeByte(cardReadWay.getValue());
        // 交易类型为0时使用默认值60
        if (transactionType == 0) {
            request.writeByte((byte) 0x3c);
        } else {
            // A nonzero type is narrowed to one byte, so 300 would go out as 44.
            request.writeByte((byte) transactionType);
        }
        request.writeByte((byte) 0x01);
        request.writeString(mتحديد);
        request.writeString(amount == 0 ? "" : String.valueOf(amount));
        // Waits up to 100,000 ms, long enough for a cardholder to present a card.
        Response response = AppContext.send(request, 100 * 1000);

        CardTypeResponse rsp = new CardTypeResponse();
        rsp.errorCode = response.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            byte cardType = response.readByte();

            // TIMEOVER is the fallback: a byte that is negative or not below the number of
            // CardErrorType constants throws an index error, which is caught and leaves TIMEOVER
            // in place.
            rsp.cardType = CardErrorType.TIMEOVER;
            try {
                rsp.cardType = CardErrorType.values()[cardType];
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return rsp;
    }

    /**
     * The first reply byte selects the mode: 0 sets online and reads card number, holder bytes, a
     * 3-byte pin field, two length bytes, two track strings and an 8-byte ICC block in that order;
     * any other value leaves everything but the error code unread.
     */
    public static CardReadResponse parseTransactionResponse(Response response, MaskMode pinPinKeyIndex) {
        CardReadResponse rsp = new CardReadResponse();
        rsp.errorCode = response.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            byte commType = response.readByte();
            rsp.online = (commType == 0);
            if (rsp.online) {
                // The mask mode passed in is stored in the result unchanged; it is not read from
                // the device.
                rsp.keyInfo = pinPinKeyIndex;
                rsp.cardNo = response.readString(false);
                rsp.holder = response.readPrefixedBytes(2);
                rsp.pin = response.readBytes(3);

                rsp.track1Len = response.readByte();
                rsp.track2Len = response.readByte();
                rsp.track2 = response.readString(true);
                // For manufacturer 0 only, the string read here is cut to the first length byte
                // and the next string to the second, so a declared length of 37 keeps 37
                // characters.
                if (manufacturerId == 0)
                    rsp.track2 = rsp.track2.substring(0, rsp.track1Len);
                rsp.track3 = response.readString(true);

                if (manufacturerId == 0)
                    rsp.track3 = rsp.track3.substring(0, rsp.track2Len);
                rsp.iccData = response.readBytes(8);
            }
        }
        return rsp;
    }

    /**
     * Sends the track type byte and then the mask mode byte, and parses the reply with the same
     * mask mode so the result records which mode was requested.
     */
    public static CardReadResponse sendSessionRequest(TrackType pinPinKeyIndex, MaskMode readFlags) {
        Request request = new Request(53538);
        request.writeByte(pinPinKeyIndex.getValue());
        request.writeByte(readFlags.getValue());

        // 5000 ms timeout; the third argument to send is 3.
        Response response = AppContext.send(request, 5000, 3);
        return parseTransactionResponse(response, readFlags);
    }

    /**
     * Writes the raw key bytes followed by the version string and returns an 8-byte payload on
     * success.
     */
    public static DataBlockResponse sendDataPacket(byte[] keyValue, String version) {
        DataBlockResponse rsp = new DataBlockResponse();
        Request request = new Request(6691);
        request.writeBytes(keyValue);
        request.writeString(version);
        Response response = AppContext.send(request);
        rsp.errorCode = response.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            rsp.payload = response.readBytes(8);
        }
        return rsp;
    }


    /**
     * Writes keyvalue and type as single bytes, then the key, keyIndex and str. The cast means
     * only the low 8 bits of each int reach the device.
     */
    public static DataBlockResponse encryptAndSend(byte[] key, int type, byte[] keyIndex, String str, int keyvalue) {
        DataBlockResponse rsp = new DataBlockResponse();
        Request request = new Request(6692);

        request.writeByte((byte) keyvalue);
        request.writeByte((byte) type);
        if (keyvalue == 1) { // 类型1时先对数据做异或处理

            // The key array is changed in place, so the caller's buffer holds the masked bytes
            // after the call. Byte i is XORed with pattern byte i % 8, so byte 9 uses pattern
            // index 1, 'E'.
            char key_[] = new char[]{'K', 'E', 'Y', '_', 'P', 'L', 'H', 'D'};
            int i = 0;
            for (i = 0; i < key.length; i++) {
                key[i] = (byte) (key[i] ^ key_[i % key_.length]);
            }
        }


        // The key is written raw with no length prefix, so the device must know its size from
        // context.
        request.writeBytes(key);
        request.writeBytes(keyIndex);
        request.writeString(str);

        Response response = AppContext.send(request);
        rsp.errorCode = response.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            rsp.payload = response.readBytes(8);
        }
        return rsp;
    }


    /**
     * 发送加密数据到设备并等待操作结果。
     *
     * @param data 需要加密的数据
     */
    public static DataBlockResponse sendEncryptedData(String data, int q, String terSerial, String strMinPcuid) {
        byte b[] = data.getBytes();
        DataBlockResponse dataBlockresponse;


        // Passes keyvalue 3, so the XOR masking branch in encryptAndSend is skipped. The data and
        // strMinPcuid strings are turned into bytes with the platform default charset.
        dataBlockresponse = encryptAndSend(b, q, strMinPcuid.getBytes(), terSerial, 3);
        return dataBlockresponse;
    }


    /**
     * The first buffer goes out length-prefixed and the second raw after it; the reply is one
     * length-prefixed block.
     */
    public static DataResponse sendRequestBytes(byte[] temp, byte[] reqBuffer) {
        DataResponse rsp = new DataResponse();
        Request request = new Request(32769);
        request.writeLvBytes(temp);
        request.writeBytes(reqBuffer);
        Response response = AppContext.send(request);
        rsp.errorCode = response.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            rsp.data = response.readLvBytes();
        }
        return rsp;
    }

    public static PinResponse confirmUserInput(byte value, byte data, String shortData) {
        PinResponse rsp = new PinResponse();
        Request request = new Request(6689);
        request.writeByte(value);
        request.writeByte(data);
        request.writeString(shortData);
        // 10 * 10000 is 100,000 ms.
        Response response = AppContext.send(request, 10 * 10000);
        rsp.errorCode = response.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            // A first reply byte of 0 maps to OK and anything else to CANCEL. Only OK is followed
            // by a code byte and an 8-byte signature, so the CANCEL case reads nothing more.
            rsp.info = response.readByte() == 0
                    ? ConfirmResult.OK : ConfirmResult.CANCEL;
            if (rsp.info.equals(ConfirmResult.OK)) {
                rsp.code = response.readByte();
                rsp.signature = response.readBytes(8);
            }
        }
        return rsp;
    }


    /**
     * Writes the algorithm byte followed by the first dataLen bytes of data, and returns an 8-byte
     * key block on success.
     */
    public static KeyResponse sendCommand(MacAlgorithm2 algorithm, byte[] data, int dataLen) {
        KeyResponse rsp = new KeyResponse();
        Request request = new Request(6690);
        request.writeByte(algorithm.getValue());
        request.writeBytes(data, dataLen);
        Response response = AppContext.send(request);
        rsp.errorCode = response.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            rsp.key = response.readBytes(8);
        }
        return rsp;
    }

    /**
     * One mode byte, then three length-prefixed blocks; ready is true only when the single reply
     * byte is 0.
     */
    public static ReadFlagResponse sendVerify(SignalMode readFlag, byte[] keyIndex, byte[] masterKeyValue, byte[] iccData) {
        Request request = new Request(14881);
        request.writeByte(readFlag.getValue());
        request.writeLvBytes(keyIndex);
        request.writeLvBytes(masterKeyValue);
        request.writeLvBytes(iccData);
        Response response = AppContext.send(request);

        ReadFlagResponse rsp = new ReadFlagResponse();
        rsp.errorCode = response.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            rsp.ready = (response.readByte() == 0);
        }

        return rsp;
    }

    /**
     * Three selector bytes followed by three length-prefixed blocks in the order randomData,
     * cardNo, amount; ok is true when the reply byte is 0.
     */
    public static TrackResponse sendCardCommand(KeyType t, KeyIndex pinkeyIndex, SignalKind infoPinKeyIndex, byte[] randomData, byte[] cardNo, byte[] amount) {
        Request request = new Request(14882);

        request.writeByte(t.getValue());
        request.writeByte(pinkeyIndex.getValue());
        request.writeByte(infoPinKeyIndex.getValue());
        request.writeLvBytes(randomData);
        request.writeLvBytes(cardNo);

        request.writeLvBytes(amount);
        Response response = AppContext.send(request);

        TrackResponse rsp = new TrackResponse();
        rsp.errorCode = response.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            rsp.ok = (response.readByte() == 0);
        }

        return rsp;
    }

    /**
     * Same header layout as sendCardCommand but with two length-prefixed blocks; on success, 4
     * bytes of track data follow the status byte.
     */
    public static TrackResponse sendCardCommandWithResult(KeyType t, KeyIndex pinPinKeyIndex, SignalKind infoPinKeyIndex, byte[] keyIndex, byte[] masterKeyValue, byte[] reserved) {
        Request request = new Request(14885);

        request.writeByte(t.getValue());
        request.writeByte(pinPinKeyIndex.getValue());
        request.writeByte(infoPinKeyIndex.getValue());
        request.writeLvBytes(keyIndex);
        request.writeLvBytes(masterKeyValue);
        Response response = AppContext.send(request);

        TrackResponse rsp = new TrackResponse();
        rsp.errorCode = response.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            rsp.ok = (response.readByte() == 0);
            rsp.trackData = response.readBytes(4);
        }
        return rsp;
    }

    /**
     * Three single bytes and three length-prefixed blocks, sent with a 10,000 ms timeout; accepted
     * is true when the reply byte is 0.
     */
    public static SwitchResponse sendCommandWithFlag(KeyIndex t, SwipeMode pinPinKeyIndex, byte randomData, byte[] cardNo, byte[] iccData, byte[] transactionAmount) {
        Request request = new Request(14886);

        request.writeByte(t.getValue());
        request.writeByte(pinPinKeyIndex.getValue());
        request.writeByte(randomData);

        request.writeLvBytes(cardNo);
        request.writeLvBytes(iccData);
        request.writeLvBytes(transactionAmount);
        Response response = AppContext.send(request, 10 * 1000);

        SwitchResponse rsp = new SwitchResponse();
        rsp.errorCode = response.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            rsp.accepted = (response.readByte() == 0);
        }
        return rsp;
    }

    /**
     * Splits masterKey into three groups, card, pin and bank, of 8 + 8 + 4 bytes, and always sends
     * 62 bytes: index byte, mode byte, then the 60 key bytes. keyOffsetLen is checked against the
     * expected total instead of masterKey.length.
     */
    public static SwitchResponse sendTlvCommand(KeyIndex t, SwipeMode pinkeyIndex, byte[] masterKey, int keyOffsetLen) {
        Request request = new Request(14883);
        SwitchResponse rsp = new SwitchResponse();

        byte[] key_cardData1 = new byte[8];
        byte[] key_cardData2 = new byte[8];
        byte[] key_cardData3 = new byte[4];

        byte[] key_bankData1 = new byte[8];
        byte[] key_bankData2 = new byte[8];
        byte[] key_bankData3 = new byte[4];

        byte[] key_pinData1 = new byte[8];
        byte[] key_pinData2 = new byte[8];
        byte[] key_pinData3 = new byte[4];

        // Mode 1 goes with the single-length layout and with the default case, mode 2 with both
        // 20-byte-per-group layouts.
        byte modeConfigure = (byte) 0;

        switch (pinkeyIndex) {
            case SIGNALE:
                // 24 字节：每段 8+4 字节，中间 8 字节清零，第三组全部清零
                if (keyOffsetLen != 24) {
                    // Returns before anything is sent, so no device round trip happens on a bad
                    // length.
                    rsp.errorCode = DeviceErrorCode.PARAMSERR;
                    return rsp;
                }

                // Source offsets for this layout: card uses bytes 0–7 and 8–11, pin uses bytes
                // 12–19 and 20–23.
                ByteUtil.copy(key_cardData1, 0, masterKey, 0, 8);
                ByteUtil.fill(key_cardData2, 0, 0, key_cardData2.length);
                ByteUtil.copy(key_cardData3, 0, masterKey, 8, 4);


                ByteUtil.copy(key_pinData1, 0, masterKey, 12, 8);
                ByteUtil.fill(key_pinData2, 0, 0, key_pinData2.length);
                ByteUtil.copy(key_pinData3, 0, masterKey, 20, 4);


                ByteUtil.fill(key_bankData1, 0, 0, key_bankData1.length);
                ByteUtil.fill(key_bankData2, 0, 0, key_bankData2.length);
                ByteUtil.fill(key_bankData3, 0, 0, key_bankData3.length);

                modeConfigure = (byte) 1;

                break;

            case DOUBLE:
                // 40 字节：两组 8+8+4 字节，第三组全部清零
                if (keyOffsetLen != 40) {
                    rsp.errorCode = DeviceErrorCode.PARAMSERR;
                    return rsp;
                }

                // Source offsets: card 0–7, 8–15, 16–19; pin 20–27, 28–35, 36–39.
                ByteUtil.copy(key_cardData1, 0, masterKey, 0, 8);
                ByteUtil.copy(key_cardData2, 0, masterKey, 8, 8);
                ByteUtil.copy(key_cardData3, 0, masterKey, 16, 4);


                ByteUtil.copy(key_pinData1, 0, masterKey, 20, 8);
                ByteUtil.copy(key_pinData2, 0, masterKey, 28, 8);
                ByteUtil.copy(key_pinData3, 0, masterKey, 36, 4);


                ByteUtil.fill(key_bankData1, 0, 0, key_bankData1.length);
                ByteUtil.fill(key_bankData2, 0, 0, key_bankData2.length);
                ByteUtil.fill(key_bankData3, 0, 0, key_bankData3.length);

                modeConfigure = (byte) 2;
                break;

            case DOUBLEMAG:
                // 60 字节：三组 8+8+4 字节
                if (keyOffsetLen != 60) {
                    rsp.errorCode = DeviceErrorCode.PARAMSERR;
                    return rsp;
                }

                ByteUtil.copy(key_cardData1, 0, masterKey, 0, 8);
                ByteUtil.copy(key_cardData2, 0, masterKey, 8, 8);
                ByteUtil.copy(key_cardData3, 0, masterKey, 16, 4);


                ByteUtil.copy(key_pinData1, 0, masterKey, 20, 8);
                ByteUtil.copy(key_pinData2, 0, masterKey, 28, 8);
                ByteUtil.copy(key_pinData3, 0, masterKey, 36, 4);

                // The bank group takes bytes 40–47, 48–55 and 56–59, which uses all 60 input
                // bytes.
                ByteUtil.copy(key_bankData1, 0, masterKey, 40, 8);
                ByteUtil.copy(key_bankData2, 0, masterKey, 48, 8);
                ByteUtil.copy(key_bankData3, 0, masterKey, 56, 4);

                modeConfigure = (byte) 2;
                break;

            // Any other mode sends the freshly allocated zero arrays and ignores masterKey and
            // keyOffsetLen.
            default:
                modeConfigure = (byte) 1;
                break;
        }


        request.writeByte(t.getValue());
        request.writeByte(modeConfigure);

        request.writeBytes(key_cardData1);
        request.writeBytes(key_cardData2);
        request.writeBytes(key_cardData3);


        request.writeBytes(key_pinData1);
        request.writeBytes(key_pinData2);
        request.writeBytes(key_pinData3);

        request.writeBytes(key_bankData1);
        request.writeBytes(key_bankData2);
        request.writeBytes(key_bankData3);

        Response response = AppContext.send(request);
        rsp.errorCode = response.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            rsp.accepted = (response.readByte() == 0);
        }
        return rsp;
    }

    /**
     * Sends one index byte; valid is true when the device answers 0.
     */
    public static CheckResponse checkStatus(KeyIndex t) {
        Request request = new Request(14884);
        request.writeByte(t.getValue());
        Response rsp1 = AppContext.send(request);

        CheckResponse rsp = new CheckResponse();
        rsp.errorCode = rsp1.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            rsp.valid = (rsp1.readByte() == 0);
        }

        return rsp;
    }

    /**
     * The operation byte is followed by keyVersion raw. A null length-prefixed reply is reported
     * as length 0 rather than left unset.
     */
    public static CounterResponse sendData(AppointmentOperation operation, byte[] keyVersion) {
        CounterResponse rsp = new CounterResponse();
        Request request = new Request(7169);

        request.writeByte(operation.getValue());
        request.writeBytes(keyVersion);

        Response rsp1 = AppContext.send(request);
        rsp.errorCode = rsp1.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            rsp.raw = rsp1.readLvBytes();
            if (rsp.raw != null)
                rsp.length = rsp.raw.length;
            else
                rsp.length = 0;
        }
        return rsp;
    }


    /**
     * Same request and reply pattern as sendData; offset holds the byte count of the returned
     * buffer, or 0 when none came back.
     */
    public static RawResponse sendDataBlock(BlacklistOperation enSetType, byte[] bytes) {
        RawResponse rsp = new RawResponse();
        Request req = new Request(7170);
        req.writeByte(enSetType.getValue());
        req.writeBytes(bytes);

        Response rsp1 = AppContext.send(req);
        rsp.errorCode = rsp1.getErrorCode();
        if (rsp.errorCode == NOERROR) {
            rsp.buffer = rsp1.readLvBytes();

            if (rsp.buffer != null)
                rsp.offset = rsp.buffer.length;
            else
                rsp.offset = 0;
        }
        return rsp;
    }

    /**
     * 开始事务处理
     *
     * @param amount        交易金额
     * @param offlineAmount 脱机金额
     * @param function      交易功能
     */
    public static TransactionResult startPayment(long amount,
                                                 long offlineAmount,
                                                 TransactionFunction function,
                                                 PermitFlag scriptMode,
                                                 ScopeType returnScope,
                                                 YesNoFlag manualInputMode) {
        // Only FULL sends the TLV block; any other scope writes an empty string in its place. Both
        // paths then add the same three flag bytes.
        Request req = new Request(7173);

        // 仅 FULL 时把金额、其他金额和交易类型打包成 TLV 发送
        if (returnScope.equals(ScopeType.FULL)) {

            // A 256-byte scratch buffer is enough for the three TLVs; only the first offset bytes
            // are sent.
            byte[] temp = new byte[256];


            int offset = 0;
            // The amount is turned into decimal text padded with "0" to 12 characters and then
            // BCD-packed, so 1234 gets eight padding characters before packing.
            byte[] amount_ = ByteUtil.packBcd(ByteUtil.pad(String.valueOf(amount), "0", 12, 0), 0, 12, 0);
            offset += ByteUtil.appendTlv(temp, offset, EmvTag.AMOUNT_AUTHORISED, EmvTag.AMOUNT_AUTHORISED.length, amount_, amount_.length);

            byte[] offlineAmount_ = ByteUtil.packBcd(ByteUtil.pad(String.valueOf(offlineAmount), "0", 12, 0), 0, 12, 0);
            offset += ByteUtil.appendTlv(temp, offset, EmvTag.AMOUNT_OTHER, EmvTag.AMOUNT_OTHER.length, offlineAmount_, offlineAmount_.length);

            byte[] function_ = new byte[1];
            // CodeMapper turns the enum into the one-byte transaction-type value put into the TLV.
            function_[0] = (byte) CodeMapper.encodeFunction(function);
            offset += ByteUtil.appendTlv(temp, offset, EmvTag.TRANSACTION_TYPE, EmvTag.TRANSACTION_TYPE.length, function_, function_.length);


            // offset now equals the summed length of the three TLVs returned by appendTlv, so
            // trailing unused bytes of temp are not sent.
            req.writeBytes(temp, offset);
        } else
            req.writeString("");


        req.writeByte(scriptMode.getValue());
        req.writeByte(returnScope.getValue());
        req.writeByte(manualInputMode.getValue());

        // Pauses 300 ms before sending.
        ByteUtil.sleep(300);

        // 100,000 ms timeout; the third argument to send is 1.
        Response rsp = AppContext.send(req, (100 * 1000), 1);

        TransactionResult rtn = new TransactionResult();
        rtn.errorCode = rsp.getErrorCode();
        if (rtn.errorCode == NOERROR) {
            // First byte is the mapped result; fallback is true only when the second byte is
            // exactly 1.
            rtn.result = CodeMapper.decodeResult(rsp.readByte());
            rtn.fallback = (rsp.readByte() == 1);
        }
        return rtn;
    }

    /**
     * 将一组 tag 打包发送到设备并读取返回的数据。
     *
     * @param tags 数据tags
     */
    public static EmvDataResponse packAndSend(List<byte[]> tags) {
        return sendPackedData(tags, false);
    }

    /**
     * Concatenates the tag byte arrays in list order into one buffer, so tags of 2, 1 and 2 bytes
     * become a 5-byte request. An empty list sends zero bytes.
     */
    public static EmvDataResponse sendPackedData(List<byte[]> tags, boolean returnDetails) {
        int len = 0;
        for (byte[] buffer : tags) {
            len += buffer.length;
        }

        byte[] data = new byte[len];

        int nOffset = 0;
        for (byte[] buffer : tags) {
            System.arraycopy(buffer, 0, data, nOffset, buffer.length);
            nOffset += buffer.length;
        }


        Request current_req = new Request(7172);
        current_req.writeBytes(data);

        // 5000 ms timeout; the third argument to send is 3.
        Response current_rsp = AppContext.send(current_req, 5000, 3);

        EmvDataResponse rtn = new EmvDataResponse();
        rtn.errorCode = current_rsp.getErrorCode();
        if (rtn.errorCode == NOERROR) {
            rtn.data = current_rsp.readLvBytes();
            // The reply is read in this order: length-prefixed TLV data, a count used later by
            // parseTlv, then an 8-byte signature.
            rtn.count = current_rsp.readCount();
            rtn.signature = current_rsp.readBytes(8);
            if (returnDetails) {
                // 厂商 0 和 3 通过 TLV 读取卡片信息，其他厂商单独查询
                if (manufacturerId == 0 || manufacturerId == 3) {
                    // Manufacturers 0 and 3 get card details through a second tag request; this
                    // nested call passes returnDetails false, so it cannot recurse again.
                    List<byte[]> returnTags = new ArrayList<byte[]>();
                    returnTags.add(EmvTag.PAN);
                    returnTags.add(EmvTag.EXPIRY_DATE);
                    returnTags.add(EmvTag.CARDHOLDER_NAME);
                    returnTags.add(EmvTag.LABEL);
                    {
                        EmvDataResponse infoList = packAndSend(returnTags);
                        // The error code is overwritten with that of the second request, so a
                        // failed detail query makes the whole result report an error even though
                        // data and signature were filled.
                        rtn.errorCode = infoList.errorCode;
                        if (rtn.errorCode == NOERROR) {
                            try {
                                Vector<ParamItem> tc = new Vector<ParamItem>();
                                // TLV items are matched by tag, and each of the four fields is set
                                // only if its tag appears in the reply.
                                ByteUtil.parseTlv(tc, infoList.data, infoList.count);
                                for (ParamItem c : tc) {
                                    if (c.matches(EmvTag.PAN))
                                        rtn.pan = c.getValue();
                                    else if (c.matches(EmvTag.EXPIRY_DATE))
                                        rtn.expiry = c.getValue();
                                    else if (c.matches(EmvTag.LABEL))
                                        rtn.label = c.getValue();
                                    else if (c.matches(EmvTag.CARDHOLDER_NAME))
                                        rtn.name = c.getValue();
                                }
                            } catch (Exception e) {
                                // A parse failure only logs; the error code stays NOERROR and any
                                // unmatched detail fields stay unset.
                                Log.v(TAG, "parse  icinfo.tlvData" + " error   s_nManufacturerID = " + manufacturerId);
                            }
                        }
                    }


                } else {
                    // 重新获取设备的 ic 卡信息
                    IcCardDataResponse icinfo = getDeviceKeyInfo();
                    // The other manufacturers query getDeviceKeyInfo, and its error code replaces
                    // the one from the tag read.
                    rtn.errorCode = icinfo.errorCode;
                    if (rtn.errorCode == NOERROR) {

                        // Each byte becomes two hex characters, so an 8-byte cardSn gives a
                        // 16-character pan. The name field is converted as ASCII instead.
                        rtn.pan = ByteUtil.toHexString(icinfo.cardSn, icinfo.cardSn.length * 2, 0, true);
                        rtn.expiry = ByteUtil.toHexString(icinfo.data, icinfo.data.length * 2, 0, true);
                        rtn.name = ByteUtil.toAscii(icinfo.cipher, icinfo.cipher.length * 2, 0);
                        rtn.label = ByteUtil.toHexString(icinfo.mac, icinfo.mac.length * 2, 0, true);


                    }
                }
            }
        }
        return rtn;
    }

    /**
     * Reads the tag set for the function without the extra card-detail query.
     */
    public static EmvDataResponse readDeviceTags(TransactionFunction function) {
        return readDeviceTagsWithFlag(function, false);
    }

    /**
     * 读取设备内部存储的emv标签
     *
     * @param function    交易功能
     * @param readDetails 如果希望同时读取卡片信息，请设置为true
     */
    public static EmvDataResponse readDeviceTagsWithFlag(TransactionFunction function, boolean readDetails) {
        // Tag order in the list becomes the order in the request. The FUNC_TC set matches the sale
        // group minus DF_NAME, 20 tags against 21.
        List<byte[]> list = new ArrayList<byte[]>();
        switch (function) {
            case FUNC_SALE:
            case FUNC_BALANCE:
            case FUNC_PREAUTH:
            case FUNC_EC_LOAD:
            case FUNC_EC_LOAD_CASH:
            case FUNC_BONUS_IIS_SALE:
            case FUNC_BONUS_ALLIANCE:
            case FUNC_EC_VOID_LOAD_CASH:
            case FUNC_INSTALMENT:
            case FUNC_EC_PURCHASE:
            case FUNC_EC_NOT_BIND_IN:
            case FUNC_QPBOC:
                list.add(EmvTag.APP_CRYPTOGRAM);
                list.add(EmvTag.CRYPTOGRAM_INFO);
                list.add(EmvTag.ISSUER_APP_DATA);
                list.add(EmvTag.UNPREDICTABLE_NUMBER);
                list.add(EmvTag.ATC);
                list.add(EmvTag.TVR);
                list.add(EmvTag.TRANSACTION_DATE);
                list.add(EmvTag.TRANSACTION_TYPE);
                list.add(EmvTag.AMOUNT_AUTHORISED);
                list.add(EmvTag.CURRENCY_CODE);
                list.add(EmvTag.AIP);
                list.add(EmvTag.COUNTRY_CODE);

                list.add(EmvTag.AMOUNT_OTHER);
                list.add(EmvTag.TERMINAL_CAPABILITIES);
                list.add(EmvTag.CVM_RESULTS);
                list.add(EmvTag.TERMINAL_TYPE);
                list.add(EmvTag.SEQUENCE_COUNTER);
                list.add(EmvTag.DF_NAME);
                list.add(EmvTag.APP_VERSION);
                list.add(EmvTag.IFD_SERIAL_NUMBER);
                list.add(EmvTag.CARD_PRODUCT_ID);
                break;

            // The script case asks for a smaller set that includes SCRIPT_RESULT.
            case FUNC_EMV_SCRIPE:
                list.add(EmvTag.TERMINAL_CAPABILITIES);
                list.add(EmvTag.TVR);
                list.add(EmvTag.UNPREDICTABLE_NUMBER);
                list.add(EmvTag.IFD_SERIAL_NUMBER);
                list.add(EmvTag.ISSUER_APP_DATA);
                list.add(EmvTag.APP_CRYPTOGRAM);
                list.add(EmvTag.ATC);
                list.add(EmvTag.AIP);
                list.add(EmvTag.SCRIPT_RESULT);
                list.add(EmvTag.COUNTRY_CODE);
                list.add(EmvTag.TRANSACTION_DATE);

                break;
            // The reversal case sends five tags, including SCRIPT_RESULT.
            case FUNC_REVERSAL:
                list.add(EmvTag.TVR);
                list.add(EmvTag.IFD_SERIAL_NUMBER);
                list.add(EmvTag.ISSUER_APP_DATA);
                list.add(EmvTag.ATC);
                list.add(EmvTag.SCRIPT_RESULT);
                break;

            case FUNC_TC:
                list.add(EmvTag.APP_CRYPTOGRAM);
                list.add(EmvTag.CRYPTOGRAM_INFO);
                list.add(EmvTag.ISSUER_APP_DATA);
                list.add(EmvTag.UNPREDICTABLE_NUMBER);
                list.add(EmvTag.ATC);
                list.add(EmvTag.TVR);
                list.add(EmvTag.TRANSACTION_DATE);
                list.add(EmvTag.TRANSACTION_TYPE);

                list.add(EmvTag.AMOUNT_AUTHORISED);
                list.add(EmvTag.CURRENCY_CODE);
                list.add(EmvTag.AIP);
                list.add(EmvTag.COUNTRY_CODE);

                list.add(EmvTag.AMOUNT_OTHER);
                list.add(EmvTag.TERMINAL_CAPABILITIES);
                list.add(EmvTag.CVM_RESULTS);
                list.add(EmvTag.TERMINAL_TYPE);
                list.add(EmvTag.SEQUENCE_COUNTER);
                list.add(EmvTag.APP_VERSION);
                list.add(EmvTag.IFD_SERIAL_NUMBER);
                list.add(EmvTag.CARD_PRODUCT_ID);
                break;

            // Unlisted functions build an empty list, so sendPackedData sends a zero-length
            // request.
            default:
                break;
        }
        return sendPackedData(list, readDetails);
    }

    /**
     * Sends a command with no body using a 3000 ms timeout and a third argument of 3. On success
     * it reads four length-prefixed blocks in the fixed order cardSn, data, cipher, mac.
     */
    public static IcCardDataResponse getDeviceKeyInfo() {
        Response hme_keys_rsp = AppContext.send(new Request(32772), 3000, 3);

        IcCardDataResponse rsp = new IcCardDataResponse();
        rsp.errorCode = hme_keys_rsp.getErrorCode();

        if (rsp.errorCode == NOERROR) {
            rsp.cardSn = hme_keys_rsp.readLvBytes();
            rsp.data = hme_keys_rsp.readLvBytes();
            rsp.cipher = hme_keys_rsp.readLvBytes();
            rsp.mac = hme_keys_rsp.readLvBytes();

        }

        return rsp;
    }

    /**
     * Sends 0 when accepted and 1 when not, followed by the first dataLen bytes of data, and waits
     * up to 20,000 ms.
     */
    public static SignResponse completeTransaction(boolean accepted, byte[] data, int dataLen) {
        Request req = new Request(7174);
        req.writeByte((byte) (!accepted ? 1 : 0));
        req.writeBytes(data, dataLen);
        Response rsp = AppContext.send(req, 20000);

        SignResponse rtn = new SignResponse();
        rtn.errorCode = rsp.getErrorCode();
        if (rtn.errorCode == NOERROR) {
            byte result = rsp.readByte();
            // Reply byte 1 to 4 map to the four named outcomes; any other value, and any transport
            // error, gives FAIL.
            if (result == 1) {
                rtn.result = AuthResponseCode.SUCC;
            } else if (result == 2) {
                rtn.result = AuthResponseCode.GAC2_AAC;
            } else if (result == 3) {
                rtn.result = AuthResponseCode.GOTOONLINE;
            } else if (result == 4) {
                rtn.result = AuthResponseCode.REJECT;
            } else if ((result & 0xff) == 239) {
                rtn.result = AuthResponseCode.GOTOSTRIPE;
            } else {
                rtn.result = AuthResponseCode.FAIL;
            }
        } else {
            rtn.result = AuthResponseCode.FAIL;
        }
        return rtn;
    }

    /**
     * Uses a short 500 ms timeout and reports only the error code.
     */
    public static PlainResponse finishTransaction() {
        Response rsp = AppContext.send(new Request(7175), 500);
        PlainResponse rtn = new PlainResponse();
        rtn.errorCode = rsp.getErrorCode();
        return rtn;
    }

    /**
     * PAN is a fixed 15-character field with padding trimmed, followed by a device-type byte, a
     * status byte and three variable strings.
     */
    public static SwipeInfo readDeviceInfo() {
        Response rsp = AppContext.send(new Request(61697));
        SwipeInfo rtn = new SwipeInfo();
        rtn.errorCode = rsp.getErrorCode();
        if (rtn.errorCode == NOERROR) {
            rtn.pan = rsp.readFixedString(15);
            rtn.pan = rtn.pan.trim();
            rtn.track = CodeMapper.decodeDeviceType(rsp.readByte());
            rtn.readStatus = rsp.readByte();
            rtn.expiryDate = rsp.readString(false);
            rtn.serviceCode = rsp.readString(false);
            rtn.cardholderName = rsp.readString(false);
        }
        return rtn;
    }

    /**
     * Same field order as readDeviceInfo, but the PAN is a variable-length string, so long PANs
     * are not cut to 15 characters.
     */
    public static SwipeInfo readExtendedDeviceInfo() {
        Response rsp = AppContext.send(new Request(32776));
        SwipeInfo rtn = new SwipeInfo();
        rtn.errorCode = rsp.getErrorCode();
        if (rtn.errorCode == NOERROR) {
            rtn.pan = rsp.readString(false);
            rtn.pan = rtn.pan.trim();
            rtn.track = CodeMapper.decodeDeviceType(rsp.readByte());
            rtn.readStatus = rsp.readByte();
            rtn.expiryDate = rsp.readString(false);
            rtn.serviceCode = rsp.readString(false);
            rtn.cardholderName = rsp.readString(false);
        }
        return rtn;
    }

    /**
     * Returns the first 8 reply bytes as the serial.
     */
    public static SerialResponse readDeviceCode() {
        Response rsp = AppContext.send(new Request(61698));
        SerialResponse rtn = new SerialResponse();
        rtn.errorCode = rsp.getErrorCode();
        if (rtn.errorCode == NOERROR) {
            rtn.serial = rsp.readBytes(8);
        }
        return rtn;
    }

    /**
     * Writes both ids as text in merchant, terminal order and reports only the error code.
     */
    public static AckResponse setTerminalIds(String merchantId, String terminalId) {
        Request req = new Request(61953);
        req.writeText(merchantId);
        req.writeText(terminalId);
        Response rsp = AppContext.send(req);
        AckResponse rtn = new AckResponse();
        rtn.errorCode = rsp.getErrorCode();
        return rtn;
    }

    /**
     * Reads a fixed 15-character field followed by a fixed 8-character field.
     */
    public static PairResponse readTerminalIds() {
        Response rsp = AppContext.send(new Request(61954));
        PairResponse rtn = new PairResponse();
        rtn.errorCode = rsp.getErrorCode();
        if (rtn.errorCode == NOERROR) {
            rtn.key = rsp.readFixedString(15);
            rtn.value = rsp.readFixedString(8);
        }
        return rtn;
    }

    /**
     * 将一组整数参数值发送到设备。
     */
    public static AckResponse sendIntParams(int f1, int f2, int f3, int f4) {
        // Each value is written with writeVarInt in argument order, so the device reads them by
        // position.
        Request req_ldc = new Request(7425);
        req_ldc.writeVarInt(f1);
        req_ldc.writeVarInt(f2);
        req_ldc.writeVarInt(f3);
        req_ldc.writeVarInt(f4);
        Response rsp_ldc = AppContext.send(req_ldc);

        AckResponse rsp = new AckResponse();
        rsp.errorCode = rsp_ldc.getErrorCode();
        return rsp;
    }

    /**
     * 将一个字符串命令发送到设备，超时 100 秒。
     *
     * @param str 发送到设备的字符串
     */
    public static CancelResponse sendStringCommand(String str) {
        return sendStringWithTimeout(str, 100 * 1000);
    }

    /**
     * The text is followed by the manufacturerId byte, so every string command also carries the
     * manufacturer chosen at init.
     */
    public static CancelResponse sendStringWithTimeout(String str, int timeout) {
        Request req = new Request(7428);
        req.writeText(str);
        req.writeByte(manufacturerId);
        Response rsp = AppContext.send(req, timeout);
        CancelResponse rtn = new CancelResponse();
        rtn.errorCode = rsp.getErrorCode();
        return rtn;
    }

    /**
     * Reads a fixed 14-character field, the same length as the yyyyMMddHHmmss text connect sends.
     */
    public static MessageResponse readDateTime() {
        Response rsp = AppContext.send(new Request(7429));
        MessageResponse rtn = new MessageResponse();
        rtn.errorCode = rsp.getErrorCode();
        if (rtn.errorCode == NOERROR) {
            rtn.message = rsp.readFixedString(14);
        }
        return rtn;
    }

    /**
     * 3000 / 2 gives a 1500 ms timeout; confirmed is true when the reply byte is 0.
     */
    public static ConfirmResponse checkDeviceReady() {
        Response rsp = AppContext.send(new Request(7432), 3000 / 2);
        ConfirmResponse rtn = new ConfirmResponse();
        rtn.errorCode = rsp.getErrorCode();
        if (rtn.errorCode == NOERROR) {
            rtn.confirmed = (rsp.readByte() == 0);
        }
        return rtn;
    }

    /**
     * The seconds argument is passed to writeBytes as the byte count, while timeout is the one
     * given to send.
     */
    public static PayloadResponse sendBytesWithTimeout(byte[] params, int seconds, int timeout) {
        Request req = new Request(7434);
        req.writeBytes(params, seconds);
        Response rsp = AppContext.send(req, timeout);

        PayloadResponse rtn = new PayloadResponse();
        rtn.errorCode = rsp.getErrorCode();

        if (rtn.errorCode == NOERROR) {
            rtn.bytes = rsp.readLvBytes();
        }

        return rtn;
    }

    /**
     * Sends one state byte; only the error code is reported.
     */
    public static ResetResponse setDeviceMode(PowerState stat) {
        Request req = new Request(7435);
        req.writeByte(stat.getValue());
        Response rsp = AppContext.send(req);
        ResetResponse rtn = new ResetResponse();
        rtn.errorCode = rsp.getErrorCode();

        if (rtn.errorCode == NOERROR) {

        }

        return rtn;
    }

    /**
     * 将固件数据发送到设备。
     *
     * @param DataIn 固件数据
     * @return 升级结果
     */
    public static UpgradeResult updateFirmware(UpgradeState copyToFlash, int DataBlockCount, byte[] DataIn, int DataInLen) {
        // The state code is followed by DataBlockCount as an int and then the data. The stream
        // flow passes the total length at BEGIN, the running offset at UPDATEING and 0 at END.
        Request req = new Request(7433);
        req.writeByte(copyToFlash.getCode());
        req.writeInt(DataBlockCount);
        req.writeBytes(DataIn, DataInLen);
        Response rsp = AppContext.send(req, 10 * 1000);
        UpgradeResult rtn = new UpgradeResult();
        rtn.errorCode = rsp.getErrorCode();
        if (rtn.errorCode == NOERROR) {
            // The reply is read as a state byte, a 2-character status code, then 20 bytes that are
            // compared with the local digest.
            rtn.endState = UpgradeState.fromCode(rsp.readByte());
            rtn.status = CommandStatus.fromCode(rsp.readFixedString(2));
            rtn.response = rsp.readBytes(20);

            // 传输数据时校验设备返回的 SHA 摘要
            if (copyToFlash == UpgradeState.UPDATEING && DataInLen > 0) {
                try {
                    byte[] digest_origin;
                    {
                        // "SHA" in the standard Java providers is SHA-1, a 20-byte digest, which
                        // fits the 20 response bytes read above. verified is set only on an exact
                        // match of the digest length.
                        MessageDigest sadSha1 = MessageDigest.getInstance("SHA");
                        sadSha1.update(DataIn, 0, DataInLen);
                        digest_origin = sadSha1.digest();
                        if (ByteUtil.compareBytes(digest_origin, rtn.response, digest_origin.length) == 0) {
                            rtn.verified = true;
                        }
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    rtn.verified = false;
                }
            } else
                rtn.verified = true;
        }

        return rtn;
    }

    /**
     * 将固件从stream发送到设备。
     *
     * @param source 固件数据源
     * @return 升级结果
     */
    public static UpgradeResult updateFirmwareFromStream(final FirmwareSource source) {
        // Hashes the whole image while sending it in 512-byte chunks, then sends the final digest
        // at END. It stops early on any transport error or non-SUCC status and returns the last
        // step's result.
        UpgradeResult rsp = new UpgradeResult();
        try {
            byte[] DataIn = new byte[512];
            int bytesRead = 0;
            MessageDigest sadSHA1 = MessageDigest.getInstance("SHA");
            int length = source.getLength();
            int offset = 0;
            // BEGIN carries the total length and no data, so the digest branch in updateFirmware
            // is skipped for it.
            rsp = updateFirmware(UpgradeState.BEGIN, length, null, 0);
            // Only errorCode and status are checked between chunks, not the per-chunk verified
            // flag. For a 1300-byte image with full reads, the chunks go out at offsets 0, 512 and
            // 1024, the last one 276 bytes long.
            while (offset < length && rsp.errorCode == NOERROR && rsp.status == CommandStatus.SUCC) {
                source.reportProgress(offset, length);
                // Progress is reported before each read, so the last report shows the offset of
                // the final chunk rather than the full length.
                bytesRead = source.read(DataIn, 0, DataIn.length);
                // The running digest is updated with exactly the bytes read, and the offset moves
                // by that count, so short reads keep the offset and the hash in line.
                sadSHA1.update(DataIn, 0, bytesRead);
                rsp = updateFirmware(UpgradeState.UPDATEING, offset, DataIn, bytesRead);
                offset += bytesRead;
            }
            if (rsp.errorCode == NOERROR && rsp.status == CommandStatus.SUCC) {
                byte[] digest_origin = sadSHA1.digest();
                // END sends the 20-byte digest of the whole image as its data.
                rsp = updateFirmware(UpgradeState.END, 0, digest_origin, digest_origin.length);
            } else
                Log.v(TAG, "UpdatePos " + rsp.describe());
            if (rsp.errorCode == NOERROR && rsp.status == CommandStatus.SUCC) {

            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // A read failure is reported as CANCEL so callers see a device-style error code.
            rsp.errorCode = DeviceErrorCode.CANCEL;
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        }

        return rsp;
    }


    /**
     * @param text      配置参数字符串
     * @param timeoutMs 通信超时（毫秒）
     */
    public static Response buildConfigRequest(String text, int timeoutMs) {
        // The device expects two shorts and then two bytes, a 6-byte body in this fixed order.
        // Missing keys fall back to DeviceProfile.defaultParams[3] for the first field and 0 for
        // the rest.
        Map<String, String> map = DeviceProfile.parseParams(text);

        Request req_ts = new Request(7594);
        if (map.containsKey("leadingnumber")) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value. The narrowing
            // cast keeps the low bits, so 70000 becomes 4464 as a short and 300 becomes 44 as a
            // byte.
            req_ts.writeShort((short) Integer.parseInt(map.get("leadingnumber")));
        } else {
            req_ts.writeShort((short) DeviceProfile.defaultParams[3]);
        }
        if (map.containsKey("npacklen")) {
            req_ts.writeShort((short) Integer.parseInt(map.get("npacklen")));
        } else {
            req_ts.writeShort((short) 0);
        }
        if (map.containsKey("nfudu")) {
            req_ts.writeByte((byte) Integer.parseInt(map.get("nfudu")));
        } else {
            req_ts.writeByte((byte) 0);
        }

        if (map.containsKey("termtype")) {
            req_ts.writeByte((byte) Integer.parseInt(map.get("termtype")));
        } else {
            req_ts.writeByte((byte) 0);
        }

        // The raw Response is returned, so the caller decides how to read the error code.
        Response rs_ts = AppContext.send(req_ts, timeoutMs);
        return rs_ts;
    }


    /**
     * Resolves the name through DeviceProfile, opens the link, then confirms the device answers
     * before reporting success. Any failure after the link opened calls disconnect.
     */
    public static RecordEntry connect(String strName) {
        RecordEntry rtn = new RecordEntry();
        rtn.text = "连接失败";
        ChannelType connectionType = getConnectionType();
        ChannelType type = ChannelType.BLUETOOTH;
        strName = DeviceProfile.resolveConfig(strName);
        rtn.constructed = AppContext.connectDevice(strName);
        if (rtn.constructed) {
            // On the audio channel the config request is sent first, with 1000 ms, and a CANCEL
            // reply fails the connection. On other channels the short-circuit skips it entirely.
            if (!(getConnectionType() == ChannelType.AUDIO
                    && buildConfigRequest(strName, 1000).getErrorCode() == ProtocolCodes.DeviceErrorCode.CANCEL)) {
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                // Sends the current local time as 14 yyyyMMddHHmmss characters with a 5000 ms
                // timeout; the connection counts as made only if this returns NOERROR.
                CancelResponse rcs = sendStringWithTimeout(formatter.format(date), 5000);
                rtn.constructed = (rcs.errorCode == DeviceErrorCode.NOERROR);
            } else
                rtn.constructed = false;
            if (!rtn.constructed) {
                disconnect();
            }
        }

        // For audio, tag records AudioHelper.isAudioReady. On failure the message is chosen by
        // priority: missing AudioController instance, then device not plugged in, then the general
        // settings hint.
        if (getConnectionType() == ChannelType.AUDIO) {
            rtn.tag = AudioHelper.isAudioReady();
            if (!rtn.constructed) {
                rtn.text = "请确保已关闭音效，音量最大，允许录音";
                if (AudioController.instance == null)
                    rtn.text = "Controler.Init() 未调用";
                else if (!AudioController.instance.pluggedIn)
                    rtn.text = "音频设备未插入";
            }
        }

        Log.i(TAG, "connectPos  " + rtn.constructed);

        return rtn;
    }


    /**
     * Sends the fixed prefix byte 1 and short 0 before the parameter string; enabled is true when
     * the reply byte is 0.
     */
    public static StatusResponse setTerminalParam(String param) {
        Request request = new Request(32770);
        request.writeByte((byte) 1);
        request.writeShort((short) 0);
        request.writeString(param);
        Response rsp2 = AppContext.send(request);
        StatusResponse rsp = new StatusResponse();
        rsp.errorCode = rsp2.getErrorCode();
        if (rsp.errorCode == DeviceErrorCode.NOERROR) {
            rsp.enabled = (rsp2.readByte() == 0);
        }
        return rsp;
    }

    /**
     * Sends the shorts 0 and 1024. error is set true when the first reply byte is 0, and a
     * variable string follows it.
     */
    public static ErrorResponse readParamBlock() {
        Request request = new Request(32771);
        request.writeShort((short) 0);
        request.writeShort((short) 1024);
        Response rsp2 = AppContext.send(request);

        ErrorResponse rsp = new ErrorResponse();
        rsp.errorCode = rsp2.getErrorCode();
        if (rsp.errorCode == DeviceErrorCode.NOERROR) {
            rsp.error = (rsp2.readByte() == 0);
            rsp.detail = rsp2.readString(false);
        }
        return rsp;
    }

    /**
     * Closes the AppContext link; connect calls this itself when the handshake fails.
     */
    public static void disconnect() {
        AppContext.disconnect();

        Log.i(TAG, "disconnectPos  ");
    }

    public static boolean isConnected() {
        return AppContext.isConnected();
    }

    public static void setAudioMode(){
        AppContext.setAudioEnabled(true);
    }

    /**
     * Reads a fixed 20-character field and then a fixed 16-character field.
     */
    public static TextResponse readTerminalInfo() {
        Response rsp2 = AppContext.send(new Request(32775));
        TextResponse rsp = new TextResponse();
        rsp.errorCode = rsp2.getErrorCode();
        if (rsp.errorCode == DeviceErrorCode.NOERROR) {
            rsp.name = rsp2.readFixedString(20);
            rsp.value = rsp2.readFixedString(16);
        }
        return rsp;
    }

    public static void initKey(Context c, String keyHex) {
        KeyManager.initKey(c, keyHex);
    }

    /**
     * Same as createDriver with a null listener.
     */
    public static SwiperApi createDefaultDriver() {
        return createDriver(null);
    }

    /**
     * Returns a new BaseSwiper bound to the given listener.
     */
    public static SwiperApi createDriver(SwiperListener listener) {
        if (manufacturerId == 0) {
        }
        return new BaseSwiper(listener);
    }

    /**
     * Fixed version text that initWithManufacturerId writes to the log.
     */
    public static String getSdkVersion() {
        return "MPOS_Andriod_SDK_2016091101";
    }

    /**
     * Callback pair for device plug-in and plug-out events, each given a device string.
     */
    public interface DeviceListener {
        void onPluginDevice(String device);
        void onPlugoutDevice(String device);
    }

    /**
     * Public, static and not final, so callers can replace it; the default only logs each event.
     */
    public static DeviceListener deviceListener = new DeviceListener() {
        @Override
        public void onPluginDevice(String device) {
            Log.i(TAG, "listener device_Plugin " + device);
        }

        @Override
        public void onPlugoutDevice(String device) {
            Log.i(TAG, "listener device_Plugout " + device);
        }

    };

}
