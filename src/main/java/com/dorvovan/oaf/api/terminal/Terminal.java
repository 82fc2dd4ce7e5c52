package com.dorvovan.oaf.api.terminal;

/**
 * Terminal access of a Communication.
 */
public interface Terminal {
}
