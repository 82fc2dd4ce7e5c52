/*
 * Finds the device's position through the AMap client and, when that fails or returns no region
 * names, through the Baidu client, then stores the result for later trade requests. startLocation
 * only builds and configures the AMap client; stopLocation asks for permissions and then starts
 * it, so startLocation must run first. Both listeners write the same keys to WalletApplication and
 * an encrypted tradeAddress to PreferenceStore before notifying the LocationView. One retryCount
 * is shared by both listeners and is reset whenever control moves between providers or gives up.
 */
package com.jk.shoushua.presenter;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.jk.shoushua.R;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.util.DialogHelper;
import com.jk.shoushua.util.Logger;
import com.jk.shoushua.util.PreferenceStore;
import com.jk.shoushua.util.ResourceUtil;
import com.jk.shoushua.util.ToastUtil;

/**
 * 位置信息获取Presenter
 *
 */

public final class LocationPresenter implements com.jk.shoushua.contract.LocationPresenter {
    /**
     * A new client is created on each startBaiduLocation call; BaiduLocationListener calls k() on
     * it when it finishes or gives up.
     */
    public com.baidu.location.e_2 baiduClient = null;//百度定位客户端
    public com.baidu.location.c_2 baiduListener = new BaiduLocationListener();
    private static String TAG = "ad";
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private Context context;
    private LocationView callback;
    /**
     * Failures allowed per provider; a provider is restarted while retryCount is 0, 1 or 2.
     */
    private final int maxRetries = 3;//失败重试次数
    /**
     * Incremented after every failed attempt in either listener, including the attempt that
     * switches provider.
     */
    private int retryCount = 0;

    private String errorLabel = "错误码";
    private String amapError = "";
    private String baiduError = "";

    /**
     * Decides what happens once retries run out: true makes the AMap listener hand over to Baidu,
     * and makes the Baidu listener report the error.
     */
    private static boolean fallbackEnabled = true;

    public LocationPresenter(Context mContext, LocationView mCallback) {
        context = mContext;
        callback = mCallback;
    }


    /**
     * 高德定位结果回调
     */
    AMapLocationListener amapListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            // The progress dialog is closed on every AMap result, success or failure, before any
            // retry starts.
            DialogHelper.dismissProgressDialog();
            Logger.verboseWithTag(TAG, "onLocationChanged");

