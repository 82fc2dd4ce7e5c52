/*
 * Implements Comm over a Bluetooth RFCOMM socket. connect resolves the "mac" parameter (an address
 * or a device name) to an address, waits for bonding, opens a socket of the chosen type, and
 * starts a ConnectedThread that copies socket input into a byte queue. read, available and flush
 * work on that queue, while write2 writes straight to the socket's output stream. The
 * BluetoothEventReceiver registered in init fills foundDevices for name lookups and watches ACL
 * disconnects of the current device. lastDisconnectTime spaces a new connect at least two seconds
 * after the last disconnect or attempt.
 */
package com.mf.mpos.comm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.mf.mpos.codes.Controler;
import com.mf.mpos.codes.DeviceProfile;
import com.mf.mpos.comm.AppContext;
import com.mf.mpos.util.ByteUtil;
import com.newwmlab.bluetoothconn.ConnConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BlueComm implements Comm {
	
    /**
     * Target set by connect after bonding; the receiver compares broadcast addresses against it,
     * and while it is null it compares against "", which matches nothing.
     */
    private BluetoothDevice device = null;
	/**
	 * Non-null only after connectSocket has created a socket; isConnected also needs the
	 * disconnected flag to be false.
	 */
	private BluetoothSocket mmSocket = null;
    private String deviceName;
    
    
	private static final UUID sppUuid =UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Holds the same value as sppUuid; connectSocket passes this constant in both the type 1 and
	 * the default branch.
	 */
	private static final UUID insecureSppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	/**
	 * 0, 1 or 2 as listed above connectSocket; after connect it holds the type that last
	 * succeeded, or the first one tried.
	 */
	int connType = 0;
	
	/**
	 * Maps device name to address from discovery broadcasts; when two devices share a name, the
	 * later one wins.
	 */
	HashMap<String, String> foundDevices = new HashMap<>();
	
	ConnectedThread mConnectedThread=null;
	/**
	 * Shared by ConnectedThread.start and stop as the reader loop's condition.
	 */
	boolean readEnabled;
	
	Context context;
	BluetoothEventReceiver receiver;
	/**
	 * Stamped after a successful socket connect, a failed connectSocket and disconnect; connect
	 * compares it with the current time.
	 */
	long lastDisconnectTime = 0;
	
	
	//true once a FOUND event reports the current device
	boolean deviceFound=false;
	
	//false while connected, true after a disconnect
	boolean disconnected = true;
	
	boolean reserved = false;
	
	/**
	 * Runs on the main thread and ignores any exception, including an event without an
	 * EXTRA_DEVICE.
	 */
	class BluetoothEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					Log.v(tag, "### BT BluetoothDevice.ACTION_FOUND ##");
					BluetoothDevice dev = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (dev != null) {
						Log.v(tag, "Name : " + dev.getName() + " Address: " + dev.getAddress());
						foundDevices.put(dev.getName(), dev.getAddress());
						String addr = device==null ? "" : device.getAddress();
						if(dev.getAddress().equals( addr )){
							deviceFound=true;
							Controler.deviceListener.onPluginDevice(dev.getAddress());
						}
					}
				} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent
						.getAction())) {
					BluetoothDevice dev = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					String addr = device==null ? "" : device.getAddress();
					// Once set, isConnected returns false even though mmSocket stays non-null.
					if(dev.getAddress().equals( addr )){
						disconnected = true;
						Controler.deviceListener.onPlugoutDevice(dev.getAddress());
					}
				}
			}catch (Exception e) {
				
			}
		}
	};	
	String tag = "CommBlue";
	
	
	@SuppressLint("NewApi")
	String findAddressByName(String name){
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(!adapter.isEnabled()){
			adapter.enable();
		}
		@SuppressWarnings("deprecation")
		final Set<BluetoothDevice> mPairedDevices = adapter.getBondedDevices();
		for(BluetoothDevice dev:mPairedDevices){
			if(name.equals(dev.getName())){
				return dev.getAddress();
			}
		}

		adapter.startDiscovery();
		// Drops results from earlier scans so a stale entry cannot answer this lookup.
		foundDevices.clear();
		int ntry = 100;
		while(ntry>0 && AppContext.iscancel==false) {
			try{
				if(foundDevices.containsKey(name)){
					adapter.cancelDiscovery();//关闭
					return foundDevices.get(name);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			ntry--;
			try {
				Thread.sleep(100);//睡眠100ms
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		adapter.cancelDiscovery();//关闭
		
		return null;
	}
	
	String resolveAddress(String aname){
		// Treats aname as an address only when it is 17 characters with colons at positions 2, 5,
		// 8 and 11 (six two-character groups); anything else is looked up as a device name.
		boolean chk =  (aname.length()==17 && aname.charAt(2)==':'&&aname.charAt(5)==':'&&aname.charAt(8)==':'&&aname.charAt(11)==':');
		if(!chk){
			String addr = findAddressByName(aname);
			if(addr==null){
				Log.w(tag, "bluename not found "+aname);
				return null;
			}
			return addr;
		}
		return aname;
	}


	
	@Override
	public boolean connect(String params) {
		// If the last disconnect or attempt was under 2000 ms ago, it sleeps a full 2000 ms rather
		// than the remainder; for example 500 ms after a disconnect it still waits 2 s. With
		// lastDisconnectTime still 0 the span is huge, so there is no wait.
		long span = System.currentTimeMillis()-this.lastDisconnectTime;
		if(span<2000 && span>0){
			//必须间隔2秒以上
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Tears down any previous socket and reader before the new attempt.
		disconnect();
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(!mBluetoothAdapter.isEnabled()){
			mBluetoothAdapter.enable();
		}
		Log.d(tag, connType+" connected BluetoothAdapter.getDefaultAdapter().cancelDiscovery(); ");
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		//停止搜索蓝牙设备
		
		final Map<String, String> m = DeviceProfile.parseParams(params);
		// Cleared so that on failure the receiver stops matching events for the old device.
		this.device=null;
		try {
			// A missing "mac" key throws here and is caught below, returning false.
			String aname = m.get("mac").toString();
			String thisaddr = resolveAddress(aname);
			if(thisaddr==null){
				return false;
			}
			if(!ensureBonded(thisaddr)){//强制鉴权配对
				Log.w(tag, "!createBond( "+thisaddr+" )");
				return false;
			}
			this.device = mBluetoothAdapter.getRemoteDevice(thisaddr);
		} catch (Exception e) {
	        e.printStackTrace();
	        return false;
		}
		// Precedence: the ConnConfig channel setting gives 2, the secure setting gives 1,
		// otherwise the "type" parameter, otherwise 0.
		connType = 0;
		if(ConnConfig.useChannelSocket()==true) {
			connType = 2;
		}else if(ConnConfig.useSecureSocket()==true){
			connType = 1;
		} else if(m.containsKey("type")){
			connType = Integer.parseInt(m.get("type"));
		}
		Log.v(tag, "connectsocket;\t"+DeviceProfile.getModelName());		
		boolean ret = connectSocket(connType);//此处首选蓝牙方式连接
		// When DeviceProfile.enabled is set, each other type from 0 to 2 is tried in order; for
		// example, if type 1 fails, 0 is tried and then 2. It stops at the first success and
		// records it in connType, or stops on cancel.
		if( !ret && DeviceProfile.enabled ){
			Log.w(tag, "connect test MessageComm.iscancel="+AppContext.iscancel);
			for(int i=0;i<=2 && AppContext.iscancel==false ;i++){
				if(i!=connType){
					ret = connectSocket(i);
					if(ret){
						connType=i;
						break;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Makes up to 11 attempts (one plus ten retries) one second apart, stopping on cancel.
	 */
	boolean connectWithRetry(int type){
		boolean ret=connectSocket(type);
		int ntry = 10;
		while(!ret && ntry>0 && !AppContext.iscancel) {
			ByteUtil.sleep(1000);
			Log.v(tag, "try connectsocket"+" type="+type+" ntry="+(ntry));
			ret=connectSocket(type);
			ntry--;
		}
		return ret;
	}	
	
	/*
	 type 2  createInsecureRfcommSocket (channel 6, by reflection)
	 type 1  createRfcommSocketToServiceRecord
	 other   createInsecureRfcommSocketToServiceRecord
	 return true if connected.
	 */
	boolean connectSocket(int type){
		// A failure to create the socket, including any reflection error for type 2, leaves
		// mmSocket null and returns false. On success the call costs at least 1.5 s from the two
		// sleeps, and the old reader thread is stopped before a new one starts.
		Log.w(tag, "connectsocket "+type);
		Log.w(tag, "connectsocket change type="+type);
		BluetoothSocket tmp = null;

		try {
	        if(type==2){
	        	try {
					tmp = (BluetoothSocket) device.getClass()
							.getMethod("createInsecureRfcommSocket",
									new Class[]{int.class })
							.invoke(device, 6);
	        		Log.i(tag, type +" createInsecureRfcommSocket" );
	        	} catch (SecurityException e) {
	        		e.printStackTrace();
	        	} catch (NoSuchMethodException e) {
	        		e.printStackTrace();
	        	} catch (IllegalArgumentException e) {
	        		e.printStackTrace();
	        	} catch (IllegalAccessException e) {
	        		e.printStackTrace();
	        	} catch (InvocationTargetException e) {
	        		e.printStackTrace();
	        	}
			}
			else if(type==1){
				tmp = device
						.createRfcommSocketToServiceRecord(insecureSppUuid);
	        	Log.i(tag, type +" createRfcommSocketToServiceRecord" );
	        }else{
	        	tmp = device
	        			.createInsecureRfcommSocketToServiceRecord(insecureSppUuid);
	        	Log.i(tag, type + " createInsecureRfcommSocketToServiceRecord" );
	        }

			Log.i(tag,
					"[SocketThread] Constructure: Get a BluetoothSocket for a connection, create Rfcomm");
	    	mmSocket = tmp;
		} catch (Exception e2) {
			Log.e(tag, "create() failed", e2);
			mmSocket = null;
		}

		try {
			if (mmSocket != null) {

				ConnConfig.beforeConnect();
		        // Connect the device through the socket. This will block
			    // until it succeeds or throws an exception
		        mmSocket.connect();
				Log.d(tag, type +" connected "+device.getAddress() +" "+device.getName());
				
				this.disconnected = false;
				lastDisconnectTime = System.currentTimeMillis();
				
				// stop waits up to about 10 s for the old reader's loop to finish.
				if(mConnectedThread!=null){
					mConnectedThread.stop();
					mConnectedThread=null;
				}
				ByteUtil.sleep(500);
				
				mConnectedThread = new ConnectedThread(mmSocket);
				mConnectedThread.start();
				
				
				ByteUtil.sleep(1000);
				Log.w(tag, "connectsocket "+type+" "+true);
				return true;
		    }
		} catch (IOException connectException) {
			// A failed connect closes and drops the socket so isConnected stays false.
			try {
				mmSocket.close();
				mmSocket = null;
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}

			if (String.valueOf(connectException.getMessage()).startsWith("Service discovery")||String.valueOf(connectException.getMessage()).startsWith("Host is down")) {
				Log.e(tag,connectException.toString());
			}
            Log.e(tag, "Bluetooth connected "+device.getName() + " Failed."+connectException.getMessage());
		}
		// Failure also stamps the time, so the next connect waits its 2 s.
		lastDisconnectTime = System.currentTimeMillis();
		Log.w(tag, "connectsocket "+type+" "+false);
		return false;
	}

	/**
	 * Disconnect bluetooth socket and close the stream
	 */
	@Override
	public void disconnect(){
		// Closes the input stream, the output stream and then the socket, which makes the reader's
		// blocked read fail so its loop can end before stop waits on it. An IOException in any
		// close skips the remaining steps, but lastDisconnectTime is still updated.
		if (mmSocket != null) {
			try {
				InputStream  inputStream = mmSocket.getInputStream();
				OutputStream outputStream = mmSocket.getOutputStream();
				if (inputStream != null) {
			        inputStream.close();
			        Log.w(tag, "[disconnectSocket] Close the input stream");
			    }
			    if (outputStream != null) {
				    outputStream.close();
				    Log.w(tag, "[disconnectSocket] Close the output stream");
			    }
			    if (mmSocket != null) {
				    mmSocket.close();
				    Log.w(tag, "[disconnectSocket] Close bluetooth socket " + mmSocket.toString()
				    		+ " ; device name is " + mmSocket.getRemoteDevice().getName());
			    }
			    mmSocket = null;
			    
			    if(mConnectedThread!=null){
			    	mConnectedThread.stop();
			    	mConnectedThread=null;
			    }
			} catch (IOException e) {
				e.printStackTrace();
			}
			lastDisconnectTime =  System.currentTimeMillis();
		}
	}

	@Override
	public int write2(byte[] data, int offset,int dataLen) {
		Log.w(tag, "send data len=" + dataLen);
		try {
			mmSocket.getOutputStream().write(data, offset, dataLen);
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.w(tag, e1.getMessage());
			return 0;
		}
		return dataLen;
	}

	@Override
	public int available() {
		// Needs a reader thread, which exists only after a successful connectSocket.
		return mConnectedThread.available();
	}

	@Override
	public int read(byte[] cmd, int offset,int len) {
		return mConnectedThread.read(cmd, offset,len);
	}
	
	
	/**
	 * Always clears the field; an unregister of a receiver that is not registered is caught and
	 * logged.
	 */
	void unregisterReceiver(){
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		receiver = null;			
	}
	void registerReceiver(){
		try {
			receiver = new BluetoothEventReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
			context.registerReceiver(receiver, intentFilter);
		}catch(Exception ex){
			ex.printStackTrace();
		}		
	}


	@Override
	public void init(Context context) {
		this.context = context;
		try {
			if (this.context instanceof Activity) {
				Activity activity = (Activity) this.context;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						unregisterReceiver();
						registerReceiver();
					}
				});
			} else {
				unregisterReceiver();
				registerReceiver();
			}
		}catch(Exception ex){
		}
	}

	@Override
	public void close() {
		if(context!=null){
    		if (context instanceof Activity) {
    				Activity activity = (Activity) context;  
    				activity.runOnUiThread(new Runnable() {  
    	                @Override
    	                public void run() {
    	                	unregisterReceiver();
    	                }
    	            });
    		}else{
    				unregisterReceiver();
    		}
		}
	}

	@Override
	public boolean isConnected() {
		return mmSocket!=null&&!disconnected;
	}

	@Override
	public void flush() {
		mConnectedThread.clearQueue();
	}


    /**
     * Thread waiting data from bluetooth
	 * Open input stream on thread constructure
     * Blocked read for input stream data
	 */
	public class ConnectedThread  implements Runnable {
	    protected BluetoothSocket socket = null;
    	private Thread thread = null;
	    private InputStream inStream;
		int retries=0;
		
		/**
		 * The reader thread adds bytes while callers poll on another thread, so the queue must be
		 * concurrent.
		 */
		ConcurrentLinkedQueue<Byte> queueData=new ConcurrentLinkedQueue<Byte>();
		/*
		0  reading
		1  finished
		*/
		int status=0;
		
		int state = 0;

	    private ConnectedThread(BluetoothSocket sock) {
	    	thread = new Thread(this, sock.getRemoteDevice().toString());
	    	socket = sock;
	        InputStream tmpIn = null;
	        try {
	            tmpIn = sock.getInputStream();
	            Log.i(tag,
	                    "[ConnectedThread] Constructure: Set up bluetooth socket i/o stream");
	        } catch (IOException e) {
	            Log.e(tag, "[ConnectedThread] temp sockets not created", e);
	        }
	        inStream = tmpIn;
	    }


	    public void start(){
	    	readEnabled = true;
	    	thread.start();
	    }
	    /**
	     * Polls status every 100 ms up to 100 times (about 10 s) and returns even if the reader is
	     * still blocked. The loop re-checks readEnabled only after a read returns, so stop alone
	     * does not wake a blocked read.
	     */
	    public void stop(){
	    	readEnabled = false;
	    	int ntry = 100;
	    	while(status!=1 && ntry>0){
	    		ByteUtil.sleep(100);
	    		Log.w(tag, "ConnectedThread stop wait status "+status );
	    		ntry--;
	    	}
	    }

	    /**
	     * Sets status to 0 on entry and to 1 when the loop exits; stop waits for that change.
	     */
	    @Override
	    public void run() {
	        Log.d(tag, "BEGIN ConnectedThread" + this);
	        byte[] buffer = new byte[4096];
	        int bytes;
	        status=0;
	        
	        clearQueue();
	        // Keep listening to the InputStream while connected
			while (readEnabled) {
	            try {
	                // Blocked read the input stream
	            	Log.i(tag, "read start");
	            	Log.i(tag, "mmInStream.read queueData.size(): "+queueData.size());
					// Blocks for up to 4096 bytes; a return of 0 or -1 adds nothing to the queue.
					bytes = inStream.read(buffer, 0, buffer.length);
					Log.i(tag, "[ConnectedThread] mmInStream.read: " + bytes); 
					
					//write Data to queue
					if (bytes > 0) {
						for(int i=0;i<bytes;i++){
							queueData.add(buffer[i]);
						}
						Log.i(tag,"[ConnectedThread] queueData.add bytes: "+bytes);
					}
					Log.i(tag, "[ConnectedThread] read bytes: "+bytes);
					
	            } catch (IOException e) {
					Log.w(tag, "[ConnectedThread] connection lost", e);
					Log.w(tag, "[ConnectedThread] disconnect the socket");
					// Marks the outer connection as lost so isConnected turns false.
					BlueComm.this.disconnected = true;
					break;
				}
	        }//while

			status=1;
	    }
	    
	    public int read(byte[] cmd, int offset,int len) {
			int i = 0;
			for (i = 0; i < len; i++) {
				if (!queueData.isEmpty()) {
					cmd[i + offset] = queueData.poll();
				} else {
					break;
				}
			}

			return i;
		}
	    
	    public int available(){
	    	return queueData.size();
	    }
	    
	    public void clearQueue(){
	    	queueData.clear();
	    }
	}



	/**
	 * Polls the bond state once per second up to 30 times. BOND_NONE posts createBond to the main
	 * looper again on each pass, while BOND_BONDING only notes that bonding is under way.
	 * BOND_BONDED returns true, first sleeping 3 s if bonding was requested or seen during this
	 * call. A null adapter, a timeout or a cancel returns false, and an exception counts as one
	 * try.
	 */
	boolean ensureBonded(String addr){
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter==null){
			return false;
		}
		adapter.cancelDiscovery();
		
		boolean ret=false;
		int ntry=30;
		boolean calledBond = false;
		while (!ret && ntry>0 && !AppContext.iscancel) {
			try {
				BluetoothDevice dev = adapter.getRemoteDevice(addr);
				if (dev.getBondState()==BluetoothDevice.BOND_NONE) {
					Log.v(tag, "BluetoothDevice.BOND_NONE " + addr);
					new Handler(context.getMainLooper()).post(new BondRunnable(dev));
					calledBond = true;
				} else if (dev.getBondState()==BluetoothDevice.BOND_BONDED) {
					Log.v(tag, "BluetoothDevice.BOND_BONDED " + addr);
					ret = true;
					if(calledBond){
						//发现处于bonding过程，需要等待一段时间
						Log.v(tag, "BluetoothDevice.BOND_BONDED Sleep");
						ByteUtil.sleep(3000);
					}
					return true;
				} else if (dev.getBondState()==BluetoothDevice.BOND_BONDING) {
					Log.v(tag, "BluetoothDevice.BOND_BONDING " + addr);
					calledBond = true;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			ntry--;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Calls createBond through reflection on the main thread; failures are only logged.
	 */
	class BondRunnable implements Runnable {
		public BluetoothDevice device;

		public BondRunnable(BluetoothDevice dev) {
			this.device = dev;
		}

		@SuppressLint("NewApi")
		@Override
		public void run() {
			try {
				Method createBondMethod = BluetoothDevice.class
						.getMethod("createBond");
				createBondMethod.invoke(device);
				Log.w(tag, "createBond " + " \tcreateBondMethod.invoke(btDev); ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
}
