package com.telnono.ssl;

import android.app.Application;

import cn.seltezo.TestCerts;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SslHelperTest {

    static String pem(X509Certificate cert) throws Exception {
        return "-----BEGIN CERTIFICATE-----\n" + Base64.toBase64String(cert.getEncoded()) + "\n-----END CERTIFICATE-----\n";
    }

    @Test
    public void csrCertificateAndTrustGiveAClientCertifiedTlsConnection() throws Exception {
        SslHelper.init(RuntimeEnvironment.getApplication());
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.decode(SslHelper.createCsr()));
        assertEquals(new X500Name("CN=topcacsr"), csr.getSubject());
        assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo())));

        // the certificate service issues the user certificate for the CSR's key
        KeyPair caKeys = TestCerts.keyPair();
        X509Certificate ca = TestCerts.issue("CN=Top CA", caKeys.getPublic(), "CN=Top CA", caKeys.getPrivate(), null, null);
        X509Certificate user = TestCerts.issue("CN=user 13800000000", new org.bouncycastle.jcajce.provider.asymmetric.rsa
                .KeyFactorySpi().generatePublic(csr.getSubjectPublicKeyInfo()), "CN=Top CA", caKeys.getPrivate(), null, null);
        // a certificate for another key has no key in the store to go with
        assertFalse(SslHelper.addCertificate(pem(TestCerts.issue("CN=user 13900000000", TestCerts.keyPair().getPublic(),
                "CN=Top CA", caKeys.getPrivate(), null, null))));
        assertTrue(SslHelper.addCertificate(pem(user)));
        SslHelper.importTrustCertificates(new String[]{pem(ca)});
        try {
            SslHelper.createCsr();
            fail("a second key while a certificate is installed");
        } catch (Exception expected) {
        }

        // a loopback TLS server with a CA-issued key that asks for the client's certificate
        KeyPair serverKeys = TestCerts.keyPair();
        KeyStore serverStore = KeyStore.getInstance("PKCS12");
        serverStore.load(null, null);
        serverStore.setKeyEntry("server", serverKeys.getPrivate(), "pw".toCharArray(), new Certificate[]{
                TestCerts.issue("CN=localhost", serverKeys.getPublic(), "CN=Top CA", caKeys.getPrivate(), null, null)});
        serverStore.setCertificateEntry("ca", ca);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(serverStore, "pw".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(serverStore);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        final SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory()
                .createServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        server.setNeedClientAuth(true);
        final X509Certificate[] peer = new X509Certificate[1];
        Thread accept = new Thread(() -> {
            try (SSLSocket s = (SSLSocket) server.accept()) {
                s.getOutputStream().write(1);
                peer[0] = (X509Certificate) s.getSession().getPeerCertificates()[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        accept.start();

        try (SSLSocket client = (SSLSocket) SslHelper.createSslSocketFactory()
                .createSocket(server.getInetAddress(), server.getLocalPort())) {
            assertEquals(1, client.getInputStream().read());
        }
        accept.join(10000);
        server.close();
        assertEquals(user, peer[0]);
    }
}
