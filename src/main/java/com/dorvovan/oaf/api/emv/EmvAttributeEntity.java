/*
 * Collects the parameters of one EMV transaction and encodes them as tag-length-value bytes. The
 * setters store amounts and terminal strings as given, map enums to the codes written under 9C,
 * DF7C and DF71, and pad or cut the serial number to eight characters. getTlv and getTlvV2 both
 * run writeTlvFields into a 1024-byte scratch buffer and copy out the used part. getTlvV2 then
 * appends the callback mode and timeout plus the terminal fields, including the merchant name,
 * built by TlvUtils, and prints each piece to standard output.
 */
package com.dorvovan.oaf.api.emv;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.TlvUtils;

public class EmvAttributeEntity {

    //9F02  授权金额，表示交易金额
    private final String authAccountTag = "9F02";
    /**
     * Hex-digit text that hexString2ByteArray turns into the 9F02 value bytes; null or empty means
     * the tag is not written.
     */
    private String authAccount;

    //9F03	授权金额，表示除交易金额外其他需要授权的金额，如提前收费金额，找零金额等
    private final String authAccountOtherTag = "9F03";
    private String authAccountOther;

    //9C 交易类型，0x00 表示消费，0x20 表示退货，0x31 表示余额查询
    private final String tradeTypeTag = "9C";
    /**
     * Starts at 0x00 from the constructor; both encoders write its low byte as the single-byte
     * value of 9C.
     */
    private int tradeType;

    //DF7C  交易类型
    private final String customTradeTypeTag = "DF7C";
    /**
     * The initializer 0 never survives, because the constructor sets 1 and setCustomTradeType
     * supplies the other codes.
     */
    private int customTradeType = 0;

    //DF71  EMV 流程选择：0x01 表示简化流程，0x06 表示完全流程
    private final String emvProcessTag = "DF71";
    /**
     * The constructor replaces the initializer 6 with 0x01, so a new object uses the simple flow
     * until setEmvProcess(FULL) is called.
     */
    private int emvProcess = 6;

    //DF72  0x01表示强制走online，0x00表示处理端判断是否走online
    private final String forceOnLineTag = "DF72";
    /**
     * Also reset to 0 by the constructor; setForceOnLine stores 1 or 0.
     */
    private int forceOnLine = 1;

    //BF71 回调模式 0x00 表示所有的支持的回调都不启用。
    // 0x01 表示只单独启用银行卡回调，交易过程由处理端来处理。
    // 0x02 表示只单独使用三合一回调，交易过程由模块负责整个过程。多合一回调模式需要和SetReader 配合使用，多合一模块需要支持此模式
    private final String callBackModeTag = "BF71";
    /**
     * Only getTlvV2 writes this, as one byte under BF71; getTlv ignores it.
     */
    private int callBackMode;

    //BF72  读卡超时时间，该值和 BF71 配合使用，
    // 默认为 0，表示默认的不支持回调模式。
    // 如果此值设为非 0，则启用回调模式，系统会启用定时器，循环检测卡片状态。
    private final String callBackTimeoutTag = "BF72";
    /**
     * Only getTlvV2 writes this, cast to short before short2ByteArrayHigh, so only its low 16 bits
     * reach BF72.
     */
    private int callBackTimeout;

    //9F41  流水号
    private final String senNoTag = "9F41";
    /**
     * Once setSenNO has accepted a value it holds exactly eight characters; both encoders pass it
     * through hexString2ByteArray.
     */
    private String senNo;

    //9A  交易日期
    private final String transDateTag = "9A";
    /**
     * getTlv writes the whole value; getTlvV2 keeps only its last six characters.
     */
    private String transDate;

    //9F21  交易时间
    private final String transTimeTag = "9F21";
    private String transTime;

    //9F4E  商户名称
    private final String merNameTag = "9F4E";
    /**
     * Only getTlvV2 encodes this, through string2ASCIIByteArray.
     */
    private String merName;

