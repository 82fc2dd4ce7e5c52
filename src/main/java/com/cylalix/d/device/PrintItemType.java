/*
 * Holds the string keys that name each kind of print item, one static field per kind.
 */
package com.cylalix.d.device;

/**
 * 常量类：印打项类型
 */
public class PrintItemType {
	public static String barcode = "BARCODE";
	public static String qrcode = "QRCODE";
	public static String words = "WORDS";
	public static String picture = "PICTURE";
	public static String salesSlipLogo = "SALESSLIPLOGO";
}
