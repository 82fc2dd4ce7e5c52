package com.d.a.a.service;

import com.d.a.a.device.DeviceInfo2;

/**
 * BluetoothManager implements this by passing every call to a single BluetoothService, except
 * getVersion, which it reads from SdkUtils.
 */
public interface BluetoothApi {

	void startService();

	int getStatus();
	
	/**
	 * 连接蓝牙设备
	 */
	void connect(String deviceName, long timeout);

	/**
	 * 断开设备
	 */
	void disconnect();

	/**
	 * 参数设置
	 */
	void setParam(int type, Object value);
	
	/**
	 * 发送请求数据
	 */
	void write(String content, long timeout);

	/**
	 * 写进配置信息到设备中
	 * 
	 * @return boolean true:写入成功， false:写入失败
	 */
	boolean writeRecord(final String pinKey, final String macKey, final String trackKey);

	/**
	 * 读取设备配置信息
	 */
	String getConfig(String s);

	/**
	 * 读取设备信息
	 */
	String getInfo(String s);

	/**
	 * 扫描
	 */
	void startScan(String[] deviceList, long timeout);

	/**
	 * 取消扫描
	 */
	void stopScan();

	boolean isConnected();

	void setLevel(int level);

	/**
	 * 释放资源
	 */
	void release();
	
	/**
	 * 重置连接
	 */
	void reset();

	/**
	 * 判断是否可用
	 * @return 是否可用
	 */
	boolean isReady();

	/**
	 * 检测连接设备是否支持
	 */
    boolean isValid(String dm);

	/**
	 * 获取SDK版本
	 */
	String getVersion();

	/**
	 * 设置回调
	 */
	void setCallback(DataListener callback);

	/**
	 * 获取连接设备的信息
	 */
	DeviceInfo2 getDeviceInfo();
}
