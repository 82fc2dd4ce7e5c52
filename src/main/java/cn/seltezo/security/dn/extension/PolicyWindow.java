/*
 * Models a sequence of up to four explicitly tagged parts: [0] a list of PolicyInfo, [1] notBefore
 * and [2] notAfter as single PolicyInfo values, and [3] a list of Restriction. The parts are kept
 * in encoded form, and the getters rebuild objects on each call, returning null for an absent
 * part. parse reads from a sequence or from DER bytes, and toASN1Primitive writes the parts back.
 * getQualifier chains parseCertificate, the certificate extension under OID_ACCESS_ONE, parse and
 * getNotBefore to extract one string.
 */
package cn.seltezo.security.dn.extension;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

public class PolicyWindow extends ASN1Object {

    public static final ASN1ObjectIdentifier OID_ACCESS_ONE = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.1.12");

    public static final ASN1ObjectIdentifier OID_ACCESS_TWO = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.20");

    public static final ASN1ObjectIdentifier OID_ACCESS_TWO_ONE = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.20.1");

    public static final ASN1ObjectIdentifier OID_ACCESS_TWO_TWO = new ASN1ObjectIdentifier("1.3.6.1.5.5.7.20.2");

    ASN1Sequence policies = null;

    ASN1TaggedObject notBefore = null;

    ASN1TaggedObject notAfter = null;

    ASN1Sequence restrictions = null;

    /**
     * Each argument may be null, leaving that part absent. notBefore and notAfter must encode to a
     * tagged object, or the cast throws ClassCastException.
     */
    public PolicyWindow(PolicyInfo[] policies, PolicyInfo notBefore, PolicyInfo notAfter,
                        Restriction[] restrictions) {
        if (policies != null) {
            this.policies = new DERSequence(policies);
        }
        else {
            this.policies = null;
        }
        if (notBefore != null) {
            this.notBefore = (ASN1TaggedObject) notBefore.toASN1Primitive();
        }
        else {
            this.notBefore = null;
        }
        if (notAfter != null) {
            this.notAfter = (ASN1TaggedObject) notAfter.toASN1Primitive();
        }
        else {
            this.notAfter = null;
        }
        if (restrictions != null) {
            this.restrictions = new DERSequence(restrictions);
        }
        else {
            this.restrictions = null;
        }
    }

    /**
     * Every element must be a tagged object tagged 0 to 3, and any other tag throws. Tag order
     * is not checked, and a repeated tag keeps the last value.
     */
    public static PolicyWindow parse(ASN1Sequence seq) {
        ASN1Sequence policies = null;
        ASN1TaggedObject notBefore = null;
        ASN1TaggedObject notAfter = null;
        ASN1Sequence restrictions = null;
        Enumeration<?> objs = seq.getObjects();
        while (objs.hasMoreElements()) {
            // Every element is cast to ASN1TaggedObject, so an untagged element throws
            // ClassCastException. Its content is always unwrapped as explicitly tagged.
            ASN1TaggedObject dto = (ASN1TaggedObject) objs.nextElement();
            ASN1Primitive ao = dto.getExplicitBaseObject().toASN1Primitive();
            switch (dto.getTagNo()) {
                case 0:
                    policies = ASN1Sequence.getInstance(ao);
                    break;
                case 1:
                    // Here the unwrapped content must itself be a tagged object, because
                    // PolicyInfo.getInstance is later given it as one.
                    notBefore = (ASN1TaggedObject) ao;
                    break;
                case 2:
                    notAfter = (ASN1TaggedObject) ao;
                    break;
                case 3:
                    restrictions = ASN1Sequence.getInstance(ao);
                    break;
                default:
                    throw new IllegalArgumentException("illegal tag");
            }
        }
        // Decoding into objects happens only after all tags are read, so a malformed entry throws
        // here. The constructor then re-encodes the decoded objects.
        PolicyInfo[] polInfo = null;
        if (policies != null) {
            Vector<PolicyInfo> pi = new Vector<PolicyInfo>();
            for (int i = 0; i < policies.size(); i++) {
                // Each policy entry must be a tagged object, and each restriction entry below must
                // be a sequence, or the cast throws ClassCastException.
                pi.add(PolicyInfo.getInstance((ASN1TaggedObject) policies.getObjectAt(i)));
            }
            polInfo = pi.toArray(new PolicyInfo[policies.size()]);
        }
        PolicyInfo notBeforeP = notBefore != null ? PolicyInfo.getInstance(notBefore) : null;
        PolicyInfo notAfterP = notAfter != null ? PolicyInfo.getInstance(notAfter) : null;
        Restriction[] restrInfo = null;
        if (restrictions != null) {
            Vector<Restriction> r = new Vector<Restriction>();
            for (int i = 0; i < restrictions.size(); i++) {
                r.add(Restriction.getInstance((ASN1Sequence) restrictions.getObjectAt(i)));
            }
            restrInfo = r.toArray(new Restriction[restrictions.size()]);
        }

        return new PolicyWindow(polInfo, notBeforeP, notAfterP, restrInfo);
    }

