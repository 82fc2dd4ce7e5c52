/*
 * Holds the library version string as a single compile-time constant.
 */
package com.cylalix.d.device;

/**
 * 常量类：版本信息
 */
public class VersionInfo
{
    public final static String version = "V1.00.00.R4089";
}
