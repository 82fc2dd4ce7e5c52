/*
 * Describes HTTP requests as objects. Each concrete nested class supplies an endpoint, an HTTP
 * method and a body style, and app-server classes also supply a transaction code; the values to
 * send live in its fields. An instance is filled through setters, read through getUrl,
 * getRequestMethod and getRequestType, and turned into text by toJson, which writes the non-null,
 * non-transient fields of the concrete class and its superclasses. AppServerRequestModel copies
 * the subclass's getTRDE_CODE result into its public TRDE_CODE field while the object is being
 * built, so that code is carried like any other field. Most fields carry the FieldOption
 * annotation, and a few set its requestBody flag.
 */
package com.jk.shoushua.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.jk.shoushua.a.FieldOption;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Description 请求实体
 */
public abstract class RequestModel implements Serializable {

    /**
     * 请求方式
     */
    public enum RequestType {
        /**
         * TYPE_PARAMS is what the concrete app-server requests in this file return. The exceptions
         * are BankCardAdd, UnionPayBankCard and UnionPayBankCardBind, whose getRequestType returns
         * null.
         */
        TYPE_PARAMS,
        TYPE_JSON,
        /**
         * TicketImg is the only class in this file whose getRequestType returns TYPE_FILE.
         */
        TYPE_FILE,
        TYPE_TEXT_HTML,
    }

    /**
     * GET is returned only by TicketImg. The app-server classes return POST, except the three
     * whose getRequestMethod returns null.
     */
    public enum RequestMethod {
        POST,
        GET,
    }

    /**
     * 获取请求的url
     *
     * @return
     */
    public abstract String getUrl();

    /**
     * 获取请求方式
     *
     * @return
     */
    public abstract RequestMethod getRequestMethod();

    /**
     * 获取请求方式
     *
     * @return
     */
    public abstract RequestType getRequestType();

    /**
     * 获取json字符串
     *
     * @return
     */
    public String toJson() {
        // Passing the runtime class makes Gson reflect over the concrete subclass and all its
        // superclasses. Every non-static, non-transient field is written, private ones too,
        // whether or not it carries FieldOption. Null fields are left out because a plain Gson
        // instance does not serialize nulls. Field names become the JSON keys exactly as spelled.
        // Example: a Register with only phoneNo set to "1" yields an object with just two keys,
        // phoneNo "1" and TRDE_CODE "M504".
        return new Gson().toJson(this, this.getClass());
    }

