/*
 * Wraps a BluetoothSppClient and uses it to connect to a device, send commands and read replies.
 * Each connect call closes any open client and builds a new one, so the blueCom field always
 * points to the current link. sendCommand splits a command into 507-byte packets and then reads
 * one reply. sendWithoutResponse sends at most two packets and reads nothing. The connected field
 * is refreshed from the client at the start of most calls rather than trusted between them. The
 * byte helpers work on plain arrays and do not touch the connection.
 */
package com.d.a.a.connect;

import android.annotation.SuppressLint;
import android.content.Context;

import com.d.a.a.crypto.CodecUtil;
import com.d.a.a.crypto.TripleDesUtil;
import com.d.a.a.device.DeviceInfo2;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 
 * 连接设备，并发送和接收数据
 *
 */
@SuppressLint("NewApi")
public class DeviceConnector extends Thread {
	/**
	 * Cached copy of blueCom.isConnected(); nearly every method re-reads it first, so a stale
	 * value only lasts until the next call.
	 */
	private boolean connected = false;
	private BluetoothSppClient blueCom;
	private static final String logTag = "ConnectDevice";
	// 接收数据数组
	private byte[] receiveBuffer = new byte[5000];

	public DeviceConnector() {
		// Gives blueCom a non-null value, so connect can call isConnected and closeConnection on
		// it before any real device has been chosen.
		blueCom = new BluetoothSppClient();
	}



	/**
	 * 连接设备，已连接时先断开原连接
	 * 
	 */
	public void connect(String id, Context actv, long timeout) {
		// The old client is closed before the field is overwritten, because once it is replaced
		// nothing holds a reference to it.
		connected = blueCom.isConnected();
		if (true == connected) {
			CodecUtil.log(logTag, "connectDevice is connection begfore");
			blueCom.closeConnection();
			CodecUtil.log(logTag, "connectDevice is connection after");
		}
		CodecUtil.log(logTag, "connectDevice::new BlueCom");
		blueCom = new BluetoothSppClient(id,actv);
		// connected takes the result of the new client's connect, so a failed attempt leaves it
		// false.
		connected = blueCom.connect(timeout);
	}

	/**
	 * 连接设备，已连接时先断开原连接
	 * 
	 */
	public void connectWithCallback(String id, ResultCallback con, long timeout) {
		connected = blueCom.isConnected();
		if (true == connected) {
			CodecUtil.log(logTag, "connectDevice is connection begfore");
			blueCom.closeConnection();
			CodecUtil.log(logTag, "connectDevice is connection after");
		}
		// Same sequence as connect, but the client gets a ResultCallback instead of a Context.
		blueCom = new BluetoothSppClient(id,con);
		connected = blueCom.connect(timeout);
	}

	/**
	 * 发送心跳数据
	 */
	public void sendHeartbeat() throws IOException {
		this.blueCom.sendHeartbeat();
	}

