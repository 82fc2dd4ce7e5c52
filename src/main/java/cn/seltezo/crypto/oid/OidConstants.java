package cn.seltezo.crypto.oid;

import cn.a.a.b.n_2;

/**
 * Fields are implicitly public static final, and CmsOids reuses the CMS ones by reference, so
 * edits here change both.
 */
public interface OidConstants {
    n_2 rootOid = new n_2("1.2.156.10197.1");
    n_2 branchOid = new n_2("1.2.156.10197.4.3");

    /**
     * Each child is rootOid extended by one arc, so "100" gives 1.2.156.10197.1.100.
     */
    n_2 oid100 = rootOid.b("100");//1.2.156.10197.1.100
    n_2 oid101 = rootOid.b("101");//1.2.156.10197.1.101
    n_2 oid102 = rootOid.b("102");//1.2.156.10197.1.102
    n_2 oid103 = rootOid.b("103");//1.2.156.10197.1.103
    n_2 oid104 = rootOid.b("104");//1.2.156.10197.1.104

    n_2 oid105 = rootOid.b("105");//1.2.156.10197.1.105
    n_2 oid106 = rootOid.b("106");//1.2.156.10197.1.106

    n_2 oid200 = rootOid.b("200");//1.2.156.10197.1.200
    n_2 oid201 = rootOid.b("201");

    n_2 oid300 = rootOid.b("300");     //1.2.156.10197.1.300
    n_2 oid301 = rootOid.b("301");     //1.2.156.10197.1.301
    n_2 oid302 = rootOid.b("302");     //1.2.156.10197.1.302
    n_2 oid310 = rootOid.b("310");

    n_2 oid400 = rootOid.b("400");     //1.2.156.10197.1.400
    n_2 oid401 = rootOid.b("401");     //1.2.156.10197.1.401

    n_2 oid410 = rootOid.b("410");     //1.2.156.10197.1.410
    n_2 oid411 = rootOid.b("411");     //1.2.156.10197.1.411

    n_2 oid500 = rootOid.b("500");
    n_2 oid501 = rootOid.b("501");
    n_2 oid502 = rootOid.b("502");
    n_2 oid503 = rootOid.b("503");
    n_2 oid504 = rootOid.b("504");
    n_2 oid505 = rootOid.b("505");
    n_2 oid506 = rootOid.b("506");

    //CMS
    n_2 baseOid = new n_2("1.2.156.10197.6.1.4.2");
    /**
     * Relies on baseOid's string form being the dotted OID, so baseOid + ".1" gives
     * 1.2.156.10197.6.1.4.2.1.
     */
    n_2 baseOidOne = new n_2(baseOid + ".1");  // 1.2.156.10197.6.1.4.2.1 , data标识

    // 1.2.156.10197.6.1.4.2.2，signedData标识
    n_2 baseOidTwo = new n_2(baseOid + ".2");

    // 1.2.156.10197.6.1.4.2.3，envelopedData标识
    n_2 baseOidThree = new n_2(baseOid + ".3");

    // 1.2.156.10197.6.1.4.2.4，digested-Data标识
    n_2 baseOidFour = new n_2(baseOid + ".4");

    // 1.2.156.10197.6.1.4.2.5，encrypted-Data标识
    n_2 baseOidFive = new n_2(baseOid + ".5");

    // 1.2.156.10197.6.1.4.2.6，authenticatedData标识
    n_2 baseOidSix = new n_2(baseOid + ".6");


}
