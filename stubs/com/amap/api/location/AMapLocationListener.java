// Stand-in for the AMap location SDK's listener (see AMapLocationClient for why a stand-in).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
