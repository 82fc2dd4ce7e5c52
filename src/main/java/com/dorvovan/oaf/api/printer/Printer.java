package com.dorvovan.oaf.api.printer;

/**
 * Printer of a Communication.
 */
public interface Printer {
}
