/*
 * Drives a Bluetooth card reader through the vendor's static Controler calls and turns each
 * blocking device call into a callback on innerListener. connect initialises the channel and
 * connects. It then hands off to readDeviceInfo, which reads the serial number, stores it as the
 * address, sets the model and only then reports success. signIn loads working keys, and
 * startTransaction reads a card into a CardInfo whose terminal serial is that stored address.
 * calcPinBlock and calcMac send data to the device and report hex strings, with an empty string
 * meaning failure. Each operation runs on TaskExecutor, and connect and readDeviceInfo hop again
 * onto this instance's cached pool.
 */
package com.torrofen.devicelibrary.device.morefun;

import android.text.TextUtils;
import android.util.Log;

import com.torrofen.devicelibrary.pos.bluetooth.BaseDevice;
import com.torrofen.devicelibrary.model.CardInfo;
import com.torrofen.devicelibrary.model.CardType;
import com.torrofen.devicelibrary.model.ConnectType;
import com.torrofen.devicelibrary.model.OperationType;
import com.torrofen.devicelibrary.model.PosModel;
import com.torrofen.devicelibrary.model.PosVendor;
import com.torrofen.devicelibrary.utils.HexUtils;
import com.torrofen.devicelibrary.utils.Logger;
import com.torrofen.devicelibrary.utils.TaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Describe: 魔方设备实现
 */
public class MoreFunDevice extends BaseDevice {
    // 刷卡结果
    private CardInfo swipeCardInfo;
    // 主账号
    private String mainAccount;
    /**
     * Created in the constructor, so each device instance has its own cached pool. connect and
     * readDeviceInfo submit their Controler work here from inside a TaskExecutor task, so that
     * work runs on a pool thread rather than the task's thread.
     */
    ExecutorService executor;

