package com.dorvovan.oaf.xdjk_apiv2;

import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.await;
import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvovan.oaf.apiv2.CallBackDeviceInterface;
import com.dorvovan.oaf.apiv2.RequestDeviceInterface;
import com.dorvovan.oaf.device.DeviceInfo;
import com.dorvovan.standin.XgdReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceJobsTest {

    @Test
    public void connectsAndReadsDeviceInfoAndBattery() throws Exception {
        XgdReader reader = XgdLink.connect();
        assertTrue(XgdLink.blueTooth.requestBlueToothConnectedState());
        RequestDeviceInterface device = XDJK_APIProxy.getDevice(record(CallBackDeviceInterface.class));

        device.requestDeviceInfo();
        DeviceInfo info = (DeviceInfo) await("onReceiveDeviceInfo")[0];
        assertEquals(reader.sn, info.getSn());
        assertEquals("K100-FW-2.0", info.getFirmwareVersion());

        reader.batteryLow = true;
        device.onRequestBatteryState();
        assertEquals(1, await("onReceiveBatteryState")[0]);
    }
}
