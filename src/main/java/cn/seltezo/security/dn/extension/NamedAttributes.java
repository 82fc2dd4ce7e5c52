/*
 * Represents a name with a list of DigestInfo entries and a list of strings. It is encoded as a
 * DER sequence of an IA5String, a sequence of DigestInfo and a sequence of IA5Strings. The parts
 * are stored in encoded form. getAttributes and getValues decode every call into new arrays, so
 * changing a returned array does not change the object.
 */
package cn.seltezo.security.dn.extension;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.ASN1IA5String;
import org.bouncycastle.asn1.DERIA5String;

import java.util.Vector;

public class NamedAttributes extends ASN1Object {

    ASN1IA5String name = null;

    ASN1Sequence attributes = null;

    ASN1Sequence values = null;

    /**
     * The size must be exactly 3, and each part's type is checked by the library factories.
     * Elements inside the two lists are checked only when a getter decodes them.
     */
    public NamedAttributes(ASN1Sequence seq) {
        if (seq.size() != 3) {
            throw new IllegalArgumentException("size of sequence must be 3 not " + seq.size());
        }
        this.name = ASN1IA5String.getInstance(seq.getObjectAt(0));
        this.attributes = ASN1Sequence.getInstance(seq.getObjectAt(1));
        this.values = ASN1Sequence.getInstance(seq.getObjectAt(2));
    }

    /**
     * Each value is wrapped as an IA5String, and an empty array gives an empty sequence. A null values
     * array throws NullPointerException at values.length.
     */
    public NamedAttributes(String name, DigestInfo[] attributes, String[] values) {
        this.name = new DERIA5String(name);
        this.attributes = new DERSequence(attributes);
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (int i = 0; i < values.length; i++) {
            v.add(new DERIA5String(values[i]));
        }
        this.values = new DERSequence(v);
    }

    /**
     * The explicit flag is passed to ASN1Sequence.getInstance and selects whether the tag wraps
     * the sequence or replaces its tag.
     */
    public static NamedAttributes fromTagged(ASN1TaggedObject obj, boolean explicit) {
        return NamedAttributes.getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    /**
     * null is not an instance of either type, so a null argument throws IllegalArgumentException
     * rather than returning null as IntTuple.getInstance does.
     */
    public static NamedAttributes getInstance(Object obj) {
        if (obj instanceof NamedAttributes) {
            return (NamedAttributes) obj;
        }
        else if (obj instanceof ASN1Sequence) {
            return new NamedAttributes((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("unknown object in factory");
    }

    public String getName() {
        return this.name.getString();
    }

    /**
     * Every call decodes each element with DigestInfo.getInstance, so an element that is not a
     * DigestInfo throws here, not at construction.
     */
    public DigestInfo[] getAttributes() {
        Vector<DigestInfo> result = new Vector<DigestInfo>();
        for (int i = 0; i < this.attributes.size(); i++) {
            result.add(DigestInfo.getInstance(this.attributes.getObjectAt(i)));
        }
        // The array is sized to the element count, so toArray fills it in place.
        return result.toArray(new DigestInfo[this.attributes.size()]);
    }

    public String[] getValues() {
        Vector<String> r = new Vector<String>();
        for (int i = 0; i < this.values.size(); i++) {
            // Each element must be an IA5String, or the factory throws.
            r.add(ASN1IA5String.getInstance(this.values.getObjectAt(i)).getString());
        }
        return r.toArray(new String[this.values.size()]);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.name);
        v.add(this.attributes);
        v.add(this.values);
        return new DERSequence(v);
    }

}
