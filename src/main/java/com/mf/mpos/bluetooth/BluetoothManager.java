/*
 * Drives a Bluetooth card-reader terminal from Android: it discovers and lists devices through the
 * platform adapter, connects through Controler, reads cards and completes EMV transactions. Public
 * methods mostly hand work to a UiDispatcher built around an inner CardTransaction, and outcomes
 * come back through ResultCallback objects or posted BluetoothListener calls rather than return
 * values. One lazily created instance holds the listener, the context, the discovery receiver
 * registered in the constructor, and the TerminalInfo captured on the last successful connect.
 * CardTransaction posts progress, card data, cancel and error events through the dispatcher, so
 * listener methods run when the dispatcher executes them, not inline.
 */
package com.mf.mpos.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.device.param.keys.DeviceParam;
import com.mf.mpos.callback.ErrorSink;
import com.mf.mpos.codes.Controler;
import com.mf.mpos.codes.EmvTag;
import com.mf.mpos.codes.ProtocolCodes.AuthResponseCode;
import com.mf.mpos.codes.ProtocolCodes.CardErrorType;
import com.mf.mpos.codes.ProtocolCodes.CardReaderType;
import com.mf.mpos.codes.ProtocolCodes.ChannelType;
import com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode;
import com.mf.mpos.codes.ProtocolCodes.PermitFlag;
import com.mf.mpos.codes.ProtocolCodes.ScopeType;
import com.mf.mpos.codes.ProtocolCodes.TransResult;
import com.mf.mpos.codes.ProtocolCodes.TransactionFunction;
import com.mf.mpos.codes.ProtocolCodes.YesNoFlag;
import com.mf.mpos.e.response.CardTypeResponse;
import com.mf.mpos.e.response.RecordEntry;
import com.mf.mpos.e.response.SignResponse;
import com.mf.mpos.e.response.SwipeInfo;
import com.mf.mpos.e.response.TextResponse;
import com.mf.mpos.e.response.TransactionResult;
import com.mf.mpos.device.DeviceParamHelper;
import com.mf.mpos.comm.AppContext;
import com.mf.mpos.comm.Request;
import com.mf.mpos.comm.Response;
import com.mf.mpos.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothManager {
    /**
     * The shared manager; getInstance fills it on the first call and returns it unchanged
     * afterwards.
     */
    static BluetoothManager instance;

    /**
     * Only the first call's context and listener are used; later calls get the existing manager
     * and their arguments are ignored.
     */
    public static BluetoothManager getInstance(Context context, BluetoothListener listener) {
        if (instance == null) {
            instance = new BluetoothManager(context, listener);
        }
        return instance;
    }

    /**
     * Snapshot of the connected terminal, null until CardTransaction.connect succeeds;
     * setTerminalNo also updates its terminal number in place.
     */
    TerminalInfo terminalInfo = null;

    BluetoothListener listener;
    Context context;
    DeviceReceiver discoveryReceiver;
    UiDispatcher dispatcher;
    static final String logTag = "MposMain";

    /**
     * Initialises Controler for the Bluetooth channel before building the dispatcher that will
     * call it, then registers the receiver so discovered devices reach the listener from the
     * start.
     */
    BluetoothManager(Context context, BluetoothListener listener) {
        this.context = context;
        this.listener = listener;
        Controler.init(context, ChannelType.BLUETOOTH);
        dispatcher = new UiDispatcher(new CardTransaction(), context);
        registerReceiver2();
    }

    public void onStatus(int errCode) {
    }

    public void onEvent(int event, int statusCode, String message) {
    }

    /**
     * Always answers -1.
     */
    public int onCode(String code) {
        return -1;
    }

    void log(String mes) {
        // The cast to Object selects the varargs overload with a one-element array instead of
        // calling this method again.
        log((Object) mes);
    }

    // byte arrays are logged as hex, at most 100 bytes
    static void log(Object... message) {
        // Appends every argument followed by a space, writing "null" for null entries, and logs
        // the line at warning level under logTag.
        int argc = message.length;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < argc; i++) {
            if (message[i] == null) {
                sb.append("null");
            } else {
                // Byte arrays are recognised by canonical type name; a 150-byte buffer is capped
                // at n = 100 and n * 2 = 200 is passed as the length.
                if(message[i].getClass().getCanonicalName().equals("byte[]")) {
                    byte[] buf = (byte[]) message[i];
                    int n = buf.length > 100 ? 100 : buf.length;
                    sb.append(ByteUtil.toHexString(buf, n * 2, 0, true));
                }
                else
                    sb.append(message[i].toString());
            }
            sb.append(" ");
        }
        Log.w(logTag, sb.toString());
    }

    void reportError(ErrorSink callback, String errorMessage) {
        // Every error sent through here carries the OTHERERR ordinal, whatever the actual cause.
        callback.report(DeviceErrorCode.OTHERERR.ordinal(), errorMessage);
    }

    /**
     * Registers on the application context rather than the given one, for device-found and
     * ACL-disconnect broadcasts; if registration throws, the trace is printed and
     * discoveryReceiver is still set.
     */
    void registerReceiver2() {
        try {
            discoveryReceiver = new DeviceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            context.getApplicationContext().registerReceiver(discoveryReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Must use the same application context the receiver was registered on; an exception, such as
     * unregistering a receiver that is not registered, is printed and swallowed.
     */
    void unregisterReceiver2() {
        try {
            context.getApplicationContext().unregisterReceiver(discoveryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Passes each discovered device to listener.onDeviceFound; disconnect broadcasts are matched
     * but change nothing, and any exception inside onReceive is dropped.
     */
    class DeviceReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (dev != null) {
                        Log.v(logTag, "Name : " + dev.getName() + " Address: " + dev.getAddress());
                        log("找到蓝牙设备 "+dev.getName()+" "+dev.getAddress());
                        listener.onDeviceFound(dev);
                    }
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    // disconnection is not handled
                }
            } catch(Exception ex) {
            }

        }
    }

    /**
     * Turns the adapter on if it is off, cancels any running discovery so a fresh one starts, and
     * returns 1 when startDiscovery succeeds, else 0; devices arrive later through DeviceReceiver.
     */
    public int startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled())
            adapter.enable();
        log("正在搜索设备。.");
        adapter.cancelDiscovery();
        return adapter.startDiscovery()?1:0;
    }

    /**
     * Returns the adapter's paired devices directly, with no scan.
     */
    public Set<BluetoothDevice> getBondedDevices2() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        return pairedDevices;
    }

    /**
     * Cancels discovery before connecting; the callback receives a CardTransaction.ConnectResult
     * and maps its success flag to onConnected or onConnectFailed.
     */
    public void connectDevice(BluetoothDevice device, boolean secure) {
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        dispatcher.connect(device.getAddress(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                CardTransaction.ConnectResult cr = (CardTransaction.ConnectResult)result;
                if (cr.success) {
                    listener.onConnected();
                } else {
                    listener.onConnectFailed();
                }
            }
        });
    }

    /**
     * Null until a connect has succeeded.
     */
    public TerminalInfo getTerminalInfo() {
        return terminalInfo;
    }

    /**
     * Returns 1 regardless of what the dispatcher does with the request.
     */
    public int sendStrings(String password, String m1, String m2) {
        dispatcher.sendStrings(password, m1, m2);
        return 1;
    }

    /**
     * The callback given here does nothing, so any outcome reaches the caller only through
     * listener events; the method returns 1 regardless.
     */
    public int startTransaction(String terminalNo, String merchantNo, double amount, TransactionFunction transactionFunction) {
        dispatcher.startTransaction(terminalNo, merchantNo, amount, transactionFunction, new ResultCallback() {
            @Override
            public void onResult(Object result) {
            }
        });
        return 1;
    }

    /**
     * Closes the Controler link and returns 1 whatever happens.
     */
    public int stopDevice() {
        Controler.disconnect();
        return 1;
    }

    /**
     * Returns 0, where the other dispatcher-backed calls return 1; the empty callback means
     * results arrive only through the listener.
     */
    public int sendBytes(boolean isOnline, String pinBlock, byte[] iccData) {
        dispatcher.sendBytes(isOnline, pinBlock, iccData ,new ResultCallback() {
            @Override
            public void onResult(Object result) {
            }
        });
        return 0;
    }

    /**
     * Disconnects and then releases Controler; the receiver, dispatcher and singleton are left as
     * they are.
     */
    public void resetDevice() {
        Controler.disconnect();
        Controler.release();
    }

    public int queryStatus() {
        // The callback travels inside an Object array; its result is cast to String before
        // onStatusReceived, so a non-String result would throw ClassCastException.
        dispatcher.queryStatus(new Object[] { new ResultCallback() {
            @Override
            public void onResult(Object result) {
                listener.onStatusReceived((String) result);
            }
        }});
        return 1;
    }

    public String getDeviceInfo() {
        // Reports the SDK version string, not data read from the terminal.
        return Controler.getSdkVersion();
    }

    /**
     * Performs the blocking terminal exchanges (connect, card read, online completion, terminal
     * number) and reports back through the enclosing manager's dispatcher and listener.
     */
    public class CardTransaction {
        BluetoothManager outer;

        public CardTransaction()  {
        }

        /**
         * Connects by address; on success reads device and terminal data into a new TerminalInfo,
         * also stored on the manager, while on failure only success is false and the result's
         * terminalInfo stays null.
         */
        public ConnectResult connect(String address) {
            ConnectResult cr=new ConnectResult();
            RecordEntry result = Controler.connect(address);
            cr.success = result.constructed;
            if (cr.success) {
                SwipeInfo rs = Controler.readDeviceInfo();
                TextResponse rs2 = Controler.readTerminalInfo();
                DeviceParamHelper dph = new DeviceParamHelper();
                // With level in fifths, readStatus 3 gives 3 * 100 / 5 = 60; multiplying before
                // dividing keeps whole fifths exact in integer arithmetic.
                cr.terminalInfo  = new TerminalInfo();
                // the device reports the level in fifths
                cr.terminalInfo.batteryLevel = rs.readStatus * 100 / 5;
                // The terminal number comes from stored device parameters, not from the two reads
                // above.
                cr.terminalInfo.terminalNo = dph.getParameter(DeviceParam.DeviceParamTrmnlNo);
                cr.terminalInfo.pan = rs.pan;
                cr.terminalInfo.cardholderName = rs.cardholderName;
                cr.terminalInfo.deviceId = rs2.value;

                // Published to the manager so getTerminalInfo and setTerminalNo see the new
                // terminal.
                terminalInfo = cr.terminalInfo;
            }
            return cr;
        }

        /**
         * Last successful card read, used by getCardNumber; null until a read succeeds.
         */
        CardResult card;
        class CardResult {
            public String status = "0";
            public String cardNo;
            public String trackData;
            public int cardType;
            public int pinLength;
            public int pinFlag;
            public String encryptedPin;
            public String holderName;
            public String serialNo;
            public String extraData;
            public String kind;
            public String expiry;
            public String ksn;
            public String pinBlock;
            public boolean online;
            public String extraPin;
            public String cardData;
        };

        void notifyResult(String pinBlock, String iccData) {
            dispatcher.postOnce(new Runnable() {
                @Override
                public void run() {
                    listener.onCardData(pinBlock, iccData);
                }
            });
        }

        /**
         * Asks the terminal to detect a card, passing the amount, 60 and the combined reader type,
         * then branches: a magnetic card is read with request 0x00008005, an IC card runs an EMV
         * payment and then request 0x00008006 with a tag list. Cancel and timeout post
         * onCancelled; other failures post onError. The returned CardResult is filled only on the
         * success paths, otherwise it keeps its defaults.
         */
        public CardResult readCard(String password, String m1, double amount, TransactionFunction transactionFunction) {
            CardResult cardResult = new CardResult();
            // The cast truncates toward zero, so 12.99 becomes 12 before reaching the terminal.
            long balance = (long) amount;

            // Progress 0 is posted before card detection and 4 after a card's data has been
            // parsed.
            notifyProgress(0);
            CardTypeResponse transResult = Controler.sendTransaction(" ",
                    balance, 60, CardReaderType.COMBINED,"");
            // A CANCEL error is treated as a user cancel, so the listener sees onCancelled rather
            // than onError.
            if (!transResult.errorCode.equals(DeviceErrorCode.NOERROR)) {
                if (transResult.errorCode.equals(DeviceErrorCode.CANCEL))
                    cancelOperation();
                else
                    notifyError(1, transResult.errorCode.getMessage());
            } else if (transResult.cardType.equals(CardErrorType.MAGCARD)) {
                // By position, m1 supplies the terminal number and password the merchant number.
                String terminalNo = m1;
                String merchantNo = password;
                Request request = new Request(0x00008005);
                    request.setTerminalNo(terminalNo);
                    request.setMerchantNo(merchantNo);
                Response response = AppContext.send(request);
                DeviceErrorCode swResult = response.getErrorCode();
                if (swResult == DeviceErrorCode.NOERROR) {
                    // A cpuFlag of 0 means card data follow; any other value is reported as error
                    // 2.
                    int cpuFlag = response.readInt();
                    if (cpuFlag == 0) {
                        cardResult.status = "0";
                        // Fields are read in the order the response lays them out, so moving a
                        // read shifts every field after it.
                        cardResult.cardNo = response.readString(36);
                        byte[] buf = response.readRemaining();
                        cardResult.trackData = ByteUtil.toHexString(buf);
                        cardResult.cardType = response.readInt();
                        cardResult.pinLength = response.readInt();
                        // Any positive PIN length becomes 24; zero or negative becomes 0.
                        cardResult.pinLength = cardResult.pinLength > 0 ? 24 : 0;
                        cardResult.pinFlag = response.readInt();
                        if (cardResult.pinFlag>0) {
                            // A positive pinFlag is replaced by the track hex length less 48,
                            // halved: 80 hex characters give (80 - 48) / 2 = 16.
                            cardResult.pinFlag = (cardResult.trackData.length() - 48)/2;
                        }
                        cardResult.encryptedPin = ByteUtil.toHexString(response.readBytes(4));
                        cardResult.holderName = ByteUtil.toHexString(response.readBytes(true));
                        cardResult.serialNo = ByteUtil.toHexString(response.readBytes(2));
                        cardResult.extraData = "";
                        // Kind "0" and online false mark the magnetic path; the IC path sets "1"
                        // and true.
                        cardResult.kind = "0";
                        cardResult.expiry = response.readString(3);
                        cardResult.ksn = ByteUtil.toHexString(response.readBytes(8)) ;
                        cardResult.pinBlock = null;
                        cardResult.online = false;
                        cardResult.extraPin = null;
                        cardResult.cardData = null;
                        notifyProgress(4);
                        // Stored before the result is posted, so getCardNumber can read it when
                        // the listener handles the event.
                        card = cardResult;
                        notifyResult(cardResult.holderName, cardResult.pinBlock);
                    }else
                        notifyError(2, "读卡失败");


                }else
                    notifyError(1, swResult.getMessage());
            } else if (transResult.cardType.equals(CardErrorType.ICCARD)) {
                String terminalNo = m1;
                String merchantNo = password;
                prepareInsert();
                prepareSwipe();

                // A device error is reported as error 1, a REJECT or FAIL result as error 3 with
                // the result name; anything else goes on to read the card data.
                TransactionResult icResult = Controler.startPayment(balance, 0, transactionFunction, PermitFlag.FORBIT, ScopeType.FULL, YesNoFlag.YES);
                if (!icResult.errorCode.equals(DeviceErrorCode.NOERROR)) {
                    notifyError(1, icResult.errorCode.getMessage());
                } else if (icResult.result.equals(TransResult.REJECT) || icResult.result.equals(TransResult.FAIL)) {
                    notifyError(3, icResult.result.name());
                } else {
                    // Thirty-two EMV tag identifiers, requested in this fixed order.
                    List<byte[]> tags = new ArrayList<>();
                    tags.add(EmvTag.ONLINE_TAG_01);
                    tags.add(EmvTag.ONLINE_TAG_02);
                    tags.add(EmvTag.ONLINE_TAG_03);
                    tags.add(EmvTag.ONLINE_TAG_04);
                    tags.add(EmvTag.ONLINE_TAG_05);
                    tags.add(EmvTag.ONLINE_TAG_06);
                    tags.add(EmvTag.ONLINE_TAG_07);
                    tags.add(EmvTag.ONLINE_TAG_08);
                    tags.add(EmvTag.ONLINE_TAG_09);
                    tags.add(EmvTag.ONLINE_TAG_10);
                    tags.add(EmvTag.ONLINE_TAG_11);
                    tags.add(EmvTag.ONLINE_TAG_12);
                    tags.add(EmvTag.ONLINE_TAG_13);
                    tags.add(EmvTag.ONLINE_TAG_14);
                    tags.add(EmvTag.ONLINE_TAG_15);
                    tags.add(EmvTag.ONLINE_TAG_16);
                    tags.add(EmvTag.ONLINE_TAG_17);
                    tags.add(EmvTag.ONLINE_TAG_18);
                    tags.add(EmvTag.ONLINE_TAG_19);
                    tags.add(EmvTag.ONLINE_TAG_20);
                    tags.add(EmvTag.ONLINE_TAG_21);
                    tags.add(EmvTag.ONLINE_TAG_22);
                    tags.add(EmvTag.ONLINE_TAG_23);
                    tags.add(EmvTag.ONLINE_TAG_24);
                    tags.add(EmvTag.ONLINE_TAG_25);
                    tags.add(EmvTag.ONLINE_TAG_26);
                    tags.add(EmvTag.ONLINE_TAG_27);
                    tags.add(EmvTag.ONLINE_TAG_28);
                    tags.add(EmvTag.ONLINE_TAG_29);
                    tags.add(EmvTag.ONLINE_TAG_30);
                    tags.add(EmvTag.ONLINE_TAG_31);
                    tags.add(EmvTag.ONLINE_TAG_32);

                    // concatenate the requested tags into one payload
                    int tagsLen = 0;
                    for(byte[] tt : tags)
                        tagsLen += tt.length;
                    // Two passes: the first sums the tag lengths to size the array exactly, the
                    // second copies each tag at a running offset, so tags of 2, 2 and 1 bytes land
                    // at 0, 2 and 4 in a 5-byte payload.
                    byte[] payload = new byte[tagsLen];
                    int pos = 0;
                    for(byte[] tt : tags)
                    {
                        System.arraycopy(tt, 0, payload, pos, tt.length);
                        pos += tt.length;
                    }

                    // Same terminal and merchant fields as the magnetic request, plus the tag
                    // payload; the response is parsed with the magnetic layout, then card data and
                    // a PIN block follow.
                    Request request = new Request(0x00008006);
                    request.setTerminalNo(terminalNo);
                    request.setMerchantNo(merchantNo);
                    request.setPayload(payload);
                    Response response = AppContext.send(request);
                    DeviceErrorCode swResult = response.getErrorCode();
                    if (swResult == DeviceErrorCode.NOERROR) {
                        cardResult.status = "0";
                        cardResult.cardNo = response.readString(36);
                        byte[] buf = response.readRemaining();
                        cardResult.trackData = ByteUtil.toHexString(buf);
                        cardResult.cardType = response.readInt();
                        cardResult.pinLength = response.readInt();
                        cardResult.pinLength = cardResult.pinLength > 0 ? 24 : 0;
                        cardResult.pinFlag = response.readInt();
                        if (cardResult.pinFlag>0) {
                            cardResult.pinFlag = (cardResult.trackData.length() - 48)/2;
                        }
                        cardResult.encryptedPin = ByteUtil.toHexString(response.readBytes(4));
                        cardResult.holderName = ByteUtil.toHexString(response.readBytes(true));
                        cardResult.serialNo = ByteUtil.toHexString(response.readBytes(2));
                        cardResult.extraData = "";
                        cardResult.kind = "1";
                        cardResult.expiry = response.readString(3);
                        cardResult.ksn = ByteUtil.toHexString(response.readBytes(8)) ;
                        cardResult.cardData = ByteUtil.toHexString(response.readRemaining());
                        cardResult.pinBlock = ByteUtil.toHexString(response.readRemaining());
                        cardResult.online = true;
                        cardResult.extraPin = null;
                        notifyProgress(4);
                        card = cardResult;
                        notifyResult(cardResult.holderName, cardResult.pinBlock);
                    } else
                        notifyError(1, swResult.getMessage());
                }

                // Sits outside the inner branches, so it runs after every IC outcome, whether the
                // EMV step succeeded or failed.
                Controler.finishTransaction();
            } else if (transResult.cardType.equals(CardErrorType.USERCACEL))
                cancelOperation();
            else if (transResult.cardType.equals(CardErrorType.TIMEOVER))
                cancelOperation();
            else
                notifyError(4, transResult.cardType.getMessage());
            // Returned from every branch; on failure paths it still holds the defaults, with
            // status "0" and null strings.
            return cardResult;
        }

        /**
         * Throws NullPointerException if no read has succeeded yet, since card is then null.
         */
        public String getCardNumber() {
            return card.holderName;
        }

        /**
         * Progress codes are posted with postOnce, the same way as card data.
         */
        private void notifyProgress(int code) {
            dispatcher.postOnce(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(code);
                }
            });
        }

        private void prepareInsert() {
        }

        private void prepareSwipe() {
        }

        /**
         * Passes the issuer's EMV response to Controler; brpcEmvData must not be null because its
         * length is read. An approval posts status 0, any other authorisation result posts status
         * 1 and error 5, and a device error posts error 1; the method always returns 0.
         */
        public int processOnlineResult(boolean online, String pasword, byte[] brpcEmvData) {
            SignResponse result = Controler.completeTransaction(online,brpcEmvData,brpcEmvData.length);
            if (result.errorCode.equals(DeviceErrorCode.NOERROR)) {
                if (result.result.equals(AuthResponseCode.SUCC))
                    notifyStatus(0, null, null);
                else {
                    notifyStatus(1, null, null);
                    notifyError(5, result.result.name());
                }
            } else
                notifyError(1, result.errorCode.getMessage());
            return 0;
        }

        private void clearPrompt() {

        }

        /**
         * Posted with post rather than postOnce; after onCancelled the dispatcher's status is set
         * to 1.
         */
        private void cancelOperation() {
            dispatcher.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled();
                    dispatcher.setStatus(1);
                }
            });
        }

        private void notifyStatus(int code, Object data1, Object data2) {
            dispatcher.postOnce(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        /**
         * Codes posted from this class: 1 device error, 2 card read failure, 3 EMV reject or fail,
         * 4 other detection result, 5 authorisation not approved.
         */
        private void notifyError(int code, String message) {
            dispatcher.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, message);
                }
            });
        }

        /**
         * Stores s as the terminal number parameter and, when a terminal is connected, updates the
         * cached TerminalInfo too; returns 0.
         */
        public int setTerminalNo(String s, String s1, String s2) {
            DeviceParamHelper dph = new DeviceParamHelper();
            dph.setParameter(DeviceParam.DeviceParamTrmnlNo, s);
            if (terminalInfo != null)
                terminalInfo.terminalNo = s;
            return 0;
        }

        /**
         * Outcome of connect: terminalInfo is set only when success is true.
         */
        class ConnectResult {
            boolean success;
            TerminalInfo terminalInfo;
        }
    }

}
