package com.jk.shoushua.reader;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;

import com.cylalix.adiplugin.AdiConnector;
import com.cylalix.bluetooth.manage.util.BluetoothState;
import com.cylalix.device.TyDevice;
import com.jk.shoushua.AppTestSupport;
import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.util.ActivityStack;
import com.jk.shoushua.widget.signature.PaintView;
import com.torrofen.devicelibrary.manager.PosManager;
import com.torrofen.devicelibrary.utils.BluetoothHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.PaymentServer;
import cn.passguard.PassGuardEdit;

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
        // a fresh process: the Cylalix SDK's singletons and link state
        ReflectionHelpers.setStaticField(TyDevice.class, "instance", null);
        ReflectionHelpers.setStaticField(com.cylalix.bluetooth.manage.util.BluetoothHelper.class, "bluetoothAdapter",
                BluetoothAdapter.getDefaultAdapter());
        BluetoothState.connected = false;
        ReflectionHelpers.setStaticField(AdiConnector.class, "connected", false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The screens are closed and the reader SDKs left as a fresh process has them, for the tests after. */
    @After
    public void closeScreensAndDevices() {
        closeScreens();
        freshDevices();
    }

    /**
     * A merchant who has passed the real-name check (and swiped the card, when swiped), has a
     * settlement card and the reader with this serial bound (none for null), logged in; the main
     * screen has loaded the account.
     */
    void loggedIn(boolean swiped, String readerSerial) {
        merchant(swiped, readerSerial);
        logIn();
    }

    void merchant(boolean swiped, String readerSerial) {
        register(PHONE, "abc12345");
        PaymentServer.User user = server.getUser(PHONE);
        user.name = "张三";
        user.idCardNo = "110101199003071234";
        user.bankNum = PAN;
        user.authSts = "01";
        user.swingCard = swiped;
        Map<String, String> card = new HashMap<>();
        card.put("cardNo", "6217001234567890123");
        card.put("cardId", "1");
        card.put("defaultFlg", "1");
        user.cards.add(card);
        if (readerSerial != null) {
            Map<String, String> reader = new HashMap<>();
            reader.put("serial", readerSerial);
            reader.put("model", "reader");
            reader.put("bindTime", "2026-12-01 10:00:00");
            user.readers.add(reader);
        }
    }

    void logIn() {
        main = login(PHONE, "abc12345");
        WalletApplication values = WalletApplication.getInstance();
        idleUntil(() -> values.getValue("UPDATE_ACCOUNT_PROFILE") != null && values.getValue("UPDATE_AUTH_STATUS") != null
                && values.getValue("device_status_code") != null);
    }

    /** The reader bonded under this Bluetooth name, as the Bluetooth settings leave it. */
    static void bond(String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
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

    /** The message of the dialog that shows now, if any. */
    static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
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

    /** The screen that follows `top`, which finishes as it starts it. */
    static ActivityController<? extends Activity> replace(ActivityController<? extends Activity> top) {
        ActivityController<? extends Activity> next = follow(top);
        top.stop().destroy();
        return next;
    }

    /** On the trade screen, once the card is read: the PIN keyed on the phone's keypad. */
    static void enterPin(Activity trade, String pin) {
        PassGuardEdit field = trade.findViewById(R.id.it_pay_for_passguardedit);
        idleUntil(field::e);
        field.setText(pin);
        field.b();
    }

    /** From the trade screen, once it asks for the signature: sign and confirm; the confirm screen. */
    static ActivityController<? extends Activity> signAndConfirm(ActivityController<? extends Activity> trade) {
        ActivityController<? extends Activity> signature = follow(trade);
        PaintView pad = signature.get().findViewById(R.id.auth_signature_canvas);
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 30, 0));
        signature.get().findViewById(R.id.confirm_btn).performClick();
        idleUntil(() -> signature.get().isFinishing());
        back(signature, trade);
        ActivityController<? extends Activity> confirm = follow(trade);
        Button ok = confirm.get().findViewById(R.id.confirm_btn);
        idleUntil(ok::isEnabled);
        ok.performClick();
        return confirm;
    }
}