    public static PolicyWindow parse(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ASN1InputStream ais = new ASN1InputStream(bais);
        // Only the first object in the bytes is read, and any trailing bytes are ignored. A first
        // object that is not a sequence throws ClassCastException.
        return PolicyWindow.parse((ASN1Sequence) ais.readObject());
    }

    public PolicyInfo[] getPolicies() {
        if (this.policies != null) {
            Vector<PolicyInfo> r = new Vector<PolicyInfo>();
            for (int i = 0; i < this.policies.size(); i++) {
                r.add(PolicyInfo.getInstance((ASN1TaggedObject) this.policies.getObjectAt(i)));
            }
            return r.toArray(new PolicyInfo[this.policies.size()]);
        }
        return null;
    }

    public PolicyInfo getNotBefore() {
        if (this.notBefore != null)
            return PolicyInfo.getInstance(this.notBefore);
        return null;
    }

    /**
     * Reads the first value of the first entry held in the notBefore part of the
     * 1.3.6.1.5.5.7.1.12 extension of an encoded certificate.
     * @param certificate the encoded certificate
     * @return the value, or null when the extension or the entry is missing
     * @throws java.security.cert.CertificateException if the certificate cannot be read
     * @throws java.io.IOException if the extension cannot be read
     */
    public String getQualifier(String certificate)
            throws CertificateException, IOException {
        X509Certificate cert = parseCertificate(certificate);
        String result = null;
        // getExtensionValue returns the value still wrapped in an OCTET STRING, so
        // fromExtensionValue unwraps it before parse. An absent extension returns null here.
        byte[] data = cert.getExtensionValue(PolicyWindow.OID_ACCESS_ONE.getId());
        if (data == null || data.length == 0) {
            return null;
        }
        PolicyWindow pw = PolicyWindow.parse((ASN1Sequence) X509ExtensionUtil.fromExtensionValue(data));
        PolicyInfo pi = pw.getNotBefore();
        if (pi == null) {
            return null;
        }
        // Only a PolicyInfo of type 0 yields a value, and every other type returns null. The value
        // is the first string of the first name, so an empty array at either step throws
        // ArrayIndexOutOfBoundsException.
        if (pi.getType() == 0) {
            result = pi.getQualifiers().getNames()[0].getValues()[0];
        } else {
            pi.getType();
        }
        return result;
    }

    public PolicyInfo getNotAfter() {
        if (this.notAfter != null)
            return PolicyInfo.getInstance(this.notAfter);
        return null;
    }

    public Restriction[] getRestrictions() {
        if (this.restrictions != null) {
            Vector<Restriction> r = new Vector<Restriction>();
            for (int i = 0; i < this.restrictions.size(); i++) {
                r.add(Restriction.getInstance((ASN1Sequence) this.restrictions.getObjectAt(i)));
            }
            return r.toArray(new Restriction[this.restrictions.size()]);
        }
        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector result = new ASN1EncodableVector();
        // Parts are always written in tag order 0 to 3, whatever order parse saw. A window parsed
        // with tags out of order, or with a repeated tag, therefore re-encodes sorted with one
        // element per tag.
        if (this.policies != null)
            result.add(new DERTaggedObject(true, 0, this.policies));
        if (this.notBefore != null)
            result.add(new DERTaggedObject(true, 1, this.notBefore));
        if (this.notAfter != null)
            result.add(new DERTaggedObject(true, 2, this.notAfter));
        if (this.restrictions != null)
            result.add(new DERTaggedObject(true, 3, this.restrictions));
        return new DERSequence(result);
    }

    /**
     * The string is turned into bytes by Base64.decode and parsed as one X.509 certificate. Unreadable
     * bytes raise CertificateException.
     */
    public static X509Certificate parseCertificate(String s) throws CertificateException {
        byte[] bt = Base64.decode(s);
        ByteArrayInputStream bais = new ByteArrayInputStream(bt);
        BufferedInputStream bis = new BufferedInputStream(bais);
        // A new X.509 factory is created on each call, and generateCertificate reads only the
        // first certificate from the stream.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate) cf.generateCertificate(bis);
        return cert;
    }
}
