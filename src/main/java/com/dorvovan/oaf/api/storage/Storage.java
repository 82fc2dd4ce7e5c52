package com.dorvovan.oaf.api.storage;

/**
 * Record storage of a Communication.
 */
public interface Storage {
}
