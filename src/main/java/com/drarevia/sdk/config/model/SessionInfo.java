/*
 * Carries one session's terminal, operator and batch identifiers, a retry counter, several key
 * strings, the device serial, an app version and user details, each with a getter and setter.
 * Nothing here checks, converts or copies values: setters store the given reference or int,
 * getters return it, and unset strings stay null. Because it extends Record it is Serializable, so
 * every field here, key strings included, goes through default Java serialization along with
 * Record's public value field.
 */
package com.drarevia.sdk.config.model;

public class SessionInfo extends Record {
    /** 终端号 */
    private String terminalId;
    /** 操作员号 */
    private String operatorId;
    /** 批次号 */
    private String batchNo;
    /** 重试次数 */
    private int retryCount;
    /** 工作密钥 */
    private String sessionKey;
    /** MAC密钥 */
    private String macKey;
    /** 工作密钥(PIN KEY) */
    private String pinKey;
    /** 工作密钥(TRACK KEY) */
    private String trackKey;
    /** 设备序列号 */
    private String deviceSerial;

    private String appVersion;

    private String userName;

    private String userKey;

    public String getTerminalId() {
        return terminalId;
    }

    /**
     * Stores into terminalId. No method named setTerminalId exists, so this is the only way to set
     * what getTerminalId returns.
     */
    public void setMerchantId(String terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * Accepts any int, including zero or negative values; no range is enforced.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }


    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getMacKey() {
        return macKey;
    }

    public void setMacKey(String macKey) {
        this.macKey = macKey;
    }

    public String getPinKey() {
        return pinKey;
    }

    public void setPinKey(String pinKey) {
        this.pinKey = pinKey;
    }

    public String getTrackKey() {
        return trackKey;
    }

    public void setTrackKey(String trackKey) {
        this.trackKey = trackKey;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
