/*
 * Public constant holding the plugin's version label.
 */
package com.cylalix.adiplugin;

public class Version {
	public static final String VERSION = "V1.00.00.R3828";
}
