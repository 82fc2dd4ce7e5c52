/*
 * Holds the version string that DeviceFacade.getVersion returns.
 */
package com.cylalix.device;

public class VersionInfo {

	public static final String version = 
	"V1.00.00.R4123";

}
