/*
 * Holds two ASN.1 sequences and encodes them as a two-element DER sequence, with parse as the
 * reverse step. The contents of the inner sequences are not checked.
 */
package cn.seltezo.security.dn.extension;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public class NamePair extends ASN1Object {

    ASN1Sequence first = null;

    ASN1Sequence second = null;

    public NamePair(ASN1Sequence first, ASN1Sequence second) {
        this.first = first;
        this.second = second;
    }

    public static NamePair parse(ASN1Sequence seq) {
        // Exactly two elements are required. Each goes through ASN1Sequence.getInstance, which
        // throws when an element is not a sequence.
        if (seq.size() != 2) {
            throw new IllegalArgumentException("sequence must have length 2");
        }
        ASN1Sequence first = ASN1Sequence.getInstance(seq.getObjectAt(0));
        ASN1Sequence second = ASN1Sequence.getInstance(seq.getObjectAt(1));
        return new NamePair(first, second);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.first);
        v.add(this.second);
        return new DERSequence(v);
    }

}
