package com.dorvovan.oaf.api.emv;

/**
 * EMV access of a Communication.
 */
public interface EmvHandler {
}
