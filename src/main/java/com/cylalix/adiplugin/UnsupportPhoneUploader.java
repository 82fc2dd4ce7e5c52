/*
 * Background thread that reports a failed audio connection; the value stored as mac is the model
 * number from connectAudio and is sent as deviceType.
 */
package com.cylalix.adiplugin;

import android.util.Log;

final class UnsupportPhoneUploader extends Thread {
    final String mac;

    UnsupportPhoneUploader(String mac_) {
        mac = mac_;
    }

    @Override
    public void run() {
        String uploadResult = AdiConnector.uploadUnsupportPhone("1", mac,
                "http://203.0.113.10:5001/DeviceConfigsServer/uploadUnsupportPhone");
        Log.d(AdiConnector.tag, "上传音频连接失败的手机信息到服务器：" + uploadResult);

    }

}
