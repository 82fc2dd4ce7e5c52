package com.dorvovan.oaf.api.iccard;

/**
 * Contact IC card access of a Communication.
 */
public interface ICCardHandler {
}
