/*
 * Holds a constant version string for the USB package.
 */
package com.cylalix.usb.util;

public class UsbVersion {

	public static final String version = "V1.00.00.R3430";

}
