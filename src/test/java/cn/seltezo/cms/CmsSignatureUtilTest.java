package cn.seltezo.cms;

import cn.seltezo.TestCerts;
import cn.seltezo.cms.CmsSignatureUtil.VerificationResult;
import cn.seltezo.cms.CmsSignatureUtil.VerifyResult;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.util.CollectionStore;
import org.bouncycastle.util.Store;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CmsSignatureUtilTest {

    static final byte[] DATA = "pay 12.00 to shop 42".getBytes(StandardCharsets.UTF_8);
    static KeyPair caKeys, signerKeys, otherKeys;
    static X509Certificate ca, signer, other;

    @BeforeClass
    public static void certificates() throws Exception {
        caKeys = TestCerts.keyPair();
        signerKeys = TestCerts.keyPair();
        otherKeys = TestCerts.keyPair();
        ca = TestCerts.issue("CN=Test CA", caKeys.getPublic(), "CN=Test CA", caKeys.getPrivate(), null, null);
        signer = TestCerts.issue("CN=Signer", signerKeys.getPublic(), "CN=Test CA", caKeys.getPrivate(), null, null);
        other = TestCerts.issue("CN=Other", otherKeys.getPublic(), "CN=Other", otherKeys.getPrivate(), null, null);
    }

    static Store trust(X509Certificate... certs) throws Exception {
        java.util.List<X509CertificateHolder> holders = new java.util.ArrayList<X509CertificateHolder>();
        for (X509Certificate cert : certs) {
            holders.add(new X509CertificateHolder(cert.getEncoded()));
        }
        return new CollectionStore(holders);
    }

    static SignedDataInfo signed(boolean withContent) throws Exception {
        return CmsSignatureUtil.createSignedData(DATA, signerKeys.getPrivate(), signer, null, withContent);
    }

    @Test
    public void signedDataVerifiesAgainstTheIssuingCa() throws Exception {
        byte[] encoded = signed(true).getContentBytes();

        VerificationResult result = CmsSignatureUtil.verify(new ByteArrayInputStream(encoded), trust(ca));

        assertEquals(1, result.getSigners().size());
        assertTrue(result.getResults().isEmpty());
        assertArrayEquals(DATA, result.getContent());
        SignerId id = result.getSigners().iterator().next();
        assertEquals(signer.getSerialNumber(), id.getSerialNumber());

        // an RSA signer certified by an EC CA signs with its own key kind
        KeyPair ecCaKeys = java.security.KeyPairGenerator.getInstance("EC").generateKeyPair();
        X509Certificate ecCa = TestCerts.issue("CN=EC CA", ecCaKeys.getPublic(), "CN=EC CA", ecCaKeys.getPrivate(), null, null);
        X509Certificate ecIssued = TestCerts.issue("CN=Signer", signerKeys.getPublic(), "CN=EC CA", ecCaKeys.getPrivate(), null, null);
        SignedDataInfo mixed = CmsSignatureUtil.createSignedData(DATA, signerKeys.getPrivate(), ecIssued, null, true);
        assertTrue(CmsSignatureUtil.verify(mixed, trust(ecCa)).getResults().isEmpty());
    }

    @Test
    public void tamperedContentFailsAndUnknownIssuerIsUntrusted() throws Exception {
        byte[] detached = signed(false).getContentBytes();
        byte[] tampered = "pay 99.00 to shop 42".getBytes(StandardCharsets.UTF_8);
        SignedDataInfo forTampered = new SignedDataInfo(new CmsProcessableBytes(tampered), detached);

        VerificationResult failed = CmsSignatureUtil.verify(forTampered, trust(ca), tampered);
        assertEquals(Collections.singleton(VerifyResult.Failed), new java.util.HashSet<VerifyResult>(failed.getResults().values()));
        assertTrue(failed.getSigners().isEmpty());

        VerificationResult untrusted = CmsSignatureUtil.verify(signed(true), trust(other));
        assertEquals(VerifyResult.UnTrusted, untrusted.getResults().values().iterator().next());
        // a CA of the same name but another key did not issue the signer's certificate
        X509Certificate impostor = TestCerts.issue("CN=Test CA", otherKeys.getPublic(), "CN=Test CA", otherKeys.getPrivate(), null, null);
        assertEquals(VerifyResult.UnTrusted, CmsSignatureUtil.verifyTrusted(signed(true), trust(impostor), DATA)
                .getResults().values().iterator().next());
    }

    @Test
    public void verifyTrustedAndVerifyWithCertificate() throws Exception {
        SignedDataInfo info = signed(true);

        assertEquals(1, CmsSignatureUtil.verifyTrusted(info, trust(ca), DATA).getSigners().size());
        assertEquals(1, CmsSignatureUtil.verifyWithCertificate(info, DATA, signer).getSigners().size());
        assertEquals(VerifyResult.Failed, CmsSignatureUtil.verifyWithCertificate(info, DATA, other)
                .getResults().values().iterator().next());
    }

    @Test
    public void envelopeAndDeEnvelope() throws Exception {
        EnvelopedData enveloped = CmsSignatureUtil.sign(DATA, signer, CMSAlgorithm.AES128_CBC);
        byte[] encoded = enveloped.getContentInfo().getEncoded();
        assertEquals("1.2.840.113549.1.7.3", enveloped.getContentInfo().getContentType().getId());
        assertArrayEquals(DATA, CmsSignatureUtil.decrypt(new ByteArrayInputStream(encoded), signerKeys.getPrivate(), null));

        // under the SM2 envelope OID, for two recipients: each one opens it
        EnvelopedData chained = CmsSignatureUtil.signChain(DATA, new Certificate[]{other, signer}, CMSAlgorithm.AES256_CBC, true);
        assertEquals("1.2.156.10197.6.1.4.2.3", chained.getContentInfo().getContentType().getId());
        assertEquals(2, chained.getRecipientInfos().getRecipients().size());
        assertArrayEquals(DATA, CmsSignatureUtil.decrypt(
                new ByteArrayInputStream(chained.getContentInfo().getEncoded()), otherKeys.getPrivate(), null));
        assertArrayEquals(DATA, CmsSignatureUtil.decrypt(
                new ByteArrayInputStream(chained.getContentInfo().getEncoded()), signerKeys.getPrivate(), null));
    }

    @Test
    public void getCertificateTurnsAHolderIntoTheCertificate() throws Exception {
        X509CertificateHolder holder = (X509CertificateHolder) signed(true).getCertificates().getMatches(null).iterator().next();

        assertEquals(signer, CmsSignatureUtil.getCertificate(holder));
    }
}
