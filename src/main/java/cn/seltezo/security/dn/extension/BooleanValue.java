/*
 * Encodes a boolean as an ASN.1 INTEGER, 1 for true and 0 for false, by returning one of two
 * shared constants as its primitive form.
 */
package cn.seltezo.security.dn.extension;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Integer;

public class BooleanValue extends ASN1Object {

    public static final ASN1Integer FALSE = new ASN1Integer(0);

    public static final ASN1Integer TRUE = new ASN1Integer(1);

    ASN1Integer value;

    public BooleanValue(boolean val) {
        this.value = val ? BooleanValue.TRUE : BooleanValue.FALSE;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return this.value;
    }

}
