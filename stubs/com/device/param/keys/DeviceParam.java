// Stand-in for the terminal parameter keys (com.device.param.keys.DeviceParam) that the MoreFun SDK's
// BluetoothManager names; no served package has it. Each key is the POS API's DeviceParamCode of that name.
package com.device.param.keys;

import com.pos.api.device.DeviceParamCode;

public class DeviceParam {
    public static final DeviceParamCode DeviceParamTrmnlNo = DeviceParamCode.DeviceParamTrmnlNo;
}
