/*
 * Forwards device events to the single registered CallBackDeviceInterface. Each event is unwrapped
 * to what the callback takes: the DeviceInfo as is, only the OK flag of a multi-line display
 * result, and only the state of a battery report.
 */
package com.dorvovan.oaf.mpos;

import com.dorvovan.oaf.apiv2.CallBackDeviceInterface;
import com.dorvovan.oaf.device.BatteryInfo;
import com.dorvovan.oaf.device.DeviceInfo;
import com.dorvovan.oaf.device.ShowMultiLineResult;

public class DeviceCallbackDispatcher {
	private CallBackDeviceInterface deviceCallback;

	public void setDeviceCallback(final CallBackDeviceInterface deviceCallback) {
		this.deviceCallback = deviceCallback;
	}

	/**
	 * The overloads are told apart by event type; events that arrive before setDeviceCallback, or
	 * after it was given null, are dropped.
	 */
	public void onEventMainThread(final DeviceInfo deviceInfo) {
		if (deviceCallback != null) {
			deviceCallback.onReceiveDeviceInfo(deviceInfo);
		}
	}

	public void onEventMainThread(final ShowMultiLineResult showMultiLineResult) {
		if (deviceCallback != null) {
			deviceCallback.onReceiveShowMultiLine(showMultiLineResult.isOK());
		}
	}

	public void onEventMainThread(final BatteryInfo batteryInfo) {
		if (deviceCallback != null) {
			deviceCallback.onReceiveBatteryState(batteryInfo.getState());
		}
	}
}
