package com.torrofen.devicelibrary.model;

import java.io.Serializable;

/**
 * Device settings kept by PosDevice.
 */
public class DeviceConfig implements Serializable {
}
