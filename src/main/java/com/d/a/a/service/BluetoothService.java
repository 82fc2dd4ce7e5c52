package com.d.a.a.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.d.a.a.connect.DeviceConnector;
import com.d.a.a.connect.ResultCallback;
import com.d.a.a.crypto.CodecUtil;
import com.d.a.a.crypto.PinBlockHelper;
import com.d.a.a.crypto.SdkConstants;
import com.d.a.a.crypto.TripleDesUtil;
import com.d.a.a.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙刷卡器服务: connects over SPP through DeviceConnector, sends one command at a time and turns
 * the replies into DataListener callbacks.
 * <p>
 * A command is PinBlockHelper.buildMessage('L', 'K', f1, f2, '0', '0', fields, ETX) with f1 f2 the
 * command code below and fields made by PinBlockHelper.encodeField. The reply echoes f1 f2, carries
 * its status as two ASCII digits in f3 f4 and its fields coded the same way; a field whose code has
 * both type bits (0xC0) holds bytes and is handed on as hex, the others hold text.
 */
public class BluetoothService {
	private static final String LOG_TAG = "BluetoothService";

	/** getStatus */
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_CONNECTING = 1;
	public static final int STATUS_CONNECTED = 2;
	public static final int STATUS_BUSY = 3;

	/** setParam type: card read mode, 2 consume with amount, 4 card number only */
	public static final int PARAM_CARD_MODE = 1;

	/** command codes (f1 f2) */
	public static final char[] CMD_DEVICE_INFO = {'A', '1'};
	public static final char[] CMD_LOAD_KEYS = {'A', '2'};
	public static final char[] CMD_READ_CARD = {'B', '1'};
	public static final char[] CMD_MAC = {'C', '1'};
	public static final char[] CMD_PIN_BLOCK = {'C', '2'};
	public static final char[] CMD_PIN_INPUT = {'C', '3'};

	/** reply status (f3 f4); the negative ones are the SDK's own */
	public static final int STATE_OK = 0;
	public static final int STATE_TIMEOUT = 1;
	public static final int STATE_CANCEL = 2;
	public static final int STATE_NEED_IC = 3;
	public static final int STATE_KEY_ERROR = 4;
	public static final int STATE_NO_REPLY = -1;
	public static final int STATE_BAD_REPLY = -2;

	/** request field tags */
	public static final int TAG_AMOUNT = 4;
	public static final int TAG_TIMEOUT = 10;
	public static final int TAG_CARD_MODE = 17;
	public static final int TAG_PIN_KEY = 11;
	public static final int TAG_MAC_KEY = 12;
	public static final int TAG_TRACK_KEY = 13;
	public static final int TAG_MAC_DATA = 9;
	public static final int TAG_PIN = 8;
	/** reply field tags */
	public static final int TAG_KSN = 19;
	public static final int TAG_POSTYPE = 20;
	public static final int TAG_CARD_FLAG = 24;
	public static final int TAG_NEED_PIN = 28;
	public static final int TAG_CARD_NUMBER = 39;
	public static final int TAG_EXPIRED = 251;
	public static final int TAG_TRACK2 = 252;
	public static final int TAG_TRACK3 = 255;
	public static final int TAG_IC_DATA = 5;
	public static final int TAG_CARD_SEQ = 26;
	public static final int TAG_MAC = 14;
	public static final int TAG_PIN_BLOCK = 15;

	private static final String[] REPLY_KEYS = new String[256];
	static {
		REPLY_KEYS[TAG_KSN] = "KSN";
		REPLY_KEYS[TAG_POSTYPE] = "POSTYPE";
		REPLY_KEYS[TAG_CARD_FLAG] = "ICCARDFLAG";
		REPLY_KEYS[TAG_NEED_PIN] = "NEEDPIN";
		REPLY_KEYS[TAG_CARD_NUMBER] = "CARDNUMBER";
		REPLY_KEYS[TAG_EXPIRED] = "EXPIRED";
		REPLY_KEYS[TAG_TRACK2] = "TRACK2";
		REPLY_KEYS[TAG_TRACK3] = "TRACK3";
		REPLY_KEYS[TAG_IC_DATA] = "ICDATA";
		REPLY_KEYS[TAG_CARD_SEQ] = "CRDSQN";
		REPLY_KEYS[TAG_MAC] = "MAC";
		REPLY_KEYS[TAG_PIN_BLOCK] = "PINBLOCK";
	}

	/** seconds to wait for the reply to a command that needs no one at the reader */
	private static final int COMMAND_TIMEOUT = 5;
	/** added to the reader's own timeout, so its timeout reply comes first */
	private static final int REPLY_MARGIN = 5;

