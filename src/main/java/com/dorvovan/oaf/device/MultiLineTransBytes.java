package com.dorvovan.oaf.device;

/**
 * Display request bytes: the same layout as the api's MultiLineTransBytes.
 */
public class MultiLineTransBytes extends com.dorvovan.oaf.api.display.MultiLineTransBytes {
}
