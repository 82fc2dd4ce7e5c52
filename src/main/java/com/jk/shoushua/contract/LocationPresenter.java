/*
 * Starts and stops location updates. The view receives an AMapLocation or a BDLocation, each on
 * its own callback, or an error message.
 */
package com.jk.shoushua.contract;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;

public interface LocationPresenter {
    void startLocation();

    void stopLocation();

    interface LocationView {
        void onAMapLocation(AMapLocation location);

        void onBDLocation(BDLocation location);

        void onLocationError(String message);
    }
}
