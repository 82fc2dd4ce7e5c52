/*
 * Holds four integers and encodes them as a DER sequence. The first integer is implicitly tagged
 * [0], and two optional elements may follow. The constructor fills all four integers. The optional
 * TaggedValue and IA5String fields are added only when non-null, and no method in this class sets
 * them, so an instance built here always encodes to exactly four elements.
 */
package cn.seltezo.security.dn.extension;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1IA5String;
import org.bouncycastle.asn1.ASN1Integer;

public class IntTuple extends ASN1Object {

    public static final ASN1Integer OPTION_ZERO = new ASN1Integer(0);

    public static final ASN1Integer OPTION_ONE = new ASN1Integer(1);

    ASN1Integer firstValue = IntTuple.OPTION_ONE;

    ASN1Integer secondValue = null;

    ASN1Integer thirdValue = null;

    ASN1Integer fourthValue = null;

    TaggedValue optionalFirst = null;

    ASN1IA5String optionalSecond = null;

    public IntTuple(int first, int second, int third, int fourth) {
        this.firstValue = new ASN1Integer(first);
        this.secondValue = new ASN1Integer(second);
        this.thirdValue = new ASN1Integer(third);
        this.fourthValue = new ASN1Integer(fourth);
    }

    /**
     * Passes null and existing instances through unchanged. A sequence needs at least four
     * elements: an implicitly tagged [0] integer, then three integers; any extra elements are ignored.
     */
    public static IntTuple getInstance(Object obj) {
        if (obj == null || obj instanceof IntTuple) {
            return (IntTuple) obj;
        }
        else if (obj instanceof ASN1Sequence) {
            ASN1Sequence s = (ASN1Sequence) obj;
            if (s.size() < 4) {
                throw new IllegalArgumentException("unknown object in factory");
            }
            ASN1Integer fv, sv, tv, frv;
            // The first element is cast to ASN1TaggedObject and read as an implicit integer. Its
            // tag number is not checked, and an untagged element throws ClassCastException. The
            // next three casts likewise throw for anything other than an ASN1Integer.
            fv = ASN1Integer.getInstance((ASN1TaggedObject) s.getObjectAt(0), false);
            sv = (ASN1Integer) s.getObjectAt(1);
            tv = (ASN1Integer) s.getObjectAt(2);
            frv = (ASN1Integer) s.getObjectAt(3);

            // BigInteger.intValue keeps only the low 32 bits. A decoded 4294967301 (2^32 + 5)
            // becomes 5, and 2147483648 becomes -2147483648.
            return new IntTuple(fv.getValue().intValue(), sv.getValue().intValue(), tv.getValue()
                    .intValue(), frv.getValue().intValue());
        }
        throw new IllegalArgumentException("unknown object in factory");
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        // Implicit tagging (false) puts [0] in place of the INTEGER tag, which matches the
        // implicit read in getInstance.
        v.add(new DERTaggedObject(false, 0, this.firstValue));
        v.add(this.secondValue);
        v.add(this.thirdValue);
        v.add(this.fourthValue);
        if (this.optionalFirst != null) {
            v.add(this.optionalFirst);
        }
        if (this.optionalSecond != null) {
            v.add(this.optionalSecond);
        }
        return new DERSequence(v);
    }

}
