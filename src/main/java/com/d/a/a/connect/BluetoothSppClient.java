/*
 * Keeps one RFCOMM serial link to a Bluetooth device given by address and exchanges framed binary
 * messages over it. connect opens the socket under a watchdog thread and starts a ReadThread,
 * which assembles incoming chunks in receiveBuffer. sendData clears that buffer, records the send
 * time and writes a command. receiveData then polls until the reader publishes a whole frame or
 * the timeout passes. The reader and receiveData share receivedLength, pendingLength and the
 * buffer, and hand each frame over through two boolean flags that waitForReadSlot and
 * releaseReadSlot spin on. Because the receive timeout is measured from the last sendData, each
 * receive is meant to follow a send on a connected client.
 */
package com.d.a.a.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.d.a.a.crypto.CodecUtil;
import com.d.a.a.crypto.TripleDesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BluetoothSppClient {
	private static final String LOG_TAG = "BlueCom";
	/**
	 * The size of this client's receiveBuffer. 0xC00 is 3072 bytes. It is reset on every send and
	 * every delivered frame, and grows in 0x400 (1024-byte) steps.
	 */
	private int bufferSize = 0xC00;// 缓冲区大小
	/**
	 * Reply timeout in seconds, set by sendData and reset to 0 after a delivered frame or a read
	 * failure. A value of 0 or less makes receiveData wait with no limit.
	 */
	private int timeoutSeconds = 0;// 超时数
	/**
	 * Start of the reply timeout. It is set before sendData's 100 ms delay, so that delay counts
	 * against the timeout.
	 */
	private long sendTimeMillis = 0;
	private long lastActivityMillis = 0;
	private byte[] receiveBuffer = new byte[bufferSize];// 缓冲区
	/**
	 * Length of a frame the reader has published that receiveData has not yet taken. While it is
	 * nonzero the reader drops new chunks.
	 */
	private int receivedLength = 0;// 有效总长度
	private Context context;

	public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	/**
	 * Written by connect, both close paths and the ReadThread on failure. The watchdog, reader and
	 * receiveData loops all stop when it turns false.
	 */
	private boolean connected = false;// 是否存在连接
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	private BluetoothDevice remoteDevice;
	private String deviceAddress;
	private BluetoothSocket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;

	private long bytesReceived = 0;
	private long bytesSent = 0;

	private long connectStartTime = 0;
	private long connectEndTime = 0;

	/**
	 * Set when ReadThread starts and cleared on a read failure. receiveData checks it to decide
	 * whether the reader needs starting.
	 */
	private boolean receiving = false; // 是否存在接收

	/**
	 * readLockHeld is held while receiveData copies a frame out, and writeLockHeld while the
	 * reader publishes one.
	 */
	private boolean readLockHeld = false;// 可以读
	private boolean writeLockHeld = false; // 可以写

	/**
	 * Marks 1 and 3 acquire the read and write flag; marks 2 and 4 release them.
	 */
	private static final byte MARK_SEND = 1;
	private static final byte MARK_ACK = 2;
	private static final byte MARK_LOCK_ON = 3;
	private static final byte MARK_LOCK_OFF = 4;

	/**
	 * True after closeConnection or a watchdog close, so the read failure that follows does not
	 * reach errorCallback.
	 */
	private boolean closingManually = false;

	private boolean stopReceiveFlag = false;

	private ReadThread readThread;

	private boolean timedOut = false; // 是否超时
	private long connectStartMillis = 0; // 连接时间点

	/**
	 * Set by parseHeader when the buffer already holds a whole frame, so the reader publishes at
	 * once without the length test.
	 */
	private boolean skipNextParse = false; // 是否跳过下一次解析
	/**
	 * Set when connect fails, which ends the watchdog loop without a second close.
	 */
	private boolean connectError = false;// 连接错误

	/**
	 * pendingLength counts bytes gathered for the frame in progress. expectedDataLength is the
	 * payload length from its header, or 0 until a header is parsed.
	 */
	private int pendingLength = 0;
	private int expectedDataLength = 0;

	private ResultCallback errorCallback;

	private static ExecutorService executor = Executors.newCachedThreadPool();

	public BluetoothSppClient() {

	}

	public BluetoothSppClient(String macAdress, Context context) {
		CodecUtil.logDebug(LOG_TAG, "BlueCom::");
		this.deviceAddress = macAdress;
		this.context = context;
		this.timeoutSeconds = 0;
		this.sendTimeMillis = 0;
		this.lastActivityMillis = 0;
	}

	/**
	 * The only constructor that sets errorCallback; it leaves context unset.
	 */
	public BluetoothSppClient(String mac_adress, ResultCallback callback) {
		this.deviceAddress = mac_adress;
		this.errorCallback = callback;
	}

	/**
	 * 连接时长
	 */
	public long getConnectDuration() {
		// Integer seconds. For example, a connection made at 10,000 ms and closed at 75,500 ms
		// gives 65,500 / 1000 = 65. connect's finally resets connectEndTime to 0, so a fresh link
		// counts up from connectStartTime.
		if (0 == connectStartTime) {
			// 未连接过，未开始连接
			return 0;
		}
		if (0 == connectEndTime) {
			// 连接中
			return (System.currentTimeMillis() - connectStartTime) / 1000;
		} else {
			// 连接时长
			return (connectEndTime - connectStartTime) / 1000;
		}
	}

	/**
	 * 断开连接
	 *
	 */
	public void closeConnection() {
		CodecUtil.logDebug(LOG_TAG, "closeConn");
		// Does nothing unless connected. Closing the streams makes the ReadThread's blocked read
		// fail, and closingManually is set first so that failure stays silent.
		if (connected) {
			this.timeoutSeconds = 0;
			this.sendTimeMillis = 0;
			this.lastActivityMillis = 0;
			try {
				closingManually = true;
				if (null != inputStream) {
					inputStream.close();
					CodecUtil.logDebug(LOG_TAG, "closeConn::this.misIn.close()");
				}
				if (null != outputStream) {
					outputStream.close();
				}
				if (null != socket) {
					socket.close();
				}
				connected = false;
			} catch (IOException e) {
				inputStream = null;
				outputStream = null;
				socket = null;
				connected = false;
			} finally {
				connectEndTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * 连接设备
	 */
	public final boolean connect(final long timeout_connected) {
		// Makes no attempt while Bluetooth is off.
		if (!bluetoothAdapter.isEnabled()) {
			return false;
		}
		// 重复连接先断开上次的
		if (connected) {
			CodecUtil.logDebug(LOG_TAG, "createConn－>已经存在连接关闭前");
			closeConnection();
			CodecUtil.logDebug(LOG_TAG, "createConn－>已经存在连接关闭后");
		}
		CodecUtil.logDebug(LOG_TAG, "outTime::" + timeout_connected);
		CodecUtil.logDebug(LOG_TAG, "MAC::" + this.deviceAddress);
		remoteDevice = bluetoothAdapter.getRemoteDevice(this.deviceAddress);
		UUID uuid = UUID.fromString(SPP_UUID);
		CodecUtil.logDebug(LOG_TAG, "UUID_SPP::" + SPP_UUID);
		// getUuids may return null; the loop only logs the UUIDs the device advertises.
		if (null != remoteDevice.getUuids()) {
			for (ParcelUuid uuid4 : remoteDevice.getUuids()) {
				CodecUtil.logDebug(LOG_TAG, "UUID_SPP::" + uuid4.getUuid());
			}
		}
		try {
			CodecUtil.logDebug(LOG_TAG, "start outTimetask...");
			// Watchdog thread that polls every 100 ms. Once more than timeout seconds pass without a
			// connection, it closes the socket to abort the blocking connect(). A timeout of 0 or
			// less means no limit, and connectError ends it early.
			connectStartMillis = System.currentTimeMillis();
			// Timeout is in seconds. With 15, the socket is closed on the first 100 ms poll after
			// 15,000 ms have passed without a connection.
			final long timeout = timeout_connected;
			// 连接超时判断
			new Thread(new Runnable() {
				@Override
				public void run() {
					CodecUtil.logDebug(LOG_TAG, "set errortag = false");
					connectError = false;
					while (!connected) {
						SystemClock.sleep(100L);
						lastActivityMillis = System.currentTimeMillis();
						if ((timeout > 0 && lastActivityMillis - connectStartMillis > timeout * 1000)
								|| connectError) {
							CodecUtil.logDebug(LOG_TAG, "break");
							break;
						}
					}
					CodecUtil.logDebug(LOG_TAG, "mbConectOk::" + connected);
					if (connectError) {
						CodecUtil.logDebug(LOG_TAG, "errortag == true");
					} else {
						// Runs only when the loop ended on the time limit, not on success and not
						// on connectError.
						if (!connected) {
							// 超时关闭
							try {
								CodecUtil.logDebug(LOG_TAG, "超时");
								closingManually = true;
								if (null != inputStream) {
									inputStream.close();
								}
								if (null != outputStream) {
									outputStream.close();
								}
								if (null != socket) {
									socket.close();
								}
								connected = false;
							} catch (IOException e) {
								inputStream = null;
								outputStream = null;
								socket = null;
								connected = false;
							} finally {
								connectEndTime = System.currentTimeMillis();
							}
						}
					}
				}
			}).start();

			CodecUtil.logDebug(LOG_TAG, "SDK_VER::" + sdkVersion);
			bluetoothAdapter.cancelDiscovery();
			CodecUtil.logInfo(LOG_TAG,
					"版本：" + Build.MODEL + " SDK:" + sdkVersion);
			// A secure RFCOMM socket is used on the MI4LTE model at SDK 19 and on SDK 10 or lower;
			// every other case uses an insecure one.
			if (Build.MODEL.trim().equals("MI4LTE") && sdkVersion == 19) {
				socket = remoteDevice
						.createRfcommSocketToServiceRecord(uuid);
			} else {
				if (sdkVersion > 10) {
					socket = remoteDevice
							.createInsecureRfcommSocketToServiceRecord(uuid);
				} else {
					socket = remoteDevice.createRfcommSocketToServiceRecord(uuid);
				}
			}
			CodecUtil.logDebug(LOG_TAG, "mbsSocket.connect()...");
			// Blocks until connected. When the watchdog closes the socket, the abort surfaces here
			// as an IOException and connect returns false.
			socket.connect();
			// Reset so that later read failures on this link do reach errorCallback.
			closingManually = false;
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();
			// Setting this lets the watchdog loop exit at its next poll without closing anything.
			connected = true;
			connectStartTime = System.currentTimeMillis();
			// A Thread can be started only once, so a reconnect reads on a new one.
			readThread = new ReadThread();
			readThread.start();
			outputStream.flush();
		} catch (IOException e) {
			CodecUtil.logDebug(LOG_TAG, "mbsSocket.connect().异常啦.." + e.getMessage());
			CodecUtil.logDebug(LOG_TAG, "异常关闭前");
			// closeConnection skips a socket that never connected, so that one is closed here.
			if (!connected && null != socket) {
				try {
					socket.close();
				} catch (IOException closeError) {
				}
			}
			closeConnection();
			CodecUtil.logDebug(LOG_TAG, "异常关闭后");
			connectError = true;

			return false;
		} finally {
			connectEndTime = 0;
		}
		return true;
	}

	/**
	 * 发送心跳包
	 *
	 * @throws IOException
	 */
	public void sendHeartbeat() throws IOException {
		// Writes the two characters of "00" in the default charset. These are not counted in
		// bytesSent, and nothing is written when no stream is open.
		if (null != outputStream) {
			String heart_beat = "00";
			outputStream.write(heart_beat.getBytes());
			outputStream.flush();
		}
	}

	/**
	 * @return int
	 * @methodsName: getBondState
	 * @description: 获取状态
	 */
	public int getBondState() {
		// Maps bonding to 1, bonded to 2, none to 0 and any other state to 111. remoteDevice is
		// assigned only in connect, so call this after connect.
		int i = 0;
		switch (this.remoteDevice.getBondState()) {
		case BluetoothDevice.BOND_BONDING:
			i = 1;
			break;
		case BluetoothDevice.BOND_BONDED:
			i = 2;
			break;
		case BluetoothDevice.BOND_NONE:
			i = 0;
			break;
		default:
			i = 111;
		}
		return i;
	}

	/**
	 * 是否存在连接
	 *
	 * @return boolean
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * 已发长度
	 */
	public long getSentBytes() {
		return bytesSent;
	}

	/**
	 * 已接收长度
	 */
	public long getReceivedBytes() {
		return bytesReceived;
	}

	/**
	 * 有效数据长度
	 */
	public int getReceivedLength() {
		return receivedLength;
	}

	/**
	 * 发命令
	 *
	 * @param data           发送的消息
	 * @param timeoutSeconds 超时时间
	 * @return >0:成功 -2: 未连接 -3：发送异常
	 */
	protected int sendData(byte[] data, int timeoutSeconds) {
		// Returns the byte count written, -2 when not connected, or -3 after a write failure,
		// which also closes the link so a retry needs connect. The reset below discards any frame
		// not yet taken and lets the reader accept new chunks again.
		if (connected) {
			try {
				// 重置
				receivedLength = 0;
				pendingLength = 0;
				expectedDataLength = 0;
				bufferSize = 0xC00;
				receiveBuffer = new byte[bufferSize];

				this.timeoutSeconds = timeoutSeconds;
				// With a timeout of 3, receiveData gives up once more than 3000 ms have passed
				// since this moment, 100 ms of which go to the delay below.
				this.sendTimeMillis = System.currentTimeMillis();
				CodecUtil.logDebug(LOG_TAG, "sendTime.in.SendData::" + this.sendTimeMillis);
				CodecUtil.logDebug("DataTrace","S   " +TripleDesUtil.bytesToColonHex(data));
				this.timedOut = false;
				this.skipNextParse = false;
				// 延时100毫秒 发送
				SystemClock.sleep(100L);
				this.outputStream.flush();
				this.outputStream.write(data);
				this.outputStream.flush();
				this.bytesSent += data.length;

				return data.length;
			} catch (IOException e) {
				CodecUtil.logDebug(LOG_TAG, "senddate失败关闭前");
				closeConnection();
				CodecUtil.logDebug(LOG_TAG, "senddate失败关闭后");
				return -3;
			}
		} else {
			return -2;
		}
	}

	/**
	 * 接收数据
	 */
	protected final byte[] receiveData() {
		if (connected) {
			CodecUtil.logDebug(LOG_TAG, "mbReceiveThread::" + receiving);
			if (!receiving) {
				// connect already starts readThread, so this start runs only while the thread is
				// still NEW.
				if (sdkVersion >= 11 && readThread.getState() == Thread.State.NEW) {
					readThread.start();
				}
				SystemClock.sleep(50L);
			}
			CodecUtil.logDebug(LOG_TAG, "outTime* 1000::" + (this.timeoutSeconds * 1000));
			// Cleared on entry, so only a stopReceiving made during this call ends it.
			this.stopReceiveFlag = false;
			// Polls every 500 ms, so a timeout fires up to about 500 ms late: with 5 seconds it
			// fires between 5000 and roughly 5500 ms after the send.
			while (this.receivedLength <= 0) {
				SystemClock.sleep(500L);
				long curTime = System.currentTimeMillis();
				// With no timeout, or after stopReceiving, control falls through to the loop
				// below. That loop waits with no limit while connected and not stopped.
				if (this.timeoutSeconds <= 0) {
					break;
				}
				if (this.timeoutSeconds > 0
						&& curTime - this.sendTimeMillis > (this.timeoutSeconds * 1000)) {
					CodecUtil.logDebug(LOG_TAG, "超时(curTime - sendTime)>outTime * 1000::"
							+ (curTime - this.sendTimeMillis) + ">"
							+ (this.timeoutSeconds * 1000));
					CodecUtil.logDebug(LOG_TAG, "outTime::" + this.timeoutSeconds);
					CodecUtil.logDebug(LOG_TAG, "curTime::" + curTime);
					CodecUtil.logDebug(LOG_TAG, "sendTime.in.while::" + this.sendTimeMillis);
					this.timedOut = true;
					// 超时标志
					break;
				} else {
					if (this.stopReceiveFlag) {
						CodecUtil.logDebug(LOG_TAG, "while.break.because (mbKillReceiveData_StopFlg == true)");
						break;
					}
				}
			}
			CodecUtil.logDebug(LOG_TAG, "isTimeOut::" + this.timedOut);
			// A timeout returns a fixed two-byte array, not null. Null means the client was not
			// connected, the link dropped while waiting or stopReceiving was called.
			if (this.timedOut == true) {
				byte[] errData = new byte[2];
				errData[0] = 0x30;
				errData[1] = 0x37;
				return errData;
			} else {
				while (connected && !this.stopReceiveFlag) {
					if (this.receivedLength > 0) {
						CodecUtil.logDebug(LOG_TAG, "miBufDataSite::" + this.receivedLength);
						// Waits until the reader has finished publishing before copying.
						waitForReadSlot(MARK_SEND);
						byte[] retData = new byte[this.receivedLength];
						for (int i = 0; i < this.receivedLength; i++) {
							retData[i] = this.receiveBuffer[i];
						}
						// Resets the buffer to 3072 bytes and the timeout to 0, so a receive with
						// no new send waits with no limit.
						this.receivedLength = 0;
						pendingLength = 0;
						expectedDataLength = 0;
						// 重新初始化
						bufferSize = 0xC00;
						receiveBuffer = new byte[bufferSize];
						releaseReadSlot(MARK_ACK);
						CodecUtil.logDebug(LOG_TAG, "set outTime = 0");
						this.timeoutSeconds = 0;
						return retData;
					} else {
						SystemClock.sleep(100L);
					}
				}
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 停止接收
	 */
	public void stopReceiving() {
		CodecUtil.logDebug(LOG_TAG, "killReceiveData_StopFlg");
		this.stopReceiveFlag = true;
	}

	/**
	 * A spin wait with 2 ms sleeps. Marks other than MARK_SEND and MARK_LOCK_ON change nothing.
	 */
	private void waitForReadSlot(byte mark) {
		if (MARK_SEND == mark) {
			while (writeLockHeld) {
				SystemClock.sleep(2L);
			}
			readLockHeld = true;
		} else if (MARK_LOCK_ON == mark) {
			while (readLockHeld) {
				SystemClock.sleep(2L);
			}
			writeLockHeld = true;
		}
	}

	/**
	 * Marks other than MARK_ACK and MARK_LOCK_OFF change nothing.
	 */
	private void releaseReadSlot(byte mark) {
		if (MARK_ACK == mark) {
			readLockHeld = false;
		} else if (MARK_LOCK_OFF == mark) {
			writeLockHeld = false;
		}
	}

	/**
	 * 获取设备名称
	 */
	public String getDeviceName() {
		if (isConnected()) {
			return remoteDevice.getName();
		}
		return null;
	}

	/**
	 * 获取设备地址
	 */
	public String getDeviceAddress() {
		if (isConnected()) {
			return remoteDevice.getAddress();
		}
		return null;
	}

	/**
	 * 一些扩展字符串
	 */
	public String getExtraInfo() {
		return null;
	}

	/**
	 * 创建一个读线程
	 */
	private class ReadThread extends Thread {
		/**
		 * A single read is at most 1024 bytes, the same as the growth step, so one growth always
		 * fits the new chunk.
		 */
		private static final int READ_BUFFER_SIZE = 0x400;
		byte[] readBuffer = new byte[READ_BUFFER_SIZE];

		public ReadThread() {
			super();
			setPriority(Thread.MAX_PRIORITY);
		}

		@Override
		public void run() {
			// Starts each link with empty frame state.
			receiving = true;
			receivedLength = 0;
			pendingLength = 0;
			expectedDataLength = 0;
			while (connected && receiving) {
				try {
					CodecUtil.logDebug(LOG_TAG, "开始接收数据...");
					int len = inputStream.read(readBuffer, 0,
							READ_BUFFER_SIZE);
					CodecUtil.logDebug(LOG_TAG, "len::" + len + ">>>miBufDataSite::" + receivedLength);
					logReceived(len);
					if (len > 0) {
						// A frame published but not yet taken by receiveData blocks assembly, so
						// this chunk is lost.
						if (0 != receivedLength) {
							continue;
						}
						pendingLength += len;
						// With bufferSize 3072, pendingLength 3000 and a 200-byte chunk, the total
						// reaches 3200. The buffer grows to 4096, keeps its first 3072 bytes, and
						// the chunk is copied in at offset 3000.
						if (pendingLength > bufferSize) {
							// 扩容
							byte[] saveData = new byte[bufferSize];
							System.arraycopy(receiveBuffer, 0, saveData, 0, bufferSize);
							bufferSize += 0x400;
							receiveBuffer = new byte[bufferSize];
							System.arraycopy(saveData, 0, receiveBuffer, 0, saveData.length);
						}
						System.arraycopy(readBuffer, 0, receiveBuffer, pendingLength - len, len);
						// The header needs at least 5 bytes before it is parsed.
						if (pendingLength < 5) {
							continue;
						}
						// The header is parsed once per frame; expectedDataLength stays set until
						// the frame is published.
						if (expectedDataLength == 0) {
							parseHeader();
						}
						if (skipNextParse) {
							skipNextParse = false;
						} else {
							// A frame is complete at payload length plus 6 bytes. A header length
							// of 10 waits for 16 bytes.
							if (expectedDataLength == 0 || pendingLength < expectedDataLength + 6) {
								continue;
							}
							expectedDataLength = 0;
						}
						waitForReadSlot(MARK_LOCK_ON);
						bytesReceived += pendingLength;
						if (null != receiveBuffer) {
							CodecUtil.logDebug(LOG_TAG, "iReadCnt::" + pendingLength);
							// Publishes every pending byte, including any that arrived past the
							// frame's end in the same chunk.
							receivedLength = pendingLength;
							pendingLength = 0;
							expectedDataLength = 0;
							releaseReadSlot(MARK_LOCK_OFF);
						}
					}
				} catch (IOException e) {
					CodecUtil.logError(LOG_TAG, "IOException e " + e.toString());
					// Clears the timeout and calls errorCallback with 88 only when a callback
					// exists and the close was not manual. Both branches mark the link down, which
					// ends this loop.
					timeoutSeconds = 0;
					if (null != errorCallback && !closingManually) {
						errorCallback.onResult(88);
						inputStream = null;
						outputStream = null;
						socket = null;
						connected = false;
						receiving = false;
					} else {
						inputStream = null;
						outputStream = null;
						socket = null;
						connected = false;
						receiving = false;
					}
					break;
				}
			}
		}

		private void logReceived(int len) {
			byte[] tmpData = new byte[len];
			System.arraycopy(readBuffer, 0, tmpData, 0, len);
			CodecUtil.logDebug("DataTrace","R   " +TripleDesUtil.bytesToColonHex(tmpData));
		}

		/**
		 * 接收数据头解析和长度
		 */
		private void parseHeader() {
			// Frames start with 'L','K'. Bytes 2 and 3 give the payload length, high byte first:
			// 0x01 and 0x02 give 258. A frame whose bytes 5 and 6 are 0xFD and 0x01 is dropped.
			byte val0 = receiveBuffer[0];
			byte val1 = receiveBuffer[1];
			if (CodecUtil.toUnsignedChar(val0) == 'L' && CodecUtil.toUnsignedChar(val1) == 'K') {
				byte val5 = receiveBuffer[5];
				byte val6 = receiveBuffer[6];
				if (CodecUtil.toUnsignedChar(val5) == 0xFD
						&& CodecUtil.toUnsignedChar(val6) == (byte) 0x01) {
					expectedDataLength = 0;
					pendingLength = 0;
				} else {
					byte lenHigh = receiveBuffer[2];
					byte lenLow = receiveBuffer[3];
					CodecUtil.logDebug(LOG_TAG, "lenH::" + (int) CodecUtil.toUnsignedChar(lenHigh) + ">>>lenL::"
							+ (int) CodecUtil.toUnsignedChar(lenLow));
					expectedDataLength = (CodecUtil.toUnsignedChar(lenHigh) << 8) + CodecUtil.toUnsignedChar(lenLow);
					CodecUtil.logDebug(LOG_TAG, "dataLen::" + expectedDataLength);
					// If the buffer already holds length plus 6 bytes, the reader skips its length
					// test and publishes now.
					if (pendingLength >= expectedDataLength + 6) {
						skipNextParse = true;
					} else {
						skipNextParse = false;
					}
				}
			} else {
				// 错误消息
				expectedDataLength = 0;
				pendingLength = 0;
			}
		}
	}

	private static final int sdkVersion = Build.VERSION.SDK_INT; // SDK版本号
}
