/*
 * Resolves a device model number from a Bluetooth MAC address and then sets up Bluetooth or audio
 * connections through the connector's device manager. The model lookup matches the MAC against hex
 * address ranges in a private btdevice.xml table. That table is first copied from app assets and
 * may later be replaced by a newer copy from the server. Shared state lives in static fields: the
 * current model number, the network-download switch, the dialog answer flags and the last audio
 * connection result. connectAudio marks a failed attempt by creating fail.xml; on the next call it
 * either gives up or broadcasts "Dialog", whose receiver shows a retry dialog whose buttons set
 * the flags that connectAudio polls.
 */
package com.cylalix.adiplugin;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.cylalix.audio.connector.AudioConnector;
import com.cylalix.bluetooth.manage.BluetoothManager;
import com.cylalix.bluetooth.manage.util.BluetoothHelper;
import com.cylalix.device.connector.AbstractConnector;

public class AdiConnector {
	/**
	 * Log tag, also used by UnsupportPhoneUploader.
	 */
	static String tag = "ADIPlugin";
	/**
	 * Text of the local address table as last read by resolvePnByMac; its <version> value is
	 * compared with the server copy.
	 */
	private static String btConfigXml = "";

	/** 服务端的常量设置 */
	/** 查询蓝牙参数接口URL地址 */
	private static String paramsUrl = "http://203.0.113.10:5001/DeviceConfigsServer/queryParam";
	/** 上传连接不支持手机型号URL地址 */
	private static String unsupportPhoneUrl = "http://203.0.113.10:5001/DeviceConfigsServer/uploadUnsupportPhone";
	/** 查询蓝牙地址映射表URL地址 */
	private static String btAddressUrl = "http://203.0.113.10:5001/DeviceConfigsServer/queryBtAddress";

	/**
	 * Written by the retry dialog's button listeners and polled by connectAudio, which resets both
	 * after reading them.
	 */
	public static boolean dialogAnswered = false;
	public static boolean dialogConfirmed = false;
	/** 是否允许使用网络下载蓝牙参数，默认不允许 */
	private static boolean networkAllowed = false;
	/**
	 * Model number used by connectAudio for parameter lookup, connection and failure upload; setPn
	 * replaces it.
	 */
	private static String pn = "D20063240";// 当前设备型号
	/**
	 * Shared key listener for the retry dialog; it returns false, so keys get the dialog's default
	 * handling.
	 */
	private static DialogInterface.OnKeyListener keyListener = new DialogKeyListener();
	/**
	 * Result of the last audio connect; on the retry path connectAudio reads the value left by its
	 * own recursive call.
	 */
	private static boolean connected = false;

	public static String getPn() {
		return pn;
	}

	public static void setPn(String pn) {
		AdiConnector.pn = pn;
	}

	public static void setNetworkAllowed(boolean networkAllowed) {
		AdiConnector.networkAllowed = networkAllowed;
	}

