package com.cylalix.d.errors;

/**
 * 错误码常量
 */
public interface ErrorCodes {

    //获取相关信息指令错误代码
    /**
     * 获取EncPinBlock失败
     */
    public static final String GET_ENC_PIN_BLOCK_ERROR ="ERROR_GETENCPINBLOCK";
    /**
     * 确认交易失败
     */
    public static final String CONFIRM_TRANSACTION_ERROR ="ERROR_CONFIRMTRANSACTION";
    /**
     * 打印交易信息
     */
    public static final String PRINT_SALES_SLIP_ERROR ="ERROR_PRINTSALESSLIP";
    /**
     * 获取未打印信息金额
     **/
    public static final String GET_UNPRINTED_AMOUNT_ERROR ="ERROR_GET_AMOUNT_OF_UNPRINTED";
    /**
     * 重打最近一笔交易信息
     **/
    public static final String REPRINT_SALES_SLIP_ERROR ="ERROR_REPRINTSALESSLIP";
    /**
     * 打印个性化交易信息
     **/
    public static final String PRINT_CHARACTERIZED_SALES_SLIP_ERROR ="ERROR_PRINT_CHARACTERIZEDSALESSLIP";

    /**
     * 获取打印参数
     **/
    public static final String GET_PRINTER_PARAMS_ERROR ="ERROR_GET_PRINTERPARAMS";
    /**
     * 设置打印参数
     **/
    public static final String SET_PRINTER_PARAMS_ERROR ="ERROR_SET_PRINTERPARAMS";
    /**
     * 重置打印参数
     **/
    public static final String RESET_PRINTER_PARAMS_ERROR ="ERROR_RESET_PRINTERPARAMS";
    /**
     * 获取SN失败
     */
    public static final String GET_SN_ERROR ="ERROR_GETSN";
    /**
     * 获取芯片编号失败
     */
    public static final String GET_CSN_ERROR ="ERROR_GETCSN";
    /**
     * 查询批次流水号失败
     */
    public static final String QUERY_BATCH_FLOW_NUM_ERROR ="ERROR_QUERYBATCHFLOWNUM";
    /**
     * 查询电池电量失败
     */
    public static final String QUERY_POWER_ERROR ="ERROR_QUERYPOWER";
    /**
     * 设置设备名称失败
     */
    public static final String SET_DEVICE_NAME_ERROR ="ERROR_SETDEVICENAME";
    /**
     * 设置mac地址失败
     */
    public static final String SET_DEVICE_MAC_ERROR = "ERROR_SETDEVICEMAC";
    /**
     * 查询主密匙状态失败
     **/
    public static final String QUERY_MKEY_STATUS_ERROR = "ERROR_QUERYMKEYSTATUS";
    /**
     * 查询工作密钥状态失败
     */
    public static final String QUERY_WORKKEY_STATUS_ERROR = "ERROR_QUERYWORKKEYSTATUS";
    /**
     * 查询厂商自定义信息失败
     */
    public static final String QUERY_USER_DEFINED_INFO_ERROR = "ERROR_QUERYUSERDEFINEDINFO";
    /**
     * 查询厂商自定义参数失败
     */
    public static final String QUERY_SUB_APP_PARAMS_ERROR = "ERROR_QUERYSUBAPPPARAMS";
    /**
     * 查询设备唯一标示失败(PN号)
     */
    public static final String QUERY_DEVICE_PN_ERROR = "ERROR_QUERYDEVICEPN";
    /**
     * 查询设备软件版本号
     */
    public static final String QUERY_DEVICE_VERSION_ERROR = "ERROR_QUERYDEVICEVERSION";
    /**
     * 查询设备硬件版本号
     */
    public static final String QUERY_HARDWARE_VERSION_ERROR = "ERROR_QUERYHARDWAREVERSION";
    /**
     * 查询商户号
     */
    public static final String GET_MERCHANT_NUM_ERROR = "ERROR_GETMERTERNUM";
    /**
     * 更新AID
     */
    public static final String UPDATE_AID_ERROR = "ERROR_UPDATEAID";
    /**
     * 更新RID
     */
    public static final String UPDATE_RID_ERROR = "ERROR_UPDATERID";

    /**
     * 更新商户号错误
     */
    public static final String UPDATE_MERCHANT_NUM_ERROR = "ERROR_UPDATEMERTERNUM";
    /**
     * 更新批次流水号错误
     */
    public static final String UPDATE_BATCH_FLOW_NUM_ERROR = "ERROR_UPDATEBATCHFLOWNUM";
    /**
     * 设置设备厂商定义信息错误
     */
    public static final String UPDATE_USER_DEFINED_INFO_ERROR = "ERROR_UPDATEUSERDEFINEDINFO";
    /**
     * 更新厂商自定义参数
     */
    public static final String UPDATE_SUB_APP_PARAMS_ERROR = "ERROR_UPDATESUBAPPPARAMS";
    /**
     * 更新主密钥错误
     */
    public static final String UPDATE_MAIN_KEY_ERROR = "ERROR_UPDATEMAINKEY";
    /**
     * 更新传输密钥错误
     */
    public static final String UPDATE_TRANS_KEY_ERROR = "ERROR_UPDATETRANSKEY";
    /**
     * 更新工作密钥错误
     */
    public static final String UPDATE_WORK_KEY_ERROR = "ERROR_UPDATEWORKKEY";
    /**
     * 计算MAC错误
     */
    public static final String CALCULATE_MAC_ERROR = "ERROR_CALCULATEMAC";

    //交易命令错误

    /**
     * 主机交易响应错误
     */
    public static final String TRADE_RESPONSE_ERROR = "ERROR_TRADERESPONSE";
    /**
     * 刷卡错误
     */
    public static final String SWIPE_CARD_ERROR = "ERROR_SWIPECARD";

}
