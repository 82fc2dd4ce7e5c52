/*
 * Callback contract for card results, adding MAC-result and EMV-error notifications to inherited
 * card callbacks.
 */
package com.dorvovan.oaf.xdjk_apiv2;

import com.dorvovan.oaf.apiv2_extend.CallBackCardInterface_Extend;
import com.dorvovan.oaf.device.Ryx_ResultVar;

public interface OnResponseCard extends CallBackCardInterface_Extend {

    void onReceiveCalcMac(Ryx_ResultVar ResultVar);

    void onEmvProcessError();
}
