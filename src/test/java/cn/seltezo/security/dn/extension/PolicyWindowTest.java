package cn.seltezo.security.dn.extension;

import cn.seltezo.TestCerts;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import java.security.KeyPair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PolicyWindowTest {

    static DERSequence seq(ASN1Encodable... items) {
        return new DERSequence(items);
    }

    /** RFC 3709 LogotypeInfo, IMPLICIT tags: [0] LogotypeData or [1] LogotypeReference. */
    static DERTaggedObject logotypeInfo(boolean direct, String uri) {
        DERSequence hashes = seq(seq(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), new DEROctetString(new byte[32])));
        DERSequence uris = seq(new DERIA5String(uri));
        if (!direct) {
            return new DERTaggedObject(false, 1, seq(hashes, uris));
        }
        DERSequence details = seq(new DERIA5String("image/png"), hashes, uris);
        DERSequence imageInfo = seq(new DERTaggedObject(false, 0, new ASN1Integer(0)), new ASN1Integer(2048),
                new ASN1Integer(64), new ASN1Integer(32), new DERTaggedObject(false, 1, new ASN1Integer(8)));
        return new DERTaggedObject(false, 0, seq(seq(seq(details, imageInfo))));
    }

    @Test
    public void qualifierIsTheIssuerLogoUri() throws Exception {
        DERSequence logotypeExtn = seq(
                new DERTaggedObject(true, 0, seq(logotypeInfo(false, "http://logo.test/community.xml"))),
                new DERTaggedObject(true, 1, logotypeInfo(true, "http://logo.test/issuer.png")),
                new DERTaggedObject(true, 2, logotypeInfo(true, "http://logo.test/subject.png")),
                new DERTaggedObject(true, 3, seq(seq(PolicyWindow.OID_ACCESS_TWO_ONE, logotypeInfo(true, "http://logo.test/loyalty.png")))));
        KeyPair keys = TestCerts.keyPair();
        String withLogo = Base64.toBase64String(TestCerts.issue("CN=Logo", keys.getPublic(), "CN=Logo", keys.getPrivate(),
                PolicyWindow.OID_ACCESS_ONE.getId(), logotypeExtn).getEncoded());
        String withoutLogo = Base64.toBase64String(TestCerts.issue("CN=Plain", keys.getPublic(), "CN=Plain", keys.getPrivate(),
                null, null).getEncoded());

        PolicyWindow window = new PolicyWindow(null, null, null, null);
        assertEquals("http://logo.test/issuer.png", window.getQualifier(withLogo));
        assertNull(window.getQualifier(withoutLogo));
    }
}
