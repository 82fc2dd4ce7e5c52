/*
 * Receives Bluetooth discovery broadcasts and records each found device in the owner's
 * discoveredDevices list, keeping one entry per address compared case-insensitively. An existing
 * entry is replaced by the new sighting only when its name is null or blank, so a later named
 * sighting fills in a nameless one. If the list is null, nothing is recorded.
 */
package com.cylalix.d.device;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器，用于接收扫描蓝牙设备时获得的相关信息。
 */
class DeviceFoundReceiver extends BroadcastReceiver{
	final PosDeviceBase temp;
	DeviceFoundReceiver(PosDeviceBase temp){
		this.temp = temp;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
				
		if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
			BluetoothDevice newDevice = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			System.out.println("扫描到设备:"+newDevice.getName());
			if (temp.discoveredDevices != null) {
				boolean b = false;
				for (int i = 0; i < temp.discoveredDevices.size(); i++) {
					BluetoothDevice d = temp.discoveredDevices.get(i);
					if (d.getAddress().equalsIgnoreCase(newDevice.getAddress())) {
						String nn = temp.discoveredDevices.get(i).getName();
						if (nn == null || nn.trim().length() == 0) {
							temp.discoveredDevices.set(i, newDevice);
						}
						b = true;
						break;
					}
				}
				if (!b) {
					temp.discoveredDevices.add(newDevice);
				}
			}
		}
    	
    }
}
