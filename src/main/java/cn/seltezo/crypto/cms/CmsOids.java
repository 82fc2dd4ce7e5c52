/*
 * Exposes the six CMS content-type identifiers under arc 1.2.156.10197.6.1.4.2, each the same
 * object as its OidConstants counterpart, next to the standard identifiers inherited from Bouncy
 * Castle's CMSObjectIdentifiers. As interface fields they are implicitly public static final, so
 * implementers see both sets by simple name.
 */
package cn.seltezo.crypto.cms;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import cn.seltezo.crypto.oid.OidConstants;

public interface CmsOids extends CMSObjectIdentifiers {

    ASN1ObjectIdentifier dataOid = OidConstants.baseOidOne;  // 1.2.156.10197.6.1.4.2.1 , data标识

    // 1.2.156.10197.6.1.4.2.2，signedData标识
    ASN1ObjectIdentifier signedDataOid = OidConstants.baseOidTwo;

    // 1.2.156.10197.6.1.4.2.3，envelopedData标识
    ASN1ObjectIdentifier envelopedDataOid = OidConstants.baseOidThree;

    // 1.2.156.10197.6.1.4.2.4，digested-Data标识
    ASN1ObjectIdentifier digestedDataOid = OidConstants.baseOidFour;

    // 1.2.156.10197.6.1.4.2.5，encrypted-Data标识
    ASN1ObjectIdentifier encryptedDataOid = OidConstants.baseOidFive;

    // 1.2.156.10197.6.1.4.2.6，authenticatedData标识
    ASN1ObjectIdentifier authenticatedDataOid = OidConstants.baseOidSix;
}
