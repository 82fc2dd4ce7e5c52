package com.jk.shoushua.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What the authentication job tests share: a merchant logged in from the program's start, a
 * reader bonded and bound, screens opened and paused as Android does, and the SMS the phone got.
 */
public abstract class AuthJobSupport extends AppTestSupport {
    static final String PHONE = "13800000018";
    static final String ID_NUMBER = "110101199003071233";
    static final String CREDIT_PAN = "4380880000000007";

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
    }

    void loggedIn() {
        register(PHONE, "abc12345");
        main = login(PHONE, "abc12345");
    }

    /** A Dspread reader with this SN, bonded under its Bluetooth name and bound to the merchant. */
    void reader(String sn) {
        com.dspread.xpos.QPOSService.setUp(sn, "A36");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("QPOS-A36");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
    }

    void bound(String serial) {
        RequestModel.BindDevice bind = new RequestModel.BindDevice();
        bind.setTOKEN_ID((String) WalletApplication.getInstance().getValue("TOKEN_ID"));
        bind.setMercId(server.getUser(PHONE).mercId);
        bind.setFactSn(serial);
        bind.setFactId("A36");
        call(bind);
    }

    /** The SMS code the backend sent to the phone. */
    String sms(String phone) {
        return ((Map<String, String>) ReflectionHelpers.getField(server, "smsCodes")).get(phone);
    }


    /** Waits for the app to start its next screen; the one under it pauses. */
    static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> under) {
        Intent next = started();
        if (under != null) {
            under.pause();
        }
        return open(next);
    }

    static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        idleUntil(() -> {
            for (Intent i; started[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                started[0] = i.getComponent() == null ? null : i;
            }
            return started[0] != null;
        });
        assertNotNull("no screen was started", started[0]);
        return started[0];
    }

    /** Taps the first reader the Bluetooth list shows. */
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

    /** The mine tab's grid entry at this position, tapped. */
    void tapMine(int position) {
        ((RadioGroup) main.findViewById(R.id.bottomRg)).getChildAt(1).performClick();
        // the items do nothing until the tab has the merchant's authentication status
        idleUntil(() -> main.findViewById(R.id.list_more) != null
                && (Integer) ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mineFragment"), "authMode") != -1);
        AdapterView<?> grid = main.findViewById(R.id.list_more);
        int headerRow = ReflectionHelpers.getField(grid, "columns");
        grid.performItemClick(null, position + headerRow, position);
    }

    /** Reads the credit card on the reader the user picks from the list the screen opens. */
    static void readCard(ActivityController<? extends Activity> screen) throws InterruptedException {
        screen.get().findViewById(R.id.button_auth_get_card_number).performClick();
        ActivityController<? extends Activity> list = follow(screen);
        com.dspread.xpos.QPOSService.insertCard(CREDIT_PAN, CREDIT_PAN + "=25121010000012345", null, "2512", null, null, null);
        pickReader(list.get());
        // The list finishes and the screen under it resumes at once, as on Android.
        for (int i = 0; i < 1000 && !list.get().isFinishing(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        list.pause().stop().destroy();
        screen.resume();
        TextView card = screen.get().findViewById(R.id.text_bank_card);
        idleUntil(() -> CREDIT_PAN.equals(card.getText().toString()));
        assertEquals(CREDIT_PAN, card.getText().toString());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for a dialog with this message and taps its positive button. */
    static void confirm(String message) {
        AlertDialog[] dialog = new AlertDialog[1];
        idleUntil(() -> {
            dialog[0] = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return dialog[0] != null && dialog[0].isShowing() && message.equals(String.valueOf(shadowOf(dialog[0]).getMessage()));
        });
        dialog[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