            Logger.infoWithTag(TAG, "定位完成!");
            StringBuffer loc_result = new StringBuffer();
            // An error code of 0 marks a successful fix in the AMap API; any other value takes the
            // retry path.
            if (loc.getErrorCode() == 0) {
                locationClient.stopLocation();
                //定位成功回调信息，设置相关消息
                loc_result.append("定位类型: " + loc.getLocationType() + "\n");
                loc_result.append("经度: " + loc.getLongitude() + "\n");
                loc_result.append("纬度: " + loc.getLatitude() + "\n");
                loc_result.append("省: " + loc.getProvince() + "\n");
                loc_result.append("市: " + loc.getCity() + "\n");
                loc_result.append("区: " + loc.getDistrict() + "\n");
                loc_result.append("街道: " + loc.getStreet() + "\n");
                loc_result.append("地址: " + loc.getAddress() + "\n");
                loc_result.append("城市编码: " + loc.getCityCode() + "\n");
                loc_result.append("区域编码: " + loc.getAdCode() + "\n");
                Logger.debug("高德定位信息：" + "\n" + loc_result.toString());
                // Joined with commas in the order province, city, district, street, e.g.
                // "P,C,D,S"; a null part becomes the text "null" through string concatenation.
                String tradeAddress = loc.getProvince() + "," + loc.getCity() + "," + loc.getDistrict() + "," + loc.getStreet();
                PreferenceStore.putEncryptedString("tradeAddress", tradeAddress);
                //省、市、区都为空时另外发起百度定位
                if (TextUtils.isEmpty(loc.getProvince()) && TextUtils.isEmpty(loc.getCity()) && TextUtils.isEmpty(loc.getDistrict())) {
                    // The AMap values are still stored and reported below, so a later Baidu result
                    // overwrites the same keys and sends a second callback.
                    startBaiduLocation();
                }
                WalletApplication.getInstance().setValue("tradeAddress", tradeAddress);
                WalletApplication.getInstance().setValue("LOCALPROVINCE", loc.getProvince());
                WalletApplication.getInstance().setValue("LOCALCITY", loc.getCity());
                WalletApplication.getInstance().setValue("LATITUDE", String.valueOf(loc.getLatitude()));
                WalletApplication.getInstance().setValue("LONTITUDE", String.valueOf(loc.getLongitude()));
                callback.onAMapLocation(loc);
            } else {
                //定位失败
                loc_result.append("定位失败" + "\n");
                loc_result.append("错误码:" + loc.getErrorCode() + "\n");
                loc_result.append("错误信息:" + loc.getErrorInfo() + "\n");
                loc_result.append("错误描述:" + loc.getLocationDetail() + "\n");
                // Trace: failures seen at retryCount 0, 1 and 2 restart AMap; the fourth, at 3,
                // stops the client and moves on, and the increment below then leaves retryCount at
                // 1.
                if (retryCount < maxRetries) {
                    locationClient.startLocation();
                } else {
                    locationClient.stopLocation();
                    amapError = "GD:" + loc.getErrorCode();

                    if (fallbackEnabled) {
                        retryCount = 0;
                        startBaiduLocation();
                    } else {
                        retryCount = 0;
                        // With no fallback the message reads "错误码:GD:<code>-" followed by the
                        // Baidu code kept from any earlier run, or nothing.
                        callback.onLocationError(errorLabel + ":" + amapError + "-" + baiduError);
                        DialogHelper.dismissProgressDialog();

                    }
                }

                retryCount++;
            }
            Logger.verboseWithTag(TAG, "" + loc_result.toString());
        }
    };


    @Override
    public void startLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(WalletApplication.getAppContext());
        //设置定位回调监听
        locationClient.setLocationListener(amapListener);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving低功耗模式，Device_Sensors仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置是否只定位一次
        locationOption.setOnceLocation(true);

        //设置定位间隔,单位毫秒
        locationOption.setInterval(1000);
        //设置是否开启缓存
        locationOption.setLocationCacheEnable(true);


        // The options take effect here, but this method does not start the client; stopLocation
        // does that once permissions are granted.
        locationClient.setLocationOption(locationOption);


    }

    //百度定位：设置定位参数并启动
    public void startBaiduLocation() {

        baiduClient = new com.baidu.location.e_2(WalletApplication.getAppContext());
        baiduClient.b(baiduListener);
        // The option object gets fixed settings, among them the string "bd09ll" and 1000, and is
        // passed to the client through a() before i() is called.
        com.baidu.location.g option = new com.baidu.location.g();
        option.a(com.baidu.location.g.a_2.Hight_Accuracy);
        option.a("bd09ll");
        option.b(1000);
        option.a(true);
        option.b(true);
        option.c(true);
        option.e(true);
        option.g(true);
        option.j(false);
        option.i(false);
        option.k(false);

        baiduClient.a(option);
        baiduClient.i();


    }

    @Override
    public void stopLocation() {
        // Shows a progress dialog and asks for coarse location and storage permissions; on grant
        // it starts the AMap client, and locationClient stays null until startLocation has run.
        DialogHelper.showProgressDialog(context, ResourceUtil.getString(context, R.string.location_ing));
        com.tbruyelle.rxpermissions.RxPermissions.getInstance(WalletApplication.getAppContext())
                .request(
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    // On denial the dialog is dismissed and a toast is shown, and no location is attempted.
                    if (!granted) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.show(context, ResourceUtil.getString(context, R.string.location_Permissions_tip), 1);
                    } else {
                        DialogHelper.showProgressDialog(context, ResourceUtil.getString(context, R.string.operation_ing));
                        locationClient.startLocation();
                    }
                });
    }

    /**
     * Receives Baidu results through a(); as an inner class it shares retryCount, maxRetries and
     * the error strings with the AMap listener.
     */
    public class BaiduLocationListener implements com.baidu.location.c_2 {
        @Override
        //百度定位结果回调
        public void a(BDLocation mapLocation) {
            // A null result, or one whose u() value is 167, is ignored without touching retryCount
            // or the dialog.
            if (mapLocation == null || mapLocation.u() == 167) {
                return;
            }
            StringBuffer sb = new StringBuffer(256);
            sb.append("BD-定位类型: " + mapLocation.u() + "\n");
            sb.append("BD-经度: " + mapLocation.getLongitude() + "\n");
            sb.append("BD-纬度: " + mapLocation.getLatitude() + "\n");
            sb.append("BD-省: " + mapLocation.getProvince() + "\n");
            sb.append("BD-市: " + mapLocation.getCity() + "\n");
            sb.append("BD-区: " + mapLocation.getDistrict() + "\n");
            sb.append("BD-街道: " + mapLocation.J() + "\n");
            sb.append("BD-地址: " + mapLocation.C() + "\n");
            Logger.debug("百度定位： " + sb.toString());

            String province = mapLocation.getProvince();
            String city = mapLocation.getCity();
            String district = mapLocation.getDistrict();
            String street = mapLocation.J();
            // The AMap check needs all three names empty; here a single missing province, city or
            // district counts as a failure and is retried.
            if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
                Logger.debug("mapLocation-百度开始第【" + retryCount + "】次定位");
                if (retryCount < maxRetries) {
                    startBaiduLocation();
                } else {
                    baiduClient.k();
                    baiduError = "BD_LTC:" + mapLocation.u();

                    // With fallbackEnabled true the chain ends here. For example, codes 12 and 62
                    // give "错误码:GD:12-BD_LTC:62", and when Baidu was started after an AMap success
                    // with empty names the message is "错误码:-BD_LTC:62".
                    if (fallbackEnabled) {
                        retryCount = 0;
                        callback.onLocationError(errorLabel + ":" + amapError + "-" + baiduError);
                        DialogHelper.dismissProgressDialog();
                    } else {
                        retryCount = 0;
                        // With fallbackEnabled false, control returns to the AMap client with the
                        // count reset.
                        locationClient.startLocation();
                    }
                }

                retryCount++;

                return;
            }
            // Same comma-joined format and keys as the AMap path, so whichever provider answers
            // last sets the stored address.
            String tradeAddress = mapLocation.getProvince() + "," + mapLocation.getCity() + "," + mapLocation.getDistrict() + "," + mapLocation.J();
            PreferenceStore.putEncryptedString("tradeAddress", tradeAddress);
            WalletApplication.getInstance().setValue("tradeAddress", tradeAddress);
            WalletApplication.getInstance().setValue("LOCALPROVINCE", mapLocation.getProvince());
            WalletApplication.getInstance().setValue("LOCALCITY", mapLocation.getCity());
            WalletApplication.getInstance().setValue("LATITUDE", String.valueOf(mapLocation.getLatitude()));
            WalletApplication.getInstance().setValue("LONTITUDE", String.valueOf(mapLocation.getLongitude()));

            baiduClient.k();
            callback.onBDLocation(mapLocation);
        }
    }

}
