package com.d.a.a.service;

import com.d.a.a.device.DeviceInfo2;

import java.util.List;
import java.util.Map;

/**
 * BluetoothService 事件回调
 */
public interface DataListener {

	void onSearchStarted();

	void onDevicesFound(List<DeviceInfo2> devices);

	void onSearchFinished();

	void onConnected();

	void onConnectFailed();

	/**
	 * 连接意外断开
	 */
	void onDisconnected();

	void onWaitingForCard();

	void onDetectCard();

	/**
	 * 卡信息: ICCARDFLAG, NEEDPIN, CARDNUMBER, EXPIRED, TRACK2, TRACK3, ICDATA, CRDSQN
	 */
	void onReturnCardInfo(Map<String, String> info);

	/**
	 * 设备信息: KSN, POSTYPE
	 */
	void onReturnDeviceInfo(Map<String, String> deviceInfo);

	void onDeviceIdle();

	void onTimeout();

	void onError(int code);

	void onNeedInsertICCard();

	void onReturnPinDes(String pinDes);

	void onCancel();
}
