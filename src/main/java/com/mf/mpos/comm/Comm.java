/*
 * Transport contract implemented by AudioComm and BlueComm: parameterised connect, byte read and
 * write, queue polling, lifecycle.
 */
package com.mf.mpos.comm;

import android.content.Context;

public interface Comm {
	boolean connect(String params);
	void disconnect();
	int write2(byte[] bytes, int i,int length);
	void close();
	int available();
	int read(byte[] cmd, int offset,int len);
	
	boolean isConnected();
	void flush();
	
	void init(Context ctx);
}
