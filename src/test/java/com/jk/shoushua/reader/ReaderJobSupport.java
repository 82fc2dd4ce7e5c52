package com.jk.shoushua.reader;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import com.jk.shoushua.AppTestSupport;
import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.util.ActivityStack;
import com.torrofen.devicelibrary.manager.PosManager;
import com.torrofen.devicelibrary.utils.BluetoothHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import backend.PaymentServer;

/**
 * What the card-reader job tests share: a merchant logged in from the program's start, a reader
 * bonded under its Bluetooth name, and the screens started, paused and resumed as Android does.
 */
public abstract class ReaderJobSupport extends AppTestSupport {
    static final String ADDRESS = "00:11:22:33:44:55";
    static final String MASTER_KEY = "0123456789ABCDEFFEDCBA9876543210";
    static final String PHONE = "13800000015";
    static final String PAN = "6222021234567890";
    static final String TRACK2 = PAN + "=25121010000012345";
    static final String IC_DATA = "9F2608A1B2C3D4E5F6079F2701809F360200019505008000000082027C00";

    /** The main screen after logging in. */
    Activity main;

    @Before
    public void freshDevices() {
        ReflectionHelpers.setStaticField(PosManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ((List<?>) ReflectionHelpers.getField(ActivityStack.getInstance(), "activities")).clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A merchant who has passed the real-name check (and swiped the card when swiped), logged in. */
    void loggedIn(boolean swiped) {
        register(PHONE, "abc12345");
        PaymentServer.User user = server.getUser(PHONE);
        user.name = "张三";
        user.idCardNo = "110101199003071234";
        user.bankNum = PAN;
        user.authSts = "01";
        user.swingCard = swiped;
        main = login(PHONE, "abc12345");
    }

    /** The reader bonded under this Bluetooth name, as the Bluetooth settings leave it. */
    static void bond(String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
    }

    /** The reader bound to the merchant through the bind request, as a bind leaves it. */
    void bound(String serial, String model) {
        RequestModel.BindDevice bind = new RequestModel.BindDevice();
        bind.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        bind.setMercId(server.getUser(PHONE).mercId);
        bind.setFactSn(serial);
        bind.setFactId(model);
        call(bind);
    }

    /** Starts a screen as Android would, with the intent its caller gives. */
    static ActivityController<? extends Activity> open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start its next screen; the screen under it pauses, as on Android. */
    static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> under) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        idleUntil(() -> {
            for (Intent i; started[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                started[0] = i.getComponent() == null ? null : i;
            }
            return started[0] != null;
        });
        assertNotNull("no screen was started", started[0]);
        if (under != null) {
            under.pause();
        }
        return open(started[0]);
    }

    /** The top screen has finished: it goes away and the one under it resumes. */
    static void back(ActivityController<? extends Activity> top, ActivityController<? extends Activity> under) {
        top.pause().stop().destroy();
        under.resume();
    }

    /**
     * Taps the first reader the Bluetooth list shows, once it shows one. The system reports the
     * end of a scan that the screen cancelled.
     */
    static void pickReader(Activity bluetoothList) {
        ListView list = bluetoothList.findViewById(R.id.bluetooth_listview);
        idleUntil(() -> {
            if (list.getAdapter().getCount() == 0 && !BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
                bluetoothList.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            }
            return list.getAdapter().getCount() > 0;
        });
        shadowOf(list).performItemClick(0);
    }
}
