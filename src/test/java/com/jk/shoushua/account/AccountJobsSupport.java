package com.jk.shoushua.account;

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
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.jk.shoushua.AppTestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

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

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The dialog shown last, progress aside, once the network has answered. */
    static AlertDialog lastDialog() {
        AlertDialog[] last = new AlertDialog[1];
        idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!(dialog instanceof ProgressDialog)) {
                    last[0] = (AlertDialog) dialog;
                }
            }
            return last[0] != null;
        });
        return last[0];
    }

    static String dialogMessage() {
        return String.valueOf(shadowOf(lastDialog()).getMessage());
    }

    static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