    //9F16  商户ID
    private final String merIdTag = "9F16";
    /**
     * getTlv encodes this with String.getBytes() in the platform charset, while getTlvV2 uses
     * string2ASCIIByteArray; termId is handled the same way.
     */
    private String merId;

    //9F1C  终端ID
    private final String termIdTag = "9F1C";
    private String termId;

    /**
     * Held for callers only; no encoder writes it.
     */
    private byte[] tek2Text;

    //IC卡或NFCType=A，为0，Type=B为1,
    private boolean rf = false;

    public EmvAttributeEntity() {

        //先给一个默认参数
        this.tradeType = 0x00;//消费
        // STANDARD_AUTH_PROCESS has ordinal 0, so this stores 1, the same code setCustomTradeType
        // gives it.
        this.customTradeType =  CustomTradeTypeEnum.STANDARD_AUTH_PROCESS.ordinal() + 1;//标准的EMV流程
        this.emvProcess = 0x01;//简单流程
        this.forceOnLine = 0;
        this.callBackMode = 0;//不启用回调模式
        this.callBackTimeout = 60;//60秒不刷卡就超时
    }

    /**
     * 把值写入到数据组
     */
    private int writeTlvFields(byte[] tlvDatas,int offset,boolean withTerminalFields){

        // Writes 9F02 and 9F03 if set, then always 9C, DF7C, DF71 and DF72, then, with
        // withTerminalFields, 9F41, 9A, 9F21, 9F16 and 9F1C if set. 9F4E is never written here.
        // There are no bounds checks, and the return value is the offset after the last byte.
        byte [] dataResult;

        // Each optional block writes the tag bytes, one count byte and then the value bytes,
        // advancing offset past each part in that order.
        byte [] tag;

        if(!TextUtils.isEmpty(this.authAccount)) {

            tag = ByteUtils.hexString2ByteArray(this.authAccountTag);

            dataResult = ByteUtils.hexString2ByteArray(this.authAccount);

            System.arraycopy(tag,0,tlvDatas,offset,tag.length);

            offset  += tag.length;

            // A single byte carries the count, so only the low 8 bits of the value size are kept.
            tlvDatas[offset ++] = (byte) dataResult.length;

            System.arraycopy(dataResult,0,tlvDatas,offset,dataResult.length);

            offset += dataResult.length;

        }

        if(!TextUtils.isEmpty(this.authAccountOther)) {

            tag = ByteUtils.hexString2ByteArray(this.authAccountOtherTag);

            dataResult = ByteUtils.hexString2ByteArray(this.authAccountOther);

            System.arraycopy(tag,0,tlvDatas,offset,tag.length);

            offset  += tag.length;

            tlvDatas[offset ++] = (byte) dataResult.length;

            System.arraycopy(dataResult,0,tlvDatas,offset,dataResult.length);

            offset += dataResult.length;
        }

        tag = ByteUtils.hexString2ByteArray(this.tradeTypeTag);

        System.arraycopy(tag,0,tlvDatas,offset,tag.length);

        offset  += tag.length;

        // The four fixed fields use length 1 and the low byte of their int: a tradeType of 0x31
        // puts 01 and 31 after the 9C tag bytes.
        tlvDatas[offset ++] = 1;

        tlvDatas[offset ++] = (byte) this.tradeType;

        tag = ByteUtils.hexString2ByteArray(this.customTradeTypeTag);

        System.arraycopy(tag,0,tlvDatas,offset,tag.length);

        offset  += tag.length;

        tlvDatas[offset ++] = 1;

        tlvDatas[offset ++] = (byte) this.customTradeType;

        tag = ByteUtils.hexString2ByteArray(this.emvProcessTag);

        System.arraycopy(tag,0,tlvDatas,offset,tag.length);

        offset  += tag.length;

        tlvDatas[offset ++] = 1;

        tlvDatas[offset ++] = (byte) this.emvProcess;

        tag = ByteUtils.hexString2ByteArray(this.forceOnLineTag);

        System.arraycopy(tag,0,tlvDatas,offset,tag.length);

        offset  += tag.length;

        tlvDatas[offset ++] = 1;

        tlvDatas[offset ++] = (byte) this.forceOnLine;

        // Skipped when withTerminalFields is false, which keeps getTlvV2 from writing these tags
        // twice.
        if(withTerminalFields && !TextUtils.isEmpty(this.senNo)) {

            tag = ByteUtils.hexString2ByteArray(this.senNoTag);

            System.arraycopy(tag,0,tlvDatas,offset,tag.length);

            offset  += tag.length;

            dataResult = ByteUtils.hexString2ByteArray(this.senNo);

            tlvDatas[offset ++] = (byte) dataResult.length;

            System.arraycopy(dataResult,0,tlvDatas,offset,dataResult.length);

            offset += dataResult.length;
        }

        if(withTerminalFields && !TextUtils.isEmpty(this.transDate)) {

            tag = ByteUtils.hexString2ByteArray(this.transDateTag);

            System.arraycopy(tag,0,tlvDatas,offset,tag.length);

            offset  += tag.length;

            dataResult = ByteUtils.hexString2ByteArray(this.transDate);

            tlvDatas[offset ++] = (byte) dataResult.length;

            System.arraycopy(dataResult,0,tlvDatas,offset,dataResult.length);

            offset += dataResult.length;
        }

        if(withTerminalFields && !TextUtils.isEmpty(this.transTime)) {

            tag = ByteUtils.hexString2ByteArray(this.transTimeTag);

            System.arraycopy(tag,0,tlvDatas,offset,tag.length);

            offset  += tag.length;

            dataResult = ByteUtils.hexString2ByteArray(this.transTime);

            tlvDatas[offset ++] = (byte) dataResult.length;

            System.arraycopy(dataResult,0,tlvDatas,offset,dataResult.length);

            offset += dataResult.length;
        }

        if(withTerminalFields && !TextUtils.isEmpty(this.merId)) {

            tag = ByteUtils.hexString2ByteArray(this.merIdTag);

            System.arraycopy(tag,0,tlvDatas,offset,tag.length);

            offset  += tag.length;

            // Unlike the hex-coded fields above, merId and termId are sent as text, so a
            // 15-character ASCII ID gets a count byte of 15.
            dataResult = this.merId.getBytes();

            tlvDatas[offset ++] = (byte) dataResult.length;

            System.arraycopy(dataResult,0,tlvDatas,offset,dataResult.length);

            offset += dataResult.length;
        }

        if(withTerminalFields && !TextUtils.isEmpty(this.termId)) {

            tag = ByteUtils.hexString2ByteArray(this.termIdTag);

            System.arraycopy(tag,0,tlvDatas,offset,tag.length);

            offset  += tag.length;

            dataResult = this.termId.getBytes();

            tlvDatas[offset ++] = (byte) dataResult.length;

            System.arraycopy(dataResult,0,tlvDatas,offset,dataResult.length);

            offset += dataResult.length;
        }

        return offset;
    }

