/*
 * Defines the constants of a payment card reader protocol: a row of consecutive int codes and a
 * set of nested enums. Most enums keep a fixed int in a private field that their constructor sets,
 * and getValue hands it out as a byte. Because of that cast, a value above 127 comes out negative.
 * The other enums carry no stored code. UpgradeState derives its number from declaration order,
 * CommandStatus, CardErrorType and DeviceErrorCode map to or from text, and the rest are bare
 * names.
 */
package com.mf.mpos.codes;

public class ProtocolCodes {
    /**
     * CODE_0 through CODE_8 rise by one each, so CODE_n equals CODE_0 + n; for example, CODE_3 is
     * 12336 + 3 = 12339.
     */
    public static final int CODE_0 = 12336;
    public static final int CODE_1 = 12337;
    public static final int CODE_2 = 12338;
    public static final int CODE_3 = 12339;
    public static final int CODE_4 = 12340;
    public static final int CODE_5 = 12341;
    public static final int CODE_6 = 12342;
    public static final int CODE_7 = 12343;
    public static final int CODE_8 = 12344;
    /**
     * Holds the same int as CODE_4, so no comparison against these constants can tell the two
     * apart.
     */
    public static final int CODE_DUPLICATE_4 = CODE_4;

    //密钥类型
    public enum KeyType {
        /**
         * Each code comes from the constructor argument, not the position, so reordering these
         * constants leaves getValue unchanged.
         */
        KEK(0),                //KEK 密钥
        MAINKEY(1),            //主密钥
        PLAINTEXT(2),          //明文密钥
        KEK_SN(3),
        KEK_FIXED(4);          //固定KEK密钥
        /**
         * Set once by the constructor and read only through getValue.
         */
        private int value;

        KeyType(int value) {
            this.value = value;
        }

        /**
         * The cast keeps the low 8 bits; codes 0 to 4 fit, so they pass through unchanged.
         */
        public byte getValue() {
            return (byte) value;
        }
    }

    //加密和MAC计算采用的算法
    public enum MacAlgorithm2 {
        /**
         * Codes are not contiguous: 0 to 2, then 10 to 13. A constant's ordinal therefore differs
         * from its getValue for the last four; ENCRYPTION_MAC_UPAY has ordinal 3 but value 10.
         */
        UCB(0),
        X99(1),
        EBC(2),
        ENCRYPTION_MAC_UPAY(10),        //UPAY算法的加密和MAC计算
        ENCRYPTION_MAC_X99(11),            //X99算法的加密和MAC计算
        ENCRYPTION_MAC_X919(12),        //X919算法的加密和MAC计算
        ENCRYPTION_MAC_XOR(13);            //XOR算法的加密和MAC计算

        private int value;

