// Stand-in for the Baidu location SDK's client (Baidu location is not served; it locates through
// Baidu's servers), under the caller's names. Each start is answered once, on the main thread,
// from the host: the last known fix of the host's LocationManager (GPS only in Device_Sensors
// mode) and the province, city, district and street of the nearest place that Baidu's server
// knows (addPlace, from a test or the program's start). Coordinates stay WGS-84.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class e_2 {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<c_2> listeners = new ArrayList<>();
    private g option = new g();
    private final Runnable answer = this::answer;

    /** The places that Baidu's server knows; a fix gets the address of the nearest one. */
    private static final List<Address> PLACES = new ArrayList<>();

    public static void addPlace(Address place) {
        PLACES.add(place);
    }

    public e_2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** registerLocationListener */
    public void b(c_2 listener) {
        listeners.add(listener);
    }

    /** setLocOption */
    public void a(g locationOption) {
        option = locationOption;
    }

    /** start */
    public void i() {
        main.post(answer);
    }

    /** stop */
    public void k() {
        main.removeCallbacks(answer);
    }

    private void answer() {
        BDLocation result = new BDLocation();
        Location fix = lastKnown();
        if (fix != null) {
            result.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            result.latitude = fix.getLatitude();
            result.longitude = fix.getLongitude();
            fillAddress(result);
        }
        for (c_2 listener : new ArrayList<>(listeners)) {
            listener.a(result);
        }
    }

    @SuppressWarnings("MissingPermission")
    private Location lastKnown() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = option.mode == g.a_2.Device_Sensors
                ? Collections.singletonList(LocationManager.GPS_PROVIDER) : manager.getProviders(true);
        Location best = null;
        for (String provider : providers) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                best = fix;
            }
        }
        return best;
    }

    private void fillAddress(BDLocation location) {
        Address best = null;
        float bestDistance = Float.MAX_VALUE;
        float[] distance = new float[1];
        for (Address place : PLACES) {
            Location.distanceBetween(location.latitude, location.longitude, place.getLatitude(), place.getLongitude(), distance);
            if (distance[0] < bestDistance) {
                best = place;
                bestDistance = distance[0];
            }
        }
        if (best != null) {
            location.province = best.getAdminArea();
            location.city = best.getLocality();
            location.district = best.getSubLocality();
            location.street = best.getThoroughfare();
            location.address = best.getMaxAddressLineIndex() >= 0 ? best.getAddressLine(0) : null;
        }
    }
}
