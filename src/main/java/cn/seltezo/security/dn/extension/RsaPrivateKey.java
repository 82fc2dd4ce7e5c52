package cn.seltezo.security.dn.extension;

import cn.a.a.b.ASN1EncodableVector;
import cn.a.a.b.ASN1Object;
import cn.a.a.b.ASN1Primitive;
import cn.a.a.b.ASN1Sequence;
import cn.a.a.b.DERSequence;
import cn.a.a.b.DERTaggedObject;
import cn.a.a.b.bf;
import cn.a.a.b.bg;

import java.math.BigInteger;

public class RsaPrivateKey extends ASN1Object {

    bg version;

    bg modulus;

    bg publicExponent;

    bg secondaryInfo;

    bf extraInfo;

    /**
     * Accepts exactly three or five elements. The first three are version, modulus and
     * publicExponent. The optional fourth and fifth must each be tagged 3, holding a bg, or tagged
     * 4, holding a bf. If both use the same tag, the later one wins and the other field stays
     * null.
     */
    public RsaPrivateKey(ASN1Sequence seq) {
        if (seq.size() >= 3) {
            this.version = bg.a(seq.getObjectAt(0));
            this.modulus = bg.a(seq.getObjectAt(1));
            this.publicExponent = bg.a(seq.getObjectAt(2));
            this.secondaryInfo = null;
            this.extraInfo = null;
            if (seq.size() >= 4) {
                //might be tag 3 or tag 4
                DERTaggedObject to = (DERTaggedObject) seq.getObjectAt(3);
                if (to.getTagNo() == 3) {
                    this.secondaryInfo = (bg) to.getObject();
                }
                else if (to.getTagNo() == 4) {
                    this.extraInfo = (bf) to.getObject();
                }
                else {
                    throw new IllegalArgumentException("unknown tag" + to.getTagNo());
                }
                // A fourth element requires a fifth, so a sequence of four elements is rejected
                // here after element 3 has been read.
                if (seq.size() != 5) {
                    throw new IllegalArgumentException("more than 5 elements in sequence: "
                                                               + seq.size());
                }
                to = (DERTaggedObject) seq.getObjectAt(4);
                if (to.getTagNo() == 3) {
                    this.secondaryInfo = (bg) to.getObject();
                }
                else if (to.getTagNo() == 4) {
                    this.extraInfo = (bf) to.getObject();
                }
                else {
                    throw new IllegalArgumentException("unknown tag" + to.getTagNo());
                }
            }
        }
        else {
            // Fewer than three elements is the only case that reaches this branch.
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
        v.add(this.secondaryInfo);
        v.add(this.extraInfo);
        if (this.secondaryInfo != null) {
            v.add(this.secondaryInfo);
        }
        if (this.extraInfo != null) {
            v.add(new DERTaggedObject(true, 1, this.extraInfo));
        }
        return new DERSequence(v);
    }

}