    /**
     *
     * 获取Tlv的数组
     */
    public byte[] getTlv() {


        int offset = 0;

        byte [] dataResult;

        // Fixed scratch size, and writeTlvFields does not check it, so fields totalling more than
        // 1024 bytes throw an index exception.
        byte [] tlvDatas = new byte[1024];

        offset = this.writeTlvFields(tlvDatas,offset,true);

        // The result is trimmed to the bytes actually written.
        dataResult = new byte[offset];

        System.arraycopy(tlvDatas,0,dataResult,0,dataResult.length);

        return  dataResult;

    }

    /**
     *
     * 获取Tlv的数组
     */
    public byte[] getTlvV2() {

        int offset = 0;

        byte [] temp;

        byte [] tlvDatas = new byte[1024];

        // 9F41, 9A, 9F21, 9F16 and 9F1C are appended below in their V2 encoding, so they are left
        // out here.
        offset = this.writeTlvFields(tlvDatas,offset,false);

        // Trims the common fields before the V2 fields are appended.
        temp = new byte[offset];

        System.arraycopy(tlvDatas,0,temp,0,temp.length);

        // BF71 carries callBackMode as one byte, truncated to its low 8 bits.
        byte[] tlv_BF71 = TlvUtils.getTLVData(this.callBackModeTag, new
                byte[]{(byte) this.callBackMode});
        System.out.println("_BF71:" + ByteUtils.byteArray2HexStringWithSpace(tlv_BF71));

        byte[] tlv_BF72 = TlvUtils.getTLVData(this.callBackTimeoutTag, ByteUtils
                .short2ByteArrayHigh(((short) this.callBackTimeout)));
        System.out.println("_BF72:" + ByteUtils.byteArray2HexStringWithSpace(tlv_BF72));

        // From here on, fields are encoded without the empty checks that writeTlvFields applies;
        // transDate in particular must hold at least six characters, or substring throws.
        byte[] tlv_9F41 =TlvUtils.getTLVData(this.senNoTag, ByteUtils.hexString2ByteArray(this.senNo));
        System.out.println("_9F41:" + ByteUtils.byteArray2HexStringWithSpace(tlv_9F41));

        // An eight-character value loses its first two characters; a six-character value passes
        // through unchanged.
        String tmpDate = this.transDate.substring(this.transDate.length() - 6, this.transDate
                .length());
        System.out.println("tmpDate:" + tmpDate);
        byte[] tlv_9A = TlvUtils.getTLVData(this.transDateTag, ByteUtils.hexString2ByteArray
                (tmpDate));
        System.out.println("_9A:" + ByteUtils.byteArray2HexStringWithSpace(tlv_9A));

        //9F21	交易时间
        byte[] tlv_9F21 = TlvUtils.getTLVData(this.transTimeTag,ByteUtils.hexString2ByteArray
                (this.transTime));
        System.out.println("_9F21:"+ ByteUtils.byteArray2HexStringWithSpace(tlv_9F21));

        byte[] tlv_9F4E = TlvUtils.getTLVData(this.merNameTag,ByteUtils.string2ASCIIByteArray
                (this.merName));
        System.out.println("_9F4E:"+ ByteUtils.byteArray2HexStringWithSpace(tlv_9F4E));

        byte[] tlv_9F16 = TlvUtils.getTLVData(this.merIdTag,ByteUtils.string2ASCIIByteArray
                (this.merId));
        System.out.println("_9F16:"+ ByteUtils.byteArray2HexStringWithSpace(tlv_9F16));

        byte[] tlv_9F1C = TlvUtils.getTLVData(this.termIdTag,ByteUtils.string2ASCIIByteArray
                (this.termId));
        System.out.println("_9F1C:"+ ByteUtils.byteArray2HexStringWithSpace(tlv_9F1C));

        // The result order is the common fields, then BF71, BF72, 9F41, 9A, 9F21, 9F4E, 9F16 and
        // 9F1C.
        byte[] mergeTlv = ByteUtils.mergeByteArray(temp, tlv_BF71, tlv_BF72, tlv_9F41, tlv_9A,
                tlv_9F21,
                tlv_9F4E, tlv_9F16, tlv_9F1C);
        System.out.println("mergeTlv:"+ ByteUtils.byteArray2HexStringWithSpace(mergeTlv));

        return  mergeTlv;
    }


