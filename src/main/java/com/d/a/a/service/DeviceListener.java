package com.d.a.a.service;

import com.d.a.a.device.DeviceInfo2;

/**
 * 设备事件回调
 */
public interface DeviceListener {
	
	/**
	 * 连接成功事件回调
	 */
	void onConnected();
	
	/**
	 * 数据发送结果回调
	 * @param type 发送事件类型
	 * @param result 设备信息
	 */
	void onSent(int type, DeviceInfo2 result);
	
	/**
	 * 数据接收回调
	 * @param type 接收数据类型
	 * @param message 设备信息
	 */
	void onMessage(int type, DeviceInfo2 message);
	
}