    /**
     * Builds a reflective dump in place of Object.toString. ModifyPhone overrides this again with
     * its own fixed format.
     */
    @Override
    public String toString() {
        // getFields returns only public fields, inherited ones included, so the package-private
        // and private fields most subclasses declare are never listed. For Register the whole
        // result is **TRDE_CODE-->M504. UploadSignature also lists its public jsonData and flag,
        // and TicketImg lists only url.
        Field[] fieldsArr = this.getClass().getFields();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fieldsArr.length; i++) {
            // If reading one field fails, the exception is printed and the loop moves on, so the
            // string simply lacks that entry rather than the call failing.
            try {
                fieldsArr[i].setAccessible(true);
                // Entries are joined with nothing but the leading two asterisks. A field holding
                // null prints as the text null, so an unset UploadSignature flag shows as
                // **flag-->null.
                sb.append("**" + fieldsArr[i].getName() + "-->" + fieldsArr[i].get(this));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 普通请求
     */
    public static abstract class AppServerRequestModel extends RequestModel {
        public AppServerRequestModel() {
            // This runs inside the base constructor, before any subclass field initializer or
            // constructor body. An overriding getTRDE_CODE therefore sees the subclass's own
            // fields at their defaults and should return a constant. The value is copied once, so
            // a later change in what getTRDE_CODE would return does not reach this field.
            TRDE_CODE = this.getTRDE_CODE();
        }


        /**
         * This public field is the entry RequestModel.toString shows for nearly every subclass. A
         * subclass that declares another field with this name must make it transient, as
         * TradeResult does, because Gson rejects a class in which two serialized fields share one
         * name.
         */
        @FieldOption
        public String TRDE_CODE;

        /**
         * Each subclass returns its transaction code here. Codes are not unique per class: M102
         * appears in Login and DoRegister, M523, M524, M533 and M541 each appear twice, and M561
         * appears in three bank-card classes.
         */
        public abstract String getTRDE_CODE();

    }

    /**
     * 交易请求
     */
    public static abstract class TradeServerRequestModel extends RequestModel {
        /**
         * This base does not extend AppServerRequestModel, so subclass JSON has no TRDE_CODE, only
         * trade, flag and the subclass's own fields. trade is the only field declared here whose
         * FieldOption sets requestBody.
         */
        @FieldOption(requestBody = true)
        public String trade;//交易json
        @FieldOption
        public String flag;
    }

    /**
     * 服务器文件
     */
    public static abstract class FileServerRequestModel extends RequestModel {
        /**
         * TicketImg inherits this public field and keeps it equal to its own imgUrl through
         * setImgUrl. Assigning url directly does not change what TicketImg.getUrl returns. Like
         * the trade base, this base has no transaction code.
         */
        @FieldOption
        public String url;
    }

    /**
     * 成为商户-注册
     */
    public static final class Register extends AppServerRequestModel {
        @Override
        public String getUrl() {
            // Every app-server request in this file that returns a URL returns this same string.
            // What sets the requests apart is the transaction code and the field set, not the
            // endpoint.
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            // The base constructor reads this once per instance and stores it in TRDE_CODE. The
            // literal is therefore what every newly built Register carries.
            return "M504";
        }

        /**
         * Getters exist only for phoneNo and pwd. The other fields are write-only from outside,
         * through their setters.
         */
        @FieldOption
        String phoneNo;// 电话号码
        @FieldOption
        String pwd;//密码
        /**
         * The explicit null matches the default for a String field. toJson leaves the key out
         * until setIsMpos stores a non-null value, and the same holds for isBrush below.
         */
        @FieldOption
        String isMpos = null;
        @FieldOption
        String isBrush = null;//是否是手刷用户


        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public void setIsMpos(String isMpos) {
            this.isMpos = isMpos;
        }

        public void setIsBrush(String isBrush) {
            this.isBrush = isBrush;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public void setLongiTude(String longiTude) {
            this.longiTude = longiTude;
        }

        public void setLatiTude(String latiTude) {
            this.latiTude = latiTude;
        }

        /**
         * The coordinates are plain strings. toJson writes whatever text the caller formatted,
         * without parsing or rounding it.
         */
        @FieldOption
        String longiTude;//经度

        @FieldOption
        String latiTude;//纬度
    }

    /**
     * 发送验证码
     */
    public static final class SendVerifyCode extends AppServerRequestModel {
        /**
         * M502 request with phone, channelNo, busineType and isBrush. VerifyCode (M503) declares
         * the same four fields with the same spelling and adds verifyCode.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            // Changing this literal changes the code only for instances built afterwards, since
            // the base constructor copies it at creation.
            return "M502";
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        public void setBusineType(String busineType) {
            this.busineType = busineType;
        }

        @FieldOption
        String phone;//手机号
        @FieldOption
        String channelNo;
        @FieldOption
        String busineType;


        public void setIsBrush(String isBrush) {
            this.isBrush = isBrush;
        }

        @FieldOption
        String isBrush;
    }

    /**
     * 验证验证码
     */
    public static final class VerifyCode extends AppServerRequestModel {
        /**
         * M503 request carrying the four SendVerifyCode fields plus verifyCode. Unlike
         * SendVerifyCode, it also exposes getters for phone and busineType.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M503";
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        @FieldOption
        String phone;//手机号

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        @FieldOption
        String channelNo;

        public String getBusineType() {
            return busineType;
        }

        public void setBusineType(String busineType) {
            this.busineType = busineType;
        }

        @FieldOption
        String busineType;


        public void setIsBrush(String isBrush) {
            this.isBrush = isBrush;
        }

        @FieldOption
        String isBrush;


        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        /**
         * verifyCode is stored as the caller passes it. Nothing in this class checks its length or
         * format.
         */
        @FieldOption
        String verifyCode;//验证码
    }

    /**
     * 校验手机号
     */
    public static final class MobileNOVerify extends AppServerRequestModel {
        /**
         * M534 request whose single key is spelled phoneNO with a capital O. PhoneNOVerify (M501)
         * spells its key phoneNo, and the key follows the field name exactly.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M534";
        }

        public void setPhoneNO(String phoneNO) {
            this.phoneNO = phoneNO;
        }

        @FieldOption
        String phoneNO;//手机号
    }

    /**
     * 设置密码
     */
    public static final class SetPassWord extends AppServerRequestModel {
        /**
         * M533 request, a code shared with UpdatePassWord. Both send newPwd and reNewPwd, but here
         * the phone key is phoneNo while UpdatePassWord writes phoneNO.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M533";
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public void setNewPwd(String newPwd) {
            this.newPwd = newPwd;
        }

        public void setReNewPwd(String reNewPwd) {
            this.reNewPwd = reNewPwd;
        }

        @FieldOption
        String phoneNo;//手机号
        @FieldOption
        String newPwd;//新密码
        /**
         * newPwd and reNewPwd are two independent keys. Nothing in this class compares them before
         * they are serialized.
         */
        @FieldOption
        String reNewPwd;//再次使用新密码
    }


    /**
     * 审核状态查询
     */
    public static final class AuthStatus extends AppServerRequestModel {
        /**
         * M524 request, also the code of StatusSearch. Both send phoneNo, mercId and TOKEN_ID;
         * this class adds isMpos.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M524";
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public void setIsMpos(String isMpos) {
            this.isMpos = isMpos;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        @FieldOption
        String phoneNo;//手机
        @FieldOption
        String isMpos;
        @FieldOption
        String mercId;
        @FieldOption
        String TOKEN_ID;//用户唯一标识

        /**
         * TOKEN_ID is the only field here with a getter. The other three fields can only be
         * written.
         */
        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }
    }

    /**
     * 登录
     */
    public static final class Login extends AppServerRequestModel {
        /**
         * M102 request with credentials and device details; DoRegister returns the same code and
         * declares these eight fields plus longiTude and latiTude. The keys appversion, osversion
         * and platform are lowercase here, while LoginOut and AccountProfile write them in
         * uppercase.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M102";
        }

        public void setUSER_NAM(String USER_NAM) {
            this.USER_NAM = USER_NAM;
        }

        public void setPASS(String PASS) {
            this.PASS = PASS;
        }

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        public void setAppversion(String appversion) {
            this.appversion = appversion;
        }

        public void setOsversion(String osversion) {
            this.osversion = osversion;
        }

        public void setIMEICODE(String IMEICODE) {
            this.IMEICODE = IMEICODE;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setLogintime(String logintime) {
            this.logintime = logintime;
        }

        /**
         * USER_NAM and PASS are written by toJson exactly as set. Neither is public, so
         * RequestModel.toString does not show them.
         */
        @FieldOption
        String USER_NAM;//用户名

        @FieldOption
        String PASS;//密码

        @FieldOption
        String channelNo;//渠道号

        @FieldOption
        String appversion;//版本号

        @FieldOption
        String osversion;//安卓版本号

        @FieldOption
        String IMEICODE;//IMEI

        @FieldOption
        String platform;//平台号

        @FieldOption
        String logintime;//登录时间

    }

    /**
     * 退出登录
     */
    public static final class LoginOut extends AppServerRequestModel {
        /**
         * M103 request whose keys APPVERSION, PLATFORM and OSVERSION are uppercase while channelNo
         * is camel case. Each key is written exactly as its field is spelled.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M103";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setAPPVERSION(String APPVERSION) {
            this.APPVERSION = APPVERSION;
        }

        public void setPLATFORM(String PLATFORM) {
            this.PLATFORM = PLATFORM;
        }

        public void setOSVERSION(String OSVERSION) {
            this.OSVERSION = OSVERSION;
        }

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String APPVERSION;//版本号

        @FieldOption
        String PLATFORM;//平台号

        @FieldOption
        String OSVERSION;//安卓版本号

        @FieldOption
        String channelNo;//渠道号
    }

    /**
     * 绑设备
     */
    public static final class BindDevice extends AppServerRequestModel {
        /**
         * M562 request with TOKEN_ID, mercId, factSn and factId. Only TOKEN_ID has a getter, and
         * any field left unset is absent from toJson.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M562";
        }

        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        public void setFactSn(String factSn) {
            this.factSn = factSn;
        }

        public void setFactId(String factId) {
            this.factId = factId;
        }

        @FieldOption
        String mercId;//商户号

        @FieldOption
        String factSn;//硬件唯一标识

        @FieldOption
        String factId;//硬件id
    }

    /**
     * 设置默认卡
     */
    public static final class SetDefaultCard extends AppServerRequestModel {
        /**
         * M563 request that calls its merchant number mno rather than the mercId used by
         * BindDevice and others. It also sends uuid and actNo.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M563";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setMno(String mno) {
            this.mno = mno;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setActNo(String actNo) {
            this.actNo = actNo;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String mno;//商户号

        @FieldOption
        String uuid;//唯一标识

        @FieldOption
        String actNo;//银行卡号
    }

    /**
     * 解绑硬件设备
     */
    public static final class DeviceUnbinding extends AppServerRequestModel {
        /**
         * M608 request with TOKEN_ID, applyReason, factSn and mercId. Each field stays null, and
         * so is omitted by toJson, until its setter is called.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M608";
        }

        public void setTOKEN_ID(String tOKEN_ID) {
            // The parameter is spelled tOKEN_ID, so the bare name TOKEN_ID resolves to the field
            // and the assignment needs no this.
            TOKEN_ID = tOKEN_ID;
        }

        public void setApplyReason(String applyReason) {
            this.applyReason = applyReason;
        }

        public void setFactSn(String factSn) {
            this.factSn = factSn;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String applyReason;

        @FieldOption
        String factSn;

        @FieldOption
        String mercId;


    }

    /**
     * 刷卡认证权限开启/关闭
     */
    public static final class GetBrushType extends AppServerRequestModel {
        /**
         * M609 request that carries only TOKEN_ID. GetLotterySwitch (L009) and PosBindList (P101)
         * have the same one-field shape.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M609";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识
    }


    /**
     * 查询设备类型
     */
    public static final class GetDeviceType extends AppServerRequestModel {
        /**
         * M666 request with TOKEN_ID and factSn.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M666";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setFactSn(String factSn) {
            this.factSn = factSn;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String factSn;//硬件唯一标识
    }


    /**
     * 人脸识别认证
     */
    public static final class SubmitAuthFaceData extends AppServerRequestModel {

        /**
         * M610 request in which every field has both a getter and a setter. faceImgCode is a
         * String, so an image must already be text when it is set; nothing here converts or checks
         * it.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M610";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @FieldOption
        String name;//姓名

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        public String getMercId() {
            return mercId;
        }

        @FieldOption
        String mercId;//商户号

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getIdCard() {
            return idCard;
        }

        @FieldOption
        String idCard;//身份证号


        public void setFaceImgCode(String faceImgCode) {
            this.faceImgCode = faceImgCode;
        }

        public String getFaceImgCode() {
            return faceImgCode;
        }

        @FieldOption
        String faceImgCode;//人脸照片


    }


    /**
     * 人脸识别认证状况查询
     */
    public static final class GetAuthFaceStatus extends AppServerRequestModel {

        /**
         * M611 request that sends the identity fields of SubmitAuthFaceData (TOKEN_ID, mercId,
         * idCard and name) without faceImgCode. Each has a getter and a setter.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M611";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        public String getMercId() {
            return mercId;
        }

        @FieldOption
        String mercId;//商户号

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getIdCard() {
            return idCard;
        }

        @FieldOption
        String idCard;//身份证号
        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @FieldOption
        String name;//姓名

    }
    /**
     * MPOS端对原系统的修改接口
     */
    public static final class UploadIdCorrectPhoto extends AppServerRequestModel {
        /**
         * M131 request whose fields, apart from one, are strings set through their own setters.
         * The exception is ORDERNO, shown below.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M131";
        }

        @FieldOption
        String inMno;


        public void setTOKEN_ID(String tOKEN_ID) {
            TOKEN_ID = tOKEN_ID;
        }
        @FieldOption
        String TOKEN_ID;//登录的返回标识

        public void setIMGFILE(String IMGFILE) {
            this.IMGFILE = IMGFILE;
        }
        @FieldOption
        String IMGFILE;

        public void setIMGTYPE(String IMGTYPE) {
            this.IMGTYPE = IMGTYPE;
        }
        @FieldOption
        String IMGTYPE;

        public void setInMno(String inMno) {
            this.inMno = inMno;
        }


        public void setORDERNO(Long ORDERNO) {
            this.ORDERNO = ORDERNO;
        }
        /**
         * ORDERNO is a boxed Long. toJson writes it as a JSON number once set and omits it while
         * it is null.
         */
        @FieldOption
        Long ORDERNO;//订单号

        public void setOPTYPE(String OPTYPE) {
            this.OPTYPE = OPTYPE;
        }
        @FieldOption
        String OPTYPE;//图片类别

        public void setIMGSTYLE(String IMGSTYLE) {
            this.IMGSTYLE = IMGSTYLE;
        }
        @FieldOption
        String IMGSTYLE;//图片样式

    }
    /**
     * 该接口根据订单状态查询当前订单是否在系统中
     */
    public static final class OrderTimeCheck extends AppServerRequestModel {
        /**
         * L004 request with TOKEN_ID, mercId, payOrderNumber and lotteryUid, all write-only
         * strings.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "L004";
        }

        public void setTOKEN_ID(String tOKEN_ID) {
            TOKEN_ID = tOKEN_ID;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String mercId;//商户号

        public void setPayOrderNumber(String payOrderNumber) {
            this.payOrderNumber = payOrderNumber;
        }

        @FieldOption
        String payOrderNumber;

        public void setLotteryUid(String lotteryUid) {
            this.lotteryUid = lotteryUid;
        }

        @FieldOption
        String lotteryUid;

    }

    /**
     * 用户支付余额资金接口
     */
    public static final class BalancePay extends AppServerRequestModel {
        /**
         * L005 request with TOKEN_ID, mercId, subPayOrderNo, payPassword and payBalanceType.
         * payPassword goes into the toJson output exactly as the caller set it.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "L005";
        }

        public void setTOKEN_ID(String tOKEN_ID) {
            TOKEN_ID = tOKEN_ID;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        public void setSubPayOrderNo(String subPayOrderNo) {
            this.subPayOrderNo = subPayOrderNo;
        }

        public void setPayPassword(String payPassword) {
            this.payPassword = payPassword;
        }

        public void setPayBalanceType(String payBalanceType) {
            this.payBalanceType = payBalanceType;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String mercId;//商户号

        @FieldOption
        String subPayOrderNo;//订单号

        @FieldOption
        String payPassword;

        @FieldOption
        String payBalanceType;

    }

    /**
     * 用户余额提现接口
     */
    public static final class BalanceWithDraws extends AppServerRequestModel {
        /**
         * L006 request that sends only TOKEN_ID and mercId. This class has no amount field, unlike
         * WithDrawSettlement (M603), which carries setAmt.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "L006";
        }

        public void setTOKEN_ID(String tOKEN_ID) {
            TOKEN_ID = tOKEN_ID;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }


        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String mercId;//商户号

    }

    /**
     * 支付密码设置接口
     */
    public static final class AddPayPassword extends AppServerRequestModel {
        /**
         * L002 request with TOKEN_ID, mercId, payPassword and confirmPayPwd.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "L002";
        }

        public void setTOKEN_ID(String tOKEN_ID) {
            TOKEN_ID = tOKEN_ID;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        public void setPayPassword(String payPassword) {
            this.payPassword = payPassword;
        }

        public void setConfirmPayPwd(String confirmPayPwd) {
            this.confirmPayPwd = confirmPayPwd;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String mercId;//商户号

        @FieldOption
        String payPassword;

        /**
         * confirmPayPwd is a separate key from payPassword. Nothing in this class checks that the
         * two match.
         */
        @FieldOption
        String confirmPayPwd;

    }

    /**
     * 支付密码修改接口
     */
    public static final class UpdatePayPassword extends AppServerRequestModel {
        /**
         * L003 request that sends the current payPassword, under the same key as AddPayPassword,
         * together with newPayPwd and confirmNewPayPwd.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "L003";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        public void setPayPassword(String payPassword) {
            this.payPassword = payPassword;
        }

        public void setNewPayPwd(String newPayPwd) {
            this.newPayPwd = newPayPwd;
        }

        public void setConfirmNewPayPwd(String confirmNewPayPwd) {
            this.confirmNewPayPwd = confirmNewPayPwd;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String mercId;//商户号

        @FieldOption
        String payPassword;

        @FieldOption
        String newPayPwd;

        @FieldOption
        String confirmNewPayPwd;

    }

    /**
     * 查询抽奖情况
     */
    public static final class QueryLotteryDraw extends AppServerRequestModel {
        /**
         * L008 request with TOKEN_ID and mercId only.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "L008";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }
        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String mercId;//商户号

    }

    /**
     * 用户查询是否设置支付密码
     */
    public static final class IsSetPayPassword extends AppServerRequestModel {
        /**
         * L007 request with the same two fields as QueryLotteryDraw; only the transaction code
         * differs.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "L007";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }
        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String mercId;//商户号

    }
    /**
     * 用户开通抽奖系统
     */
    public static final class InLotterySystem extends AppServerRequestModel {
        /**
         * L001 request that adds agreeFlag to TOKEN_ID and mercId. agreeFlag is a free string and
         * is sent exactly as set.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "L001";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        public void setAgreeFlag(String agreeFlag) {
            this.agreeFlag = agreeFlag;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String mercId;//商户号

        @FieldOption
        String agreeFlag;

    }
    /**
     * 查询抽奖开关
     */
    public static final class GetLotterySwitch extends AppServerRequestModel {
        /**
         * L009 request carrying only TOKEN_ID.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "L009";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

    }

    /**
     * 查询POS激活列表
     */
    public static final class PosBindList extends AppServerRequestModel {
        /**
         * P101 request carrying only TOKEN_ID, which has both a getter and a setter.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "P101";
        }

        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

    }

    /**
     * 统计个人账户内的金额信息
     */
    public static final class AccountAmount extends AppServerRequestModel {
        /**
         * M112 request with TOKEN_ID, DAT_TYP and MERC_ID. The merchant key here is MERC_ID in
         * uppercase, not mercId.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M112";
        }

        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setDAT_TYP(String DAT_TYP) {
            this.DAT_TYP = DAT_TYP;
        }

        public String getMERC_ID() {
            return MERC_ID;
        }

        public void setMERC_ID(String MERC_ID) {
            this.MERC_ID = MERC_ID;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String DAT_TYP;

        @FieldOption
        String MERC_ID;
    }

    /**
     * 账户设置查询
     */
    public static final class AccountProfile extends AppServerRequestModel {
        /**
         * M113 request with the three AccountAmount fields plus APPVERSION, PLATFORM and
         * OSVERSION, all uppercase keys.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M113";
        }

        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setDAT_TYP(String DAT_TYP) {
            this.DAT_TYP = DAT_TYP;
        }

        public String getMERC_ID() {
            return MERC_ID;
        }

        public void setMERC_ID(String MERC_ID) {
            this.MERC_ID = MERC_ID;
        }

        public void setAPPVERSION(String APPVERSION) {
            this.APPVERSION = APPVERSION;
        }

        public void setPLATFORM(String PLATFORM) {
            this.PLATFORM = PLATFORM;
        }

        public void setOSVERSION(String OSVERSION) {
            this.OSVERSION = OSVERSION;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String DAT_TYP;

        @FieldOption
        String MERC_ID;

        @FieldOption
        String APPVERSION;// 软件版本

        @FieldOption
        String PLATFORM;

        @FieldOption
        String OSVERSION;
    }

    /**
     * 商户注册/审核资料提交
     */
    public static final class DoRegister extends AppServerRequestModel {
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            // M102 is also Login's code. The two classes write the same keys, except that this one
            // also writes longiTude and latiTude when they are set.
            return "M102";
        }

        public void setUSER_NAM(String USER_NAM) {
            this.USER_NAM = USER_NAM;
        }

        public void setOsversion(String osversion) {
            this.osversion = osversion;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setAppversion(String appversion) {
            this.appversion = appversion;
        }

        public void setIMEICODE(String IMEICODE) {
            this.IMEICODE = IMEICODE;
        }

        public void setLongiTude(String longiTude) {
            this.longiTude = longiTude;
        }

        public void setLatiTude(String latiTude) {
            this.latiTude = latiTude;
        }

        public void setPASS(String PASS) {
            this.PASS = PASS;
        }

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        public void setLogintime(String logintime) {
            this.logintime = logintime;
        }

        /**
         * USER_NAM holds the phone number used as the user name.
         */
        @FieldOption
        String USER_NAM;//手机号-用作用户名

        @FieldOption
        String osversion;//安卓系统版本号

        @FieldOption
        String platform;//平台号

        @FieldOption
        String appversion;//app版本号

        @FieldOption
        String IMEICODE;//IMEI

        @FieldOption
        String longiTude;//经度

        @FieldOption
        String latiTude;//纬度

        @FieldOption
        String PASS;//密码

        @FieldOption
        String channelNo;//渠道号

        @FieldOption
        String logintime;//登录时间
    }

    /**
     * 设置密码-新密码
     */
    public static final class UpdatePassWord extends AppServerRequestModel {
        /**
         * M533 request, the code SetPassWord also uses. Its phone key is phoneNO, written with the
         * capital O the field has.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M533";
        }

        public void setPhoneNO(String phoneNO) {
            this.phoneNO = phoneNO;
        }

        public void setNewPwd(String newPwd) {
            this.newPwd = newPwd;
        }

        public void setReNewPwd(String reNewPwd) {
            this.reNewPwd = reNewPwd;
        }

        @FieldOption
        String phoneNO;//手机号

        @FieldOption
        String newPwd;

        @FieldOption
        String reNewPwd;
    }

    /**
     * 找回密码-校验手机号
     */
    public static final class PhoneNOVerify extends AppServerRequestModel {
        /**
         * M501 request that sends a single key, phoneNo.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M501";
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        @FieldOption
        String phoneNo;//手机号
    }

    /**
     * 修改密码接口
     */
    public static final class DrawPassWord extends AppServerRequestModel {
        /**
         * M104 request with phoneNo, TOKEN_ID, OLDPASS, NEWPASS and RENEWPASS.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M104";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        /**
         * The setter is named setPhoneNO but writes the field phoneNo, so the JSON key is phoneNo.
         */
        public void setPhoneNO(String phoneNO) {
            this.phoneNo = phoneNO;
        }

        public void setOLDPASS(String OLDPASS) {
            this.OLDPASS = OLDPASS;
        }

        public void setNEWPASS(String NEWPASS) {
            this.NEWPASS = NEWPASS;
        }

        public void setRENEWPASS(String RENEWPASS) {
            this.RENEWPASS = RENEWPASS;
        }

        @FieldOption
        String phoneNo;//手机号

        @FieldOption
        String TOKEN_ID;

        @FieldOption
        String OLDPASS;//原密码

        @FieldOption
        String NEWPASS;

        @FieldOption
        String RENEWPASS;

    }

    /**
     * 发送工作密钥
     */
    public static final class WorkKey extends AppServerRequestModel {
        /**
         * M203 request with flag and jsonData. jsonData's FieldOption sets requestBody.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M203";
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setJsonData(String jsonData) {
            this.jsonData = jsonData;
        }

        @FieldOption
        String flag;

        @FieldOption(
                requestBody = true
        )
        String jsonData;

    }

    /**
     * M202 个人签名上传
     */
    public static final class UploadSignature extends AppServerRequestModel {
        /**
         * M202 request whose jsonData and flag are public. RequestModel.toString therefore lists
         * both next to TRDE_CODE, which it does not do for the package-private fields of most
         * classes.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M202";
        }

        public void setJsonData(String jsonData) {
            this.jsonData = jsonData;
        }


        /**
         * The setter is named for tradeFlag but stores into flag, so the key written is flag.
         */
        public void setTradeFlag(String tradeFlag) {
            this.flag = tradeFlag;
        }

        @FieldOption(
                requestBody = true
        )
        public String jsonData;
        @FieldOption
        public String flag;
    }

    /**
     * 检索绑定当前账户的信用卡
     */
    public static final class AuthConsumerCard extends AppServerRequestModel {
        /**
         * M523 request, the code IDCardAuth also uses. It sends TOKEN_ID, signPath, flag, name,
         * idCardNo, phoneNum, bankNum and mercId.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M523";
        }

        public void setSignPath(String signPath) {
            this.signPath = signPath;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIdCardNo(String idCardNo) {
            this.idCardNo = idCardNo;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public void setBankNum(String bankNum) {
            this.bankNum = bankNum;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String TOKEN_ID;
        @FieldOption
        String signPath;//签名后的服务器本地路径

        @FieldOption
        String flag;

        @FieldOption
        String name;//姓名

        @FieldOption
        String idCardNo;//身份证号

        @FieldOption
        String phoneNum;//手机号

        @FieldOption
        String bankNum;//借记卡号

        @FieldOption
        String mercId;

    }

    /**
     * 获取图片
     */
    public static final class TicketImg extends FileServerRequestModel {

        /**
         * TicketImg extends the file base, not AppServerRequestModel, so it has no transaction
         * code. getUrl returns imgUrl, which stays null until setImgUrl runs.
         */
        @Override
        public String getUrl() {
            return imgUrl;
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.GET;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_FILE;
        }

        /**
         * Setting imgUrl and the inherited public url together keeps them in step. Because both
         * are non-transient fields, toJson writes both keys with the same text.
         */
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            this.url = imgUrl;
        }

        private String imgUrl;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * index has no FieldOption but is still written by toJson. As a primitive it is never
         * null, so it appears as 0 when never set.
         */
        private int index;//图片顺序
    }

    /**
     * 完善信息接口
     */
    public static final class IDCardAuth extends AppServerRequestModel {
        /**
         * M523 request, shared with AuthConsumerCard. It declares all eight of that class's fields
         * and adds four image paths, operateChineseName, operateLicNumber, businessAddress and
         * mcc.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M523";
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBankNum(String bankNum) {
            this.bankNum = bankNum;
        }

        public void setCreditCardPath(String creditCardPath) {
            this.creditCardPath = creditCardPath;
        }

        public void setIdCardBackPath(String idCardBackPath) {
            this.idCardBackPath = idCardBackPath;
        }

        public void setIdCardFacePath(String idCardFacePath) {
            this.idCardFacePath = idCardFacePath;
        }

        public void setIdCardHandPath(String idCardHandPath) {
            this.idCardHandPath = idCardHandPath;
        }

        public void setIdCardNo(String idCardNo) {
            this.idCardNo = idCardNo;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        public void setOperateChineseName(String operateChineseName) {
            this.operateChineseName = operateChineseName;
        }

        public void setOperateLicNumber(String operateLicNumber) {
            this.operateLicNumber = operateLicNumber;
        }

        public void setBusinessAddress(String businessAddress) {
            this.businessAddress = businessAddress;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public void setSignPath(String signPath) {
            this.signPath = signPath;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setMcc(String mcc) {
            this.mcc = mcc;
        }

        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识
        @FieldOption
        String name;//姓名
        @FieldOption
        String bankNum;//银行卡号
        @FieldOption
        String creditCardPath;//信用卡的持卡人照片的路劲
        @FieldOption
        String idCardBackPath;//身份证背面照片的路劲
        @FieldOption
        String idCardFacePath;//身份证正面照片的路劲
        @FieldOption
        String idCardHandPath;//拿着身份证的照片路劲
        @FieldOption
        String idCardNo;//身份证号
        @FieldOption
        String mercId;//商户号
        @FieldOption
        String operateChineseName;//经营者中文名称
        @FieldOption
        String operateLicNumber;//营业执照号
        @FieldOption
        String businessAddress;//营业地址
        @FieldOption
        String phoneNum;//银行卡预留手机号
        @FieldOption
        String signPath;//签名的本地路径

        @FieldOption
        String flag;
        @FieldOption
        String mcc;
    }

    /**
     * 状态查询
     */
    public static final class StatusSearch extends AppServerRequestModel {
        /**
         * M524 request, shared with AuthStatus. It carries phoneNo, mercId and TOKEN_ID but no
         * isMpos.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M524";
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String phoneNo;//	手机号

        @FieldOption
        String mercId;

        @FieldOption
        String TOKEN_ID;//登录的返回标识

    }
    /**
     * 查询银行卡类型
     */
    public static final class QueryBankCardType extends AppServerRequestModel {
        /**
         * T007 request whose flag and jsonData are public. jsonData sets requestBody in its
         * FieldOption.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "T007";
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }


        public void setJsonData(String jsonData) {
            this.jsonData = jsonData;
        }

        @FieldOption
        public String flag;
        @FieldOption(requestBody = true)
        public String jsonData;
    }


    /**
     * 获取B2C二维码链接
     */
    public static final class GetB2CQRCode extends AppServerRequestModel {
        /**
         * Y002 request with no setters. Its fields are package-private, so they can be assigned
         * only from code in this package or by reflection, while every field has a public getter.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "Y002";
        }

        @FieldOption
        String accountIdHash;//账户ID

        @FieldOption
        String cardName;//持卡人姓名

        @FieldOption
        String cardNum;//卡号

        @FieldOption
        String cardAttr;//卡类型

        @FieldOption
        String deviceId;//设备ID

        @FieldOption
        String deviceType;

        @FieldOption
        String cardPhone;//银联预留手机号

        @FieldOption
        String deviceLocation;//设备地址

        public String getCardNum() {
            return cardNum;
        }

        public String getCardName() {
            return cardName;
        }

        public String getCardAttr() {
            return cardAttr;
        }

        public String getCardPhone() {
            return cardPhone;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getAccountIdHash() {
            return accountIdHash;
        }

        public String getDeviceLocation() {
            return deviceLocation;
        }
    }

    /**
     * 二维码支付卡列表
     */
    public static final class QRCodePayCardList extends AppServerRequestModel {
        /**
         * Y001 request with DATA_TYPE, MERC_ID and TOKEN_ID.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "Y001";
        }

        public void setDATA_TYPE(String DATA_TYPE) {
            this.DATA_TYPE = DATA_TYPE;
        }

        @FieldOption
        String DATA_TYPE;//卡类型

        @FieldOption
        String MERC_ID;//账户编号

        public String getMERC_ID() {
            return MERC_ID;
        }

        public void setMERC_ID(String MERC_ID) {
            this.MERC_ID = MERC_ID;
        }

        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String TOKEN_ID;
    }

    /**
     * 获取支持并且绑定的卡
     */
    public static final class BankCardList extends AppServerRequestModel {
        /**
         * M111 request with DAT_TYP, MERC_ID and TOKEN_ID; getters exist for the last two only.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M111";
        }

        public void setDAT_TYP(String DAT_TYP) {
            this.DAT_TYP = DAT_TYP;
        }

        @FieldOption
        String DAT_TYP;

        @FieldOption
        String MERC_ID;//账户ID

        public String getMERC_ID() {
            return MERC_ID;
        }

        public void setMERC_ID(String MERC_ID) {
            this.MERC_ID = MERC_ID;
        }

        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String TOKEN_ID;

    }

    /**
     * 充话费
     */
    public static final class PhoneRecharge extends AppServerRequestModel {
        /**
         * T004 request whose single field is jsonData.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "T004";
        }

        public void setJsonData(String jsonData) {
            this.jsonData = jsonData;
        }

        /**
         * Not marked requestBody, unlike jsonData in WorkKey, UploadSignature, QueryBankCardType and
         * TradeResult.
         */
        @FieldOption
        String jsonData;
    }

    /**
     * M614 request with TOKEN_ID and inMno, each with a getter and a setter.
     */
    public static final class ModifyRecord extends AppServerRequestModel {
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M614";
        }

        public String getInMno() {
            return inMno;
        }

        public void setInMno(String inMno) {
            this.inMno = inMno;
        }

        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String inMno;//商户号
    }

//    修改手机号
    public static final class ModifyPhone extends AppServerRequestModel {
        /**
         * M613 request whose fields are private. toJson still writes them, because Gson reads
         * private fields, but RequestModel.toString would skip them, which is one reason this
         * class overrides toString.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M613";
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getCardno() {
            return cardno;
        }

        public void setCardno(String cardno) {
            this.cardno = cardno;
        }

        public String getChangeType() {
            return changeType;
        }

        public void setChangeType(String changeType) {
            this.changeType = changeType;
        }

        public String getInMno() {
            return inMno;
        }

        public void setInMno(String inMno) {
            this.inMno = inMno;
        }

        public String getOldMerchantAdminTel() {
            return oldMerchantAdminTel;
        }

        public void setOldMerchantAdminTel(String oldMerchantAdminTel) {
            this.oldMerchantAdminTel = oldMerchantAdminTel;
        }

        public String getIdCardFacePath() {
            return idCardFacePath;
        }

        public void setIdCardFacePath(String idCardFacePath) {
            this.idCardFacePath = idCardFacePath;
        }

        public String getIdCardBackPath() {
            return idCardBackPath;
        }

        public void setIdCardBackPath(String idCardBackPath) {
            this.idCardBackPath = idCardBackPath;
        }

        public String getCreditCardPath() {
            return creditCardPath;
        }

        public void setCreditCardPath(String creditCardPath) {
            this.creditCardPath = creditCardPath;
        }

        public String getTOKEN_ID() {
            return TOKEN_ID;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        private String phone;//新手机号

        @FieldOption
        private String trueName;//真实姓名

        @FieldOption
        private String idCard;//身份证号

        @FieldOption
        private String cardno;//银行卡号

        /**
         * This initializer runs after the base constructor, so a new instance always has a
         * non-null change type. toJson always writes the key unless setChangeType(null) clears it.
         */
        @FieldOption
        private String changeType = "注册手机号";//变更类型

        @FieldOption
        private String inMno;//商户号

        @FieldOption
        private String oldMerchantAdminTel;//老手机

        @FieldOption
        private String idCardFacePath;//身份证人像面地址

        @FieldOption
        private String idCardBackPath;//身份证国徽面地址

        @FieldOption
        private String creditCardPath;//银行卡图片地址

        @FieldOption
        String TOKEN_ID;//登录的返回标识



        /**
         * Lists eight of the eleven fields, leaving out idCardFacePath, idCardBackPath and
         * creditCardPath. Unset values appear quoted, so a missing phone prints as phone='null'.
         */
        @Override
        public String toString() {
            return "ModifyPhone{" +
                    "phone='" + phone + '\'' +
                    ", trueName='" + trueName + '\'' +
                    ", idCard='" + idCard + '\'' +
                    ", cardno='" + cardno + '\'' +
                    ", changeType='" + changeType + '\'' +
                    ", inMno='" + inMno + '\'' +
                    ", oldMerchantAdminTel='" + oldMerchantAdminTel + '\'' +
                    ", TOKEN_ID='" + TOKEN_ID + '\'' +
                    '}';
        }
    }

    //   M603	提现
    public static final class WithDrawSettlement extends AppServerRequestModel {
        /**
         * M603 request in which setAmt is a String. toJson writes the amount as whatever text the
         * caller formatted, for example "10.00" stays "10.00".
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M603";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        public void setSetType(String setType) {
            this.setType = setType;
        }

        public void setSetAmt(String setAmt) {
            this.setAmt = setAmt;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识


        @FieldOption
        String mercId;//商户号
        @FieldOption
        String setType;//账户类型
        @FieldOption
        String setAmt;//提现金额
        @FieldOption
        String cardId;
        @FieldOption
        String cardNo;//结算卡卡号
    }
    //   M604	账户余额以及实体卡号
    public static final class RealCardInfoCheck extends AppServerRequestModel {
        /**
         * M604 request with the same keys as WithDrawSettlement except setAmt: TOKEN_ID, mercId,
         * setType, cardId and cardNo.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M604";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setSetType(String setType) {
            this.setType = setType;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String mercId;//商户号
        @FieldOption
        String setType;//账户类型

        @FieldOption
        String cardId;
        @FieldOption
        String cardNo;//结算卡卡号
    }

    //    M601  账户数据
    public static final class AccountMoneyData extends AppServerRequestModel {
        /**
         * M601 request with TOKEN_ID, mercId and setType.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M601";
        }

        public void setMercId(String mercId) {
            this.mercId = mercId;
        }

        public void setSetType(String setType) {
            this.setType = setType;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String mercId;//商户号
        @FieldOption
        String setType;//账户类型

    }

    //    M561  删除银行卡
    public static final class DeleteBankCardInfo extends AppServerRequestModel {
        /**
         * M561 request, the code BankCardAddResult and BankCardAdd also return. It sends TOKEN_ID,
         * bankNo, cardNm, cardNo and operType, and operType is a field it shares with
         * BankCardAddResult.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M561";
        }

        public void setOperType(String operType) {
            this.operType = operType;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setCardNm(String cardNm) {
            this.cardNm = cardNm;
        }

        public void setBankNo(String bankNo) {
            this.bankNo = bankNo;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        @FieldOption
        String bankNo;

        @FieldOption
        String cardNm;

        @FieldOption
        String cardNo;

        @FieldOption
        String operType;
    }

//    M561  添加银行卡
    public static final class BankCardAddResult extends AppServerRequestModel {
        /**
         * M561 request with operType and the card and bank fields below. A default card is flagged
         * through the string defaultFlg, not a boolean.
         */
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M561";
        }

        public void setOperType(String operType) {
            this.operType = operType;
        }

        public void setLbnkNm(String lbnkNm) {
            this.lbnkNm = lbnkNm;
        }

        public void setActTyp(String actTyp) {
            this.actTyp = actTyp;
        }

        public void setMno(String mno) {
            this.mno = mno;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setCardNm(String cardNm) {
            this.cardNm = cardNm;
        }

        public void setBankNo(String bankNo) {
            this.bankNo = bankNo;
        }

        public void setBankNm(String bankNm) {
            this.bankNm = bankNm;
        }

        public void setLbnkProv(String lbnkProv) {
            this.lbnkProv = lbnkProv;
        }

        public void setLbnkCity(String lbnkCity) {
            this.lbnkCity = lbnkCity;
        }

        public void setLbnkNo(String lbnkNo) {
            this.lbnkNo = lbnkNo;
        }

        public void setDefaultFlg(String defaultFlg) {
            this.defaultFlg = defaultFlg;
        }

        /**
         * 操作类型
         */
        @FieldOption
        String operType ;

        /**
         * 银行卡性质
         */
        @FieldOption
        String actTyp;

        /**
         * 商户号
         */
        @FieldOption
        String mno;

        /**
         * 卡号
         */
        @FieldOption
        String cardNo;

        /**
         * 持卡人真实姓名
         */
        @FieldOption
        String cardNm;

        /**
         * 开户银行码
         */
        @FieldOption
        String bankNo;

        /**
         * 开户银行名称
         */
        @FieldOption
        String bankNm;

        @FieldOption
        String lbnkProv;

        @FieldOption
        String lbnkCity;

        @FieldOption
        String lbnkNo;

        @FieldOption
        String lbnkNm;

        /**
         * 是否设为默认银行卡
         */
        @FieldOption
        String defaultFlg;

        @FieldOption
        String TOKEN_ID;//登录的返回标识

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }
    }

    /**
     * Returns null for URL, method and type, yet M561 as its code. Its fields carry no
     * FieldOption, but toJson still writes each non-null one, and always writes radioSetDefault,
     * as true or false.
     */
    public static final class BankCardAdd extends AppServerRequestModel {
        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public RequestMethod getRequestMethod() {
            return null;
        }

        @Override
        public RequestType getRequestType() {
            return null;
        }

        @Override
        public String getTRDE_CODE() {
            return "M561";
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public void setProviceName(String proviceName) {
            this.proviceName = proviceName;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setSubBankCode(String subBankCode) {
            this.subBankCode = subBankCode;
        }

        public void setSubBankName(String subBankName) {
            this.subBankName = subBankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        String cardNo;
        String provinceCode;
        String proviceName;
        String cityCode;
        String cityName;
        String subBankCode;
        String subBankName;
        String bankName;
        String bankCode;
        /**
         * As a primitive boolean this is false until setRadioSetDefault changes it. It is never
         * omitted from toJson.
         */
        boolean radioSetDefault;

        public String getCardNo() {
            return cardNo;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getProviceName() {
            return proviceName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getSubBankCode() {
            return subBankCode;
        }

        public String getSubBankName() {
            return subBankName;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankCode() {
            return bankCode;
        }

        public void setRadioSetDefault(boolean radioSetDefault) {
            this.radioSetDefault = radioSetDefault;
        }

        public boolean isRadioSetDefault() {
            return radioSetDefault;
        }
    }

    /**
     * M541 request with queryType, cityCode, party and TOKEN_ID. LoadSubBankList has the same code
     * and identically named fields, so the two serialize to the same keys.
     */
    public static final class LoadBankList extends AppServerRequestModel {

        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M541";
        }

        public void setQueryType(String queryType) {
            this.queryType = queryType;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setParty(String party) {
            this.party = party;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String queryType;//银行卡查询类型

        @FieldOption
        String cityCode;//城市code

        @FieldOption
        String party;//搜索关键字或卡号

        @FieldOption
        String TOKEN_ID;//登录的返回标识
    }
    /**
     * M542 request with cityType, supCityCode and TOKEN_ID.
     */
    public static final class ProvinceCityList extends AppServerRequestModel {

        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M542";
        }

        public void setCityType(String cityType) {
            this.cityType = cityType;
        }

        public void setSupCityCode(String supCityCode) {
            this.supCityCode = supCityCode;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String cityType;//城市类型

        @FieldOption
        String supCityCode;//上级城市code

        @FieldOption
        String TOKEN_ID;//登录的返回标识
    }
    /**
     * Same code and same four keys as LoadBankList. Instances of the two classes differ only in
     * their Java type.
     */
    public static final class LoadSubBankList extends AppServerRequestModel {

        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M541";
        }

        public void setQueryType(String queryType) {
            this.queryType = queryType;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setParty(String party) {
            this.party = party;
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        @FieldOption
        String queryType;//银行卡查询类型

        @FieldOption
        String cityCode;//城市code

        @FieldOption
        String party;//搜索关键字或卡号

        @FieldOption
        String TOKEN_ID;//登录的返回标识
    }
    /**
     * 交易流水查询
     */
    public static final class TradeResult extends AppServerRequestModel {
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            // Returns the field declared in this class, the value setCode last stored there.
            return TRDE_CODE;
        }

        public void setJsonData(String jsonData) {
            this.jsonData = jsonData;
        }

        public void setTradeFlag(String tradeFlag) {
            this.flag = tradeFlag;
        }

        /**
         * Writes the field declared here, which hides the inherited public TRDE_CODE. The
         * inherited field, filled by the base constructor, is not changed.
         */
        public void setCode(String code) {
            this.TRDE_CODE = code;
        }


        @FieldOption(
                requestBody = true
        )
        String jsonData;

        // hides the parent's TRDE_CODE; set through setCode (transient: Gson writes the parent's)
        @FieldOption
        transient String TRDE_CODE;

        @FieldOption
        String flag;

    }

    /**
     * Not final, unlike most request classes here, so it can be subclassed. A subclass that
     * overrides getTRDE_CODE must return a constant, because the base constructor calls it before
     * subclass fields exist. M667, with merchantId and TOKEN_ID.
     */
    public static class TradeSwitch extends AppServerRequestModel {
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "M667";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        @FieldOption
        String merchantId;

        @FieldOption
        String TOKEN_ID;
    }

    /**
     * S100 request that is also non-final. PROJECT_CODE is private but is still written by toJson
     * when set.
     */
    public static class ProjectCommonInfo extends AppServerRequestModel {
        @Override
        public String getUrl() {
            return "https://app.example/app_admin/phoneclient/notify.htm";
        }

        @Override
        public RequestMethod getRequestMethod() {
            return RequestMethod.POST;
        }

        @Override
        public RequestType getRequestType() {
            return RequestType.TYPE_PARAMS;
        }

        @Override
        public String getTRDE_CODE() {
            return "S100";
        }

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setPROJECT_CODE(String PROJECT_CODE) {
            this.PROJECT_CODE = PROJECT_CODE;
        }

        @FieldOption
        private String PROJECT_CODE;

        @FieldOption
        String TOKEN_ID;
    }


    /**
     * Returns null for URL, method, type and code alike. The base constructor therefore stores a
     * null TRDE_CODE, and toJson omits that key.
     */
    public static final class UnionPayBankCard extends AppServerRequestModel {
        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public RequestMethod getRequestMethod() {
            return null;
        }

        @Override
        public RequestType getRequestType() {
            return null;
        }

        @Override
        public String getTRDE_CODE() {
            return null;
        }

        @FieldOption
        String TOKEN_ID;

        public void setTOKEN_ID(String TOKEN_ID) {
            this.TOKEN_ID = TOKEN_ID;
        }

        public void setMERC_ID(String mERC_ID) {
            MERC_ID = mERC_ID;
        }

        @FieldOption
        String MERC_ID;
    }

    /**
     * Implements Parcelable on top of the Serializable it inherits. Its six fields can travel in a
     * Parcel as well as through Java serialization or toJson.
     */
    public static final class UnionPayBankCardBind extends AppServerRequestModel implements Parcelable {
        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIdCardNum() {
            return idCardNum;
        }

        public void setIdCardNum(String idCardNum) {
            this.idCardNum = idCardNum;
        }

        public String getBankCardNum() {
            return bankCardNum;
        }

        public void setBankCardNum(String bankCardNum) {
            this.bankCardNum = bankCardNum;
        }

        public String getBankCardCvv() {
            return bankCardCvv;
        }

        public void setBankCardCvv(String bankCardCvv) {
            this.bankCardCvv = bankCardCvv;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getPhoneCode() {
            return phoneCode;
        }

        public void setPhoneCode(String phoneCode) {
            this.phoneCode = phoneCode;
        }

        @FieldOption
        String realName;

        @FieldOption
        String idCardNum;

        @FieldOption
        String bankCardNum;

        @FieldOption
        String bankCardCvv;

        @FieldOption
        String phoneNum;

        @FieldOption
        String phoneCode;

        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public RequestMethod getRequestMethod() {
            return null;
        }

        /**
         * A no-argument constructor is declared here because the class also declares the Parcel
         * constructor. Without it, new UnionPayBankCardBind() would not compile.
         */
        public UnionPayBankCardBind() {

        }
        @Override
        public RequestType getRequestType() {
            return null;
        }

        @Override
        public String getTRDE_CODE() {
            return null;
        }

        /**
         * Returns 0 because only strings are written and no file descriptors are involved.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the six strings in a fixed order that the Parcel constructor must read back
            // in the same order. Swapping two lines in either place would put each value into the
            // wrong field. The inherited TRDE_CODE is not written.
            dest.writeString(this.realName);
            dest.writeString(this.idCardNum);
            dest.writeString(this.bankCardNum);
            dest.writeString(this.bankCardCvv);
            dest.writeString(this.phoneNum);
            dest.writeString(this.phoneCode);
        }

        /**
         * Reads back in the order writeToParcel used. Its implicit super call runs the base
         * constructor, which sets TRDE_CODE to the null getTRDE_CODE returns, so nothing is lost
         * by not parceling it.
         */
        protected UnionPayBankCardBind(Parcel in) {
            this.realName = in.readString();
            this.idCardNum = in.readString();
            this.bankCardNum = in.readString();
            this.bankCardCvv = in.readString();
            this.phoneNum = in.readString();
            this.phoneCode = in.readString();
        }

        /**
         * Android rebuilds a Parcelable through this public static CREATOR field. Removing or
         * renaming it would break unparceling of this class.
         */
        public static final Creator<UnionPayBankCardBind> CREATOR = new Creator<UnionPayBankCardBind>() {
            @Override
            public UnionPayBankCardBind createFromParcel(Parcel source) {
                return new UnionPayBankCardBind(source);
            }

            @Override
            public UnionPayBankCardBind[] newArray(int size) {
                // Returns an array of the requested size with every slot null, for the framework
                // to fill.
                return new UnionPayBankCardBind[size];
            }
        };
    }
}