    public String getAuthAccount() {
        return authAccount;
    }

    public void setAuthAccount(String authAccount) {
        this.authAccount = authAccount;
    }

    public String getAuthAccountOther() {
        return authAccountOther;
    }

    public void setAuthAccountOther(String authAccountOther) {
        this.authAccountOther = authAccountOther;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(TradeTypeEnum tradeTypeEnum) {

        // Only CONSUME (0x00) and CHECK_BALANCE (0x31) assign a code; any unlisted constant keeps
        // the previous value, and null throws NullPointerException here.
        switch (tradeTypeEnum) {
            case CONSUME://消费交易
                this.tradeType = 0x00;
                break;
            case CHECK_BALANCE://余额查询
                this.tradeType = 0x31;
                break;
        }
    }

    public int getCustomTradeType() {
        return customTradeType;
    }

    /**
     * 自定义tradetype,目前只提供了EC的接口,
     *
     */
    public void setCustomTradeType(CustomTradeTypeEnum customTradeTypeEnum) {

        // Each of the eight CustomTradeTypeEnum constants has a case, so every non-null call
        // replaces the code; for example EC_CONSUME gives 0x0B and EC_CHECK_BALANCE gives 0x25.
        switch (customTradeTypeEnum){
            case STANDARD_AUTH_PROCESS://标准的标准的EMV流程
                this.customTradeType = CustomTradeTypeEnum.STANDARD_AUTH_PROCESS.ordinal() + 1;
                break;
            case EC_CONSUME://电子现金消费
                this.customTradeType = 0x0B;
                break;
            case EC_DESGINATED_ACCOUNT://电子现金圈存:指定账户
                this.customTradeType = 0x21;
                break;
            case EC_NON_DESGINATED_ACCOUNT://非指定账户
                this.customTradeType = 0x22;
                break;
            case EC_DEPOSIT:// 电子现金存款
                this.customTradeType = 0x23;
                break;
            case EC_LOG://电子现金流水
                this.customTradeType = 0x0E;
                break;
            case EC_CHECK_BALANCE://电子现金余额查询
                this.customTradeType = 0x25;
                break;
            case EC_DEPOSIT_CANCELLATION://电子现金存款类型
                this.customTradeType = 0x26;
                break;
        }
    }

    public int getEmvProcess() {
        return emvProcess;
    }


    /**
     * @param emvTransFlowEnum 选择EMV流程
     */
    public void setEmvProcess(EmvTransFlowEnum emvTransFlowEnum) {

        // FULL gives 0x06 and SIMPLE gives 0x01; an unlisted constant leaves the value unchanged.
        switch (emvTransFlowEnum) {
            case FULL:
                this.emvProcess = 0x06;
                break;
            case SIMPLE:
                this.emvProcess = 0x01;
                break;
        }
    }

    public int getForceOnLine() {
        return forceOnLine;
    }

    /**
     * 交易是否强制走online
     */
    public void setForceOnLine(boolean  bOnLine) {

        // Stored as 1 or 0, the single byte written under DF72.
        this.forceOnLine = bOnLine ? 1 : 0;
    }

    /**
     * 商户ID
     */
    public String getMerID() {
        return merId;
    }

    public void setMerID(String merID) {

        this.merId = merID;
    }

    /**
     * 商户名称
     */
    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getSenNO() {
        return senNo;
    }

    /**
     * 流水号
     */
    public void setSenNO(String senNo) {

        // A null argument throws at trim. Blank input leaves the stored value unchanged. Input
        // longer than eight characters keeps its first eight, so "1234567890" becomes "12345678".
        senNo = senNo.trim();

        if (!TextUtils.isEmpty(senNo)){

            if (senNo.length() < 8) {

                this.senNo = "00000000";

                // For "123", 8 - 3 = 5 zeros are taken from the template, giving "00000123".
                this.senNo = this.senNo.substring(0, 8 - senNo.length()) + senNo;
            }else {

                this.senNo = senNo.substring(0, 8);
            }
        }

    }

    public int getCallBackTimeout() {
        return callBackTimeout;
    }

    /**
     * There is no range check here; getTlvV2 sends the value as a short.
     */
    public void setCallBackTimeout(int callBackTimeout) {
        this.callBackTimeout = callBackTimeout;
    }

    public int getCallBackMode() {
        return callBackMode;
    }

    /**
     * getTlvV2 sends this as one byte under BF71.
     */
    public void setCallBackMode(int callBackMode) {
        this.callBackMode = callBackMode;
    }

    public String getTermID() {
        return termId;
    }

    public void setTermID(String termId) {
        this.termId = termId;
    }

    public byte[] getTEK2_TEXT() {
        return tek2Text;
    }

    public void setTEK2_TEXT(byte[] tek2Text) {
        this.tek2Text = tek2Text;
    }

    public void setIsRf(boolean isRf){
        rf = isRf;
    }
    public boolean isRf(){
        return rf;
    }
}
