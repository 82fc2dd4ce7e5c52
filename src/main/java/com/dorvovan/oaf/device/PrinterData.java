package com.dorvovan.oaf.device;

/**
 * One item to print; the print requests have empty bodies.
 */
public class PrinterData {
}
