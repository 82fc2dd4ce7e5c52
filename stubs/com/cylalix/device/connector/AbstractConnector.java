// Stand-in for the reader vendor's closed transport library (its connector over Bluetooth or the
// audio jack): no such package is served. transceive hands each APDU to the CardReaderStandIn
// installed at the connected address and returns its reply.
package com.cylalix.device.connector;

import android.bluetooth.BluetoothDevice;

import com.cylalix.audio.connector.AudioConnector;
import com.cylalix.bluetooth.manage.BluetoothManager;
import com.cylalix.bluetooth.manage.util.BluetoothState;

public class AbstractConnector<T, V, D> {
	/** The link's manager; AdiConnector calls its setConnFromConfig(String) by reflection. */
	private Object a;
	private CardReaderStandIn reader;

	/** params[0] names the link: "BlueToothDevice" or "AudioDevice" (no USB link here). */
	public boolean init(V context, Object... params) {
		if ("BlueToothDevice".equals(params[0])) {
			a = new BluetoothManager();
		} else if ("AudioDevice".equals(params[0])) {
			a = new AudioConnector(this);
		} else {
			return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public D getDeviceManager() {
		return (D) a;
	}

	public boolean connect(Object device) {
		return device instanceof BluetoothDevice
				&& attach(CardReaderStandIn.at(((BluetoothDevice) device).getAddress()));
	}

	public boolean attach(CardReaderStandIn reader) {
		this.reader = reader;
		BluetoothState.connected = reader != null;
		return reader != null;
	}

	/** The reply's length, or -3 when no reader is linked (nothing answers before the timeout). */
	public int transceive(byte[] data, int length, byte[] result, int timeout) {
		if (reader == null) {
			return -3;
		}
		byte[] apdu = new byte[length];
		System.arraycopy(data, 0, apdu, 0, length);
		byte[] reply = reader.answer(apdu);
		int n = Math.min(reply.length, result.length);
		System.arraycopy(reply, 0, result, 0, n);
		return n;
	}

	public boolean close() {
		return !attach(null);
	}

	public boolean isReady() {
		return reader != null;
	}
}
