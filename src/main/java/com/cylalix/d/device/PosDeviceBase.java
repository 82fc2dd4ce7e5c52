/*
 * Drives a terminal with a built-in slip printer over a Bluetooth or audio-jack link, turning each
 * public operation into one or more command frames sent through a single connector. Callers must
 * call initDevice first, which records the device type, and then connect. Almost every other
 * method begins with isDeviceConnected and returns false, null or 0 without touching the device
 * when that check fails. Each operation decodes a hex template from the CommandSet by name,
 * patches header bytes (P1 at index 2, P2 at 3, Lc at 4), appends its data and runs transceive;
 * only a trailing status word of 90 00 counts as success. Failures are returned as a default value
 * and also reported through sendErrorBroadcast, while sales slips are built as tag-length-value
 * hex and sent in 254-byte frames by printSalesSlip.
 */
package com.cylalix.d.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import com.cylalix.adiplugin.AdiConnector;
import com.cylalix.common.codec.BytesDecoder;
import com.cylalix.bluetooth.manage.BluetoothManager;
import com.cylalix.bluetooth.manage.util.BluetoothHelper;
import com.cylalix.bluetooth.manage.util.BluetoothState;
import com.cylalix.pos.api.PosDevice;
import com.cylalix.device.connector.AbstractConnector;
import com.cylalix.pos.util.HexUtil;
import com.cylalix.pos.util.Logger;
import com.cylalix.pos.util.TlvParser;
import com.cylalix.pos.util.TlvTag;
import com.cylalix.pos.command.CommandSet;
import com.cylalix.util.image.BitmapCompressor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds one connector and one command table for its whole life. The state that initDevice and
 * connect set is read by every operation. Only connect is synchronized, so the other methods do
 * not guard against being called from several threads at once.
 */
public abstract class PosDeviceBase implements PosDevice{
	
	private Context context;
	
	/**
	 * Looked up by command name in every operation. Each call decodes the template again before
	 * patching its header bytes, so patches made in one call do not carry into the next.
	 */
	protected CommandSet transport=null;
	
	/**
	 * Null until initDevice succeeds. While it is null, connect refuses to run and
	 * isDeviceConnected reports false; once set, it decides which link check isDeviceConnected
	 * uses.
	 */
	private DeviceType deviceType=null;
	
	/**
	 * Registered on the application context by initDevice for Bluetooth and removed by release.
	 * release sets it back to null, so a second release does not try to unregister it again.
	 */
	private DeviceFoundReceiver discoveryReceiver;
	
	/**
	 * Captured once at construction and used only by scanDevices. On Android this is null on
	 * hardware without Bluetooth.
	 */
	private BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
	
	/**
	 * Replaced with a new empty list at the start of every scanDevices call, and that same list is
	 * returned. It is package-visible, so other classes in this package can reach the list a scan
	 * hands out.
	 */
	ArrayList<BluetoothDevice> discoveredDevices;
	
	/**
	 * The single connector behind every device call: init in initDevice, connect, transceive for
	 * each command, close in disconnect and isReady in isTransportReady.
	 */
	private AbstractConnector<Boolean, Context, Object> initializer;
	
	/**
	 * Set only by the audio branch of connect and cleared by a successful disconnect. The
	 * Bluetooth path reads BluetoothState instead, so this flag affects only audio devices.
	 */
	private boolean connected=false;
	
	private String logTag=PosDeviceBase.class.getSimpleName();
	
	/**
	 * Stores the command table and context without touching hardware. The connector is created
	 * here but is not initialised until initDevice runs.
	 */
	public PosDeviceBase(CommandSet transport,Context context){
		this.context=context;
		this.transport=transport;
		initializer=new AbstractConnector<Boolean, Context, Object>();
	}
	
	/**
	 * Every failure report uses action INTENT_ERROR. The extra key names the failed operation, and
	 * its value is either the four hex digits of the device's status word, "interaction timeout"
	 * or "execute error". A null context makes this throw.
	 */
	private void sendErrorBroadcast(String errorType,String errorContent){
		Intent intent=new Intent("INTENT_ERROR");
		intent.putExtra(errorType, errorContent);
		this.context.sendBroadcast(intent);
	}
	
	/**
	 * 连接蓝牙设备，连接之前会对设备进行识别
	 */
	private boolean connectBluetoothDevice(String mac){
		// Looks up the remote device, then prepares connection parameters keyed by the product
		// number resolved from the MAC before it connects. Parameters already held by the manager
		// are used at once; otherwise they are fetched over the network, but only when Wi-Fi or
		// mobile data reports connected. If no product number resolves, or the fetch returns an
		// empty string, the method still goes on to connect.
		if(mac==null||mac.length()==0){
			return false;
		}
		// A MAC that Android does not accept as an address makes getRemoteDevice throw, and that
		// exception reaches the caller.
		BluetoothDevice remoteDevice=BluetoothHelper.bluetoothAdapter.getRemoteDevice(mac);
		if(remoteDevice==null){
			Log.d(logTag, "无法找到MAC对应的设备");
			return false;
		}
		BluetoothManager bluetoothManager=(BluetoothManager)initializer.getDeviceManager();
		String pn=AdiConnector.resolvePnByMac(mac, this.context, null);
		Log.d(logTag, "get pn from Mac:"+pn);
		if(pn!=null&&pn.trim().length()>0){
			if(bluetoothManager.hasParams(pn)){
				//本地存在对应DeviceType的参数
				Log.d(logTag,"There are btparams on SD card. Connect btdevice immediately!");
				AdiConnector.connectByPn(initializer, pn);
			}else{
				Log.d(logTag,"There are not btparams on SD card. Get them from net!");
				boolean isInternetAvaliable= this.isInternetAvailable();
				if(!isInternetAvaliable){
					Log.d(logTag, "no internet avaliable currently!");
				}else{
					// A non-empty reply is stored through setParams before connectByPn, so the
					// parameters are in place for the connect that follows.
					String btparam= AdiConnector.fetchBtParams("2", "http://203.0.113.10:5001/DeviceConfigsServer/queryParam");
					Log.d(logTag, "bt param from net: "+btparam);
					if(!"".equals(btparam)){
						Log.d(logTag,"There is bt param on net.");
						bluetoothManager.setParams(btparam);
						AdiConnector.connectByPn(initializer, pn);
					}
				}
			}
			
		}
		// This connect runs on every path that gets past the device lookup, whether or not
		// parameters could be prepared.
		boolean result=initializer.connect(remoteDevice);
		
		Log.d(logTag,result?"蓝牙连接成功":"蓝牙连接失败");
		return result;
	}
	
	/**
	 * 检测音频设备是否插入
	 */
	private boolean isHeadsetPlugged(){
		// Reads the sticky headset-plug broadcast by registering a null receiver, which only
		// returns the last such intent and registers nothing. It reports plugged only when both
		// state and microphone are 1, so headphones without a microphone count as unplugged. It
		// returns false when there is no context or no sticky intent yet.
		boolean state=false;
    	if(this.context!=null){
	    	IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
			Intent intent=this.context.registerReceiver(null, intentFilter);
			int connected=0;
			int hasMic=0;
			if(intent!=null){
				connected=intent.getExtras().getInt("state");
			}
			if(intent!=null){
				hasMic=intent.getExtras().getInt("microphone"); 
			}
			if(hasMic==1&&connected==1){
				state=true; 
			}
    	}
		return state;
	}
	
