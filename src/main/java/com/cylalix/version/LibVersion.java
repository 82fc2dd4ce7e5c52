/*
 * Holds a constant library version string, the same value as UsbVersion's.
 */
package com.cylalix.version;

public class LibVersion {

	public static final String version = "V1.00.00.R3430";

}
