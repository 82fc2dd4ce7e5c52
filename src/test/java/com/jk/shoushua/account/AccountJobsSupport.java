package com.jk.shoushua.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.jk.shoushua.AppTestSupport;
import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.model.ItemModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import backend.PaymentServer;

/** What the account job tests share: a place for the phone, typing, and the message shown. */
abstract class AccountJobsSupport extends AppTestSupport {

    /** The phone has its permissions and a location fix in a place the location server knows. */
    static void placePhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setLatitude(39.9);
        place.setLongitude(116.4);
        place.setAdminArea("北京市");
        place.setLocality("北京市");
        place.setSubLocality("东城区");
        place.setThoroughfare("长安街");
        AMapLocationClient.addPlace(place);
    }

    /** A merchant with its real-name authentication passed, as the authentication jobs leave it. */
    void registerAuthenticated(String phone) {
        register(phone, "abc12345");
        PaymentServer.User user = server.getUser(phone);
        user.authSts = "01";
        user.name = "张三";
        user.idCardNo = "110101199003071234";
        user.bankNum = "6222020200112233445";
    }

    /** A merchant that has logged in, on the settings screen (mine tab, 设置). */
    static Activity settings(String phone) {
        Activity main = login(phone, "abc12345");
        idleUntil(() -> WalletApplication.getInstance().getValue("UPDATE_AUTH_STATUS") != null);
        return settings(main);
    }

    /** The settings screen, opened from the home screen's mine tab (设置). */
    static Activity settings(Activity main) {
        tap(main, R.id.rbt_mine);
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, R.id.text_setting);
        return next(main);
    }

    /** Waits for the pay-password row to read the text, as it does once the server has answered. */
    static void payRow(Activity settings, String text) {
        ListView rows = settings.findViewById(R.id.list_set);
        idleUntil(() -> text.equals(((ItemModel) rows.getAdapter().getItem(0)).getmText()));
        assertEquals(text, ((ItemModel) rows.getAdapter().getItem(0)).getmText());
    }

    /** Taps a row of the settings list. */
    static void row(Activity settings, int position) {
        ListView rows = settings.findViewById(R.id.list_set);
        rows.performItemClick(null, position, position);
    }

    /** Taps the digits on the screen's number pad. */
    static void keys(Activity screen, String digits) {
        ViewGroup pad = screen.findViewById(R.id.pay_keyboard);
        for (char digit : digits.toCharArray()) {
            for (int r = 0; r < pad.getChildCount(); r++) {
                ViewGroup keyRow = (ViewGroup) pad.getChildAt(r);
                for (int k = 0; k < keyRow.getChildCount(); k++) {
                    if (String.valueOf(digit).equals(((TextView) keyRow.getChildAt(k)).getText().toString())) {
                        keyRow.getChildAt(k).performClick();
                    }
                }
            }
        }
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Does the step, then waits for the dialog it shows (progress aside) once the network has answered. */
    static AlertDialog dialogAfter(Runnable step) {
        int before = ShadowDialog.getShownDialogs().size();
        step.run();
        AlertDialog[] shown = new AlertDialog[1];
        idleUntil(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = before; i < dialogs.size(); i++) {
                if (!(dialogs.get(i) instanceof ProgressDialog)) {
                    shown[0] = (AlertDialog) dialogs.get(i);
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
