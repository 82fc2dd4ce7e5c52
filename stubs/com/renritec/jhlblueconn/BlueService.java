package com.renritec.jhlblueconn;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.renritec.bluetooth.ibridge.BlueBridge;

/**
 * Stand-in for the JHL reader SDK's Bluetooth service (com.renritec.jhlblueconn.BlueService),
 * which is not in the tree: the in-process service the tree's BlueServiceConnector binds, whose
 * LocalBinder hands out the service's BlueBridge.
 */
public class BlueService extends Service {
    private final BlueBridge bridge = new BlueBridge();

    public class LocalBinder extends Binder {
        public BlueBridge getBridge() {
            return bridge;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }
}