	/**
	 * Keeps the low four bits of the current mode and puts bit into the high bits, e.g. mode 0x23
	 * with bit 6 gives 6*16 + 3 = 0x63. Returns false if BluetoothHelper throws.
	 */
	private static boolean selectConnectionMode(int bit) {
		try {
			int i = BluetoothHelper.getConnectionMode() & 0x0f;// 清空高四位数据
			bit = bit * 16 + i;
			BluetoothHelper.setConnectionMode(bit);
			Log.d(tag, "最终选择的连接方式:" + BluetoothHelper.getConnectionMode());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * True when mac lies in any inclusive [from, to] range, with both bounds parsed as hex; a null
	 * or empty list gives false, and every entry is scanned.
	 */
	private static boolean isMacInRange(long mac,
			List<BtAddressBean> mBtAddressList) {
		boolean flag = false;
		if (mBtAddressList == null) {
			Log.d(tag, "蓝牙列表为空");
			return flag;
		}
		for (BtAddressBean bean : mBtAddressList) {
			if (mac >= Long.parseLong(bean.getFrom(), 16)
					&& mac <= Long.parseLong(bean.getTo(), 16)) {
				flag = true;
			}
		}
		return flag;

	}

	/**
	 * 输入音频设备MAC地址，返回其对应的设备型号
	 * 
	 * @param url
	 *            蓝牙地址映射表查询接口地址，可以为null
	 * @return 返回设备型号
	 */

	public static String resolvePnByMac(String mac, Context context, String url) {
		// A non-null url permanently replaces btAddressUrl, so later downloadBtXml calls also use
		// it.
		if (url != null) {
			btAddressUrl = url;
		}
		if (mac == null) {
			return null;
		}
		if (context == null) {
			Log.d(tag, "context is null");
			return null;
		}
		Context applicationContext = context.getApplicationContext();
		Log.d(tag, "mac:" + mac);
		// Colons are stripped and the rest is read as one hex number, e.g. "00:00:00:00:01:0A"
		// gives 0x10A = 266; non-hex input throws NumberFormatException out of this method.
		Long macValue = Long.parseLong(mac.replaceAll(":", ""), 16);// 16进制转换为long
		Log.d(tag, "macValue:" + macValue);

		List<BtAddressBean> mBtAddressList = null;

		boolean hasLocalXml = hasLocalBtXml(applicationContext);
		Log.d(tag, "btdevice.xml exist? " + hasLocalXml);
		// On first use the bundled asset is copied into private storage, so reads and server
		// updates share one file; a failed copy is only logged, and readBtXml then returns "".
		if (!hasLocalXml) {
			try {
				InputStream xmlInputStream = applicationContext.getAssets().open(
						"btMacSection/btdevice.xml");
				writeBtXml(applicationContext, xmlInputStream);
				Log.d(tag, "copy btdevice.xml from asset success!");
			} catch (IOException e1) {
				Log.e(tag, "copy btdevice.xml from asset failed!");
				e1.printStackTrace();
			}
		}
		// An empty or unparsable table leaves mBtAddressList null, which isMacInRange treats as no
		// match.
		btConfigXml = readBtXml(applicationContext);
		try {
			mBtAddressList = parseBtAddressList(btConfigXml);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean flag = isMacInRange(macValue, mBtAddressList);
		Log.d(tag, "local List<BtAdressBean> includes macValue? " + flag);
		if (flag) {
			// isMacInRange has proved a range matches; this loop returns the type of the first
			// one.
			for (BtAddressBean btAddressBean : mBtAddressList) {
				if (macValue >= Long.parseLong(btAddressBean.getFrom(), 16)
						&& macValue <= Long.parseLong(btAddressBean.getTo(), 16)) {
					return btAddressBean.getType();
				}
			}
		}

		// The network path runs only when the local table has no match and downloads are allowed;
		// connectivity is not checked here, and a failed download yields "".
		if (getNetworkAllowed() && !flag) {// 本地找不到，去网上下载btAddressXML
			Log.d(tag, "get bt adress from net.");
			String netXml = downloadBtXml();
			// 比较版本，决定是否更新
			int versionCompareResult = 0;
			// Versions are compared as strings, not numbers: a local file without a <version> tag
			// counts as "", so any non-empty server version is newer; an empty download leaves the
			// result at 0 and skips the update.
			if (!"".equals(netXml)) {
				String netVersion = netXml.substring(
						netXml.indexOf("<version>") + 9,
						netXml.indexOf("</version>"));
				String currentVersion = !btConfigXml.contains("<version>")
						|| !btConfigXml.contains("</version>") ? ""
						: btConfigXml.substring(btConfigXml
						.indexOf("<version>") + 9, btConfigXml
						.indexOf("</version>"));
				versionCompareResult = netVersion.compareTo(currentVersion);
				Log.d(tag, "localVersion:" + currentVersion);
				Log.d(tag, "netVersion:" + netVersion);
				Log.d(tag, "localVersion compare to netVersion:"
						+ versionCompareResult);
			}
			// The server copy overwrites the local file before the MAC is checked, so later calls
			// use it even when this MAC is still not found.
			if (versionCompareResult > 0) {
				Log.d(tag, "update local btdevice.xml.");
				InputStream netXmlInputStream = new ByteArrayInputStream(
						netXml.getBytes());
				List<BtAddressBean> mBtAddressNetList = null;
				try {
					writeBtXml(applicationContext, netXmlInputStream);
					mBtAddressNetList = parseBtAddressList(netXml);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (isMacInRange(macValue, mBtAddressNetList)) {
					Log.d(tag, "net List<BtAdressBean> includes macValue.");
					for (BtAddressBean btAddressNetBean : mBtAddressNetList) {
						if (macValue >= Long.parseLong(btAddressNetBean
								.getFrom(), 16)
								&& macValue <= Long.parseLong(btAddressNetBean
										.getTo(), 16)) {
							return btAddressNetBean.getType();

						}
					}
				}
			}
		}
		// Null means no table, local or server, had a range for this MAC.
		return null;
	}

	/**
	 * 从服务器下载btAddressXML或btdeviceXML
	 * 
	 * @return 获得的XML字符串
	 */
	private static String downloadBtXml() {
		// Stays "" on any failure; callers treat "" as no data.
		String result = "";
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				1500);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		try {
			HttpGet get = new HttpGet(btAddressUrl);
			String strResult = client.execute(get, new BasicResponseHandler());
			// Turns text decoded as ISO-8859-1 back into its bytes and decodes those bytes as
			// UTF-8.
			result = new String(strResult.getBytes("ISO-8859-1"), "utf-8");
			Log.d(tag, "connect server success.");
		} catch (Exception e) {
			Log.d(tag, "connect server fail.");
			e.printStackTrace();
		} finally {
			// Runs on success and failure, releasing this one-off client's connections.
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * 解析本地btdeviceXML,得到Mac row list
	 * 
	 * @param xmlString
	 *            xml字符串
	 * @return 返回匹配的蓝牙地址列表
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static List<BtAddressBean> parseBtAddressList(String xmlString)
			throws IOException, XmlPullParserException {
		// Null or blank input gives null rather than an empty list.
		if (xmlString == null || xmlString.trim().length() == 0) {
			Log.d(tag, "传入的String为空");
			return null;
		}
		List<BtAddressBean> list = null;
		BtAddressBean currentBean = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(xmlString));
		int eventType = xpp.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				// The parser's first event is START_DOCUMENT, so the list exists before any device
				// row is added.
				list = new ArrayList<BtAddressBean>();
				break;

			case XmlPullParser.START_TAG:
				// Expected row shape: <device type="..."><from>hex</from><to>hex</to></device>;
				// the type attribute becomes the returned model number.
				if ("device".equals(xpp.getName())) {
					currentBean = new BtAddressBean();
					String type = xpp.getAttributeValue(null, "type");
					currentBean.setType(type);

				} else if ("from".equals(xpp.getName())) {
					// Advances to the text event inside <from> so getText returns the start
					// address.
					xpp.next();
					currentBean.setFrom(xpp.getText());
				} else if ("to".equals(xpp.getName())) {
					xpp.next();
					currentBean.setTo(xpp.getText());
				}
				break;

			case XmlPullParser.END_TAG:
				// 当遇到</device>结束标记时
				if ("device".equals(xpp.getName())) {
					// A row is added only on its closing </device> tag, after from and to are
					// filled in.
					list.add(currentBean);
				}
				break;

			default:
				break;
			}
			eventType = xpp.next();
		}
		return list;
	}

	/**
	 * 写入xml字符串到本地btdevice.xml
	 */
	private static void writeBtXml(Context context, InputStream inputStream)
			throws IOException {
		// MODE_PRIVATE replaces any existing btdevice.xml; the input is copied in 1 KB chunks, and
		// both streams are closed afterwards.
		FileOutputStream fos = context.openFileOutput("btdevice.xml",
				Context.MODE_PRIVATE);
		byte[] buffer = new byte[1024];
		int byteCount = 0;
		while ((byteCount = inputStream.read(buffer)) != -1) // 循环从输入流读取
		// buffer字节
		{
			fos.write(buffer, 0, byteCount); // 将读取的输入流写入到输出流
		}
		fos.flush(); // 刷新缓冲区
		fos.close();
		inputStream.close();
	}

	/**
	 * 从本地btdevice.xml读取信息
	 * 
	 * @param context
	 *            上下文
	 * @return 返回xml对应的字符串
	 */
	private static String readBtXml(Context context) {
		FileInputStream fis = null;
		try {
			// Reads the whole file and decodes it with the platform default charset; a missing
			// file or a read error gives "".
			fis = context.openFileInput("btdevice.xml");
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
			int byteCount;
			while ((byteCount = fis.read(buffer)) != -1) {
				swapStream.write(buffer, 0, byteCount);
			}
			fis.close();
			swapStream.close();
			return new String(swapStream.toByteArray());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * 判断本地是否存在xml文件
	 * 
	 * @return 存在：true，不存在：false
	 */
	private static boolean hasLocalBtXml(Context context) {
		// Same files-directory path that openFileOutput and openFileInput use for btdevice.xml.
		String path = context.getApplicationContext().getFilesDir()
				.getAbsolutePath()
				+ "/btdevice.xml";
		System.out.println("path:" + path);
		return (new File(path)).exists();
	}

	/**
	 * 判断网络可用性
	 * 
	 * @param context
	 *            上下文
	 * @return 可用true，不可用false
	 */
	private static boolean isNetworkAvailable(Context context) {
		// True when either the Wi-Fi or the mobile network reports CONNECTED; no other network
		// type is checked.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		boolean wifiConnected = false;
		NetworkInfo wifiNetworkInfo = connectivity
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo != null
				&& wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
			wifiConnected = true;
		}
		Log.d(tag, "wifi是否连接：" + String.valueOf(wifiConnected));
		boolean gprsConnected = false;
		NetworkInfo mobileNetworkInfo = connectivity
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetworkInfo != null
				&& mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
			gprsConnected = true;
		}
		Log.d(tag, "gprs是否连接：" + String.valueOf(gprsConnected));
		boolean connected = wifiConnected || gprsConnected;
		return connected;
	}

	/**
	 * 获取网络蓝牙参数xml
	 */
	public static String fetchBtParams(String btType, String url) {
		// A non-null url replaces paramsUrl for later calls. The phone model is URL-encoded but
		// btType is not; timeouts are 3 s to connect and 10 s to read, and any failure returns "",
		// never null.
		if (url != null) {
			paramsUrl = url;
		}
		String result = "";
		String phoneType = Build.MODEL;
		Log.d(tag, "phone type: " + phoneType);
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				3000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		try {
			String requestURL = paramsUrl + "?type=" + btType + "&model="
					+ URLEncoder.encode(phoneType, "utf-8");
			HttpGet get = new HttpGet(requestURL);
			String strResult = client.execute(get, new BasicResponseHandler());
			result = new String(strResult.getBytes("ISO-8859-1"), "utf-8");
			Log.d(tag, "connect server success.");
		} catch (Exception e) {
			Log.d(tag, "connect server fail.");
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * 上传音频连接设备失败手机
	 */
	public static String uploadUnsupportPhone(String btType, String btAddress,
			String url) {
		// Reports the phone model, manufacturer and OS release; btType is sent as commType and
		// btAddress as deviceType. It returns the server reply, or "" on failure.
		if (url != null) {
			unsupportPhoneUrl = url;
		}
		String result = "";
		String phoneModel = Build.MODEL;
		String phoneFactory = Build.MANUFACTURER;
		String OSVersion = Build.VERSION.RELEASE;

		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				1500);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		try {
			String requestURL = unsupportPhoneUrl + "?model="
					+ URLEncoder.encode(phoneModel, "utf-8") + "&factory="
					+ URLEncoder.encode(phoneFactory, "utf-8") + "&OSVersion="
					+ URLEncoder.encode(OSVersion, "utf-8") + "&commType="
					+ btType + "&deviceType=" + btAddress;

			HttpGet get = new HttpGet(requestURL);
			String strResult = client.execute(get, new BasicResponseHandler());
			result = new String(strResult.getBytes("ISO-8859-1"), "utf-8");
			Log.d(tag, "Upload Unsupport Phone：" + result);
			Log.d("HttpClientConnector", "connect server success.");
		} catch (Exception e) {
			Log.d("HttpClientConnector", "connect server fail.");
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * One shared receiver instance: registerDialogReceiver registers it, and whichever dialog
	 * button is clicked unregisters it.
	 */
	static BroadcastReceiver dialogReceiver = new DialogReceiver();

	/**
	 * 注册弹出确认窗口广播接收器
	 * 
	 * @param context
	 */
	public static void registerDialogReceiver(Context context) {
		// Every call registers the receiver again for the "Dialog" action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("Dialog");
		context.registerReceiver(dialogReceiver, filter);
	}

	/**
	 * 连接音频设备
	 * 
	 * @param isShowDialog
	 *            失败时是否弹出确认框
	 */
	public static boolean connectAudio(AbstractConnector<?, ?, ?> connector,
			Context context, boolean isShowDialog) {
		// The fail.xml marker records that the last connect failed. If it exists, the call returns
		// false without a dialog; with a dialog, it waits for the answer and on confirm deletes
		// the marker and retries. Without the marker, missing parameters may be fetched before
		// init and connect. A failure creates the marker and, if allowed, starts a background
		// upload.
		try {
			@SuppressWarnings("unchecked")
			AudioConnector audioConnector = (AudioConnector) connector.getDeviceManager();
			String pn = getPn();
			Log.e(tag, "设备型号:" + Build.MODEL);
			File file = new File(context.getApplicationContext().getFilesDir()
					.getAbsolutePath()
					+ "/fail.xml");
			if (file.exists()) {
				if (!isShowDialog) {
					Log.d(tag, "检测到上次连接失败，不再进行连接尝试");
					return false;
				} else {
					Log.d(tag, "检测到上次连接失败，弹出提示框");
					registerDialogReceiver(context);
					Intent intent = new Intent();
					intent.setAction("Dialog");
					context.sendBroadcast(intent);
					// Blocks this thread, checking every 10 ms, until a dialog button sets
					// dialogAnswered.
					while (true) {
						if (dialogAnswered) {
							dialogAnswered = false;
							break;
						} else {
							Thread.sleep(10);
						}
					}
					if (!dialogConfirmed) {
						Log.d(tag, "choose cancel");
						return false;
					}
					if (dialogConfirmed) {
						Log.d(tag, "choose confirm");
						file.delete();
						dialogConfirmed = false;
						// The return value of the retry is not used; its outcome reaches the
						// checks below through the static connected field.
						connectAudio(connector, context, isShowDialog);
					}

				}

			} else {
				String url = "http://203.0.113.10:5001/DeviceConfigsServer/queryParam";
				boolean has = audioConnector.hasParams(pn);// 检测本地是否存在参数
				if (has) {
					Log.d(tag, "本地有参数");
				} else {
					Log.d(tag, "本地无参数");
					if (getNetworkAllowed()) {// 检测网络是否允许下载蓝牙参数
						if (isNetworkAvailable(context)) {// 检测网络是否可用
							Log.d(tag, "准备从网络获取参数");
							String btParams = fetchBtParams("1", url);
							// The download is applied only if its text contains the current model
							// number.
							if (btParams != null && btParams.contains(pn)) {
								Log.d(tag, "网络下载参数成功,准备更新到本地");
								boolean isSetSuccess = audioConnector
										.setParams(btParams);// 更新到本地
								Log.d(tag, "音频参数设置给ADI是否成功：" + isSetSuccess);
							} else {
								Log.d(tag, "网络上未找到参数");
							}

						}

					}
				}

				Log.d(tag, "准备进行音频连接");
				audioConnector.init();// 初始化音频连接
				connected = audioConnector.connect(new Object[] { pn });// 音频连接
			}

			if (!connected) {
				// Creates the marker that the next call to this method checks.
				file.createNewFile();
				Log.d(tag, "连接失败");
				if (getNetworkAllowed()) {
					// The report runs on its own thread, so its HTTP request does not hold up this
					// method.
					UnsupportPhoneUploader uploader = new UnsupportPhoneUploader(
							pn);
					uploader.start();
				}
			}
			if (connected) {
				Log.d(tag, "音频连接成功");
				return true;
			} else {
				Log.d(tag, "音频连接失败");
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "音频连接出现异常");
			return false;
		}
	}

	public static boolean connectByPn(AbstractConnector<?, ?, ?> connector,
			String pn) {
		// Records pn in BluetoothHelper and returns whether applyBtConfig's reflective call
		// succeeded.
		BluetoothHelper.setPn(pn);
		return applyBtConfig(connector, pn);
	}

	/**
	 * 连接蓝牙
	 * 
	 * @return true连接成功，false连接失败
	 */
	public static boolean connectBluetooth(
			AbstractConnector<?, ?, ?> connector, String mac, Context context) {
		// A null or empty MAC returns false before any Bluetooth call.
		if (mac == null || mac.length() == 0) {
			return false;
		}

		BluetoothDevice device = BluetoothHelper.bluetoothAdapter
				.getRemoteDevice(mac);
		if (device == null) {
			Log.d(tag, "无法找到MAC对应的设备");
			return false;
		}
		// Clearing the mode first makes selectConnectionMode(5) give exactly 5*16 + 0 = 80.
		BluetoothHelper.setConnectionMode(0);
		selectConnectionMode(5);
		@SuppressWarnings("unchecked")
		BluetoothManager bluetoothManager = (BluetoothManager) connector.getDeviceManager();
		boolean result;

		String pn = resolvePnByMac(mac, context, null);
		Log.d(tag, "get pn from Mac:" + pn);
		if (pn != null && pn.trim().length() > 0) {
			// A model containing "remain" connects without parameters and keeps mode 80.
			if (pn.contains("remain")) {
				Log.d(tag, "not sure of PN,mac belongs to " + "remain!");
			} else {
				// 看本地SD卡有无参数
				boolean isPnParameterExist = bluetoothManager.hasParams(pn);
				if (!isPnParameterExist) {
					Log.d(tag, "There are no btparams on SD card");

					// connectByPn runs only when parameters are already stored locally or a
					// non-empty download was applied.
					if (getNetworkAllowed()) {
						Log.d(tag, "prepare to search params through internet.");
						// 判断有无网络
						if (!isNetworkAvailable(context)) {
							Log.d(tag, "no internet avaliable currently!");
						} else {
							// 从网上下载参数
							String netParams = fetchBtParams("2",
									"http://203.0.113.10:5001/DeviceConfigsServer/queryParam");
							Log.d(tag, "bt param from net: " + netParams);
							if (!"".equals(netParams)) {
								// 如有则使用
								Log.d(tag, "There is bt param on net.");
								bluetoothManager.setParams(netParams);
								connectByPn(connector, pn);
							}
						}
					}

				} else {
					// 如有则使用
					Log.d(tag, "There are btparams on SD card. "
							+ "Connect btdevice immediately!");
					connectByPn(connector, pn);
				}

				// The model number decides the final high nibble: 5 when it contains "71242",
				// otherwise 6.
				if (pn.contains("71242")) {
					selectConnectionMode(5);
				} else {
					selectConnectionMode(6);
				}
			}
		} else {
			Log.d(tag, "无法确定该mac对应的设备类型");
			Log.d(tag, "device pn supposed to be " + "P20071241");
			// An unknown MAC falls back to a fixed model number and mode 6.
			connectByPn(connector, "P20071241");
			selectConnectionMode(6);
		}
		result = connector.connect(device);
		Log.d(tag, result ? "蓝牙连接成功" : "蓝牙连接失败");
		return result;

	}

	public static boolean getNetworkAllowed() {
		return networkAllowed;
	}

	private static boolean applyBtConfig(
			@SuppressWarnings("rawtypes") AbstractConnector connector, String pn) {
		boolean flag = false;
		try {
			Field field = AbstractConnector.class.getDeclaredField("a");
			field.setAccessible(true);

			Object hostObj = field.get(connector);
			Method method = hostObj.getClass().getDeclaredMethod(
					"setConnFromConfig", new Class[] { String.class });

			method.setAccessible(true);
			method.invoke(hostObj, new Object[] { pn });
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	static void showRetryDialog(final Context context) {
		// Built on the application context, so the window type is set to a system alert to show it
		// outside an activity. It can't be cancelled by back or by touching outside, so only the
		// two buttons end it, and each sets the flags connectAudio waits for.
		Log.e(tag, "show dialog");
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				context.getApplicationContext()).setTitle("提示")
				.setOnKeyListener(keyListener).setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("上次音频连接失败，是否重试连接？");
		dialog.setPositiveButton("确定", new ConfirmClickListener(context));
		dialog.setNegativeButton("取消", new CancelClickListener(context));
		AlertDialog alertDialog = dialog.create();
		alertDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
}