	private final Context context;
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final DeviceConnector connector = new DeviceConnector();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private DataListener callback;
	private volatile int status = STATUS_IDLE;
	private int cardMode = 2;
	private String[] scanFilters;
	private boolean scanning = false;
	private final List<DeviceInfo2> foundDevices = new ArrayList<DeviceInfo2>();

	public BluetoothService(Context context) {
		this.context = context;
	}

	public void setCallback(DataListener callback) {
		this.callback = callback;
	}

	public boolean isConnected() {
		return connector.isConnected();
	}

	public int getStatus() {
		return status;
	}

	public boolean isReady() {
		return adapter != null && adapter.isEnabled();
	}

	public boolean isValid(String deviceId) {
		return BluetoothAdapter.checkBluetoothAddress(deviceId);
	}

	public DeviceInfo2 getDeviceInfo() {
		return connector.getDeviceInfo();
	}

	/**
	 * 连接设备, timeout in seconds; answers with onConnected or onConnectFailed, and onDisconnected
	 * when the link drops later.
	 */
	public void connect(final String deviceId, final long timeout) {
		status = STATUS_CONNECTING;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				connector.connectWithCallback(deviceId, new ResultCallback() {
					@Override
					public void onResult(int result) {
						status = STATUS_IDLE;
						callback.onDisconnected();
					}
				}, timeout);
				if (connector.isConnected()) {
					status = STATUS_CONNECTED;
					callback.onConnected();
				} else {
					status = STATUS_IDLE;
					callback.onConnectFailed();
				}
			}
		});
	}

	public void disconnect() {
		connector.disconnect();
		status = STATUS_IDLE;
	}

	/**
	 * Drops the link, which also ends a command still waiting at the reader.
	 */
	public void reset() {
		disconnect();
		callback.onDeviceIdle();
	}

	public void release() {
		stopScan();
		disconnect();
		worker.shutdown();
	}

	/**
	 * 读取设备信息: onReturnDeviceInfo with KSN and POSTYPE.
	 */
	public void startService() {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> info = new HashMap<String, String>();
				int state = transceive(CMD_DEVICE_INFO, "", COMMAND_TIMEOUT, info);
				if (state == STATE_OK) {
					callback.onReturnDeviceInfo(info);
				} else {
					onFailure(state);
				}
			}
		});
	}

	public void setParam(int type, Object value) {
		if (type == PARAM_CARD_MODE) {
			cardMode = (Integer) value;
		}
	}

	/**
	 * 刷卡/插卡: amount such as "12.34", timeout in seconds for the card.
	 */
	public void write(final String amount, final long timeout) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				String params = PinBlockHelper.encodeField(TAG_AMOUNT, amount)
						+ PinBlockHelper.encodeField(TAG_CARD_MODE, String.valueOf(cardMode))
						+ PinBlockHelper.encodeField(TAG_TIMEOUT, String.valueOf(timeout));
				callback.onWaitingForCard();
				Map<String, String> card = new HashMap<String, String>();
				int state = transceive(CMD_READ_CARD, params, (int) timeout + REPLY_MARGIN, card);
				if (state == STATE_OK) {
					callback.onDetectCard();
					callback.onReturnCardInfo(card);
				} else {
					onFailure(state);
				}
			}
		});
	}

	/**
	 * 下载工作密钥: the three key blocks (key under the reader's master key, then its check value)
	 * in hex.
	 */
	public boolean writeRecord(String pinKey, String macKey, String trackKey) {
		String params = PinBlockHelper.encodeField(TAG_PIN_KEY, hexToChars(pinKey))
				+ PinBlockHelper.encodeField(TAG_MAC_KEY, hexToChars(macKey))
				+ PinBlockHelper.encodeField(TAG_TRACK_KEY, hexToChars(trackKey));
		return transceive(CMD_LOAD_KEYS, params, COMMAND_TIMEOUT, new HashMap<String, String>()) == STATE_OK;
	}

	/**
	 * 计算MAC over the bytes given in hex, sent in fields of at most 255 bytes; null on failure.
	 */
	public String getConfig(String data) {
		String bytes = hexToChars(data);
		String params = "";
		for (int i = 0; i < bytes.length(); i += 255) {
			params += PinBlockHelper.encodeField(TAG_MAC_DATA, bytes.substring(i, Math.min(i + 255, bytes.length())));
		}
		Map<String, String> result = new HashMap<String, String>();
		return transceive(CMD_MAC, params, COMMAND_TIMEOUT, result) == STATE_OK ? result.get("MAC") : null;
	}

	/**
	 * PIN block of a PIN typed on the phone (P27): the PIN goes to the reader under the transport
	 * key, the reader answers with the block under its PIN key; null on failure.
	 */
	public String getInfo(String pin) {
		String params = PinBlockHelper.encodeField(TAG_PIN, hexToChars(PinBlockHelper.encryptPinBlock(pin)));
		Map<String, String> result = new HashMap<String, String>();
		return transceive(CMD_PIN_BLOCK, params, COMMAND_TIMEOUT, result) == STATE_OK ? result.get("PINBLOCK") : null;
	}

	/**
	 * PIN entry on the reader's keypad (P84) with a limit in seconds: onReturnPinDes.
	 */
	public void setLevel(final int timeout) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new HashMap<String, String>();
				int state = transceive(CMD_PIN_INPUT, PinBlockHelper.encodeField(TAG_TIMEOUT, String.valueOf(timeout)),
						timeout + REPLY_MARGIN, result);
				if (state == STATE_OK) {
					callback.onReturnPinDes(result.get("PINBLOCK"));
				} else {
					onFailure(state);
				}
			}
		});
	}

	/**
	 * 扫描 devices whose name starts with one of the filters (all when there are none) for timeout
	 * seconds.
	 */
	public void startScan(String[] filters, long timeout) {
		scanFilters = filters;
		foundDevices.clear();
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(scanReceiver, filter);
		scanning = true;
		adapter.startDiscovery();
		callback.onSearchStarted();
		handler.postDelayed(scanTimeout, timeout * 1000);
	}

	public void stopScan() {
		if (scanning) {
			scanning = false;
			handler.removeCallbacks(scanTimeout);
			context.unregisterReceiver(scanReceiver);
			adapter.cancelDiscovery();
			callback.onSearchFinished();
		}
	}

	private final Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};

	private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				stopScan();
				return;
			}
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			for (DeviceInfo2 found : foundDevices) {
				if (found.getModel().equals(device.getAddress())) {
					return;
				}
			}
			if (nameMatches(device.getName())) {
				// DeviceInfo2 keeps the name as serialNo and the address as model
				foundDevices.add(new DeviceInfo2(device.getName(), device.getAddress(), null));
				callback.onDevicesFound(new ArrayList<DeviceInfo2>(foundDevices));
			}
		}
	};

	private boolean nameMatches(String name) {
		if (scanFilters == null || scanFilters.length == 0) {
			return true;
		}
		for (String prefix : scanFilters) {
			if (name != null && name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private void onFailure(int state) {
		CodecUtil.logError(LOG_TAG, "state::" + state);
		if (state == STATE_TIMEOUT) {
			callback.onTimeout();
		} else if (state == STATE_CANCEL) {
			callback.onCancel();
		} else if (state == STATE_NEED_IC) {
			callback.onNeedInsertICCard();
		} else if (state != STATE_NO_REPLY || connector.isConnected()) {
			// no reply on a closed link: closed here, or onDisconnected already told
			callback.onError(state);
		}
	}

	/**
	 * Sends one command and waits for its reply; fills fields from the reply and returns its status.
	 */
	private synchronized int transceive(char[] cmd, String params, int timeoutSeconds, Map<String, String> fields) {
		status = STATUS_BUSY;
		byte[] reply = connector.sendCommand(PinBlockHelper.buildMessage(SdkConstants.mark4C, SdkConstants.mark4B,
				cmd[0], cmd[1], '0', '0', CodecUtil.stringToBytes(params), SdkConstants.code03), timeoutSeconds);
		status = connector.isConnected() ? STATUS_CONNECTED : STATUS_IDLE;
		if (reply == null) {
			return STATE_NO_REPLY;
		}
		if (reply.length == 2) {
			// "07": nothing came within the timeout
			return STATE_TIMEOUT;
		}
		// binary length at bytes 2-3 counts f1-f4 and the fields; the frame adds LK, length, ETX, LRC
		int end = ((reply[2] & 0xFF) << 8) + (reply[3] & 0xFF) + 4;
		if (end < 8 || end + 2 > reply.length || reply[4] != cmd[0] || reply[5] != cmd[1]
				|| CodecUtil.calcLrc(Arrays.copyOfRange(reply, 2, end)) != CodecUtil.toUnsignedChar(reply[end + 1])) {
			return STATE_BAD_REPLY;
		}
		for (int i = 8; i + 1 < end; i += 2 + (reply[i + 1] & 0xFF)) {
			int code = reply[i] & 0xFF;
			byte[] data = Arrays.copyOfRange(reply, i + 2, i + 2 + (reply[i + 1] & 0xFF));
			fields.put(REPLY_KEYS[PinBlockHelper.codeToTag((char) code)], (code & 0xC0) == 0xC0
					? TripleDesUtil.bytesToHex(data) : new String(CodecUtil.bytesToChars(data)));
		}
		return (reply[6] - '0') * 10 + (reply[7] - '0');
	}

	private static String hexToChars(String hex) {
		return new String(CodecUtil.bytesToChars(TripleDesUtil.hexToBytes(hex)));
	}
}
