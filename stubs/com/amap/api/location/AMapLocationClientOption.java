// Stand-in for the AMap location SDK's options (see AMapLocationClient for why a stand-in).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        mode = locationMode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }

    /** Each startLocation gives one fix here, so once or not is the same. */
    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }

    /** The interval between repeated fixes, which this stand-in does not make. */
    public AMapLocationClientOption setInterval(long interval) {
        return this;
    }

    /** The vendor's cache of network fixes; the host's last known fix stands in for it. */
    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        return this;
    }
}
