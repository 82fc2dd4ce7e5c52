/*
 * Serializable holder for three strings, serialNo, model and version, with plain getters and
 * setters and no checks.
 */
package com.d.a.a.device;

import java.io.Serializable;

/**
 * 设备信息
 */
public class DeviceInfo2 implements Serializable {

    private static final long serialVersionUID = -8395384722813322207L;
    private String serialNo;
    private String model;
    private String version;

    public DeviceInfo2() {

    }

    /**
     * The arguments are stored in order as serialNo, model and version;
     * DeviceConnector.getDeviceInfo passes device name, address and extra info in that order.
     */
    public DeviceInfo2(String name,String macAddress,String serialNo) {
        this.serialNo = name;
        this.model = macAddress;
        this.version=serialNo;
    }

    /**
     * 获取设备序列号
     */
    public String getSerialNo() {
        return serialNo;
    }

    /**
     * 设置设备序列号
     */
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * 获取版本信息
     */
    public String getVersion() {
        return version;
    }

    /**
     * 设置版本信息
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 获取设备型号
     */
    public String getModel() {
        return model;
    }

    /**
     * 设置设备型号
     */
    public void setModel(String model) {
        this.model = model;
    }

}
