// Stand-in for the AMap location SDK's client. The served SDK (com.amap.api:location) was tried
// under Robolectric: without its servers it never calls back at all, so no fix and no error ever
// reach the app. This one answers each startLocation, on the main thread, from the host: the last
// known fix of the host's LocationManager (GPS only in Device_Sensors mode), and the province,
// city, district and street of the nearest place that the location server knows (addPlace, from
// a test or the program's start). Coordinates stay WGS-84.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable answer = this::answer;

    /** The places that the location server knows; a fix gets the address of the nearest one. */
    private static final List<Address> PLACES = new ArrayList<>();

    public static void addPlace(Address place) {
        PLACES.add(place);
    }

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener locationListener) {
        listener = locationListener;
    }

    public void setLocationOption(AMapLocationClientOption locationOption) {
        option = locationOption;
    }

    public void startLocation() {
        main.post(answer);
    }

    public void stopLocation() {
        main.removeCallbacks(answer);
    }

    private void answer() {
        AMapLocation result;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            result = failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "location permission missing");
        } else {
            Location fix = lastKnown();
            if (fix == null) {
                result = failure(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location fix");
            } else {
                result = new AMapLocation(fix);
                result.locationType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                        ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_CELL;
                if (option.needAddress) {
                    fillAddress(result);
                }
            }
        }
        if (listener != null) {
            listener.onLocationChanged(result);
        }
    }

    private AMapLocation failure(int code, String info) {
        AMapLocation result = new AMapLocation("lbs");
        result.errorCode = code;
        result.errorInfo = info;
        return result;
    }

    @SuppressWarnings("MissingPermission")
    private Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = option.mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors
                ? java.util.Collections.singletonList(LocationManager.GPS_PROVIDER) : manager.getProviders(true);
        Location best = null;
        for (String provider : providers) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                best = fix;
            }
        }
        return best;
    }

    private void fillAddress(AMapLocation location) {
        Address place = nearest(location.getLatitude(), location.getLongitude());
        if (place != null) {
            location.province = place.getAdminArea();
            location.city = place.getLocality();
            location.district = place.getSubLocality();
            location.street = place.getThoroughfare();
            location.address = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null;
            location.adCode = place.getPostalCode();
        }
    }

    private static Address nearest(double latitude, double longitude) {
        Address best = null;
        float bestDistance = Float.MAX_VALUE;
        float[] distance = new float[1];
        for (Address place : PLACES) {
            Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), distance);
            if (distance[0] < bestDistance) {
                best = place;
                bestDistance = distance[0];
            }
        }
        return best;
    }
}
