/*
 * Models an EncryptedContentInfo ASN.1 value: content type, encryption algorithm and up to three
 * optional octet strings. It is built directly from fields or parsed from an ASN1Sequence via
 * getInstance, and toASN1Primitive writes it back as a BER sequence whose optional members carry
 * implicit context tags 0, 1 and 2. EnvelopedData embeds it and calls getInstance on its sequence
 * element.
 */
package cn.seltezo.crypto.cms;

import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

/**
 * 描述  EncryptedContentInfo 结构
 */
public class EncryptedContentInfo extends ASN1Object {
    private ASN1ObjectIdentifier contentType;

    private AlgorithmIdentifier contentEncryptionAlgorithm;

    /**
     * Optional; null means no element was written or parsed at index 2.
     */
    private ASN1OctetString encryptedContent;

    private ASN1OctetString attributes1;

    private ASN1OctetString attributes2;


    /**
     * Leaves both attribute fields null, so toASN1Primitive emits at most three elements.
     */
    public EncryptedContentInfo(ASN1ObjectIdentifier contentType,
                                AlgorithmIdentifier contentEncryptionAlgorithm,
                                ASN1OctetString encryptedContent) {

        this.contentType = contentType;
        this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
        this.encryptedContent = encryptedContent;
    }

    public EncryptedContentInfo(ASN1ObjectIdentifier contentType,
                                AlgorithmIdentifier contentEncryptionAlgorithm,
                                ASN1OctetString encryptedContent,
                                ASN1OctetString attributes1,
                                ASN1OctetString attributes2) {

        this.contentType = contentType;
        this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
        this.encryptedContent = encryptedContent;
        this.attributes1 = attributes1;
        this.attributes2 = attributes2;
    }

    /**
     * Index 0 must be ASN1ObjectIdentifier and index 1 an algorithm; indices 2 to 4 are read by position, not by tag
     * number, each unwrapped as implicitly tagged.
     */
    public EncryptedContentInfo(ASN1Sequence sequence) {

        // A first element that is not ASN1ObjectIdentifier throws ClassCastException.
        this.contentType = (ASN1ObjectIdentifier) sequence.getObjectAt(0);
        this.contentEncryptionAlgorithm = AlgorithmIdentifier.getInstance(sequence.getObjectAt(1));

        // Size checks make trailing elements optional: a two-element sequence leaves all three
        // octet strings null, a four-element one fills encryptedContent and attributes1 only.
        if (sequence.size() > 2) {
            // The false flag unwraps an implicit tag, so the tagged object's content is taken as
            // the octet string itself; an element that is not tagged throws ClassCastException.
            encryptedContent = ASN1OctetString.getInstance(
                    (ASN1TaggedObject) sequence.getObjectAt(2), false);
        }

        if (sequence.size() > 3) {
            attributes1 = ASN1OctetString.getInstance(
                    (ASN1TaggedObject) sequence.getObjectAt(3), false);
        }

        if (sequence.size() > 4) {
            attributes2 = ASN1OctetString.getInstance(
                    (ASN1TaggedObject) sequence.getObjectAt(4), false);
        }
    }

    /**
     * Null gives null and an instance is returned unchanged; any type other than ASN1Sequence throws
     * IllegalArgumentException.
     */
    public static EncryptedContentInfo getInstance(Object obj) {
        if (obj instanceof EncryptedContentInfo || obj == null) {
            return (EncryptedContentInfo) obj;
        } else if (obj instanceof ASN1Sequence) {
            return new EncryptedContentInfo((ASN1Sequence) obj);
        }

        // obj is non-null here because null was already returned above.
        throw new IllegalArgumentException("Invalid EncryptedContentInfo: "
                + obj.getClass().getName());
    }

    public ASN1ObjectIdentifier getContentType() {
        return contentType;
    }

    public AlgorithmIdentifier getContentEncryptionAlgorithm() {
        return contentEncryptionAlgorithm;
    }

    public ASN1OctetString getEncryptedContent() {
        return encryptedContent;
    }


    public ASN1OctetString getAttributes1() {
        return attributes1;
    }

    public ASN1OctetString getAttributes2() {
        return attributes2;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The two fixed members go first, in the order the sequence constructor reads them.
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(contentType);
        v.add(contentEncryptionAlgorithm);

        // Absent optional values are skipped rather than encoded as empty, so the output holds
        // from two to five elements.
        if (encryptedContent != null) {
            v.add(new BERTaggedObject(false, 0, encryptedContent));
        }

        if (attributes1 != null) {
            v.add(new BERTaggedObject(false, 1, attributes1));
        }

        if (attributes2 != null) {
            v.add(new BERTaggedObject(false, 2, attributes2));
        }

        // Encoded with BER classes, so the outer sequence and its tagged members may use
        // indefinite-length form.
        return new BERSequence(v);
    }
}
