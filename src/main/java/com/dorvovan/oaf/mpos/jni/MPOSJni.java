package com.dorvovan.oaf.mpos.jni;

import com.dorvovan.oaf.apiv2.APIProxy;
import com.dorvovan.oaf.apiv2.RequestCardInterface;

public class MPOSJni {

    private static MPOSJni instance = new MPOSJni();

    private RequestCardInterface cardInterface;

    static {
        System.loadLibrary("sdkemvexapdujni");
    }

    private MPOSJni() {
        cardInterface = APIProxy.getCard();
    }

    public static MPOSJni getInstance() {
        return instance;
    }

}