    /**
     * Sets the vendor tag that the base class holds in posType. The cached pool reuses idle
     * threads and creates new ones on demand.
     */
    public MoreFunDevice() {
        posType = PosVendor.MoreFun;
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Uses the context held by the base class and manufacturer id 0. connect calls this before
     * every fresh connection attempt.
     */
    @Override
    protected void initPos() {
        // 以蓝牙通道初始化
        com.mf.mpos.codes.Controler.initWithManufacturerId(context, com.mf.mpos.codes.ProtocolCodes.ChannelType.BLUETOOTH, 0);
    }

    // 计算mac
    @Override
    protected void calcMac(final String macData) {
        Log.i("tag", "魔方计算Mac开始。。。。。");
        // The whole MAC flow runs inside one task, so the optional reconnect, the command and the
        // callback happen in that order on one thread.
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                // Reconnects with the id from getDeviceId() when the link has dropped, so a MAC
                // can be requested without calling connect first.
                if (!com.mf.mpos.codes.Controler.isConnected()) {
                    // 连接设备
                    com.mf.mpos.codes.Controler.connect(getDeviceId());
                }
                // The bytes use the platform default charset, so non-ASCII macData changes the input
                // length logged below.
                byte[] text1 = macData.getBytes();
                com.mf.mpos.e.response.KeyResponse keyResponse = com.mf.mpos.codes.Controler.sendCommand(com.mf.mpos.codes.ProtocolCodes.MacAlgorithm2.ENCRYPTION_MAC_UPAY, text1, text1.length);
                Logger.info("计算mac:" + keyResponse.errorCode.getMessage() + "\n");
                // The result is delivered only through innerListener.onCalMac. Listeners must
                // treat an empty string as failure because there is no separate error callback
                // here.
                if (keyResponse.errorCode.equals(com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode.NOERROR)) {
                    // 转为16进制字符串
                    String str = new String();
                    // Each key byte becomes two lowercase hex digits, and a negative byte formats
                    // unsigned, so -1 gives "ff". An 8-byte key gives a 16-character string.
                    for (int i = 0; i < keyResponse.key.length; i++) {
                        str += String.format("%02x", keyResponse.key[i]);
                    }
                    String msg = "计算mac的字符串长度：" + text1.length + "\n";
                    msg += "计算结果：\n" + str + "\n";
                    Logger.info("计算mac:" + msg + "\n");
                    innerListener.onCalMac(str);
                } else {
                    String msg = "出现异常:" + keyResponse.errorCode.getMessage();
                    Logger.info("计算mac:" + msg + "\n");
                    innerListener.onCalMac("");
                }
            }
        });
    }

    // 计算密码
    @Override
    protected void calcPinBlock(final String pin, final String cardNo) {
        Logger.info("开始计算密码。。。。。\n");
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                // No reconnect is attempted here, unlike calcMac. The PIN text bytes and the card
                // number go straight to sendDataPacket.
                com.mf.mpos.e.response.DataBlockResponse response = com.mf.mpos.codes.Controler.sendDataPacket(pin.getBytes(), cardNo);
                if (response.errorCode == com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode.NOERROR) {
                    String pinDes = new String();
                    // Only the first 8 payload bytes are encoded, always giving 16 hex characters.
                    // A payload shorter than 8 bytes throws ArrayIndexOutOfBoundsException inside
                    // the task, and then no callback is made.
                    for (int i = 0; i < 8; i++) {
                        pinDes += String.format("%02x", response.payload[i]);
                    }
                    Logger.info("计算出密码\n");
                    innerListener.onCalPinDes(pinDes);
                } else {
                    innerListener.onCalPinDes("");
                }
            }
        });
    }

    // 连接设备
    @Override
    public void connect() {
        // When already connected, initialisation and connect are skipped and the flow goes
        // straight to the device-info read in readDeviceInfo().
        if (isConnected()) {
            // The channel type is set on both branches, so callers see HandSwiper whether or not a
            // new connection was made.
            setChannel(ConnectType.HandSwiper);
            readDeviceInfo();
        } else {
            TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
                @Override
                public void run() {
                    // The work is handed from the TaskExecutor thread to the pool, so the
                    // TaskExecutor task ends right after submitting it.
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            // 初始化蓝牙通道
                            initPos();
                            // 连接
                            com.mf.mpos.codes.Controler.connect(getDeviceId());
                            // Success is judged by querying the link after connect rather than by
                            // any return value from connect.
                            boolean isConnect = com.mf.mpos.codes.Controler.isConnected();
                            setChannel(ConnectType.HandSwiper);
                            Logger.notice("设备连接状态: " + isConnect);
                            if (isConnect) {
                                // 连接成功后读取设备信息
                                readDeviceInfo();
                            } else {
                                // Only a failed connection reports through this call here. A
                                // successful one reports after the info read in readDeviceInfo().
                                innerListener.onReadPosInfo(isConnect);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void readDeviceInfo() {
        // The same two-step hand-off as connect, so the blocking readDeviceInfo call runs on a
        // pool thread.
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("准备获取魔方设备的信息！");
                        // The response reuses card-read field names. As the log lines show, pan
                        // carries the serial number, expiryDate the program version, readStatus
                        // the battery level and serviceCode the data version.
                        com.mf.mpos.e.response.SwipeInfo posInfo = com.mf.mpos.codes.Controler.readDeviceInfo();
                        Logger.info("获取魔方设备信息完成！");
                        String msg = posInfo.errorCode.getMessage();
                        if (posInfo.errorCode.equals(com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode.NOERROR)) {
                            msg += "机身号:" + posInfo.pan + "\n";
                            msg += "状态:" + posInfo.track.toString() + "\n";
                            msg += "程序版本号:" + posInfo.expiryDate + "\n";
                            msg += "电池状态:" + (int) posInfo.readStatus + "\n";
                            msg += "数据版本号:" + posInfo.serviceCode + "\n";
                            msg += "附加信息:" + posInfo.cardholderName + "\n";
                        }
                        Logger.info("GetPOSInfo:" + msg + "\n");
                        // The battery check comes before the error-code check. A readStatus of 1
                        // or less therefore reports low battery even when the read itself failed,
                        // and the connection is then never reported as ready.
                        if (posInfo.readStatus <= 1) {
                            innerListener.onError("设备电量低,请充电!");
                        } else if (posInfo.errorCode.equals(com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode.NOERROR)) {
                            // 获取机身号
                            String serialNumber = posInfo.pan;
                            // The model is always MF_M60 here. The serial number becomes the
                            // address, which startTransaction later copies into CardInfo as the
                            // terminal serial.
                            setPosModel(PosModel.MF_M60);
                            setAddress(serialNumber);
                            innerListener.onReadPosInfo(isConnected());
                            Logger.notice("设备序列号: " + deviceId);
                        } else {
                            innerListener.onError("获取设备序列号异常！");
                        }
                    }
                });
            }
        });
    }

    /**
     * The key download runs on a TaskExecutor thread, and the outcome comes back only through
     * onPosSignIn.
     */
    @Override
    public void signIn(final String batchNo, final String workKeys) {
        Logger.info("获取工作秘钥成功");
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                // 进行下载秘钥
                // workKeys must hold at least 120 hex characters, or substring throws
                // StringIndexOutOfBoundsException inside the task.
                String pinKeyHex = workKeys.substring(0, 32);
                // Layout in hex characters: 0–32 is the PIN key, 32–40 its check value, 40–56 the
                // MAC key half, 72–80 the MAC check value, 80–112 the data key and 112–120 its
                // check value. Characters 56–72 are not read.
                String pinKeyCheckValue = workKeys.substring(32, 40);
                // The 16-character MAC key half is written twice to fill a 32-character slot.
                String macKeyHex = workKeys.substring(40, 56) + workKeys.substring(40, 56);
                String macKeyCheckValue = workKeys.substring(72, 80);
                String desKeyHex = workKeys.substring(80, 112);
                String desKeyCheckValue = workKeys.substring(112, 120);
                // The six parts join into 120 hex characters, which become 60 bytes written to key
                // index 0.
                byte[] content = HexUtils.hexToBytes(pinKeyHex + pinKeyCheckValue + macKeyHex + macKeyCheckValue + desKeyHex + desKeyCheckValue);
                Logger.info("魔方准备写入秘钥...");
                com.mf.mpos.e.response.SwitchResponse switchResponse =
                        com.mf.mpos.codes.Controler.sendTlvCommand(com.mf.mpos.codes.ProtocolCodes.KeyIndex.INDEX0, com.mf.mpos.codes.ProtocolCodes.SwipeMode.DOUBLEMAG, content, content.length);

                Logger.info("魔方写入秘钥完毕...");
                Logger.info("Msg:写入秘钥结束。。。结果:" + switchResponse.errorCode + "\n");
                // For any status other than NOERROR, onPosSignIn reports false.
                if (switchResponse.errorCode.equals(com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode.NOERROR)) {
                    // A NOERROR reply can still carry accepted false, and that case is also
                    // reported as failure.
                    if (switchResponse.accepted) {
                        Logger.notice("秘钥下载成功!");
                        innerListener.onPosSignIn(true);
                    } else {
                        Logger.notice("秘钥下载失败!");
                        innerListener.onPosSignIn(false);
                    }
                } else {
                    Logger.notice("秘钥下载失败!");
                    innerListener.onPosSignIn(false);
                }
            }
        });
    }

    // 刷卡请求
    @Override
    public void startTransaction(final String amount, final String timeout) {
        // amount is parsed as a long and timeout as an int inside the task. Non-numeric text
        // throws NumberFormatException there and no listener callback is made.
        Logger.info("执行刷卡/插卡操作");
        TaskExecutor.getInstance().execute(new TaskExecutor.Task(0) {
            @Override
            public void run() {
                // The SwiperListener ignores progress messages. startTransaction blocks this
                // task's thread until the card is read, the user cancels or the timeout ends.
                com.mf.mpos.e.swiper.SwipeResult swipeResult = com.mf.mpos.codes.Controler.createDriver(new com.mf.mpos.e.swiper.SwiperListener() {
                    @Override
                    public void showMessage(String psInfo) {
                    }
                }).startTransaction(Long.parseLong(amount),  //金额
                        com.mf.mpos.codes.ProtocolCodes.TransactionFunction.FUNC_SALE,              //功能
                        Integer.parseInt(timeout),                  //超时时间
                        true
                );

                // A null result is reported as a connection failure.
                if (swipeResult != null) {
                    StringBuilder sb;
                    sb = new StringBuilder();
                    // mainAccount is overwritten on every non-null result, including failed ones.
                    mainAccount = swipeResult.cardNo;
                    sb.append("结果:" + swipeResult.status.describe() + "\n");
                    sb.append("是否IC卡:" + (swipeResult.icCard ? "是" : "否") + "\n");
                    sb.append("是否FallBack:" + (swipeResult.fallback ? "是" : "否") + "\n");
                    sb.append("二磁道长度:" + swipeResult.track2Length + "\n");
                    sb.append("三磁道长度:" + swipeResult.track3Length + "\n");
                    sb.append("数据随机数:" + com.mf.mpos.util.ByteUtil.toHexString(swipeResult.icData) + "\n");
                    sb.append("卡片序列号:" + swipeResult.cardSerial + "\n");
                    Logger.info("sb:" + sb.toString() + "\n");

                    // A card is accepted only with NOERROR status and a non-empty card number. Any
                    // other combination falls through to the status mapping below.
                    if (swipeResult.cardNo != null && swipeResult.status == com.mf.mpos.e.swiper.SwipeStatus.NOERROR && swipeResult.cardNo.length() > 0) {
                        swipeCardInfo = new CardInfo();
                        swipeCardInfo.setCardNo(mainAccount);
                        swipeCardInfo.setPinBlock("");// 密码密文
                        swipeCardInfo.setKsn("");
                        swipeCardInfo.setTerminalSn(getAddress());
                        swipeCardInfo.setCardType(swipeResult.icCard ? CardType.ICCard : CardType.MagneticCard);

                        // 卡有效期为6位时只取前4位
                        String exp = swipeResult.holder;
                        // A 6-character value keeps its first 4 characters, and values of any
                        // other length pass unchanged.
                        if (exp.length() == 6) {
                            exp = exp.substring(0, 4);
                        }
                        swipeCardInfo.setExpiryDate(exp);

                        int track2Len = swipeResult.track2Length;
                        String track2 = swipeResult.track2;
                        // track2 is cut to min(track2Len, 37). A length of 40 keeps 37 characters,
                        // 20 keeps 20, and a length of 0 or less leaves the string as returned.
                        if (track2Len > 0) {
                            if (track2Len > 37) {
                                // 二磁道长度大于37
                                track2 = track2.substring(0, 37);
                            } else {
                                track2 = track2.substring(0, track2Len);
                            }
                        }
                        swipeCardInfo.setTrack2(track2);

                        int track3Len = swipeResult.track3Length;
                        String track3 = swipeResult.track3;
                        // Unlike track 2, track 3 has no upper cap and is cut only to its reported
                        // length.
                        if (track3Len > 0) {
                            track3 = track3.substring(0, track3Len);
                        }
                        swipeCardInfo.setTrack3(track3);
                        // The CardInfo IC data comes from emvData, while the log above prints
                        // icData.
                        swipeCardInfo.setIcData(com.mf.mpos.util.ByteUtil.toHexString(swipeResult.emvData));

                        // 卡片序列号非空时前补0
                        String panSeq = swipeResult.cardSerial;
                        Logger.info("MF_TEST", "pansn: " + panSeq);
                        // A non-empty serial is zero-padded by one character, so "1" becomes "01".
                        // An empty or null serial is stored as is.
                        if (!TextUtils.isEmpty(panSeq)) {
                            panSeq = "0" + panSeq;
                        }
                        swipeCardInfo.setCardSequenceNumber(panSeq);
                        swipeCardInfo.setAmount(amount);
                        swipeCardInfo.setPosVendor(PosVendor.MoreFun);
                        swipeCardInfo.setPosModel(getPosModel());
                        Logger.info("魔方：：读卡完成");
                        innerListener.onSwipeCardInfo(swipeCardInfo);
                    } else {
                        // Each failure status maps to its own message. TIMEOVER alone goes to
                        // onTimeout instead of onError, and any unlisted status gets the generic
                        // retry message.
                        if (swipeResult.status == com.mf.mpos.e.swiper.SwipeStatus.USERCACEL) {
                            innerListener.onError("您已取消刷卡操作");
                        } else if (swipeResult.status == com.mf.mpos.e.swiper.SwipeStatus.FORCEIC) {
                            innerListener.onError("强制IC卡交易");
                        } else if (swipeResult.status == com.mf.mpos.e.swiper.SwipeStatus.CONNFAIL) {
                            innerListener.onError("设备连接失败,请确保设备正常连接");
                        } else if (swipeResult.status == com.mf.mpos.e.swiper.SwipeStatus.TIMEOVER) {
                            innerListener.onTimeout(OperationType.SwipeCard);
                        } else {
                            innerListener.onError("读卡失败,请重新操作");
                        }
                    }
                } else {
                    Logger.notice("设备连接失败,请检查设备");
                    innerListener.onError("设备连接失败,请检查设备");
                }
            }
        });
    }

    /**
     * Reuses the full card read, with the base class's defaultFlag as the amount and defaultCode
     * as the timeout. These must parse as a long and an int.
     */
    @Override
    public void readCardNumber() {
        startTransaction(defaultFlag, defaultCode);
    }

    @Override
    public void closeLink() {
        // Runs synchronously on the caller's thread, unlike the task-based operations.
        com.mf.mpos.codes.Controler.disconnect();
    }

    @Override
    public boolean isConnected() {
        // Asks the vendor layer directly, so the answer reflects the live link and no cached flag.
        return com.mf.mpos.codes.Controler.isConnected();
    }

    @Override
    public String getModel() {
        // Returns a fixed code whatever posModel readDeviceInfo has set.
        return "148";
    }
}