        MacAlgorithm2(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    //加密密钥序号
    public enum KeyIndex {
        /**
         * Each value equals the constant's ordinal, from 0 to 9.
         */
        INDEX0(0),
        INDEX1(1),
        INDEX2(2),
        INDEX3(3),
        INDEX4(4),
        INDEX5(5),
        INDEX6(6),
        INDEX7(7),
        INDEX8(8),
        INDEX9(9);

        private int value;

        KeyIndex(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    //引导声模式
    public enum SignalMode {
        /**
         * SignalKind carries the same names and the same codes, 0x01 and 0x02.
         */
        SIGNALE(0x01),
        DOUBLE(0x02);

        private int value;

        SignalMode(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    //黑名单操作类型
    public enum BlacklistOperation {
        /**
         * Operations are coded 1 to 5. AppointmentOperation uses the same code for each same-named
         * operation.
         */
        CLEAR(0x01),//清空黑名单
        ADD(0x02),        //增加单条黑名单
        DELETE(0x03),    //删除单条黑名单
        READLIST(0x04),    //读取黑名单列表
        READAPPOINT(0x05);//搜索指定黑名单信息

        private int value;

        BlacklistOperation(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    //名单操作类型
    public enum AppointmentOperation {
        CLEAR(0x01),
        ADD(0x02),
        DELETE(0x03),
        READLIST(0x04),
        READAPPOINT(0x05);

        private int value;

        AppointmentOperation(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

public enum SwipeMode {

    /**
     * Keeps the SignalMode codes for SIGNALE and DOUBLE and adds DOUBLEMAG as 0x03.
     */
    SIGNALE(0x01),
    DOUBLE(0x02),
    DOUBLEMAG(0x03);

    private int value;

    SwipeMode(int value) {
        this.value = value;
    }

    public byte getValue() {
        return (byte) value;
    }

}

    public enum UpgradeState {
        /**
         * Declaration order defines the byte code: BEGIN is 1, UPDATEING is 2 and END is 3.
         * Inserting or reordering constants changes the codes.
         */
        BEGIN,
        UPDATEING,
        END;

        public String getDescription() {
            // 根据不同的状态返回相应的描述
            switch (this) {
                case BEGIN:
                    return "准备升级";
                case UPDATEING:
                    return "升级中";
                case END:
                    return "已完成";
                default:
                    return "";
            }
        }

        // 获取枚举值的代码
        public byte getCode() {
            // Adds 1 to the zero-based ordinal, so codes start at 1; END yields 2 + 1 = 3.
            return (byte) (this.ordinal() + 1); // 将ordinal转换为byte
        }

        // 从字节代码获取枚举值
        public static UpgradeState fromCode(byte code) {
            // Indexes values() with code - 1, so code 2 gives UPDATEING. Code 0, any negative
            // byte, or anything above 3 throws ArrayIndexOutOfBoundsException rather than
            // returning null.
            return UpgradeState.values()[code - 1]; // 代码从1开始，因此减1
        }
    }

    public enum TrackType {
        /**
         * Values act as bit flags. COMBINED 0x06 is TRACK2 0x02 OR TRACK3 0x04, and each _N
         * variant adds 0x10 to its counterpart, so 0x02 + 0x10 = 0x12.
         */
        TRACK2(0x02),//二磁道
        TRACK3(0x04),//三磁道
        COMBINED(0x06),//二三磁道
        TRACK2_N(0x12),
        TRACK3_N(0x14),
        COMBINED_N(0x16);

        private int value;

        TrackType(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    public enum KeyLoadType {
        WORKKEYLOAD(0x00),//工作密钥下载
        MAINKEYLOAD(0x01),//主密钥下载
        KEKLOAD(0x02),//KEK下载
        /**
         * DEFAULT is 255 as an int, but getValue returns -1 as a byte. A received byte must be
         * compared with (byte) 0xff, or masked with & 0xff, to match it.
         */
        DEFAULT(0xff);

        private int value;

        KeyLoadType(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    public enum CommandStatus {
        SUCC,//成功
        ERRPOR_PARAM,//参数错误
        ERROR_CMD,//命令失败
        ERROR_STATUS;//非法命令序列

        /**
         * Matches only the exact strings "00", "01" and "02". Any other text, including "" or
         * "03", falls to ERROR_STATUS, and a null code throws NullPointerException from equals.
         */
        public static CommandStatus fromCode(String code) {
            if (code.equals("00")) {
                return SUCC;
            } else if (code.equals("01")) {
                return ERRPOR_PARAM;
            } else if (code.equals("02")) {
                return ERROR_CMD;
            } else {
                return ERROR_STATUS;
            }
        }

        /**
         * Each constant has its own case with a Chinese label; the default branch keeps the empty
         * string.
         */
        public String getMessage() {
            String message = "";
            switch (this) {
                case SUCC:
                    message = "成功";
                    break;
                case ERRPOR_PARAM:
                    message = "参数错误";
                    break;
                case ERROR_CMD:
                    message = "命令失败";
                    break;
                case ERROR_STATUS:
                    message = "非法命令序列";
                    break;
                default:
                    break;
            }
            return message;
        }
    }

    /**
     * Carries no codes, so only names and ordinals distinguish results.
     */
    public enum TransResult {
        SUCC,
        ACCEPT,
        REJECT,
        ONLINE,
        FAIL,
        FALLBACK;
    }

    /**
     * No explicit codes are given, so the ordinal is the only number a constant has. Inserting a
     * constant shifts the ordinal of every constant after it.
     */
    public enum TransactionFunction {
        FUNC_BALANCE,//余额查询
        FUNC_SALE,//消费
        FUNC_PREAUTH,//预授权
        FUNC_AUTHSALE,//预授权完成
        FUNC_AUTHSALEOFF,
        FUNC_AUTHSETTLE,//预授权完成通知
        FUNC_ADDTO_PREAUTH,//追加预授权
        FUNC_REFUND,//退货
        FUNC_VOID_SALE,//消费撤消
        FUNC_VOID_AUTHSALE,//预授权完成撤消
        FUNC_VOID_AUTHSETTLE,
        FUNC_VOID_PREAUTH,//预授权撤消
        FUNC_VOID_REFUND,//退货撤消
        FUNC_OFFLINE,
        FUNC_ADJUST,// 结算调整
        FUNC_EP_LOAD,//电子现金圈存
        FUNC_EP_PURCHASE,//电子现金消费
        FUNC_CASH_EP_LOAD,//现金充值
        FUNC_NOT_BIND_EP_LOAD,//非绑定账户圈存
        FUNC_INSTALMENT,//分期消费
        FUNC_VOID_INSTALMENT,//分期消费撤销
        FUNC_BONUS_IIS_SALE,
        FUNC_VOID_BONUS_IIS_SALE,
        FUNC_BONUS_ALLIANCE,//积分联盟类消费
        FUNC_VOID_BONUS_ALLIANCE,//积分联盟类消费撤销
        FUNC_ALLIANCE_BALANCE,//积分联盟类余额查询
        FUNC_ALLIANCE_REFUND,//积分联盟类退货
        FUNC_INTEGRALSIGNIN,//积分签到
        FUNC_QPBOC,//QPBOC
        FUNC_EC_PURCHASE,
        FUNC_EC_LOAD,
        FUNC_EC_LOAD_CASH,//现金充值
        FUNC_EC_NOT_BIND_OUT,//非绑定账户转出
        FUNC_EC_NOT_BIND_IN,//非绑定账户转入
        FUNC_EC_VOID_LOAD_CASH,
        FUNC_EC_REFUND,//电子现金退货
        FUNC_EC_BALANCE,
        FUNC_APPOINTMENT_SALE,//预约消费
        FUNC_VOID_APPOINTMENT_SALE,//预约消费撤销
        FUNC_MAG_LOAD_CASH,//磁条卡充值
        FUNC_MAG_LOAD_ACCOUNT,
        FUNC_PHONE_SALE,//电话消费
        FUNC_VOID_PHONE_SALE,//电话消费撤销
        FUNC_REFUND_PHONE_SALE,//电话退货
        FUNC_PHONE_PREAUTH,//电话预授权
        FUNC_VOID_PHONE_PREAUTH,//电话预授权撤销
        FUNC_PHONE_AUTHSALE,
        FUNC_PHONE_AUTHSALEOFF,
        FUNC_VOID_PHONE_AUTHSALE,//电话预授权完成撤销
        FUNC_PHONE_BALANCE,//电话余额查询
        FUNC_ORDER_SALE,//订购消费
        FUNC_VOID_ORDER_SALE,//订购消费撤销
        FUNC_ORDER_PREAUTH,//订购预授权
        FUNC_VOID_ORDER_PREAUTH,//订购预授权撤销
        FUNC_ORDER_AUTHSALE,//订购预授权完成
        FUNC_VOID_ORDER_AUTHSALE,//订购预授权完成撤销
        FUNC_ORDER_AUTHSALEOFF,
        FUNC_ORDER_REFUND,//订购退货
        FUNC_EMV_SCRIPE,
        FUNC_EMV_REFUND,
        FUNC_PBOC_LOG,
        FUNC_LOAD_LOG,
        FUNC_REVERSAL, //冲正
        FUNC_TC, //TC上送
        FUNC_SETTLE,
        /**
         * Declared last, so its ordinal equals the number of constants declared before it.
         */
        COUNTTRANSTYPECOUNT,

    }

    public enum PermitFlag {
        /**
         * FORBIT is 0 and PERMIT is 1, the same codes as YesNoFlag NO and YES.
         */
        FORBIT(0), PERMIT(1);
        private int value;

        PermitFlag(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    public enum AuthResponseCode {
        SUCC(0x01),//成功
        GAC2_AAC(0x02),
        GOTOONLINE(0x03),//联机交易
        REJECT(0x04),//拒绝
        /**
         * 0xFE and 0xFF come out of getValue as -2 and -1 after the byte cast.
         */
        GOTOSTRIPE(0xFE),//降级为刷磁交易
        FAIL(0xFF),//交易终止
        ;

        private int value;

        AuthResponseCode(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    public enum ConfirmResult {
        /**
         * CANCEL is 0x06, not 0x01, so these codes cannot be read as a boolean.
         */
        OK(0x00),
        CANCEL(0x06);
        private int value;

        ConfirmResult(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    public enum CardReaderType {
        MAGCARD(0x01),//磁条卡
        IC(0x02),//IC卡
        /**
         * COMBINED 0x03 equals MAGCARD 0x01 OR IC 0x02.
         */
        COMBINED(0x03);//组合卡

        private int value;

        CardReaderType(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    public enum YesNoFlag {
        NO(0x00),//否
        YES(0x01);//是

        private int value;

        YesNoFlag(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    public enum PowerState {
        POWEROFF(0x01),//关机
        SUSPEND(0x02);//休眠

        private int value;

        PowerState(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    public enum MaskMode {
        NOMASK(0x00),//不屏蔽
        MASK(0x01);//屏蔽

        private int value;

        MaskMode(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    public enum SignalKind {
        SIGNALE(0x01),
        DOUBLE(0x02);

        private int value;

        SignalKind(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    public enum ScopeType {
        /**
         * FULL 0x06 is declared before PART 0x01, so ordinal order and value order disagree.
         */
        FULL(0x06),
        PART(0x01),
        ;

        private int value;

        ScopeType(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    public enum CardErrorType {

        USERCACEL,//用户取消
        MAGCARD, //磁条卡
        ICCARD, //IC卡
        RFID, //RIID卡
        FORCEIC,//强制使用IC卡
        TIMEOVER,//超时
        CHECKERR;//校验错误

        /**
         * Returns a Chinese label for each constant declared; any constant without a branch falls
         * back to its name().
         */
        public String getMessage() {
            String message = "";
            if (this == CardErrorType.USERCACEL) {
                message = "用户取消";
            } else if (this == CardErrorType.MAGCARD) {
                message = "磁条卡";
            } else if (this == CardErrorType.ICCARD) {
                message = "IC卡";
            } else if (this == CardErrorType.RFID) {
                message = "RIID卡";
            } else if (this == CardErrorType.FORCEIC) {
                message = "强制使用IC卡";
            } else if (this == CardErrorType.TIMEOVER) {
                message = "超时";
            } else if (this == CardErrorType.CHECKERR) {
                message = "校验错误";
            } else {
                message = this.name();
            }
            return message;
        }

    }

    public enum FileError {
        /**
         * Carries no codes or texts; callers can only use the name or the ordinal.
         */
        CANCEL,//用户取消
        FILENOTFOUND,//文件未找到
        OTHERERROR,//其他错误
    }

    public enum DeviceErrorCode {
        NOERROR,//无错误
        CMDNOTSUPPORT,//命令不支持
        PARAMSERR,//参数错误
        DATALENERR,//数据长度错误
        PARSEDATAERR,//解析数据错误
        LRCDATAERR,//LRC校验出错
        OTHERERR,//其他错误
        TIMEOUT,//接收超时
        STATUS,
        CONNFAIL,//连接失败
        CONNDISCONNECT,//设备未连接
        CANCEL;//已取消

        /**
         * Only CANCEL, CMDNOTSUPPORT, CONNDISCONNECT, CONNFAIL and TIMEOUT get a Chinese text.
         * Every other constant returns its bare name, so PARAMSERR yields "PARAMSERR" and NOERROR
         * yields "NOERROR".
         */
        public String getMessage() {
            if (this == DeviceErrorCode.CANCEL) {
                return "已取消";
            } else if (this == DeviceErrorCode.CMDNOTSUPPORT) {
                return "命令不支持";
            } else if (this == DeviceErrorCode.CONNDISCONNECT) {
                return "设备未连接";
            } else if (this == DeviceErrorCode.CONNFAIL) {
                return "连接失败";
            } else if (this == DeviceErrorCode.TIMEOUT) {
                return "接收超时";
            } else {
                return this.name();
            }
        }
    }

    /**
     * Carries no byte code, unlike most enums here; only the name or the ordinal identifies the
     * channel.
     */
    public enum ChannelType {
        BLUETOOTH,
        AUDIO,
    }
}