    /**
     * True when either the Wi-Fi or the mobile NetworkInfo reports CONNECTED. A missing
     * NetworkInfo for a network type counts as not connected. This checks the local link only, not
     * whether any server can be reached.
     */
    private boolean isInternetAvailable() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager)this.context.getSystemService("connectivity");

		NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConnect=false;
		if (mWiFiNetworkInfo != null) {
			NetworkInfo.State wifi = mWiFiNetworkInfo.getState();
			if (wifi == NetworkInfo.State.CONNECTED) {
				isWifiConnect=true;
			}
		}
		Log.d(logTag, "wifi是否连接："+isWifiConnect);
		NetworkInfo GPRS_NetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isGPRSConnect=false;
		if (GPRS_NetworkInfo != null) {
			NetworkInfo.State GPRS = GPRS_NetworkInfo.getState();
			if (GPRS == NetworkInfo.State.CONNECTED) {
				isGPRSConnect=true;
			}
		}
		Log.d(logTag, "gprs是否连接："+isGPRSConnect);
		if( !(isWifiConnect || isGPRSConnect) ){
			return false;
		}
		return true;
	}

	@Override
	public int getUnprintedAmount() {
		// This shows the pattern the single-command operations share. The template is sent
		// unchanged, and the reply lands in a 300-byte buffer within the 3000 timeout passed to
		// transceive. A positive return is the reply length; the last two bytes are the status
		// word, and the rest is decoded by BytesDecoder and parsed as a decimal integer. Every
		// failure, including a non-numeric reply that throws in Integer.valueOf, returns 0, so
		// only the broadcast tells an error apart from a real zero.
		if(isDeviceConnected()){
			try{
				byte[] sendBytes=HexUtil.fromHex(transport.getCommand("GET_AMOUNT_OF_UNPRINTED"));
				byte[] recvBytes=new byte[300];
				Log.i(logTag, "prepare to get amount of unprinted sales slip");
				int recvLenth = initializer.transceive(sendBytes, sendBytes.length, recvBytes, 3000);
				if(recvLenth>0){
					// The reply is copied into an array of exactly the received length, so the
					// status word is always at the last two indices.
					byte[] recvData=new byte[recvLenth];
					System.arraycopy(recvBytes, 0, recvData, 0, recvData.length);
					if(recvData[recvLenth-2]==(byte)0x90&&recvData[recvLenth-1]==(byte)0x00){
						Log.d(logTag,"operation success");
						// BytesDecoder is given recvLenth - 2 so that the status word is left out
						// of the decoded value.
						return Integer.valueOf(BytesDecoder
								.decode(recvData, recvLenth - 2));
					}else{
						sendErrorBroadcast("ERROR_GET_AMOUNT_OF_UNPRINTED", HexUtil.toHex(new byte[]{recvData[recvLenth-2],recvData[recvLenth-1]}));
						return 0;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_GET_AMOUNT_OF_UNPRINTED", "interaction timeout");
					return 0;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to get amount of unprinted sales slip");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_GET_AMOUNT_OF_UNPRINTED", "execute error");
				return 0;
			}
		}
		Log.e(logTag, "no connection detected，unable to get amount of unprinted sales slip records");
		return 0;
	}

	/**
	 * Raw access to the connector for commands this class does not wrap. It does no connection
	 * check, no header patching and no status word handling; the return is whatever the connector
	 * returns, and callers treat zero or less as a timeout.
	 */
	public int transceive(byte[] data,int length,byte[] resultBuffer,int timeout){
		return initializer.transceive(data, length, resultBuffer, timeout);
	}

	@Override
	public String queryUserDefinedInfo(byte type) {
		// The type byte goes into P1 (index 2) of the template. On 90 00 the decoded reply without
		// the status word is returned; null marks every failure.
		if(isDeviceConnected()){
			try{
				byte[] sendBytes=HexUtil.fromHex(transport.getCommand("QUERY_USERDEFINEDINFO"));
				sendBytes[2]=type;
				Log.i(logTag, "prepare to query user defined information"); 
				byte[] recvBytes=new byte[300];
				int recvLenth=initializer.transceive(sendBytes, sendBytes.length, recvBytes, 3000);
				if(recvLenth>0){
					byte[] recvData=new byte[recvLenth];
					System.arraycopy(recvBytes, 0, recvData, 0, recvData.length);
					if(recvData[recvLenth-2]==(byte)0x90&&recvData[recvLenth-1]==(byte)0x00){
						return BytesDecoder.decode(recvData,
								recvLenth - 2);
					}else{
						sendErrorBroadcast("ERROR_QUERYUSERDEFINEDINFO", HexUtil.toHex(new byte[]{recvData[recvLenth-2],recvData[recvLenth-1]}));
						return null;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_QUERYUSERDEFINEDINFO", "interaction timeout");
					return null;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to update user defined info");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_QUERYUSERDEFINEDINFO", "execute error");
				return null;
			}
		}
		Log.d(logTag, "no connection detected，unable to query user defined information");
		return null;
	}

	/**
	 * 扫描附近的蓝牙设备列表
	 * 
	 * @param timeout
	 *            扫描时间，单位：毫秒
	 */
	public ArrayList<BluetoothDevice> scanDevices(int timeout) {
		// A negative timeout returns null. A timeout of zero still starts discovery and cancels it
		// almost at once. The loop busy-waits on elapsedRealtime for timeout milliseconds,
		// blocking the calling thread and keeping the CPU busy. Nothing in this method adds
		// devices, so the returned list holds only what other code adds to discoveredDevices
		// during the wait.
		if(timeout<0){
			System.out.println("蓝牙扫描的时间设置不对");
			return null;
		}
		discoveredDevices=new ArrayList<BluetoothDevice>();
		discoveredDevices.clear();
		bluetoothAdapter.startDiscovery();
		long scanStart=SystemClock.elapsedRealtime();
		long scanEnd=SystemClock.elapsedRealtime();
		while((scanEnd-scanStart)<=timeout){
			scanEnd=SystemClock.elapsedRealtime();
		}
		// cancelDiscovery runs after the wait so that the radio stops inquiring once the window
		// closes.
		bluetoothAdapter.cancelDiscovery();
		System.out.println("扫描时间结束，停止扫描");
		return discoveredDevices;
	}

	@Override
	public HashMap<String, String> calculateMac(Object srcData, byte calculateType,
			Object... random) {
		// Takes the data as an even-length hex string or as raw bytes, optionally puts a random
		// value in front of it, and sends the result as one CALCULATEMAC frame with the mode in
		// P2. A random is required exactly when SessionKeys.getRandomLength() is positive. When
		// that length is 0, any random passed in is ignored.
		if(isDeviceConnected()){
			try {
				HashMap<String, String> macMap=new HashMap<String, String>();
				String resultMac="";
				String generalRandom="";
				if(srcData==null){
					Log.e(logTag, "Operation fail:input cann't be null");
					return null;
				}
				byte[] targetBytes=null;
				if(srcData instanceof String){
					String inputString=(String)srcData;
					if(inputString.trim().length()==0||inputString.trim().length()%2!=0){
						Log.e(logTag,"Operation fail:length error");
					}else{
						targetBytes=HexUtil.fromHex(inputString);
					}
				}else if(srcData instanceof byte[]){
					targetBytes=(byte[])srcData;
				}else{
					Log.e(logTag, "Operation Fail:only string or byte[] is supposed to be used to calculate mac");
					return null;
				}
				StringBuffer randomBuffer=new StringBuffer();
				// With no random supplied and a positive random length, the call returns null
				// before anything is sent.
				if(random==null||random.length<=0){
					if(SessionKeys.getRandomLength()>0){
						Log.d(logTag, "no random number input detected.");
						return null;
					}
				}else if(SessionKeys.getRandomLength()>0){
					String inputRandom;
					if(random[0] instanceof String){
						inputRandom=(String)random[0];
						if(inputRandom.trim().length()%2!=0){
							Log.d(logTag, "input invalid:input random number length error.");
							return null;
						}else if(inputRandom.trim().length()!=SessionKeys.getRandomLength()*2){
							Log.d(logTag, "input invalid:input random number length not consistent with cmd format");
							return null;
						}
					}else if(random[0] instanceof byte[]){
						byte[] byteRandom=(byte[])random[0];
						if(byteRandom.length!=SessionKeys.getRandomLength()){
							Log.d(logTag, "input invalid:input random number length not consistent with cmd format");
							return null;
						}
						inputRandom=HexUtil.toHex(byteRandom);
					}else{
						Log.d(logTag, "input random number formate error,only String and byte[] is permitted.");
						return null;
					}
					Log.d(logTag, "detect valid random number input.");
					randomBuffer.append(inputRandom);
				}
				if(randomBuffer.length()>0){
					// The random goes before the data: random 11223344 with data AABB becomes
					// bytes 11 22 33 44 AA BB.
					targetBytes=HexUtil.fromHex(randomBuffer.toString()+HexUtil.toHex(targetBytes));
				}
				if(targetBytes!=null){
					Log.i(logTag, "prepare to calculate mac");
					System.out.println("srcData:"+HexUtil.toHex(targetBytes));
				}
				byte[] finalCmd=null;
				// Below 256 bytes the frame is the 5-byte header plus the data, with the length in
				// Lc. From 256 up, two more bytes after the header carry the length, high byte
				// first. For 300 bytes, 300/256 = 1 and 300%256 = 44, so bytes 5 and 6 are 01 2C
				// and the data starts at index 7.
				if(targetBytes.length<256){
					finalCmd=new byte[targetBytes.length+5];
				}else{
					finalCmd=new byte[targetBytes.length+7];
				}
				byte[] sendCmd=HexUtil.fromHex(transport.getCommand("CALCULATEMAC"));
				// Only modes 00 and 80 are written into P2. Any other mode returns null without
				// sending.
				if(calculateType==(byte)0x00||calculateType==(byte)0x80){
					sendCmd[3]=calculateType;
				}else{
					Log.w(logTag, "Operation fail:command P2 input error,the mode to calculate mac is not supported currently");
					return null;
				}
				if(targetBytes.length<256){
					sendCmd[4]=(byte)targetBytes.length;
				}
				System.arraycopy(sendCmd, 0, finalCmd, 0, 5);
				if(targetBytes.length<256){
					System.arraycopy(targetBytes, 0, finalCmd, 5, targetBytes.length);
				}else{
					finalCmd[5]=(byte)(targetBytes.length/256);
					finalCmd[6]=(byte)(targetBytes.length%256);
					System.arraycopy(targetBytes, 0, finalCmd, 7, targetBytes.length);
				}
				byte[] recvBytes=new byte[300];
				int recvLenth=initializer.transceive(finalCmd, finalCmd.length, recvBytes, 3000);
				if(recvLenth>0){
					byte[] recvData=new byte[recvLenth];
					System.arraycopy(recvBytes, 0, recvData, 0, recvData.length);
					if(recvData[recvLenth-2]==(byte)0x90&&recvData[recvLenth-1]==(byte)0x00){
						String macInfo=BytesDecoder.decode(recvData,
								recvLenth - 2);
						// The decoded reply is split at 16 characters: the first 16 become
						// resultMac and anything after becomes generalRandom. A reply shorter than
						// 16 leaves both as empty strings, yet the map is still returned.
						if(macInfo.length()>=16){
							resultMac=macInfo.substring(0,16);
							if(macInfo.length()>16){
								generalRandom=macInfo.substring(16);
							}
						}
						macMap.put("resultMac", resultMac);
						macMap.put("generalRandom", generalRandom);
						return macMap;
					}else{
						sendErrorBroadcast("ERROR_CALCULATEMAC", HexUtil.toHex(new byte[]{recvData[recvLenth-2],recvData[recvLenth-1]}));
						return null;
					}
				}else{
					sendErrorBroadcast("ERROR_CALCULATEMAC", "interaction timeout");
					return null;
				}
			} catch (Exception e2) {
				Log.e(logTag, "error occurs trying to calculate mac");
				e2.printStackTrace();
				sendErrorBroadcast("ERROR_CALCULATEMAC", "execute error");
				return null;
			}
		}
		Log.e(logTag, "no connection detected，unable to get mac");
		return null;
	}

	@Override
	public boolean setPrinterIntParam(byte type, int data) {
		// Each type has its own accepted range, checked before anything is sent: type 01 takes 1
		// to 5, 02 takes 2 to 6, 03 takes 1 to 9 and 04 takes 1 to 10. The value goes out as one
		// byte, with the type in P2 and Lc set to 1.
		if(isDeviceConnected()){
			try{
				if(type==(byte)0x01){
					if(data>5||data<1){
						Log.e(logTag, "Operation fail:param value error,only permitted value between 1 and 5");
						return false;
					}
				}else if(type==(byte)0x02){
					if(data>6||data<2){
						Log.e(logTag, "Operation fail:param value error,only permitted value between 2 and 6");
						return false;
					}
				}else if(type==(byte)0x03){
					if(data>9||data<1){
						Log.e(logTag, "Operation fail:param value error,only permitted value between 1 and 9");
						return false;
					}	
				}else if(type==(byte)0x04){
					if(data>10||data<1){
						Log.e(logTag, "Operation fail:param value error,only permitted value between 1 and 10");
						return false;
					}
				}else{
					Log.e(logTag, "Operation fail:param type error,only the heat time and gap time between two slips can be set");
					return false;
				}
				// Every accepted value is at most 10, so the cast to one byte keeps it unchanged.
				byte[] newValues=new byte[]{(byte)data};
				byte[] cmd=HexUtil.fromHex(transport.getCommand("SET_PRINTER_PARAMS"));
				cmd[3]=type;
				cmd[4]=(byte)newValues.length;
				byte[] sendCmds=new byte[cmd.length+newValues.length];
				System.arraycopy(cmd, 0, sendCmds, 0, cmd.length);
				System.arraycopy(newValues, 0, sendCmds, cmd.length, newValues.length);
				byte[] recvBytes=new byte[300];
				Log.i(logTag, "prepare to update printer params");
				int recvLenth = initializer.transceive(sendCmds, sendCmds.length, recvBytes, 3000);
				if(recvLenth>0){
					byte[] recvData=new byte[recvLenth];
					System.arraycopy(recvBytes, 0, recvData, 0, recvData.length);
					if(recvData[recvLenth-2]==(byte)0x90&&recvData[recvLenth-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_SET_PRINTERPARAMS", HexUtil.toHex(new byte[]{recvData[recvLenth-2],recvData[recvLenth-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_SET_PRINTERPARAMS", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to update printer params");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_SET_PRINTERPARAMS", "execute error");
				return false;
			}
		}
		Log.e(logTag, "no connection detected，unable to update printer params");
		return false;
	}

	@Override
	public boolean printCustomSlip(byte mode, Object data) {
		// Sends a caller-built slip whose payload type depends on mode. Multi-frame output is
		// allowed only in modes 02 and 03. Success needs 90 00 for every frame sent.
		if(isDeviceConnected()){
			try{
				if(data==null){
					Log.e(logTag, "Operation fail:input cann't be null");
					return false;
				}else{
					byte[] srcData=null;
					// Mode 03 takes a Bitmap, which is compressed and given a leading 01 byte.
					// Every other mode takes a String, encoded as GBK.
					if(mode==(byte)0x03){
						if(data instanceof Bitmap){
							BitmapCompressor bitmapCompressor = BitmapCompressor.getInstance();
							srcData = bitmapCompressor.compress((Bitmap)data);
							srcData=HexUtil.fromHex("01"+HexUtil.toHex(srcData));
						}else{
							Log.e(logTag, "Operation fail:input data type error");
							return false;
						}
					}else{
						if(data instanceof String){
							srcData=((String)data).getBytes("GBK");
						}else{
							Log.e(logTag, "Operation fail:input data type error");
							return false;
						}
					}
					// Puts the payload length in front as two big-endian bytes: a 300-byte payload
					// becomes 01 2C followed by the data. From here on, lengths include these two
					// bytes.
					srcData=HexUtil.fromHex(HexUtil.toHex(new byte[]{(byte)(srcData.length>>8),(byte)srcData.length})+HexUtil.toHex(srcData));
					System.out.println("srcLen:"+srcData.length);
					byte[] sendBytes=HexUtil.fromHex(transport.getCommand("PRINT_CHARACTERIZED_SALES_SLIP"));
					sendBytes[3]=mode;
					// Modes other than 02 and 03 must fit, length prefix included, in one 254-byte
					// frame.
					if(srcData.length>254&&(mode!=(byte)0x03&&mode!=2)){
						Log.d(logTag,"data length error");
						return false;
					}else{
						// i counts the frames left after the current one. A 600-byte payload gives
						// i=2 and frames of 254, 254 and 92 bytes. A 508-byte payload divides
						// exactly, so i drops from 2 to 1 and the frames are 254 and 254.
						int i=srcData.length/254;
						int j=0;
						if(srcData.length%254==0){
							i=i-1;
						}
						Log.i(logTag, "prepare to print custom sales slip");
						while (i>=0) {
							byte[] sendData;
							if(i>0){
								sendData=new byte[254];
								if(mode==(byte)0x03||mode==(byte)0x02){
									sendBytes[2]=(byte)0x01;      //P1命令  00表示最后一条报文，01表示接下来还有报文
								}
							}else{
								// The last frame takes whatever is left after j full frames, so
								// its size lies between 1 and 254.
								sendData=new byte[srcData.length-j*254];
								sendBytes[2]=(byte)0x00;
							}
							sendBytes[4]=(byte)sendData.length;  //Lc 表示data部分的数据长度
							System.arraycopy(srcData, j*254, sendData, 0, sendData.length);
							byte[] finalData=new byte[sendBytes.length+sendData.length];
							System.arraycopy(sendBytes, 0, finalData, 0, sendBytes.length);
							System.arraycopy(sendData, 0, finalData, sendBytes.length, sendData.length);
							byte[] recvBytes=new byte[300];
							// Frames go out one at a time. The first failing frame stops the loop,
							// and the frames before it have already reached the device.
							int recvLenth=initializer.transceive(finalData, finalData.length, recvBytes, 3000);
							if(recvLenth>0){
								byte[] recvData=new byte[recvLenth];
								System.arraycopy(recvBytes, 0, recvData, 0, recvData.length);
								if(recvData[recvLenth-2]==(byte)0x90&&recvData[recvLenth-1]==(byte)0x00){
									Log.d(logTag,"print section success");
								}else{
									Log.d(logTag,"print section fail");
									sendErrorBroadcast("ERROR_PRINT_CHARACTERIZEDSALESSLIP", HexUtil.toHex(new byte[]{recvData[recvLenth-2],recvData[recvLenth-1]}));
									return false;
								}
							}else{
								Log.d(logTag, "command interaction timeout!");
								sendErrorBroadcast("ERROR_PRINT_CHARACTERIZEDSALESSLIP", "interaction timeout");
								return false;
							}
							j++;
							i--;
						}
						Log.i(logTag, "print operation success");
						return true;
					}
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to print custom sales slip");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_PRINT_CHARACTERIZEDSALESSLIP", "execute error");
				return false;
			}
		}
		Log.e(logTag, "no connection detected，unable to print custom sales slip");
		return false;
	}

	@Override
	public boolean setPrinterParam(byte type, String data) {
		// Type 00 takes four decimal digits from 500 to 2500, and type 01 four digits from 2000 to
		// 9999. The digits are then sent as hex bytes, so 1500 goes out as 15 00. An odd-length
		// string is rejected before any type check.
		if(isDeviceConnected()){
			try {
				if(data==null){
					Log.e(logTag, "Operation fail:input cann't be null");
					return false;
				}else if(data.length()%2!=0){
					Log.e(logTag, "Operation fail:param data length error");
					return false;
				}
				if(type==(byte)0x00){
					if(data.trim().length()!=4){
						return false;
					}else{
						try{
							// Long.valueOf rejects anything that is not a decimal number, and that
							// lands in the inner catch as a format error.
							long time=Long.valueOf(data);
							if(time>2500||time<500){
								Log.e(logTag, "Operation fail:param value error,only permitted value between 500 and 2500");
								return false;
							}
						}catch(Exception e){
							Log.e(logTag, "Operation fail:param format error,only number is permitted");
							return false;
						}
					}
				}else if(type==(byte)0x01){
					if(data.trim().length()!=4){
						return false;
					}else{
						try{
							long time=Long.valueOf(data);
							if(time>9999||time<2000){
								Log.e(logTag, "Operation fail:param value error,only permitted value between 2000 and 9999");
								return false;
							}
						}catch(Exception e){
							Log.e(logTag, "Operation fail:param format error,only number is permitted");
							return false;
						}
					}
				}else{
					Log.e(logTag, "Operation fail:param type error,only the heat time and gap time between two slips can be set");
					return false;
				}
				// Reads the current parameters first and skips the write when the value already
				// matches. Characters 0-3 hold type 00's value, 4-7 type 01's and 8-9 a third
				// value. If the read fails or returns fewer than 10 characters, the write goes
				// ahead anyway, although the failed read has already sent its own
				// ERROR_GET_PRINTERPARAMS broadcast.
				String currentParams=getPrinterParams();
				if(currentParams!=null&&currentParams.length()>=10){
					if(type==(byte)0x00){
						if(data.equals(currentParams.substring(0,4))){
							Log.i(logTag, "printer param is up to date");
							return true;
						}
					}else if(type==(byte)0x01){
						if(data.equals(currentParams.substring(4,8))){
							Log.i(logTag, "printer param is up to date");
							return true;
						}
					}else if(type==(byte)0x02){
						if(data.equals(currentParams.substring(8,10))){
							Log.i(logTag, "printer param is up to date");
							return true;
						}
					}
				}
				byte[] newValues=HexUtil.fromHex(data);
				byte[] cmd=HexUtil.fromHex(transport.getCommand("SET_PRINTER_PARAMS"));
				cmd[3]=type;
				// Lc equals the number of hex bytes, which is 2 for both accepted types.
				cmd[4]=(byte)newValues.length;
				byte[] sendCmds=new byte[cmd.length+newValues.length];
				System.arraycopy(cmd, 0, sendCmds, 0, cmd.length);
				System.arraycopy(newValues, 0, sendCmds, cmd.length, newValues.length);
				byte[] recvBytes=new byte[300];
				Log.i(logTag, "prepare to update printer params");
				int recvLenth = initializer.transceive(sendCmds, sendCmds.length, recvBytes, 3000);
				if(recvLenth>0){
					byte[] recvData=new byte[recvLenth];
					System.arraycopy(recvBytes, 0, recvData, 0, recvData.length);
					if(recvData[recvLenth-2]==(byte)0x90&&recvData[recvLenth-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_SET_PRINTERPARAMS", HexUtil.toHex(new byte[]{recvData[recvLenth-2],recvData[recvLenth-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_SET_PRINTERPARAMS", "interaction timeout");
					return false;
				}
			} catch (Exception e2) {
				Log.e(logTag, "error occurs trying to update printer params");
				e2.printStackTrace();
				sendErrorBroadcast("ERROR_SET_PRINTERPARAMS", "execute error");
				return false;
			}
		}
		Log.e(logTag, "no connection detected，unable to update printer params");
		return false;
	}

	@Override
	public boolean sendTradeRecord(TradeRecord record,byte paymentNature){
		// Converts the record's fields into the hex and length forms that the long sendTradeRecord
		// checks, then delegates to it. A null record returns false. Any exception, such as
		// getBytes called on a null field, also returns false, and no broadcast is sent.
		if(record==null){
			return false;
		}
		try{
			String amount=record.getAmount();
			// Left-pads amount with zeros to 12 characters, so 1234 becomes 000000001234 and
			// passes the 12-character check for tag 04. A longer amount is left unchanged and is
			// then dropped by that check.
			while(amount.length()<12){
				amount="0"+amount;
			}
			String bankCode=record.getBankCode();
			// Bank and merchant codes are padded with spaces to 11 characters and then
			// hex-encoded. For single-byte text this gives the 22 hex digits that the long
			// overload keeps.
			while(bankCode!=null&&bankCode.length()<11){
				bankCode=bankCode+" ";
			}
			String bankCodeHex=bankCode!=null?HexUtil.toHex(bankCode.getBytes()):bankCode;
			String merchantCode=record.getMerchantCode();
			while(merchantCode!=null&&merchantCode.length()<11){
				merchantCode=merchantCode+" ";
			}
			String merchantCodeHex=merchantCode!=null?HexUtil.toHex(merchantCode.getBytes()):merchantCode;
			// These fields are hex-encoded with the platform default charset. For single-byte
			// text, the lengths the long overload requires mean 15 characters of merchant number,
			// 8 of terminal number, 2 of operator number, and at least 6 for the authorization and
			// reference numbers.
			String merchantNumber=HexUtil.toHex(record.getMerchantNumber().getBytes());
			String terminalNumber=HexUtil.toHex(record.getTerminalNumber().getBytes());
			String operatorNumber=HexUtil.toHex(record.getOperatorNumber().getBytes());
			String issuerCode=HexUtil.toHex(record.getIssuerCode().getBytes());
			String authorizationNumber=HexUtil.toHex(record.getAuthorizationNumber().getBytes());
			String referenceNumber=HexUtil.toHex(record.getReferenceNumber().getBytes());
			return sendTradeRecord(record.getMerchantName(), merchantNumber, terminalNumber, operatorNumber,
					record.getCardNumber(), issuerCode, bankCodeHex, merchantCodeHex, record.getTransactionCode(),
					record.getExpiryDate(), record.getBatchNumber(), record.getVoucherNumber(), authorizationNumber,
					record.getTransactionTime(), record.getTransactionDate(), referenceNumber, amount,
					record.getIccData(), record.getFactor(), record.getSerialNumber(), record.getAmountSymbol(),
					record.getNote(), paymentNature);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean initDevice(DeviceType type){
		// Initialises the connector for one link type. For Bluetooth it also sets up
		// BluetoothHelper and registers a found-device receiver on the application context, which
		// release must later remove. deviceType is recorded only on success, so after a failed
		// init connect keeps refusing. A USB init can succeed, but connect and isDeviceConnected
		// have no USB branch.
		boolean result=false;
		if (type == DeviceType.AUDIO_DEVICE) {
			System.out.println("准备初始化音频设备");
			result = this.initializer.init(this.context, new Object[] { "AudioDevice" });
		} else if (type == DeviceType.BT_DEVICE) {
			System.out.println("准备初始化蓝牙设备");
			result = initializer.init(this.context, new Object[] { "BlueToothDevice", null, null, Integer.valueOf(0), Integer.valueOf(0), Boolean.valueOf(false) });
			BluetoothHelper.init();
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			discoveryReceiver = new DeviceFoundReceiver(this);
			this.context.getApplicationContext().registerReceiver(discoveryReceiver, filter);
		} else if (type == DeviceType.USB_DEVICE) {
			System.out.println("准备初始化USB设备");
			result = this.initializer.init(this.context, new Object[] { "USBDevice" });
		}
		if(!result){
			System.out.println("设备初始化失败");
			return result;
		}else{
			System.out.println("设备初始化成功");
		}
		this.deviceType= type;
		return result;
	}

	@Override
	public boolean updateTransKey(Object data) {
		// The key must be exactly 32 hex digits or 16 bytes. It is appended after the template,
		// with Lc set to its byte count of 16.
		if(isDeviceConnected()){
			try{
				byte[] key=null;
				if(data==null){
					Log.e(logTag, "Operation fail:input cann't be null");
					return false;
				}else{
					if(data instanceof String){
						String dataStr=(String)data;
						if(dataStr.trim().length()!=32){
							Log.e(logTag, "Operation fail:length error");
							return false;
						}
						key=HexUtil.fromHex(dataStr);
					}else if(data instanceof byte[]){
						if(((byte[])data).length!=16){
							Log.e(logTag, "Operation fail:length error");
							return false;
						}
						key=(byte[])data;
					}else{
						Log.e(logTag, "Operation Fail:input is limmited to string or byte[]");
						return false;
					}
				}
				byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("UPDATE_TRANSKEY"));
				cmdBytes[4]=(byte)key.length;
				byte[] cmd=new byte[cmdBytes.length+key.length];
				System.arraycopy(cmdBytes, 0, cmd, 0, cmdBytes.length);
				System.arraycopy(key, 0, cmd, cmdBytes.length, key.length);
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to update transKey");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_UPDATETRANSKEY", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_UPDATETRANSKEY", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to update transKey");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_UPDATETRANSKEY", "execute error");
				return false;
			}
		}
		Log.e(logTag, "no connection detected，unable to update transport key");
		return false;
	}

	@Override
	public boolean updateUserDefinedInfo(Object data, byte type) {
		// Data is a non-empty, even-length hex string or any byte array. type goes into P1 and the
		// byte count into Lc.
		if(isDeviceConnected()){
			try{
				byte[] info=null;
				if(data==null){
					Log.e(logTag, "Operation fail:input cann't be null");
					return false;
				}else{
					if(data instanceof String){
						String dataStr=(String)data;
						if(dataStr.trim().length()==0||dataStr.trim().length()%2!=0){
							Log.e(logTag, "Operation fail:length error");
							return false;
						}
						info=HexUtil.fromHex(dataStr);
					}else if(data instanceof byte[]){
						info=(byte[])data;
					}else{
						Log.e(logTag, "Operation Fail:input is limmited to string or byte[]");
						return false;
					}
				}
				Log.i(logTag, "prepare to update user defined information");
				byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("UPDATE_USERDEFINEDINFO"));
				cmdBytes[2]=type;
				cmdBytes[4]=(byte)info.length;
				byte[] cmd=new byte[cmdBytes.length+info.length];
				System.arraycopy(cmdBytes, 0, cmd, 0, cmdBytes.length);
				System.arraycopy(info, 0, cmd, cmdBytes.length, info.length);
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to update user defined");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_UPDATEUSERDEFINEDINFO", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_UPDATEUSERDEFINEDINFO", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to update user defined info");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_UPDATEUSERDEFINEDINFO", "execute error");
				return false;
			}
		}
		Log.d(logTag, "no connection detected，unable to update user defined information");
		return false;
	}
	
	public synchronized boolean connect(String mac,boolean isBluetoothPrinter){
		// Synchronized so that two callers cannot start a connection at the same time. It needs a
		// prior successful initDevice and returns true at once when already connected. Bluetooth
		// connects through AdiConnector.connectBluetooth with the MAC. Audio connects through
		// connectAudio and stores the result in connected, which isDeviceConnected reads later.
		// Any other type logs an error and returns false.
		if(this.deviceType==null){
			System.out.println("未成功初始化设备");
			return false;
		}else{
			if(isDeviceConnected()){
				return true;
			}
		}
		if(initializer==null){
			Log.e(logTag, "SDK未初始化");
			return false;
		}
		if(this.deviceType==DeviceType.BT_DEVICE){
			try {
				if(mac==null||mac.length()==0){
					Log.e(logTag, "传入的参数设备MAC不正确");
					return false;
				}else{
					// An empty or null MAC is rejected before the connector is called.
					return AdiConnector.connectBluetooth(initializer, mac,this.context);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				Log.e(logTag, "蓝牙连接出现异常");
				return false;
			}
		}else if(this.deviceType==DeviceType.AUDIO_DEVICE){
			try {
				connected=AdiConnector.connectAudio(initializer, this.context,true);
				return connected;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		Log.d(logTag, "device type error.");
		return false;
	}
	
	
	@Override
	public boolean[] updateWorkKeys(String newTdk,String newPik,String newMak){
		// Updates TDK, PIK and MAK one after another and returns their results in that order. A
		// null or blank key is skipped and its result stays false. A failed status word or a
		// timeout for one key does not stop the next one, but an exception ends all updates still
		// pending. Results already set are kept.
		boolean updateTdkResult=false;
		boolean updatePikResult=false;
		boolean updateMakResult=false;
		if(isDeviceConnected()){
			try{
				if(newTdk==null||newTdk.trim().length()==0){
					Log.i(logTag, "tdk will not be updated.");
				}else if(newTdk.trim().length()==24||newTdk.trim().length()==40){
					Log.i(logTag, "prepare to update TDK");
					byte[] sendBytes=null;
					byte[] recvBytes=new byte[300];
					if(newTdk.trim().length()==24){
						// 17 bytes: the 5 template bytes followed by the 12 key bytes.
						sendBytes=new byte[17];
						byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("UPDATE_TDK"));
						cmdBytes[3]=(byte)0x01;
						cmdBytes[4]=(byte)0x0C;  //Lc
						System.arraycopy(cmdBytes, 0, sendBytes, 0, 5);
						System.arraycopy(HexUtil.fromHex(newTdk), 0, sendBytes, 5, 12);
						int recvLength= initializer.transceive(sendBytes, sendBytes.length, recvBytes, 3000);
						if(recvLength>0){
							byte[] recvData=new byte[recvLength];
							System.arraycopy(recvBytes, 0, recvData, 0, recvData.length);
							if(recvData[recvLength-2]==(byte)0x90&&recvData[recvLength-1]==(byte)0x00){
								Log.d(logTag,"succeed updating TDK");
								updateTdkResult=true;
							}else{
								Log.d(logTag,"更新TDK失败");
								sendErrorBroadcast("ERROR_UPDATEWORKKEY", HexUtil.toHex(new byte[]{recvData[recvLength-2],recvData[recvLength-1]}));
							}
						}else{
							Log.d(logTag, "指令交互超时");
							sendErrorBroadcast("ERROR_UPDATEWORKKEY", "interaction timeout");
						}
					}else{
						// 25 bytes: the 5 template bytes followed by the 20 key bytes.
						sendBytes=new byte[25];
						byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("UPDATE_TDK"));
						cmdBytes[3]=(byte)0x00;
						cmdBytes[4]=(byte)0x14;  //Lc
						System.arraycopy(cmdBytes, 0, sendBytes, 0, 5);
						System.arraycopy(HexUtil.fromHex(newTdk), 0, sendBytes, 5, 20);
						int recvLength= initializer.transceive(sendBytes, sendBytes.length, recvBytes, 3000);
						if(recvLength>0){
							byte[] recvData=new byte[recvLength];
							System.arraycopy(recvBytes, 0, recvData, 0, recvData.length);
							if(recvData[recvLength-2]==(byte)0x90&&recvData[recvLength-1]==(byte)0x00){
								Log.d(logTag,"succeed updating TDK");
								updateTdkResult=true;
							}else{
								Log.d(logTag,"更新TDK失败");
								sendErrorBroadcast("ERROR_UPDATEWORKKEY", HexUtil.toHex(new byte[]{recvData[recvLength-2],recvData[recvLength-1]}));
							}
						}else{
							Log.d(logTag, "指令交互超时");
							sendErrorBroadcast("ERROR_UPDATEWORKKEY", "interaction timeout");
						}
					}
				}else{
					Log.i(logTag, "Failed updating tdk:length error.");
				}
				// PIK uses the same lengths, frame sizes and P2/Lc values as TDK, only with its
				// own template.
				if(newPik==null||newPik.trim().length()==0){
					Log.i(logTag, "pik will not be updated.");
				}else if(newPik.trim().length()==24||newPik.trim().length()==40){
					Log.i(logTag, "prepare to update PIK");
					byte[] sendBytes=null;
					byte[] recvBytes=new byte[300];
					if(newPik.trim().length()==24){
						sendBytes=new byte[17];
						byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("UPDATE_PIK"));
						cmdBytes[3]=(byte)0x01;
						cmdBytes[4]=(byte)0x0C;  //Lc
						System.arraycopy(cmdBytes, 0, sendBytes, 0, 5);
						System.arraycopy(HexUtil.fromHex(newPik), 0, sendBytes, 5, 12);
						int recvLength= initializer.transceive(sendBytes, sendBytes.length, recvBytes, 3000);
						if(recvLength>0){
							byte[] recvData=new byte[recvLength];
							System.arraycopy(recvBytes, 0, recvData, 0, recvData.length);
							if(recvData[recvLength-2]==(byte)0x90&&recvData[recvLength-1]==(byte)0x00){
								Log.d(logTag,"succeed updating PIK");
								updatePikResult=true;
							}else{
								Log.d(logTag,"更新PIK失败");
								sendErrorBroadcast("ERROR_UPDATEWORKKEY", HexUtil.toHex(new byte[]{recvData[recvLength-2],recvData[recvLength-1]}));
							}
						}else{
							Log.d(logTag, "指令交互超时");
							sendErrorBroadcast("ERROR_UPDATEWORKKEY", "interaction timeout");
						}
					}else{
						sendBytes=new byte[25];
						byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("UPDATE_PIK"));
						cmdBytes[3]=(byte)0x00;
						cmdBytes[4]=(byte)0x14;  //Lc
						System.arraycopy(cmdBytes, 0, sendBytes, 0, 5);
						System.arraycopy(HexUtil.fromHex(newPik), 0, sendBytes, 5, 20);
						int recvLength= initializer.transceive(sendBytes, sendBytes.length, recvBytes, 3000);
						if(recvLength>0){
							byte[] recvData=new byte[recvLength];
							System.arraycopy(recvBytes, 0, recvData, 0, recvData.length);
							if(recvData[recvLength-2]==(byte)0x90&&recvData[recvLength-1]==(byte)0x00){
								Log.d(logTag,"succeed updating PIK");
								updatePikResult=true;
							}else{
								Log.d(logTag,"更新PIK失败");
								sendErrorBroadcast("ERROR_UPDATEWORKKEY", HexUtil.toHex(new byte[]{recvData[recvLength-2],recvData[recvLength-1]}));
							}
						}else{
							Log.d(logTag, "指令交互超时");
							sendErrorBroadcast("ERROR_UPDATEWORKKEY", "interaction timeout");
						}
					}
				}else{
					Log.i(logTag, "Failed updating pik:length error.");
				}
				// MAK uses the same lengths, frame sizes and P2/Lc values as TDK, only with its
				// own template.
				if(newMak==null||newMak.trim().length()==0){
					Log.i(logTag, "mak will not be updated.");
				}else if(newMak.trim().length()==24||newMak.trim().length()==40){
					Log.i(logTag, "prepare to update MAK"); 
					byte[] sendBytes=null;
					byte[] recvBytes=new byte[300];
					if(newMak.trim().length()==24){
						sendBytes=new byte[17];
						byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("UPDATE_MAK"));
						cmdBytes[3]=(byte)0x01;
						cmdBytes[4]=(byte)0x0C;  //Lc
						System.arraycopy(cmdBytes, 0, sendBytes, 0, 5);
						System.arraycopy(HexUtil.fromHex(newMak), 0, sendBytes, 5, 12);
						int recvLength= initializer.transceive(sendBytes, sendBytes.length, recvBytes, 3000);
						if(recvLength>0){
							byte[] recvData=new byte[recvLength];
							System.arraycopy(recvBytes, 0, recvData, 0, recvData.length);
							if(recvData[recvLength-2]==(byte)0x90&&recvData[recvLength-1]==(byte)0x00){
								Log.d(logTag,"succeed updating MAK");
								updateMakResult=true;
							}else{
								Log.d(logTag,"更新MAK失败");
								sendErrorBroadcast("ERROR_UPDATEWORKKEY", HexUtil.toHex(new byte[]{recvData[recvLength-2],recvData[recvLength-1]}));
							}
						}else{
							Log.d(logTag, "指令交互超时");
							sendErrorBroadcast("ERROR_UPDATEWORKKEY", "interaction timeout");
						}	
					}else{
						sendBytes=new byte[25];
						byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("UPDATE_MAK"));
						cmdBytes[3]=(byte)0x00;
						cmdBytes[4]=(byte)0x14;  //Lc
						System.arraycopy(cmdBytes, 0, sendBytes, 0, 5);
						System.arraycopy(HexUtil.fromHex(newMak), 0, sendBytes, 5, 20);
						int recvLength= initializer.transceive(sendBytes, sendBytes.length, recvBytes, 3000);
						if(recvLength>0){
							byte[] recvData=new byte[recvLength];
							System.arraycopy(recvBytes, 0, recvData, 0, recvData.length);
							if(recvData[recvLength-2]==(byte)0x90&&recvData[recvLength-1]==(byte)0x00){
								Log.d(logTag,"succeed updating MAK");
								updateMakResult=true;
							}else{
								Log.d(logTag,"更新MAK失败");
								sendErrorBroadcast("ERROR_UPDATEWORKKEY", HexUtil.toHex(new byte[]{recvData[recvLength-2],recvData[recvLength-1]}));
							}
						}else{
							Log.d(logTag, "指令交互超时");
							sendErrorBroadcast("ERROR_UPDATEWORKKEY", "interaction timeout");
						}
					}
				}else{
					Log.i(logTag, "Failed updating mak:length error.");
				}
			}catch(Exception e){
				e.printStackTrace();
				Log.e(logTag, "error occurs trying to update work keys");
				sendErrorBroadcast("ERROR_UPDATEWORKKEY", "execute error");
			}
		}else{
			Log.e(logTag, "no connection detected, unable to update work keys");
		}
		// The array is returned on every path, including no connection, so each slot reads false
		// unless its own update got 90 00.
		return new boolean[]{updateTdkResult,updatePikResult,updateMakResult};
	}


	public DeviceType getDeviceType() {
		return this.deviceType;
	}

	@Override
	public boolean reprintSalesSlip() {
		// The template is sent unchanged, and only the status word decides the result.
		if(isDeviceConnected()){
			try{
				byte[] cmd=HexUtil.fromHex(transport.getCommand("REPRINT_SALES_SLIP"));
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to reprint sales slip");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] realRecvData=new byte[recvLength];
					System.arraycopy(recvData, 0, realRecvData, 0, recvLength);
					if(realRecvData[recvLength-2]==(byte)0x90&&realRecvData[recvLength-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_REPRINTSALESSLIP", HexUtil.toHex(new byte[]{realRecvData[recvLength-2],realRecvData[recvLength-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_REPRINTSALESSLIP", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to reprint sales slip");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_REPRINTSALESSLIP", "execute error");
				return false;
			}
		}
		Log.e(logTag, "no connection detected，unable to reprint sales slip");
		return false;
	}

	@Override
	public boolean updateAid(Object data) {
		// Takes a non-empty, even-length hex string or raw bytes and frames it the same way as
		// calculateMac. A 20-byte AID goes out as the header with Lc 14 hex plus the data. From
		// 256 bytes up, two length bytes follow the header and the template's own Lc is left
		// unchanged.
		if(isDeviceConnected()){
			try{
				byte[] aid=null;
				if(data==null){
					Log.e(logTag, "Operation AID cann't be null");
					return false;
				}else {
					if(data instanceof String){
						String content=(String)data;
						if(content.trim().length()==0||content.trim().length()%2!=0){
							Log.e(logTag, "Operation fail:length error");
							return false;
						}
						aid=HexUtil.fromHex(content);
					}else if(data instanceof byte[]){
						aid=(byte[])data;
					}else{
						Log.e(logTag, "Operation AID is limmited to string or byte[]");
						return false;
					}
				}
				byte[] cmd=HexUtil.fromHex(transport.getCommand("UPDATE_AID"));
				byte[] actualCmd=null;
				if(aid.length<256){
					actualCmd=new byte[5+aid.length];
					cmd[4]=(byte)aid.length;
					System.arraycopy(cmd, 0, actualCmd, 0, 5);
					System.arraycopy(aid, 0, actualCmd, 5, aid.length);
				}else{
					actualCmd=new byte[7+aid.length];
					System.arraycopy(cmd, 0, actualCmd, 0, 5);
					actualCmd[5]=(byte)(aid.length/256);
					actualCmd[6]=(byte)(aid.length%256);
					System.arraycopy(aid, 0, actualCmd, 7, aid.length);
				}
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to update AID");
				int recvLength=initializer.transceive(actualCmd, actualCmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] realRecvData=new byte[recvLength];
					System.arraycopy(recvData, 0, realRecvData, 0, recvLength);
					if(realRecvData[recvLength-2]==(byte)0x90&&realRecvData[recvLength-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_UPDATEAID", HexUtil.toHex(new byte[]{realRecvData[recvLength-2],realRecvData[recvLength-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_UPDATEAID", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to update AID");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_UPDATEAID", "execute error");
				return false;
			}
		}
		Log.e(logTag, "no connection detected，unable to update AID");
		return false;
	}

	@Override
	public boolean printSalesSlip(String salesSlipInfo) {
		// Takes the hex built by the long sendTradeRecord, or any even-length hex, and sends it in
		// frames of at most 254 bytes. P1 is 01 on every frame except the last, which gets 00.
		// Unlike printCustomSlip, no length prefix is added here. An empty string sends nothing
		// yet returns true, because 0 % 254 == 0 drops i to -1 before the loop.
		if(isDeviceConnected()){
			try{
				if(salesSlipInfo==null){
					Log.e(logTag, "Operation fail:salesSlipInfo cann't be null");
					return false;
				}else if(salesSlipInfo.length()%2!=0){
					Log.e(logTag, "Operation fail:salesSlipInfo length error");
					return false;
				}else{
					byte[] srcData=HexUtil.fromHex(salesSlipInfo);
					byte[] sendBytes=HexUtil.fromHex(transport.getCommand("PRINT_SALES_SLIP"));
					// 600 bytes give i=2 and frames of 254, 254 and 92; 254 bytes give i=1,
					// reduced to 0, so a single frame is sent.
					int i=srcData.length/254;
					int j=0;
					if(srcData.length%254==0){
						i=i-1;
					}
					Log.i(logTag, "prepare to print sales slip");
					while (i>=0) {
						byte[] sendData;
						if(i>0){
							sendData=new byte[254];
							sendBytes[2]=(byte)0x01;      //P1命令  00表示最后一条报文，01表示接下来还有报文
						}else{
							sendData=new byte[srcData.length-j*254];
							sendBytes[2]=(byte)0x00;
						}
						sendBytes[4]=(byte)sendData.length;  //Lc 表示data部分的数据长度
						System.arraycopy(srcData, j*254, sendData, 0, sendData.length);
						byte[] finalData=new byte[sendBytes.length+sendData.length];
						System.arraycopy(sendBytes, 0, finalData, 0, sendBytes.length);
						System.arraycopy(sendData, 0, finalData, sendBytes.length, sendData.length);
						byte[] recvBytes=new byte[300];
						// A frame that fails stops the loop, and earlier frames have already been
						// printed or queued on the device.
						int recvLength=initializer.transceive(finalData, finalData.length, recvBytes, 3000);
						if(recvLength>0){
							byte[] rs=new byte[recvLength];
							System.arraycopy(recvBytes, 0, rs, 0, rs.length);
							if(rs[rs.length-2]==(byte)0x90&&rs[rs.length-1]==(byte)0x00){
								Log.d(logTag,"print section success");
							}else{
								Log.d(logTag,"print section fail");
								sendErrorBroadcast("ERROR_PRINTSALESSLIP", HexUtil.toHex(new byte[]{rs[rs.length-2],rs[rs.length-1]}));
								return false;
							}
						}else{
							Log.d(logTag, "command interaction timeout!");
							sendErrorBroadcast("ERROR_PRINTSALESSLIP", "interaction timeout");
							return false;
						}
						j++;
						i--;
					}
					Log.i(logTag, "print operation success");
					return true;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to print sales slip");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_PRINTSALESSLIP", "execute error");
				return false;
			}
		}
		Log.e(logTag, "no connection detected，unable to print sales slip");
		return false;
	}

	@Override
	public boolean resetPrinterParams() {
		// The template is sent unchanged, and only the status word decides the result.
		if(isDeviceConnected()){
			try{
				byte[] cmd=HexUtil.fromHex(transport.getCommand("RESET_PRINTER_PARAMS"));
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to reset printer params");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_RESET_PRINTERPARAMS", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_RESET_PRINTERPARAMS", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to reset printer params");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_RESET_PRINTERPARAMS", "execute error");
				return false;
			}
		}         
		Log.e(logTag, "no connection detected，unable to reset printer config params");
		return false;
	}

	@Override
	public boolean updateSubAppParams(Object data) {
		// Accepts exactly 228 hex digits or 114 bytes. The data goes after the template, with Lc
		// 114.
		if(isDeviceConnected()){
			try{
				byte[] params=null;
				if(data==null){
					Log.e(logTag, "Operation fail:input cann't be null");
					return false;
				}else{
					if(data instanceof String){
						String dataStr=(String)data;
						if(dataStr.trim().length()!=228){
							Log.e(logTag, "Operation fail:length error");
							return false;
						}
						params=HexUtil.fromHex(dataStr);
					}else if(data instanceof byte[]){
						params=(byte[])data;
						if(params.length!=114){
							Log.e(logTag, "Operation fail:length error");
							return false;
						}
					}else{
						Log.e(logTag, "Operation Fail:input is limmited to string or byte[]");
						return false;
					}
				}
				Log.i(logTag, "prepare to update subapplication parameters");
				byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("UPDATE_DEVICESUBAPPPARAMS"));
				cmdBytes[4]=(byte)params.length; //Lc
				byte[] cmd=new byte[cmdBytes.length+params.length];
				System.arraycopy(cmdBytes, 0, cmd, 0, cmdBytes.length);
				System.arraycopy(params, 0, cmd, cmdBytes.length, params.length);
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to update subapplication parameters");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_UPDATESUBAPPPARAMS", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_UPDATESUBAPPPARAMS", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to update subapplication parameters");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_UPDATESUBAPPPARAMS", "execute error");
				return false;
			}
		}
		Log.e(logTag, "no connection detected，unable to update device subapplication parameters");
		return false;
	}

	@Override
	public boolean setDeviceMac(String mac) {
		// Colons are removed first, so AA:BB:CC:DD:EE:FF becomes 12 hex digits and then 6 bytes.
		// The frame is always 11 bytes: the template's first 5 bytes, including its own Lc,
		// followed by the 6 MAC bytes.
		if(isDeviceConnected()){
			try{
				if(mac==null){
					Log.e(logTag, "Failed:device mac cann't be set to null");
					return false;
				}
				mac=mac.replace(":", "");
				if(mac.trim().length()!=12){
					Log.e(logTag, "Failed:device mac length error.");
					return false;
				}
				byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("SET_DEVICEMAC"));
				byte[] params=HexUtil.fromHex(mac);
				byte[] cmd=new byte[11];
				System.arraycopy(cmdBytes, 0, cmd, 0, 5);
				System.arraycopy(params, 0, cmd, 5, 6);
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to set device mac");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_SETDEVICEMAC", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_SETDEVICEMAC", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to set device mac");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_SETDEVICEMAC", "execute error");
				return false;
			}
		}
		Log.e(logTag, "no connection detected，unable to change device mac");
		return false;
	}
	
	@Override
	public String getPrinterParams() {
		// Returns the decoded reply without the status word. setPrinterParam reads fixed character
		// offsets from this string, so a change to its layout affects that method.
		if(isDeviceConnected()){
			try{
				byte[] cmd=HexUtil.fromHex(transport.getCommand("GET_PRINTER_PARAMS"));
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to get printer params");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return BytesDecoder.decode(result,
								recvLength - 2);
					}else{
						sendErrorBroadcast("ERROR_GET_PRINTERPARAMS", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return null;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_GET_PRINTERPARAMS", "interaction timeout");
					return null;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to get printer params");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_GET_PRINTERPARAMS", "execute error");
				return null;
			}
		}
		Log.e(logTag, "no connection detected，unable to get printer params");
		return null;
	}

	@Override
	public boolean updateMainKey(Object data) {
		// The key must be exactly 40 hex digits or 20 bytes, and Lc is set to 20.
		if(isDeviceConnected()){
			try{
				byte[] key=null;
				if(data==null){
					Log.e(logTag, "Operation fail:input cann't be null");
					return false;
				}else{
					if(data instanceof String){
						String dataStr=(String)data;
						if(dataStr.trim().length()!=40){
							Log.e(logTag, "Operation fail:length error");
							return false;
						}
						key=HexUtil.fromHex(dataStr);
					}else if(data instanceof byte[]){
						key=(byte[])data;
						if(key.length!=20){
							Log.e(logTag, "Operation fail:length error");
							return false;
						}
					}else{
						Log.e(logTag, "Operation Fail:input is limmited to string or byte[]");
						return false;
					}
				}
				byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("UPDATE_MAINKEY"));
				cmdBytes[4]=(byte)key.length;
				byte[] cmd=new byte[cmdBytes.length+key.length];
				System.arraycopy(cmdBytes, 0, cmd, 0, cmdBytes.length);
				System.arraycopy(key, 0, cmd, cmdBytes.length, key.length);
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to update main key");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_UPDATEMAINKEY", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_UPDATEMAINKEY", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to update main key");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_UPDATEMAINKEY", "execute error");
				return false;
			}
		}
		Log.e(logTag, "no connection detected，unable to update device main key");
		return false;
	}

	@Override
	public boolean setDeviceName(String name) {
		// A null or blank name is rejected. The name is encoded with the platform default charset,
		// and Lc is the resulting byte count, not the character count.
		if(isDeviceConnected()){
			try{
				if(name==null||name.trim().length()==0){
					Log.d(logTag, "Failed:device name cann't be set to null");
					return false;
				}
				byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("SET_DEVICENAME"));
				byte[] params=name.getBytes();
				cmdBytes[4]=(byte)params.length;
				byte[] cmd=new byte[cmdBytes.length+params.length];
				System.arraycopy(cmdBytes, 0, cmd, 0, cmdBytes.length);
				System.arraycopy(params, 0, cmd, cmdBytes.length, params.length);
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to set device name");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_SETDEVICENAME", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_SETDEVICENAME", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to set device name");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_SETDEVICENAME", "execute error");
				return false;
			}
		}
		Log.e(logTag, "no connection detected，unable to change device name");
		return false;
	}

	public boolean disconnect() {
		// Returns true at once when nothing reads as connected, so calling it repeatedly does no
		// harm. For Bluetooth it first sends DISCONN_DEVICE and ignores the reply, then closes the
		// connector. connected is cleared only if close succeeds.
		if(!isDeviceConnected()){
			System.out.println("当前无设备连接，无需断开");
			return true;
		}
		if(this.deviceType==DeviceType.BT_DEVICE){
			byte[] recvData=new byte[300];
			byte[] cmd=HexUtil.fromHex(transport.getCommand("DISCONN_DEVICE"));
			initializer.transceive(cmd, cmd.length, recvData, 3000);
		}
		boolean result=initializer.close();
		if(result){
			this.connected=false;
		}
		return result;
	}

	public boolean isDeviceConnected() {
		// Bluetooth counts as connected when BluetoothHelper is ready and BluetoothState reports
		// connected. Audio needs both the connected flag and a headset with a microphone plugged
		// in, so unplugging reads as disconnected without any call to disconnect. A USB or null
		// type always reads false, which makes every device operation refuse to run for USB.
		if(this.deviceType==null){
			return false;
		}else{
			if(this.deviceType==DeviceType.BT_DEVICE){
				if(BluetoothHelper.ready&&BluetoothState.connected){
					return true;
				}
			}else if(this.deviceType==DeviceType.AUDIO_DEVICE){
				if(connected&&isHeadsetPlugged()){
					return true;
				}
			}
		}
		return false;
	}

	public boolean isTransportReady() {
		// Passes the connector's isReady straight through, with no check of deviceType.
		return initializer.isReady();
	}

	public boolean release() {
		// Only unregisters the Bluetooth found-device receiver. It neither disconnects nor clears
		// deviceType, so disconnect is the call that closes an open link.
		if(deviceType == null) {
			System.out.println("SDK未初始化，无需释放资源");
			return true;
		}
		if(this.deviceType==DeviceType.BT_DEVICE){
			if(discoveryReceiver != null) {
				this.context.getApplicationContext().unregisterReceiver(discoveryReceiver);
				discoveryReceiver = null;
			}
		}
		return true;
	}

	@Override
	public boolean[] queryWorkKeysUpdated() {
		// The reply holds one flag byte each for TDK, PIK and MAK before the status word, and 00
		// means updated. The length guards of 3, 4 and 5 include the two status bytes, so each
		// flag is read only when present. For example, a 4-byte reply sets the TDK and PIK results
		// and leaves MAK false.
		boolean updateTdkResult=false;
		boolean updatePikResult=false;
		boolean updateMakResult=false;
		if(isDeviceConnected()){
			try{
				byte[] sendBytes=HexUtil.fromHex(transport.getCommand("QUERY_WORKKEYS_UPDATED"));
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to query work keys updated state");
				int recvLength=initializer.transceive(sendBytes, sendBytes.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						if(result.length>=3){
							if(result[0]==0x00){
								Log.i(logTag,"TDK is updated.");
								updateTdkResult=true;
							}else{
								Log.i(logTag, "TDK hasn't been updated yet");
							}
						}
						if(result.length>=4){
							if(result[1]==0x00){
								Log.i(logTag,"PIK is updated.");
								updatePikResult=true;
							}else{
								Log.i(logTag, "PIK hasn't been updated yet");
							}
						}
						if(result.length>=5){
							if(result[2]==0x00){
								Log.i(logTag,"MAK is updated.");
								updateMakResult=true;
							}else{
								Log.i(logTag, "MAK hasn't been updated yet");
							}
						}
					}else{
						sendErrorBroadcast("ERROR_QUERYWORKKEYSTATUS", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_QUERYWORKKEYSTATUS", "interaction timeout");
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to query work keys updated status");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_QUERYWORKKEYSTATUS", "execute error");
			}
		}else{
			Log.e(logTag, "no connection detected，unable to query key updated state");
		}
		return new boolean[]{updateTdkResult,updatePikResult,updateMakResult};
	}

	@Override
	public String getBatchFlowNum() {
		// Returns the decoded reply without the status word, and null for every failure.
		if(isDeviceConnected()){
			try{
				byte[] cmd=HexUtil.fromHex(transport.getCommand("QUERY_BATCHNUM_FLOWNUM"));
				Log.i(logTag, "prepare to get batch and flow number");
				byte[] recvData=new byte[300];
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						return BytesDecoder.decode(result,
								recvLength - 2);
					}else{
						sendErrorBroadcast("ERROR_QUERYBATCHFLOWNUM", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return null;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_GETCSN", "interaction timeout");
					return null;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to get batch and flow number");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_GETCSN", "execute error");
				return null;
			}
		}
		Log.d(logTag, "no connection detected，unable to get batch and flow number");
		return null;
	}

	@Override
	public boolean updateBatchFlowNum(String batchFlow) {
		if(isDeviceConnected()){
			// The input must be exactly 12 hex digits. These become 6 bytes with Lc 6, and the
			// check runs only after the connection check.
			if(batchFlow==null||batchFlow.trim().length()!=12){
				Log.d(logTag, "input param length error");
				return false;
			}
			try{
				byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("UPDATE_BATCHFLOWNUM"));
				byte[] params=HexUtil.fromHex(batchFlow);
				cmdBytes[4]=(byte)params.length;
				byte[] cmd=new byte[cmdBytes.length+params.length];
				System.arraycopy(cmdBytes, 0, cmd, 0, cmdBytes.length);
				System.arraycopy(params, 0, cmd, cmdBytes.length, params.length);
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to set batch and flow number");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_UPDATEBATCHFLOWNUM", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_UPDATEBATCHFLOWNUM", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to update batch and flow number");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_UPDATEBATCHFLOWNUM", "execute error");
				return false;
			}
		}
		Log.d(logTag, "no connection detected，unable to update batch and flow number");
		return false;
	}

	@Override
	public boolean updateMerchantTerminalNum(String data) {
		if(isDeviceConnected()){
			// The input must be exactly 23 characters and is sent as raw platform-charset bytes,
			// not hex-decoded. This matches the layout getMerchantTerminalNum reads back: 15
			// characters of merchant number, then the terminal number.
			if(data==null||data.length()!=23){
				Log.d(logTag, "input param length error");
				return false;
			}
			try{
				byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("UPDATE_TERMERNUM"));
				byte[] params=data.getBytes();
				cmdBytes[4]=(byte)params.length;
				byte[] cmd=new byte[cmdBytes.length+params.length];
				System.arraycopy(cmdBytes, 0, cmd, 0, cmdBytes.length);
				System.arraycopy(params, 0, cmd, cmdBytes.length, params.length);
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to set merchant and terminal number");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_UPDATEMERTERNUM", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_UPDATEMERTERNUM", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to update merchant and terminal number");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_UPDATEMERTERNUM", "execute error");
				return false;
			}
		}
		Log.d(logTag, "no connection detected，unable to update merchant and terminal number");
		return false;
	}

	@Override
	public String getDevicePn() {
		// The decoded reply is TLV hex. The parser is told only about tag 03, and the value of the
		// first tag it returns is given back as hex. If the parse returns no tags, indexing
		// tags[0] throws, which ends in an execute-error broadcast and null.
		if(isDeviceConnected()){
			try{
				byte[] cmd=HexUtil.fromHex(transport.getCommand("QUERY_DEVICEPN"));
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to get device PN");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						String decodeTlvStr=BytesDecoder.decode(result,
								recvLength - 2);
						TlvParser tlvParser=new TlvParser(new String[]{"03"});
						TlvTag[] tags=tlvParser.parse(HexUtil.fromHex(decodeTlvStr));
						return HexUtil.toHex(tags[0].getValue());
					}else{
						sendErrorBroadcast("ERROR_QUERYDEVICEPN", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return null;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_QUERYDEVICEPN", "interaction timeout");
					return null;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to get device PN");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_QUERYDEVICEPN", "execute error");
				return null;
			}
		}
		Log.e(logTag, "no connection detected，unable to get device PN");
		return null;
	}

	@Override
	public String getDeviceSubAppParams() {
		// A blank decoded reply gives an empty string, so a device without these params can be
		// told apart from a failure, which returns null.
		if(isDeviceConnected()){
			try{
				byte[] cmd=HexUtil.fromHex(transport.getCommand("QUERY_DEVICESUBAPPPARAMS"));
				Log.i(logTag, "prepare to get device sub application params");
				byte[] recvData=new byte[300];
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						String params=BytesDecoder.decode(result,
								recvLength - 2);
						if(params==null||params.trim().length()==0){
							return "";
						}
						return params;
					}else{
						sendErrorBroadcast("ERROR_QUERYSUBAPPPARAMS", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return null;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_QUERYSUBAPPPARAMS", "interaction timeout");
					return null;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to get device sub application params");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_QUERYSUBAPPPARAMS", "execute error");
				return null;
			}
		}
		Log.e(logTag, "no connection detected，unable to get device sub application params");
		return null;
	}

	@Override
	public String getDeviceVersion() {
		// Same TLV handling as getDevicePn, but the parser looks for tag 04.
		if(isDeviceConnected()){
			try{
				byte[] cmd=HexUtil.fromHex(transport.getCommand("QUERY_DEVICEVERSION"));
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to get device version");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						String decodeTlvStr=BytesDecoder.decode(result,
								recvLength - 2);
						TlvParser tlvParser=new TlvParser(new String[]{"04"});
						TlvTag[] tags=tlvParser.parse(HexUtil.fromHex(decodeTlvStr));
						return HexUtil.toHex(tags[0].getValue());
					}else{
						sendErrorBroadcast("ERROR_QUERYDEVICEVERSION", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return null;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_QUERYDEVICEVERSION", "interaction timeout");
					return null;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to get device version");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_QUERYDEVICEVERSION", "execute error");
				return null;
			}
		}
		Log.e(logTag, "no connection detected，unable to get device version");
		return null;
	}

	@Override
	public String getHardwareVersion() {
		// Same TLV handling as getDevicePn, but the parser looks for tag 05.
		if(isDeviceConnected()){
			try{
				byte[] cmd=HexUtil.fromHex(transport.getCommand("QUERY_HARDWAREVERSION"));
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to get hardware version");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						String decodeTlvStr=BytesDecoder.decode(result,
								recvLength - 2);
						TlvParser tlvParser=new TlvParser(new String[]{"05"});
						TlvTag[] tags=tlvParser.parse(HexUtil.fromHex(decodeTlvStr));
						return HexUtil.toHex(tags[0].getValue());
					}else{
						sendErrorBroadcast("ERROR_QUERYHARDWAREVERSION", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return null;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_QUERYHARDWAREVERSION", "interaction timeout");
					return null;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to get hardware version");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_QUERYHARDWAREVERSION", "execute error");
				return null;
			}
		}
		Log.e(logTag, "no connection detected，unable to get hardware version");
		return null;
	}

	@Override
	public boolean queryMainKeyUpdated() {
		// The first reply byte is the flag, and 00 means updated. A reply holding only the status
		// word returns false without any broadcast.
		if(isDeviceConnected()){
			try{
				byte[] cmd=HexUtil.fromHex(transport.getCommand("QUERY_MAINKEY_UPDATED"));
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to query main key updated state");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						if(result.length>=3){
							if(result[0]==0x00){
								Log.i(logTag, "Main Key is updated.");
								return true;
							}else{
								Log.i(logTag, "Main key hasn't been updated yet");
								return false;
							}
						}
						return false;
					}else{
						sendErrorBroadcast("ERROR_QUERYMKEYSTATUS", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_QUERYMKEYSTATUS", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to query main key updated status");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_QUERYMKEYSTATUS", "execute error");
				return false;
			}
		}
		Log.e(logTag, "no connection detected，unable to query key updated state");
		return false;
	}

	@Override
	public HashMap<String, String> getMerchantTerminalNum() {
		// The decoded hex is turned into text. The first 15 characters become merchantNum and the
		// rest terminalNum. Text shorter than 15 characters throws inside substring and ends in
		// the catch.
		if(isDeviceConnected()){
			try{
				byte[] cmd=HexUtil.fromHex(transport.getCommand("QUERY_MERNUM_TERNUM"));
				Log.i(logTag, "prepare to get merchant number and terminal number");
				byte[] recvData=new byte[300];
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						String numbers=HexUtil.hexToString(BytesDecoder.decode(result,
								recvLength - 2));
						HashMap<String, String> numberMap=new HashMap<String, String>();
						String merchantNum=numbers.substring(0,15);
						String terminalNum=numbers.substring(15);
						numberMap.put("merchantNum", merchantNum);
						numberMap.put("terminalNum", terminalNum);
						return numberMap;
					}else{
						sendErrorBroadcast("ERROR_GETMERTERNUM", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return null;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_GETMERTERNUM", "interaction timeout");
					return null;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to get merchant number and terminal number");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_GETMERTERNUM", "execute error");
				return null;
			}
		}
		Log.e(logTag, "no connection detected, unable to fetch merchant number and terminal number");
		return null;
	}

	@Override
	public int queryPower() {
		// Returns the first reply byte as a signed value, so bytes above 7F come out negative. A
		// reply holding only the status word returns its first byte, 90, as -112. Every failure
		// returns 0.
		if(isDeviceConnected()){
			try{
				byte[] cmd=HexUtil.fromHex(transport.getCommand("QUERY_POWER"));
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to query device power");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						return result[0];
					}else{
						sendErrorBroadcast("ERROR_QUERYPOWER", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return 0;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_QUERYPOWER", "interaction timeout");
					return 0;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to get device power");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_QUERYPOWER", "execute error");
				return 0;
			}
		}
		Log.e(logTag, "no connection detected，unable to query device power left");
		return 0;
	}

	@Override
	public String getDeviceSn() {
		// Same TLV handling as getDevicePn, but the parser looks for tag 06.
		if(isDeviceConnected()){
			try{
				byte[] cmd=HexUtil.fromHex(transport.getCommand("QUERY_DEVICESN"));
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to get device SN");
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						String decodeTlvStr=BytesDecoder.decode(result,
								recvLength - 2);
						TlvParser tlvParser=new TlvParser(new String[]{"06"});
						TlvTag[] tags=tlvParser.parse(HexUtil.fromHex(decodeTlvStr));
						return HexUtil.toHex(tags[0].getValue());
					}else{
						sendErrorBroadcast("ERROR_GETSN", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return null;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_GETSN", "interaction timeout");
					return null;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to get device SN");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_GETSN", "execute error");
				return null;
			}
		}
		Log.e(logTag, "no connection detected，unable to get device SN");
		return null;
	}

	@Override
	public String getDeviceCsn() {
		// Returns the decoded reply without the status word, with no TLV parsing.
		if(isDeviceConnected()){
			try{
				byte[] cmd=HexUtil.fromHex(transport.getCommand("QUERY_DEVICECSN"));
				Log.i(logTag, "prepare to get device CSN");
				byte[] recvData=new byte[300];
				int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] result=new byte[recvLength];
					System.arraycopy(recvData, 0, result, 0, result.length);
					if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
						return BytesDecoder.decode(result,
								recvLength - 2);
					}else{
						sendErrorBroadcast("ERROR_GETCSN", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
						return null;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_GETCSN", "interaction timeout");
					return null;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to get device CSN");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_GETCSN", "execute error");
				return null;
			}
		}
		Log.e(logTag, "no connection detected，unable to get device CSN");
		return null;
	}

	@Override
	public boolean updateRid(Object data) {
		// Same input rules and short or extended framing as updateAid, but using the UPDATE_RID
		// template.
		if(isDeviceConnected()){
			try{
				byte[] rid=null;
				if(data==null){
					Log.e(logTag, "Operation RID cann't be null");
					return false;
				}else {
					if(data instanceof String){
						String content=(String)data;
						if(content.trim().length()==0||content.trim().length()%2!=0){
							Log.e(logTag, "Operation fail:length error");
							return false;
						}
						rid=HexUtil.fromHex(content);
					}else if(data instanceof byte[]){
						rid=(byte[])data;
					}else{
						Log.e(logTag, "Operation RID is limmited to string or byte[]");
						return false;
					}
				}
				byte[] cmd=HexUtil.fromHex(transport.getCommand("UPDATE_RID"));
				byte[] actualCmd=null;
				if(rid.length<256){
					actualCmd=new byte[5+rid.length];
					cmd[4]=(byte)rid.length;
					System.arraycopy(cmd, 0, actualCmd, 0, 5);
					System.arraycopy(rid, 0, actualCmd, 5, rid.length);
				}else{
					actualCmd=new byte[7+rid.length];
					System.arraycopy(cmd, 0, actualCmd, 0, 5);
					actualCmd[5]=(byte)(rid.length/256);
					actualCmd[6]=(byte)(rid.length%256);
					System.arraycopy(rid, 0, actualCmd, 7, rid.length);
				}
				byte[] recvData=new byte[300];
				Log.i(logTag, "prepare to update RID");
				int recvLength=initializer.transceive(actualCmd, actualCmd.length, recvData, 3000);
				if(recvLength>0){
					byte[] realRecvData=new byte[recvLength];
					System.arraycopy(recvData, 0, realRecvData, 0, recvLength);
					if(realRecvData[recvLength-2]==(byte)0x90&&realRecvData[recvLength-1]==(byte)0x00){
						Log.d(logTag, "operation success");
						return true;
					}else{
						sendErrorBroadcast("ERROR_UPDATERID", HexUtil.toHex(new byte[]{realRecvData[recvLength-2],realRecvData[recvLength-1]}));
						return false;
					}
				}else{
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_UPDATERID", "interaction timeout");
					return false;
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to update RID");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_UPDATERID", "execute error");
				return false;
			}
		}
		Log.e(logTag, "no connection detected，unable to update RID");
		return false;
	}

	@Override
	public String getTradeResponse(String authenticationData) {
		// The input must be exactly 28 hex digits, which is 14 bytes, and the characters from
		// index 4 on must start with 91, meaning the third byte is 91. Those 14 bytes follow the
		// template's first 5 in a fixed 19-byte frame that keeps the template's own Lc.
		if(isDeviceConnected()){
			try{
				if(authenticationData==null){
					Log.e(logTag, "Operation fail:input data is not supposed to be null");
					return null;
				}else if(authenticationData.trim().length()!=28){
					Log.e(logTag, "Operation fail:input data length error.");
					return null;
				}else if(!authenticationData.substring(4).startsWith("91")){
					Log.e(logTag, "Operation fail:authentication data is not started with 91.");
					return null;
				} else{
					byte[] cmdBytes=HexUtil.fromHex(transport.getCommand("TRADE_RESPONSE"));
					byte[] targetData=HexUtil.fromHex(authenticationData);
					byte[] cmd=new byte[19];
					System.arraycopy(cmdBytes, 0, cmd, 0, 5);
					System.arraycopy(targetData, 0, cmd, 5, 14);
					Log.i(logTag, "prepare to get trade response result");
					byte[] recvData=new byte[300];
					int recvLength=initializer.transceive(cmd, cmd.length, recvData, 3000);
					if(recvLength>0){
						byte[] result=new byte[recvLength];
						System.arraycopy(recvData, 0, result, 0, result.length);
						if(result[result.length-2]==(byte)0x90&&result[result.length-1]==(byte)0x00){
							return BytesDecoder.decode(result,
									recvLength - 2);
						}else{
							sendErrorBroadcast("ERROR_TRADERESPONSE", HexUtil.toHex(new byte[]{result[result.length-2],result[result.length-1]}));
							return null;
						}
					}else{
						sendErrorBroadcast("ERROR_TRADERESPONSE", "interaction timeout");
						return null;
					}
				}
			}catch(Exception e){
				Log.e(logTag, "error occurs trying to involke tradeResponse");
				e.printStackTrace();
				sendErrorBroadcast("ERROR_TRADERESPONSE", "execute error");
				return null;
			}
		}
		Log.e(logTag, "no connection detected，unable to get trade response result");
		return null;
	}

	@Override
	public boolean sendTradeRecord(String merchantName, String merchantNumber,
			String terminalNumber, String operatorNumber, String cardNumber,
			String issuerCode, String bankCode, String merchantCode,
			String transactionCode, String expiryDate, String batchNumber,
			String voucherNumber, String authorizationNumber,
			String transactionTime, String transactionDate,
			String referenceNumber, String amount, String iccData,
			String factor, String serialNumber, String amountSymbol,
			String note, byte paymentNature) {
		// Builds the slip body as hex. Each field that is present and of acceptable length adds a
		// tag, one length byte holding its byte count and its value. Fields that fail their check
		// are left out silently rather than rejected; only a null voucherNumber fails the call.
		// Most values are expected already hex-encoded, while merchantName, transactionCode,
		// serialNumber, amountSymbol and note are encoded here as GBK. The finished body is framed
		// and passed to printSalesSlip, whose result is returned.
		String salesSlipInfo="";
		try{
			//流水号
			if(voucherNumber==null){
				Logger.log("d", logTag, "流水号不能为空");
				return false;
			}
			//商户名称
			if(merchantName!=null){
				// The name's GBK bytes are hex-encoded, and the length byte is the byte count: a
				// 4-byte name gives 9F4E, then 04, then 8 hex digits.
				String value=HexUtil.toHex(merchantName.getBytes("GBK"));
				String temp="9F4E";
				byte[] lenBytes=new byte[]{(byte)(value.length()/2)};
				value=temp+HexUtil.toHex(lenBytes)+value;
				salesSlipInfo+=value;
				Logger.log("d", logTag, "商户名："+HexUtil.toHex(merchantName.getBytes("GBK")));
			}
			//商户编号
			if(merchantNumber!=null&&merchantNumber.length()==30){
				String temp="42";
				// A 30-digit merchant number gives length byte 0F.
				byte[] lenBytes=new byte[]{(byte)(merchantNumber.length()/2)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+merchantNumber;
				Logger.log("d", logTag, "商户编号:"+merchantNumber);
			}
			//终端编号
			if(terminalNumber!=null&&terminalNumber.length()==16){
				String temp="41";
				byte[] lenBytes=new byte[]{(byte)(terminalNumber.length()/2)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+terminalNumber;
				Logger.log("d", logTag, "终端编号:"+terminalNumber);
			}
			//操作员号
			if(operatorNumber!=null&&operatorNumber.length()==4){
				String temp="40";
				byte[] lenBytes=new byte[]{(byte)(operatorNumber.length()/2)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+operatorNumber;
				Logger.log("d", logTag, "操作员号:"+operatorNumber);
			}
			//卡号
			if(cardNumber!=null&&cardNumber.length()>=16){
				String temp="02";
				// An odd digit count gets an F pad so the digits fill whole bytes: 19 digits
				// become 20, with length byte 0A.
				if(cardNumber.length()%2!=0){
					cardNumber+="F";
				}
				byte[] lenBytes=new byte[]{(byte)(cardNumber.length()/2)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+cardNumber;
				Logger.log("d", logTag, "卡号:"+cardNumber);
			}
			//信用卡公司代码
			if(issuerCode!=null){
				String temp="63";
				byte[] lenBytes=new byte[]{(byte)(issuerCode.length()/2)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+issuerCode;
				Logger.log("d", logTag, "信用卡公司代码:"+issuerCode);
			}
			//发卡行代码
			if(bankCode!=null&&bankCode.length()>=22){
				// Only the first 22 hex digits, which is 11 bytes, are kept, so the length byte is
				// always 0B.
				String value=bankCode.substring(0,22);
				String temp="44";
				byte[] lenBytes=new byte[]{(byte)(value.length()/2)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+value;
				Logger.log("d", logTag, "发卡行代码:"+bankCode);
			}
			//商户代码
			if(merchantCode!=null&&merchantCode.length()>=22){
				String value=merchantCode.substring(0,22);
				String temp="9F01";
				byte[] lenBytes=new byte[]{(byte)(value.length()/2)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+value;
				Logger.log("d", logTag, "商户代码:"+merchantCode);
			}
			//交易类型
			if(transactionCode!=null){
				String temp="01";
				// transactionCode is text, so its length byte counts GBK bytes rather than
				// characters.
				byte[] lenBytes=new byte[]{(byte)transactionCode.getBytes("GBK").length};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+HexUtil.toHex(transactionCode.getBytes("GBK"));
				Logger.log("d", logTag, "交易类型:"+transactionCode);
			}
			//有效期
			if(expiryDate!=null&&expiryDate.length()>=4){
				// Writes tag 14 with a fixed length of 02 and the first four digits: 1234 becomes
				// 14021234.
				salesSlipInfo+="1402"+expiryDate.substring(0,4);
				Logger.log("d", logTag, "有效期:"+expiryDate);
			}
			//批次号
			if(batchNumber!=null&&batchNumber.length()>=6){
				String temp="60";
				byte[] lenBytes=new byte[]{(byte)(batchNumber.length()/2)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+batchNumber;
				Logger.log("d", logTag, "批次号:"+batchNumber);
			}
			//凭证号
			if(voucherNumber!=null&&voucherNumber.length()==6){
				// Tag 11 needs exactly 6 digits, but voucherNumber also heads the finished frame
				// whatever its length.
				String temp="11";
				byte[] lenBytes=new byte[]{(byte)(voucherNumber.length()/2)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+voucherNumber;
				Logger.log("d", logTag, "凭证号:"+voucherNumber);
			}
			//授权码
			if(authorizationNumber!=null){
				// Only authorization values of at least 12 hex digits are written; shorter ones
				// are dropped.
				if(authorizationNumber.length()>=12){
					String temp="38";
					byte[] lenBytes=new byte[]{(byte)(authorizationNumber.length()/2)};
					salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+authorizationNumber;
					Logger.log("d", logTag, "授权码:"+authorizationNumber);
				}
			}
			//交易时间
			if(transactionTime!=null&&transactionTime.length()==6){
				String temp="12";
				byte[] lenBytes=new byte[]{(byte)(transactionTime.length()/2)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+transactionTime;
				Logger.log("d", logTag, "交易时间:"+transactionTime);
			}
			//交易日期
			if(transactionDate!=null){
				String temp="13";
				// Any non-null date is written, with a length byte of half its character count.
				byte[] lenBytes=new byte[]{(byte)(transactionDate.length()/2)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+transactionDate;
				Logger.log("d", logTag, "交易日期:"+transactionDate);
			}
			//参考号
			if(referenceNumber!=null&&referenceNumber.length()>=12){
				String temp="37";
				byte[] lenBytes=new byte[]{(byte)(referenceNumber.length()/2)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+referenceNumber;
				Logger.log("d", logTag, "参考号:"+referenceNumber);
			}
			//交易金额
			if(amount!=null&&amount.length()==12){
				String temp="04";
				byte[] lenBytes=new byte[]{(byte)(amount.length()/2)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+amount;
				Logger.log("d", logTag, "交易金额:"+amount);
			}
			//IC数据域
			if(iccData!=null&&iccData.length()>0){
				// Parses iccData as TLV using this tag list, but only tags 84, 95, 9F36 and 9F26
				// are copied to the slip, and 84 is written under tag 9F06. iccData is upper-cased
				// before hex decoding. When a tag appears more than once, the last one wins.
				String tagList[]={"9F26","9F27","9F10","9F37","9F36","95","9A","9C","9F02","5F2A","82","9F1A","9F03","9F33","9F34","9F35","9F1E","84","9F09","9F41","5F34","9F12","9B","50"};
				TlvParser tlvParser = new TlvParser(tagList);
				TlvTag[] tags = tlvParser.parse(HexUtil.fromHex(iccData.toUpperCase(Locale.getDefault())));
				// 解析EMV返回数据，提取交易记录中需记录的域
				String aid = null, arqc = null, tvr = null, atc = null;
				for (TlvTag tag : tags) {
					if (tag.getTag().equalsIgnoreCase("84")) {
						aid = HexUtil.toHex(tag.getValue());
					} else if (tag.getTag().equalsIgnoreCase("95")) {
						tvr = HexUtil.toHex(tag.getValue());
					} else if (tag.getTag().equalsIgnoreCase("9F36")) {
						atc = HexUtil.toHex(tag.getValue());
					} else if (tag.getTag().equalsIgnoreCase("9F26")) {
						arqc = HexUtil.toHex(tag.getValue());
					}
				}
				if (aid != null) {
					String temp="9F06";
					byte[] lenBytes=new byte[]{(byte)(aid.length()/2)};
					salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+aid.toUpperCase(Locale.getDefault());
					Logger.log("d", logTag, "AID:"+aid);
				}
				if (arqc != null) {
					String temp="9F26";
					byte[] lenBytes=new byte[]{(byte)(arqc.length()/2)};
					salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+arqc.toUpperCase(Locale.getDefault());
					Logger.log("d", logTag, "ARQC:"+arqc);
				}
				if (tvr != null) {
					String temp="95";
					byte[] lenBytes=new byte[]{(byte)(tvr.length()/2)};
					salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+tvr.toUpperCase(Locale.getDefault());
					Logger.log("d", logTag, "TVR:"+tvr);
				}
				if (atc != null) {
					String temp="9F36";
					byte[] lenBytes=new byte[]{(byte)(atc.length()/2)};
					salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+atc.toUpperCase(Locale.getDefault());
					Logger.log("d", logTag, "ATC:"+atc);
				}
			}
			//条码
			if(factor!=null&&factor.length()<=14){
				String temp="FF01";
				byte[] lenBytes=new byte[]{(byte)factor.length()};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+HexUtil.toHex(factor.getBytes());
				Logger.log("d", logTag, "条码:"+factor);
			}
			//二维码
			if(serialNumber!=null&&serialNumber.getBytes("GBK").length<=128){
				String temp="FF02";

				if (serialNumber.getBytes("GBK").length >= 128) {
					temp += "81";
				}
				byte[] lenBytes = new byte[] { (byte) (serialNumber.getBytes("GBK").length) };
				salesSlipInfo+=temp + HexUtil.toHex(lenBytes) + HexUtil.toHex(serialNumber.getBytes("GBK"));
				Logger.log("d", logTag, "二维码:"+serialNumber);
			}
			//币种
			if(amountSymbol!=null&&amountSymbol.getBytes("GBK").length<=32){
				String temp="FF03";
				byte[] lenBytes=new byte[]{(byte)(amountSymbol.getBytes("GBK").length)};
				salesSlipInfo+=temp+HexUtil.toHex(lenBytes)+HexUtil.toHex(amountSymbol.getBytes("GBK"));
				Logger.log("d", logTag, "币种:"+amountSymbol);
			}
			//附加信息
			if(note!=null){
				// The note is split into segments of up to 254 bytes. The first segment is tagged
				// FF04 and later ones FFF1, FFF2 and so on, taken from i-1. A 300-byte note gives
				// times = (300+253)/254 = 2: 254 bytes under FF04 and 46 under FFF1. Segments of
				// 128 bytes or more, which is 256 hex digits, get 81 before their length byte.
				String noteStr=HexUtil.toHex(note.getBytes("GBK"));
				int noteLength=noteStr.length()/2;
				int segmentLength=254;    //每段内容最大长度
				int times=(noteLength+segmentLength-1)/segmentLength; //分多少个片段
				for (int i = 1; i <= times; i++) {
					int contentLength=segmentLength;
					if(i==times&&noteLength%segmentLength!=0){
						contentLength=noteLength%segmentLength;
					}
					// start is a character offset, so it is the segment index times 254 bytes
					// times 2 hex digits per byte.
					int start=(i-1)*segmentLength*2;
					String content=noteStr.substring(start, start+contentLength*2);
					String temp;
					if(i==1){     //第一部分
						temp="FF04";
					}else{    //非第一部分
						temp="FFF"+(i-1);
					}
					if(content.length()>=256){
						temp+="81";
					}
					salesSlipInfo+=temp+HexUtil.toHex(new byte[]{(byte)(content.length()/2)})+content;
				}
				Logger.log("d", logTag, "附加信息:"+noteStr);
			}
			// The body length in bytes as two big-endian bytes: 600 hex digits are 300 bytes,
			// which gives 01 2C.
			String lenStr=HexUtil.toHex(new byte[]{(byte)(salesSlipInfo.length()/2/256),(byte)(salesSlipInfo.length()/2%256)});
			// The final frame is voucherNumber as given, one paymentNature byte, the two length
			// bytes and then the body. printSalesSlip rejects odd-length hex, so an odd-length
			// voucherNumber makes the whole slip fail.
			salesSlipInfo=voucherNumber+HexUtil.toHex(new byte[]{paymentNature})+lenStr+salesSlipInfo;
			return printSalesSlip(salesSlipInfo);
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns a fixed string held in this class without asking the device, unlike
	 * getDeviceVersion.
	 */
	public String getSdkVersion(){
		String versionNumber="V1.00.00.R4089";
		return versionNumber;
	}
}
