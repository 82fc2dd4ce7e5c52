package cn.seltezo.security.dn.extension;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;

/**
 * A SEQUENCE of a type OID (such as OID_ACCESS_TWO_ONE) and the PolicyInfo it applies to.
 */
public class Restriction extends ASN1Object {

    ASN1ObjectIdentifier type;

    PolicyInfo info;

    Restriction(ASN1ObjectIdentifier type, PolicyInfo info) {
        this.type = type;
        this.info = info;
    }

    public static Restriction getInstance(ASN1Sequence seq) {
        if (seq.size() != 2) {
            throw new IllegalArgumentException("size of sequence must be 2 not " + seq.size());
        }
        return new Restriction(ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0)),
                PolicyInfo.getInstance(ASN1TaggedObject.getInstance(seq.getObjectAt(1))));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.type);
        v.add(this.info);
        return new DERSequence(v);
    }

}
