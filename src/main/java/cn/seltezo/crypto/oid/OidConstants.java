/*
 * Defines object identifiers as interface constants: two root arcs, numbered children of
 * 1.2.156.10197.1 and six CMS content-type identifiers under 1.2.156.10197.6.1.4.2, which CmsOids
 * re-exports. Fields initialize in textual order, so each arc must be declared before the
 * constants derived from it.
 */
package cn.seltezo.crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface OidConstants {
    /**
     * Both roots are parsed from dotted strings; a malformed string would throw when the interface
     * initializes.
     */
    ASN1ObjectIdentifier rootOid = new ASN1ObjectIdentifier("1.2.156.10197.1");
    ASN1ObjectIdentifier branchOid = new ASN1ObjectIdentifier("1.2.156.10197.4.3");

    /**
     * branch appends one arc, so this yields 1.2.156.10197.1.100; no constant here derives from
     * branchOid.
     */
    ASN1ObjectIdentifier oid100 = rootOid.branch("100");//1.2.156.10197.1.100
    ASN1ObjectIdentifier oid101 = rootOid.branch("101");//1.2.156.10197.1.101
    ASN1ObjectIdentifier oid102 = rootOid.branch("102");//1.2.156.10197.1.102
    ASN1ObjectIdentifier oid103 = rootOid.branch("103");//1.2.156.10197.1.103
    ASN1ObjectIdentifier oid104 = rootOid.branch("104");//1.2.156.10197.1.104

    ASN1ObjectIdentifier oid105 = rootOid.branch("105");//1.2.156.10197.1.105
    ASN1ObjectIdentifier oid106 = rootOid.branch("106");//1.2.156.10197.1.106

    ASN1ObjectIdentifier oid200 = rootOid.branch("200");//1.2.156.10197.1.200
    /**
     * Gives 1.2.156.10197.1.201; the uncommented siblings follow the same pattern, e.g. 310 and
     * 500 through 506.
     */
    ASN1ObjectIdentifier oid201 = rootOid.branch("201");

    ASN1ObjectIdentifier oid300 = rootOid.branch("300");     //1.2.156.10197.1.300
    ASN1ObjectIdentifier oid301 = rootOid.branch("301");     //1.2.156.10197.1.301
    ASN1ObjectIdentifier oid302 = rootOid.branch("302");     //1.2.156.10197.1.302
    ASN1ObjectIdentifier oid310 = rootOid.branch("310");

    ASN1ObjectIdentifier oid400 = rootOid.branch("400");     //1.2.156.10197.1.400
    ASN1ObjectIdentifier oid401 = rootOid.branch("401");     //1.2.156.10197.1.401

    ASN1ObjectIdentifier oid410 = rootOid.branch("410");     //1.2.156.10197.1.410
    ASN1ObjectIdentifier oid411 = rootOid.branch("411");     //1.2.156.10197.1.411

    ASN1ObjectIdentifier oid500 = rootOid.branch("500");
    ASN1ObjectIdentifier oid501 = rootOid.branch("501");
    ASN1ObjectIdentifier oid502 = rootOid.branch("502");
    ASN1ObjectIdentifier oid503 = rootOid.branch("503");
    ASN1ObjectIdentifier oid504 = rootOid.branch("504");
    ASN1ObjectIdentifier oid505 = rootOid.branch("505");
    ASN1ObjectIdentifier oid506 = rootOid.branch("506");

    //CMS
    ASN1ObjectIdentifier baseOid = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2");
    /**
     * Built from baseOid's dotted string form plus a suffix, which gives the same value as
     * baseOid.branch("1").
     */
    ASN1ObjectIdentifier baseOidOne = new ASN1ObjectIdentifier(baseOid + ".1");  // 1.2.156.10197.6.1.4.2.1 , data标识

    // 1.2.156.10197.6.1.4.2.2，signedData标识
    ASN1ObjectIdentifier baseOidTwo = new ASN1ObjectIdentifier(baseOid + ".2");

    // 1.2.156.10197.6.1.4.2.3，envelopedData标识
    ASN1ObjectIdentifier baseOidThree = new ASN1ObjectIdentifier(baseOid + ".3");

    // 1.2.156.10197.6.1.4.2.4，digested-Data标识
    ASN1ObjectIdentifier baseOidFour = new ASN1ObjectIdentifier(baseOid + ".4");

    // 1.2.156.10197.6.1.4.2.5，encrypted-Data标识
    ASN1ObjectIdentifier baseOidFive = new ASN1ObjectIdentifier(baseOid + ".5");

    // 1.2.156.10197.6.1.4.2.6，authenticatedData标识
    ASN1ObjectIdentifier baseOidSix = new ASN1ObjectIdentifier(baseOid + ".6");


}
