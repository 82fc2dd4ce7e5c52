package com.mf.mpos.comm;

import android.content.Context;

import com.mf.mpos.codes.ProtocolCodes.ChannelType;
import com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode;
import com.mf.mpos.util.ByteUtil;

/**
 * Holds the channel to the reader and exchanges one Request frame for one Response frame on it.
 */
public class AppContext {
	public static Context context;
	/**
	 * Set to stop a wait: send then ends with CANCEL, and the Bluetooth lookups stop.
	 */
	public static volatile boolean iscancel = false;

	static final int DEFAULT_TIMEOUT = 5000;
	static Comm comm;
	static ChannelType channel;

	public static void initChannel(Context c, ChannelType type) {
		release();
		context = c;
		channel = type;
		comm = (type == ChannelType.AUDIO) ? new AudioComm() : new BlueComm();
		comm.init(c);
	}

	public static void release() {
		if (comm != null) {
			comm.disconnect();
			comm.close();
			comm = null;
		}
	}

	public static ChannelType currentChannel() {
		return channel;
	}

	public static void setAudioEnabled(boolean enabled) {
		if (enabled && channel != ChannelType.AUDIO)
			initChannel(context, ChannelType.AUDIO);
	}

	public static boolean connectDevice(String params) {
		return comm != null && comm.connect(params);
	}

	public static void disconnect() {
		if (comm != null)
			comm.disconnect();
	}

	public static boolean isConnected() {
		return comm != null && comm.isConnected();
	}

	public static Response send(Request request) {
		return send(request, DEFAULT_TIMEOUT);
	}

	public static Response send(Request request, int timeout) {
		return send(request, timeout, 1);
	}

	/**
	 * A reply with a bad length or LRC is asked for again, up to tries sends in all.
	 */
	public static synchronized Response send(Request request, int timeout, int tries) {
		Response rsp = new Response(DeviceErrorCode.CONNDISCONNECT);
		byte[] frame = request.toFrame();
		for (int i = 0; i < tries; i++) {
			if (!isConnected())
				return new Response(DeviceErrorCode.CONNDISCONNECT);
			comm.flush();
			comm.write2(frame, 0, frame.length);
			rsp = receive(request.getCommand(), timeout);
			if (rsp.getErrorCode() != DeviceErrorCode.LRCDATAERR && rsp.getErrorCode() != DeviceErrorCode.DATALENERR)
				break;
		}
		return rsp;
	}

	static Response receive(int command, int timeout) {
		byte[] buf = new byte[4096];
		int len = 0;
		long end = System.currentTimeMillis() + timeout;
		while (System.currentTimeMillis() < end) {
			if (iscancel)
				return new Response(DeviceErrorCode.CANCEL);
			int n = comm.read(buf, len, buf.length - len);
			if (n > 0) {
				len += n;
				int start = 0;
				while (start < len && buf[start] != Request.STX) // skip noise before the frame start
					start++;
				System.arraycopy(buf, start, buf, 0, len - start);
				len -= start;
				Response rsp = Response.parse(buf, len, command);
				if (rsp != null)
					return rsp;
			} else {
				ByteUtil.sleep(10);
			}
		}
		return new Response(DeviceErrorCode.TIMEOUT);
	}
}
