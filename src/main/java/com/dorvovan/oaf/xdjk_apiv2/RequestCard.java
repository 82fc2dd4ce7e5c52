/*
 * Card-request contract adding a MAC call and a three-argument card check to inherited requests.
 */
package com.dorvovan.oaf.xdjk_apiv2;

import com.dorvovan.oaf.apiv2_extend.RequestCardInterface_Extend;

public interface RequestCard extends RequestCardInterface_Extend {

    void calculationMAC(byte[] inputdata);

    void requestCheckCard(int i, int iTimeoutSec, int iSupportCardTypes);
}
