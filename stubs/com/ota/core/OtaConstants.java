/*
 * Stand-in for the reader maker's OTA engine (com.ota.core, a closed vendor library): the OTA
 * GATT service id and the engine's result codes.
 */
package com.ota.core;

import java.util.UUID;

public class OtaConstants {

    public static final UUID OTA_SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");

    public enum OtaResult {
        OTA_RESULT_SUCCESS,
        OTA_RESULT_FAILURE
    }
}
