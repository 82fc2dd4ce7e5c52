package com.dorvovan.oaf.xdjk_apiv2;

import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.await;
import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.calls;
import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static com.dorvovan.oaf.xdjk_apiv2.XgdLink.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvovan.oaf.api.display.DisplayContentEntity;
import com.dorvovan.oaf.api.display.DisplayDirectEnum;
import com.dorvovan.oaf.api.display.DisplayModeEnum;
import com.dorvovan.oaf.apiv2.CallBackDeviceInterface;
import com.dorvovan.oaf.apiv2.CallBackOtherInterface;
import com.dorvovan.oaf.device.MultiLineAttributes;
import com.dorvovan.oaf.mpos.OtherAPI;
import com.dorvovan.oaf.apiv2.RequestDeviceInterface;
import com.dorvovan.oaf.device.DeviceInfo;
import com.dorvovan.standin.XgdReader;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;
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

    @Test
    public void resetsShowsLinesAndDisconnects() throws Exception {
        XgdReader reader = XgdLink.connect();
        RequestDeviceInterface device = XDJK_APIProxy.getDevice(record(CallBackDeviceInterface.class));
        device.requestResetMPos();
        until(() -> reader.resets == 1);

        device.onShowMultiLine(new MultiLineAttributes(30, Arrays.asList(
                new DisplayContentEntity(1, DisplayModeEnum.POSITIVE_DISPLAY, DisplayDirectEnum.ALIGN_CENTER_DISPLAY, "请刷卡"))));
        assertEquals(true, await("onReceiveShowMultiLine")[0]);
        assertEquals(Arrays.asList("请刷卡"), reader.display);

        XgdLink.blueTooth.requestDisConnectBlueTooth(org.ble.BleConstants.ConnectType.SPP);
        await("onReceiveDeviceDisConnected");
        assertFalse(XgdLink.blueTooth.requestBlueToothConnectedState());
    }

    @Test
    public void updatesFirmwareAndDownloadsAFile() throws Exception {
        XgdReader reader = XgdLink.connect();
        byte[] image = new byte[10 * 1024 + 100];
        new Random(1).nextBytes(image);
        File bin = new File(System.getProperty("java.io.tmpdir"), "k200fw.bin");
        FileOutputStream out = new FileOutputStream(bin);
        out.write(image);
        out.close();
        XDJK_APIProxy.getDevice(record(CallBackDeviceInterface.class)).onUpdatePosAppAndFirmware(bin.getPath());
        assertEquals(0, await("onReceiveUpdatePosAppAndFirmware")[0]);
        assertArrayEquals(image, reader.firmware.toByteArray());

        OtherAPI other = new OtherAPI();
        other.setCallback(record(CallBackOtherInterface.class));
        other.requestDownloadFile(1, bin.getPath());
        assertEquals(0, await("onReceiveDownloadFile")[0]);
        assertEquals(bin.getName(), reader.fileName);
        assertArrayEquals(image, reader.file.toByteArray());
        // the same file again through the same OtherAPI
        calls.remove("onReceiveDownloadFile");
        other.requestDownloadFile(1, bin.getPath());
        assertEquals(0, await("onReceiveDownloadFile")[0]);
        assertArrayEquals(image, reader.file.toByteArray());
        // a reader with no room refuses the file
        reader.full = true;
        calls.remove("onReceiveDownloadFile");
        other.requestDownloadFile(1, bin.getPath());
        assertEquals(1, await("onReceiveDownloadFile")[0]);
        reader.full = false;

        // a file too small to be firmware is refused, also after an update went through
        File small = new File(System.getProperty("java.io.tmpdir"), "small.bin");
        out = new FileOutputStream(small);
        out.write(new byte[2000]);
        out.close();
        calls.remove("onReceiveUpdatePosAppAndFirmware");
        XDJK_APIProxy.getDevice(record(CallBackDeviceInterface.class)).onUpdatePosAppAndFirmware(small.getPath());
        assertEquals(1, await("onReceiveUpdatePosAppAndFirmware")[0]);
    }
}
