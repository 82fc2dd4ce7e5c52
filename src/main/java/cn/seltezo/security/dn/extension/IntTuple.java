package cn.seltezo.security.dn.extension;

import cn.a.a.b.ASN1EncodableVector;
import cn.a.a.b.ASN1Object;
import cn.a.a.b.ASN1Primitive;
import cn.a.a.b.ASN1Sequence;
import cn.a.a.b.DERSequence;
import cn.a.a.b.DERTaggedObject;
import cn.a.a.b.bf;
import cn.a.a.b.bg;

public class IntTuple extends ASN1Object {

    public static final bg OPTION_ZERO = new bg(0);

    public static final bg OPTION_ONE = new bg(1);

    bg firstValue = IntTuple.OPTION_ONE;

    bg secondValue = null;

    bg thirdValue = null;

    bg fourthValue = null;

    TaggedValue optionalFirst = null;

    bf optionalSecond = null;

    public IntTuple(int first, int second, int third, int fourth) {
        this.firstValue = new bg(first);
        this.secondValue = new bg(second);
        this.thirdValue = new bg(third);
        this.fourthValue = new bg(fourth);
    }

    /**
     * Passes null and existing instances through unchanged. A sequence needs at least four
     * elements, each of the first four must be a bg, and any extra elements are ignored.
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
            bg fv, sv, tv, frv;
            fv = (bg) s.getObjectAt(0);
            sv = (bg) s.getObjectAt(1);
            tv = (bg) s.getObjectAt(2);
            frv = (bg) s.getObjectAt(3);

            return new IntTuple(fv.e().intValue(), sv.e().intValue(), tv.e()
                    .intValue(), frv.e().intValue());
        }
        throw new IllegalArgumentException("unknown object in factory");
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The first value is written inside a tag 0 wrapper. The two optional parts are appended
        // only when set and always in this order.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERTaggedObject(0, this.firstValue));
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
