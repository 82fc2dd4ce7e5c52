package com.dorvovan.oaf.api.display;

/**
 * Display of a Communication.
 */
public interface Display {
}
