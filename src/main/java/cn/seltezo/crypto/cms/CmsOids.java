package cn.seltezo.crypto.cms;

import cn.a.a.b.c.i;
import cn.a.a.b.n_2;
import cn.seltezo.crypto.oid.OidConstants;

/**
 * Fields are the same objects as OidConstants.baseOidOne to baseOidSix, so both equals and
 * identity checks match.
 */
public interface CmsOids extends i {

    n_2 dataOid = OidConstants.baseOidOne;  // 1.2.156.10197.6.1.4.2.1 , data标识

    // 1.2.156.10197.6.1.4.2.2，signedData标识
    n_2 signedDataOid = OidConstants.baseOidTwo;

    // 1.2.156.10197.6.1.4.2.3，envelopedData标识
    n_2 envelopedDataOid = OidConstants.baseOidThree;

    // 1.2.156.10197.6.1.4.2.4，digested-Data标识
    n_2 digestedDataOid = OidConstants.baseOidFour;

    // 1.2.156.10197.6.1.4.2.5，encrypted-Data标识
    n_2 encryptedDataOid = OidConstants.baseOidFive;

    // 1.2.156.10197.6.1.4.2.6，authenticatedData标识
    n_2 authenticatedDataOid = OidConstants.baseOidSix;
}
