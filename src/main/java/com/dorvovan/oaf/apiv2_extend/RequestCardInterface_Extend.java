package com.dorvovan.oaf.apiv2_extend;

import com.dorvovan.oaf.apiv2.RequestCardInterface;

/**
 * Card requests with the extended callbacks.
 */
public interface RequestCardInterface_Extend extends RequestCardInterface {
}
