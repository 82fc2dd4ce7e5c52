package cn.seltezo.security.dn.extension;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * A CHOICE of [0] direct data (the qualifiers: images and audio) or [1] an indirect reference (a
 * NamePair of hashes and URIs), both tagged implicitly.
 */
public class PolicyInfo extends ASN1Object implements ASN1Choice {

    int type;

    ASN1Sequence value;

    PolicyInfo(int type, ASN1Sequence value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Only tag numbers 0 and 1 are accepted, and any other number throws.
     */
    public static PolicyInfo getInstance(ASN1TaggedObject obj) {
        int tagNo = obj.getTagNo();
        if (tagNo != 0 && tagNo != 1) {
            throw new IllegalArgumentException("unknown tag in factory: " + tagNo);
        }
        return new PolicyInfo(tagNo, ASN1Sequence.getInstance(obj, false));
    }

    public int getType() {
        return this.type;
    }

    /**
     * The direct data; only meaningful for type 0.
     */
    public PolicyQualifiers getQualifiers() {
        return PolicyQualifiers.getInstance(this.value);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERTaggedObject(false, this.type, this.value);
    }

}
