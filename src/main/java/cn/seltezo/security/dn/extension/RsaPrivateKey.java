/*
 * Holds a version, a modulus and a public exponent, plus an optional integer and an optional
 * IA5String. It encodes them as a DER sequence in which the two optional parts are implicitly
 * tagged [3] and [4]. The sequence constructor decodes, and toASN1Primitive encodes using the same
 * tags and implicit mode. A parsed object therefore re-encodes with its optional parts ordered [3]
 * then [4], whatever order they arrived in.
 */
package cn.seltezo.security.dn.extension;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.ASN1IA5String;
import org.bouncycastle.asn1.ASN1Integer;

import java.math.BigInteger;

public class RsaPrivateKey extends ASN1Object {

    ASN1Integer version;

    ASN1Integer modulus;

    ASN1Integer publicExponent;

    ASN1Integer secondaryInfo;

    ASN1IA5String extraInfo;

    /**
     * Accepts exactly three or five elements. The first three are version, modulus and
     * publicExponent. The optional fourth and fifth must each be tagged 3, holding a ASN1Integer, or tagged
     * 4, holding a ASN1IA5String. If both use the same tag, the later one wins and the other field stays
     * null.
     */
    public RsaPrivateKey(ASN1Sequence seq) {
        // A sequence of fewer than 3 elements throws. With exactly 3, both optional fields stay
        // null and nothing else is read.
        if (seq.size() >= 3) {
            this.version = ASN1Integer.getInstance(seq.getObjectAt(0));
            this.modulus = ASN1Integer.getInstance(seq.getObjectAt(1));
            this.publicExponent = ASN1Integer.getInstance(seq.getObjectAt(2));
            this.secondaryInfo = null;
            this.extraInfo = null;
            if (seq.size() >= 4) {
                //might be tag 3 or tag 4
                ASN1TaggedObject to = (ASN1TaggedObject) seq.getObjectAt(3);
                if (to.getTagNo() == 3) {
                    this.secondaryInfo = ASN1Integer.getInstance(to, false);
                }
                else if (to.getTagNo() == 4) {
                    this.extraInfo = ASN1IA5String.getInstance(to, false);
                }
                else {
                    throw new IllegalArgumentException("unknown tag" + to.getTagNo());
                }
                // The fourth element's tag is checked before the size. A four-element sequence
                // with a bad tag reports "unknown tag", and with a good tag it throws here. Six or
                // more elements throw here too.
                if (seq.size() != 5) {
                    throw new IllegalArgumentException("more than 5 elements in sequence: "
                                                               + seq.size());
                }
                to = (ASN1TaggedObject) seq.getObjectAt(4);
                if (to.getTagNo() == 3) {
                    this.secondaryInfo = ASN1Integer.getInstance(to, false);
                }
                else if (to.getTagNo() == 4) {
                    this.extraInfo = ASN1IA5String.getInstance(to, false);
                }
                else {
                    throw new IllegalArgumentException("unknown tag" + to.getTagNo());
                }
            }
        }
        else {
            throw new IllegalArgumentException("sequence must have more than 3 elements. not: "
                                                       + seq.size());
        }
    }

    public RsaPrivateKey(BigInteger pubKey, BigInteger privKey, BigInteger modulus,
                         BigInteger bigInteger, String extraInfo) {
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.version);
        v.add(this.modulus);
        v.add(this.publicExponent);
        // Implicit tagging (false) matches the false passed to the getInstance calls in the
        // sequence constructor.
        if (this.secondaryInfo != null) {
            v.add(new DERTaggedObject(false, 3, this.secondaryInfo));
        }
        if (this.extraInfo != null) {
            v.add(new DERTaggedObject(false, 4, this.extraInfo));
        }
        return new DERSequence(v);
    }

}
