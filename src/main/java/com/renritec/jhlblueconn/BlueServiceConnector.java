/*
 * Binds to BlueService and relays connect and disconnect events to registered listeners. On
 * connection, the binder is cast to BlueService.LocalBinder, and its BlueBridge is fetched and
 * passed to each non-null listener. Listeners added later get no onConnected for an earlier
 * connection.
 */
package com.renritec.jhlblueconn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renritec.bluetooth.ibridge.BlueBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙服务连接器
 */
public class BlueServiceConnector {
	private Context context;
	private List<ConnectionListener> listeners;
	private boolean bound;

	public interface ConnectionListener {
		void onConnected(BlueBridge service);

		void onDisconnected();
	}

	public BlueServiceConnector(Context context) {
		this.context = context;
		this.listeners = new ArrayList<>();
	}

	void bind() {
		Intent intent = new Intent(context, BlueService.class);
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		bound = true;
	}

	void unbind() {
		// bound guards unbind, so a second unbind call does nothing.
		if (bound) {
			context.unbindService(connection);
			bound = false;
		}
	}

	public void addListener(ConnectionListener listener) {
		// add and remove lock the list, so registrations from several threads do not corrupt it.
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeListener(ConnectionListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast requires the service to return a BlueService.LocalBinder; any other binder
			// type throws ClassCastException here.
			BlueBridge srv = ((BlueService.LocalBinder) service).getBridge();
			for (BlueServiceConnector.ConnectionListener listener : listeners) {
				if (listener != null) {
					listener.onConnected(srv);
				}
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {

			for (BlueServiceConnector.ConnectionListener listener : listeners) {
				if (listener != null) {
					listener.onDisconnected();
				}
			}
		}
	};
}
