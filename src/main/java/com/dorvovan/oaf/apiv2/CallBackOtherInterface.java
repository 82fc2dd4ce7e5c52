package com.dorvovan.oaf.apiv2;

/**
 * File download replies for the caller of RequestOtherInterface.
 */
public interface CallBackOtherInterface {
    void onReceiveDownloadFile(int result);
}