	/**
	 * 发送指令，按507字节分包发送后接收返回数据
	 * @param orderStr
	 *            命令数据bytes
	 * @param getdatatimeout
	 *            接收返回数据的超时
	 * @return 命令的反馈数据，未连接或失败时返回null
	 */
	public byte[] sendCommand(byte[] orderStr, int getdatatimeout) {
		connected = blueCom.isConnected();
		if (true != connected) {
			return null;
		}
		if (orderStr == null)
			return null;
		CodecUtil.log(logTag, "orderStr::" + TripleDesUtil.bytesToHex(orderStr));

		int l = orderStr.length;
		int p = 0;
		int c = 0;
		// Packets are at most 507 bytes: a 1200-byte command goes out as 507, 507 and 186 bytes,
		// and the loop stops at the first sendData that returns 0 or less.
		while (l > p) {
			int endL = 507;
			if ((l - p) < 507) {
				endL = l - p;
			}
			byte[] orderStrPacket1 = new byte[endL];
			CodecUtil.log(logTag, "offset::" + p + " endL::" + endL+" orderStrPacket1::"+orderStrPacket1.length);
			
			System.arraycopy(orderStr, p, orderStrPacket1, 0, endL);
			CodecUtil.log(logTag, TripleDesUtil.bytesToHex(orderStrPacket1));
			c = this.blueCom.sendData(orderStrPacket1, getdatatimeout);
			if (c > 0) {
				// The offset moves by a full 507 even when the packet was shorter, which ends the
				// loop after the last packet.
				p += 507;
				CodecUtil.log(logTag, "c::" + c);
			} else {
				break;
			}
		}
		
		// receiveData is called even after a failed send, or after no send for an empty array, and
		// its result replaces receiveBuffer; it is returned only when the last send count c was
		// positive.
		this.receiveBuffer = blueCom.receiveData();
		if (c>0&&this.receiveBuffer != null) {

			CodecUtil.log(logTag, "jieshou::" + TripleDesUtil.bytesToHex(this.receiveBuffer));
			return this.receiveBuffer;
		} else {
			return null;
		}

	}
	/**
	 * 发送指令，超过200字节时分两包发送，不接收返回数据
	 * @param orderStr
	 *            命令数据bytes
	 * @param getdatatimeout
	 *            发送超时
	 */
	public void sendWithoutResponse(byte[] orderStr, int getdatatimeout) {
		connected = blueCom.isConnected();
		if (true != connected) {
			return;
		}
		if (orderStr == null)
			return;
		CodecUtil.log(logTag, "orderStr::" + TripleDesUtil.bytesToHex(orderStr));

		int l = orderStr.length;
		int p = 0;
		int c = 0;

		// A 450-byte command goes out as 200 bytes and then the remaining 250; a command of 200
		// bytes or fewer goes out as a single packet, and an empty array as one zero-length
		// packet.
		if (l > 200) {
			p = 200;
			byte[] orderStrPacket1 = new byte[200];
			System.arraycopy(orderStr, 0, orderStrPacket1, 0, 200);
			l = l - 200;
			c = this.blueCom.sendData(orderStrPacket1, getdatatimeout);
			CodecUtil.log(logTag, "c::" + c);
		}
		byte[] orderStrPacket2 = new byte[l];
		System.arraycopy(orderStr, p, orderStrPacket2, 0, l);
		c+=this.blueCom.sendData(orderStrPacket2, getdatatimeout);
		
		// The summed send counts are only logged; a failed send is not reported to the caller.
		CodecUtil.log(logTag, "c::" + c);
	}

	/**
	 * 是否连接
	 * 
	 * @return 是:true 否:false
	 */
	public boolean isConnected() {
		connected = blueCom.isConnected();
		return connected;
	}

	/**
	 * 断开连接
	 * 
	 * @return 始终返回false
	 */
	public boolean disconnect() {
		
		CodecUtil.log(logTag, "disconnectDevice before");
		// 关闭接收数据
		blueCom.stopReceiving();
		blueCom.closeConnection();
		CodecUtil.log(logTag, "disconnectDevice after");
		// Always returns false, after the client has stopped receiving and closed.
		connected = false;
		return connected;
	}

	public int getBondState() {
		return blueCom.getBondState();
	}

	/**
	 * 按大端序将字节数组转为int
	 */
	public int bytesToInt(byte[] b) {
		int value = 0;

		for (int i = 0; i < b.length; i++) {

			// Big-endian accumulation: {0x01, 0x02} gives 0x0102 = 258; with more than four bytes
			// the earliest bytes are shifted out of the int.
			value = value << 8 | b[i] & 0xFF;
		}
		return value;

	}

	/**
	 * 判断字符串是否全为数字
	 */
	public static boolean isNumeric(String strReceive) {

		// The empty string returns false. A null argument reaches matcher and throws, and only
		// ASCII 0-9 are accepted.
		if (!"".equals(strReceive)) {
			return Pattern.compile("[0-9]*").matcher(strReceive).matches();

		}

		else {
			return false;
		}
	}

	/**
	 * 计算异或校验值
	 * 
	 * @param bytes
	 * @return 所有字节的异或值
	 */
	static byte xorChecksum(byte[] bytes) {
		byte len = 0;

		for (int i = 0; i < bytes.length; i++) {
			// Running XOR of all bytes: {0x01, 0x03} gives 0x02, and an empty array gives 0.
			len = (byte) (len ^ bytes[i]);
		}
		return len;
	}

	public DeviceInfo2 getDeviceInfo(){
		// Returns null while not connected; otherwise the device name, address and extra info fill
		// the three constructor slots of DeviceInfo2 in that order.
		if(blueCom.isConnected()){
			return new DeviceInfo2(this.blueCom.getDeviceName(),this.blueCom.getDeviceAddress(),this.blueCom.getExtraInfo());
		}else{
			return null;
		}
	}
	
}
