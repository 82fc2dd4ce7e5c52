package cn.seltezo.security.dn.extension;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * The direct data of a PolicyInfo: a SEQUENCE of an optional sequence of images (EntryPair), then
 * an optional [1] sequence of audio entries.
 */
public class PolicyQualifiers extends ASN1Object {

    ASN1Sequence sequence;

    ASN1Sequence images = null;

    PolicyQualifiers(ASN1Sequence seq) {
        this.sequence = seq;
        if (seq.size() > 0) {
            ASN1Encodable first = seq.getObjectAt(0);
            if (first instanceof ASN1Sequence) {
                this.images = (ASN1Sequence) first;
            }
        }
    }

    public static PolicyQualifiers getInstance(ASN1Sequence seq) {
        return new PolicyQualifiers(seq);
    }

    /**
     * The details (media type, hashes, URIs) of each image, in order; empty without images.
     */
    public NamedAttributes[] getNames() {
        if (this.images == null) {
            return new NamedAttributes[0];
        }
        NamedAttributes[] names = new NamedAttributes[this.images.size()];
        for (int i = 0; i < names.length; i++) {
            EntryPair image = EntryPair.getInstance(ASN1Sequence.getInstance(this.images.getObjectAt(i)));
            names[i] = NamedAttributes.getInstance(image.first);
        }
        return names;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return this.sequence;
    }

}
