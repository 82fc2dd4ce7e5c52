package cn.seltezo.cms;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.CollectionStore;
import org.junit.BeforeClass;
import org.junit.Test;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.Date;

import static cn.seltezo.cms.CmsSignatureUtilTest.DATA;
import static cn.seltezo.cms.CmsSignatureUtilTest.ca;
import static cn.seltezo.cms.CmsSignatureUtilTest.caKeys;
import static cn.seltezo.cms.CmsSignatureUtilTest.signed;
import static cn.seltezo.cms.CmsSignatureUtilTest.signer;
import static cn.seltezo.cms.CmsSignatureUtilTest.trust;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SignedDataInfoTest {

    @BeforeClass
    public static void keys() throws Exception {
        CmsSignatureUtilTest.certificates();
    }

    @Test
    public void readsTheSignedDataItParses() throws Exception {
        SignedDataInfo info = new SignedDataInfo(signed(true).getContentBytes());

        assertEquals(1, info.getVersion());
        assertEquals("1.2.840.113549.1.7.1", info.getContentTypeOid());
        assertEquals(1, info.getCertificates().getMatches(null).size());
        assertEquals(0, info.getCrls().getMatches(null).size());
        assertEquals(1, info.getSignerInfos().getSigners().size());
        assertEquals("2.16.840.1.101.3.4.2.1", info.getSignerInfos().getSigners().iterator().next().getDigestAlgOID());
    }

    @Test
    public void detachedSignatureVerifiesAgainstAPrecomputedDigest() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(DATA);
        SignedDataInfo info = new SignedDataInfo(Collections.singletonMap("2.16.840.1.101.3.4.2.1", digest),
                signed(false).getContentBytes());

        assertNull(info.getContentSource());
        assertEquals(1, CmsSignatureUtil.verifyWithCertificate(info, null, signer).getSigners().size());
    }

    @Test
    public void withStoresPutsCrlsAmongTheCrls() throws Exception {
        X509CRLHolder crl = new X509v2CRLBuilder(new X500Name("CN=Test CA"), new Date())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate()));

        SignedDataInfo info = SignedDataInfo.withStores(signed(true), trust(signer, ca),
                new CollectionStore(Collections.singletonList(crl)), null);
        SignedDataInfo reread = new SignedDataInfo(info.getContentBytes());

        assertEquals(2, reread.getCertificates().getMatches(null).size());
        assertEquals(1, reread.getCrls().getMatches(null).size());
        assertEquals(1, CmsSignatureUtil.verify(reread, trust(ca)).getSigners().size());
    }
}
