/*
 * Wraps an ASN.1 integer as a CHOICE under context tag 1 or 2. getInstance reads both tag numbers
 * implicitly, and toASN1Primitive writes the value back implicitly under the same tag number, so a
 * decoded value re-encodes with its tag unchanged.
 */
package cn.seltezo.security.dn.extension;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.ASN1Integer;

public class TaggedValue extends ASN1Object implements ASN1Choice {

    public static final int TAG_EXPLICIT = 1;

    public static final int TAG_IMPLICIT = 2;

    ASN1Integer value;

    int tag;

    /**
     * null and existing instances pass through unchanged. A tagged object with a tag other than 1
     * or 2 throws, and any other type throws.
     */
    public static TaggedValue getInstance(Object o) {
        if (o == null || o instanceof TaggedValue) {
            return (TaggedValue) o;
        }
        else if (o instanceof ASN1TaggedObject) {
            ASN1TaggedObject obj = (ASN1TaggedObject) o;
            int tagNo = obj.getTagNo();
            switch (tagNo) {
                case TAG_EXPLICIT:
                    return new TaggedValue(ASN1Integer.getInstance(obj, false), tagNo);
                case TAG_IMPLICIT:
                    return new TaggedValue(ASN1Integer.getInstance(obj, false), tagNo);
                default:
                    throw new IllegalArgumentException("unknown tag in factory: " + tagNo);
            }
        }
        throw new IllegalArgumentException("unknown object in factory");
    }

    public TaggedValue(ASN1Primitive obj, int tag) {
        // Only tag numbers 1 and 2 are allowed. The wrapped object must be a ASN1Integer, or the cast
        // throws ClassCastException.
        if (tag != 1 && tag != 2) {
            throw new IllegalArgumentException("tag must be 0 or 1");
        }
        this.value = (ASN1Integer) obj;
        this.tag = tag;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Writing with the stored tag keeps whichever of 1 or 2 the value was read or built with.
        return new DERTaggedObject(false, this.tag, this.value);
    }

}
