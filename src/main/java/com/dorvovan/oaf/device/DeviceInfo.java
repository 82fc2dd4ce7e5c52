/*
 * Decodes a fixed-layout device-information reply into typed fields, all inside the constructor;
 * the getters only return what it stored. The layout is a personalised flag (byte 0), a config
 * byte (1), the serial number (2-17), app, firmware and boot versions (20 bytes each from 18), the
 * terminal number (78-85), the CA config (86), the CA serial (87-106), the key type (107) and
 * random bytes (108-115). Text is read as trimmed UTF-8 or through asciiByteArray2String, and the
 * random bytes become hex.
 */
package com.dorvovan.oaf.device;

import com.dorvovan.common.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 * 封装device设备信息
 */
public class DeviceInfo extends Status {

    /**
     * 终端号
     */
    private String terminalNum;
    /**
     * CA状态配置位
     */
    private int theThirdCAConfig;
    /**
     * 第三方CA证书序列号
     */
    private String theThirdCASN;
    /**
     * 密钥体系
     */
    private int encryKeyType;
    /**
     * 随机数
     */
    private String randomNum;

    /**
     * 获取终端号
     *
     * @return 终端号
     */
    public String getTerminalNum() {
        return terminalNum;
    }

    /**
     * 获取CA状态配置位
     *
     * @return CA状态配置位
     */
    public int getTheThirdCAConfig() {
        return theThirdCAConfig;
    }

    /**
     * 获取第三方CA证书序列号
     *
     * @return 第三方CA证书序列号
     */
    public String getTheThirdCASN() {
        return theThirdCASN;
    }

    /**
     * 获取密钥体系
     *
     * @return 密钥体系
     */
    public int getEncryKeyType() {
        return encryKeyType;
    }

    /**
     * 获取随机数
     *
     * @return 随机数
     */
    public String getRandomNum() {
        return randomNum;
    }

    private Boolean personalized;
    private String deviceConfig;
    private String sn;
    private String appVersion;
    private String firmwareVersion;
    private String bootVersion;

    /**
     * Holds the caller's array itself, not a copy, so later changes to it show through getData but
     * not in the fields decoded from it.
     */
    private byte[] data;


    /**
     * Needs at least 116 bytes because the last read ends at index 115; a shorter array throws an
     * index exception partway through, and null throws NullPointerException at the first read.
     */
    public DeviceInfo(byte[] data) {

        this.data = data;

        // True only when the first byte is zero; any other value gives false.
        personalized = data[0] == 0;

        deviceConfig = ByteUtils.byte2BinaryString(data[1]);

        byte[] snByte = new byte[16];
        // One 20-byte buffer serves all three version fields; each copy overwrites all 20 bytes,
        // so nothing carries over from the previous field.
        byte[] verByte = new byte[20];
        final int RANDOM_LEN = 8;

        System.arraycopy(data, 2, snByte, 0, 16);
        try {
            // trim() drops leading and trailing characters up to space, which includes NUL padding
            // in the fixed-width field.
            sn = new String(snByte, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this path is not reached in practice; if
            // it were, the field would stay null.
            e.printStackTrace();
        }
        System.arraycopy(data, 18, verByte, 0, 20);
        try {
            appVersion = new String(verByte, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        System.arraycopy(data, 38, verByte, 0, 20);
        try {
            firmwareVersion = new String(verByte, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        System.arraycopy(data, 58, verByte, 0, 20);
        try {
            bootVersion = new String(verByte, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] buffer = new byte[8];
        System.arraycopy(data, 78, buffer, 0, 8);
        terminalNum = ByteUtils.asciiByteArray2String(buffer);

        // A Java byte is signed, so values 0x80 to 0xFF come out as negative ints here and in
        // encryKeyType.
        theThirdCAConfig = data[86];

        byte[] constomBufer = new byte[20];
        System.arraycopy(data, 87, constomBufer, 0, 20);
        theThirdCASN = ByteUtils.asciiByteArray2String(constomBufer);

        encryKeyType = data[107];

        byte[] randomNumBytes = new byte[RANDOM_LEN];
        System.arraycopy(data, 108, randomNumBytes, 0, RANDOM_LEN);
        randomNum = ByteUtils.byteArray2HexString(randomNumBytes);
    }

    public Boolean getPersonalized() {
        return personalized;
    }

    public String getDeviceConfig() {
        return deviceConfig;
    }

    public String getSn() {
        return sn;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getBootVersion() {
        return bootVersion;
    }

    public byte[] getData() {
        return data;
    }
}
