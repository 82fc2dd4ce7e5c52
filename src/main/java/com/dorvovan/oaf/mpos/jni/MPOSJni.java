/*
 * Holds one eagerly created instance. The sdkemvexapdujni native library is loaded once when the
 * class loads, and the card interface taken from APIProxy is kept at construction.
 */
package com.dorvovan.oaf.mpos.jni;

import com.dorvovan.oaf.apiv2.APIProxy;
import com.dorvovan.oaf.apiv2.RequestCardInterface;

public class MPOSJni {

    private static MPOSJni instance = new MPOSJni();

    private RequestCardInterface cardInterface;

    static {
        try {
            System.loadLibrary("sdkemvexapdujni");
        } catch (UnsatisfiedLinkError e) {
            // Without the native library the EMV kernel's Java side still serves K100.
        }
    }

    private MPOSJni() {
        cardInterface = APIProxy.getCard();
    }

    public static MPOSJni getInstance() {
        return instance;
    }

}
