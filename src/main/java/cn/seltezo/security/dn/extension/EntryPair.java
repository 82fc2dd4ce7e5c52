/*
 * Pairs a NamedAttributes structure with an optional IntTuple and encodes them as a DER sequence
 * of one or two inner sequences. Both parts are kept in encoded sequence form. The constructor
 * converts the objects. getInstance checks the shape of a decoded sequence and rebuilds both
 * objects through their factories, so decoding also applies the NamedAttributes and IntTuple
 * checks.
 */
package cn.seltezo.security.dn.extension;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public class EntryPair extends ASN1Object {

    ASN1Sequence first = null;

    ASN1Sequence second = null;

    /**
     * first must not be null, because its toASN1Primitive is called at once. A null second leaves
     * the second field null, so the encoding has one element.
     */
    public EntryPair(NamedAttributes first, IntTuple second) {
        this.first = ASN1Sequence.getInstance(first.toASN1Primitive());
        if (second != null) {
            this.second = ASN1Sequence.getInstance(second.toASN1Primitive());
        }
    }

    public static EntryPair getInstance(ASN1Sequence seq) {
        ASN1Sequence f = null;
        ASN1Sequence s = null;
        // One or two elements are accepted. Each must already be a sequence, and any other size
        // throws.
        if (seq.size() == 1) {
            ASN1Encodable fe = seq.getObjectAt(0);
            if (fe instanceof ASN1Sequence) {
                f = ASN1Sequence.getInstance(fe);
                s = null;
            }
            else {
                throw new IllegalArgumentException(
                        "first object in sequence must be a sequence, not a: "
                                + fe.getClass().getName());
            }
        }
        else if (seq.size() == 2) {
            ASN1Encodable fe = seq.getObjectAt(0);
            if (fe instanceof ASN1Sequence) {
                f = ASN1Sequence.getInstance(fe);
            }
            else {
                throw new IllegalArgumentException(
                        "first object of two in sequence must be a sequence, not a: "
                                + fe.getClass().getName());
            }
            fe = seq.getObjectAt(1);
            if (fe instanceof ASN1Sequence) {
                s = ASN1Sequence.getInstance(fe);
            }
            else {
                throw new IllegalArgumentException(
                        "second object in sequence must be a sequence, not a: "
                                + fe.getClass().getName());
            }
        }
        else {
            throw new IllegalArgumentException("size of sequence must be 2 not " + seq.size());
        }
        // Rebuilding through the factories checks the contents. NamedAttributes needs exactly
        // three elements and IntTuple at least four, so a wrong shape throws here even after the
        // outer checks pass.
        NamedAttributes fa = NamedAttributes.getInstance(f);
        IntTuple fs = s != null ? IntTuple.getInstance(s) : null;
        return new EntryPair(fa, fs);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.first);
        // With no second part the encoding is a one-element sequence, which getInstance accepts.
        if (this.second != null)
            v.add(this.second);
        return new DERSequence(v);
    }

}
