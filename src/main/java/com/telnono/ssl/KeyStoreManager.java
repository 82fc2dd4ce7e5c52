/*
 * Keeps one client key and a set of trusted CA certificates in two password-protected BKS files
 * under the app's private directories, with Bouncy Castle building certificates and the CSR.
 * initDirectories must run first so the file paths resolve. After that, each operation reloads a
 * store from disk, changes it, and writes the whole store back. generateCsr stores a new key with
 * a self-signed placeholder certificate and returns the CSR, and addCertificate later puts the
 * issued certificate matching that key in the placeholder's place. The static keyStoreFile and
 * trustStoreFile fields are reassigned by the load and exists checks, then read by the saves that
 * follow them.
 */
package com.telnono.ssl;

import android.content.Context;
import android.util.Base64;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

class KeyStoreManager {
    private static char[] password = "toppwd".toCharArray();
    /**
     * Set to the same path by keyStoreExists, loadKeyStore and deleteKeyStore; saves read it, so
     * each save depends on one of those having run just before it.
     */
    private static File keyStoreFile;
    private static File trustStoreFile;
    private static Context context;
    private static String defaultTag = "test";
    private static String keyStoreDir;
    private static String trustStoreDir;
    /**
     * Created on first use by parseCertificate and reused for every later parse.
     */
    private static CertificateFactory certificateFactory;


    static {
        // Registers Bouncy Castle so that the "BC" provider named in parseCertificate and buildCsr
        // can be found.
        if (Security.getProperty("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static void initDirectories(Context context) {
        KeyStoreManager.context = context;
        // getDir creates the directory when needed; the two stores sit in separate directories, in
        // files named keyStore and trustKeyStore.
        keyStoreDir = context.getDir("default", Context.MODE_PRIVATE).toString();
        trustStoreDir = context.getDir("defaultTrust", Context.MODE_PRIVATE).toString();

    }


    public static String generateCsr() throws Exception {
        //没有密钥库，创建密钥库
        if (!keyStoreExists()) {
            createKeyStore();
        }

        // Any alias counts, placeholder included, so only one key can ever exist; deleteKeyStore
        // is the way to start over.
        if (hasKeyEntries()) {
            throw new Exception("only support one key.");
        }

        //生成rsa的密钥对
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit RSA key, so the signature names built below come out as SHA1withRSA.
        keyPairGen.initialize(2048);
        KeyPair pair = keyPairGen.generateKeyPair();

        //创建自签名证书，存入密钥库
        Certificate certificate = createSelfSignedCertificate(pair);
        // A key entry needs a certificate chain, so the self-signed certificate holds the slot
        // until addCertificate replaces it.
        storeKeyEntry(certificate, pair);

        // Returns the DER request as one line of Base64 with no PEM markers, signed with
        // SHA1withRSA through BC under subject CN=topcacsr.
        return buildCsr("CN=topcacsr", "SHA1", pair, "BC");
    }

    public static boolean addCertificate(String cert) throws Exception {
        if (!keyStoreExists()) {
            createKeyStore();
        }

        // Only non-placeholder certificates count here, so the first issued certificate is
        // accepted and any later one is refused.
        if (hasCertificates()) {
            throw new Exception("can't set more cert");
        }
        // Returns false when no stored key matches the certificate's public key. In that case
        // nothing is written.
        boolean result = replaceCertificate(decodePemCertificate(cert), false);
        return result;
    }

    private static boolean hasKeyEntries() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // True for any alias at all, placeholder entries included.
        return loadKeyStore().aliases().hasMoreElements();
    }

    public static boolean hasCertificates() throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        if (!keyStoreExists()) {
            return false;
        }
        return listCertificates(loadKeyStore(), false).length >= 1;
    }

    public static KeyStore loadKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore localKeyStore = KeyStore.getInstance("BKS");
        // Also repoints keyStoreFile, which storeKeyEntry and replaceCertificate save to; if the
        // store was never created, opening the file throws FileNotFoundException.
        keyStoreFile = new File(keyStoreDir, "keyStore");
        FileInputStream file = new FileInputStream(keyStoreFile);
        localKeyStore.load(file, password);
        file.close();
        return localKeyStore;
    }

    public static void importTrustCertificates(String[] certs) throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        //没有证书库导入证书则先生成
        if (!trustStoreExists()) {
            createTrustStore();
        }

        KeyStore trustStore = loadTrustStore();
        //导入证书
        for (int i = 0; i < certs.length; i++) {
            Certificate certificate = decodePemCertificate(certs[i]);
            // A fresh random alias per certificate keeps existing entries, so importing the same
            // certificate twice gives two entries.
            trustStore.setCertificateEntry(UUID.randomUUID().toString(), certificate);
        }
        // trustStoreFile was set by trustStoreExists and again by loadTrustStore just above.
        saveKeyStore(trustStore, trustStoreFile);
    }

    public static boolean deleteTrustStore() {
        trustStoreFile = new File(trustStoreDir, "trustKeyStore");
        boolean result = trustStoreFile.delete();
        return result;
    }

    public static boolean deleteKeyStore() {
        keyStoreFile = new File(keyStoreDir, "keyStore");
        boolean result = keyStoreFile.delete();
        return result;
    }

    public static KeyStore loadTrustStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore localTrustStore = KeyStore.getInstance("BKS");
        trustStoreFile = new File(trustStoreDir, "trustKeyStore");
        FileInputStream file = new FileInputStream(trustStoreFile);
        localTrustStore.load(file, password);
        file.close();
        return localTrustStore;

    }

    private static void createKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore localKeyStore = KeyStore.getInstance("BkS");
        // Loading from null makes an empty store; writing it out gives later loads a valid file to
        // read.
        localKeyStore.load(null, password);
        if (keyStoreFile == null || !keyStoreFile.exists()) {
            keyStoreFile = new File(keyStoreDir, "keyStore");
            keyStoreFile.createNewFile();
        }
        FileOutputStream file = new FileOutputStream(keyStoreFile);
        localKeyStore.store(file, password);
        file.close();
    }

    private static boolean keyStoreExists() {
        keyStoreFile = new File(keyStoreDir, "keyStore");
        boolean result = keyStoreFile != null && keyStoreFile.exists();
        return result;
    }

    private static boolean trustStoreExists() {
        trustStoreFile = new File(trustStoreDir, "trustKeyStore");
        return trustStoreFile.exists();
    }

    private static void createTrustStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore localTrustStore = KeyStore.getInstance("BKS");
        localTrustStore.load(null, password);

        if (trustStoreFile != null) {
            trustStoreFile.exists();
        }

        trustStoreFile = new File(trustStoreDir, "trustKeyStore");
        trustStoreFile.createNewFile();
        FileOutputStream fileos = new FileOutputStream(trustStoreFile);
        localTrustStore.store(fileos, password);
        fileos.close();

    }

    private static Certificate createSelfSignedCertificate(KeyPair keyPair) throws OperatorCreationException, IOException, NoSuchAlgorithmException,
            NoSuchProviderException, CertificateException {
        final Date current = new Date();
        // Valid from now for 365 days plus 10 ms: 86400000 ms per day times 365 is 31536000000 ms.
        final Date last = new Date(current.getTime() + (86400000L * 365l) + 10);
        // The 20-byte SHA-1 of the encoded public key; it becomes the serial here and, through
        // keyAlias, the entry alias, so both follow from the key.
        final byte[] sn = sha1Digest(keyPair.getPublic());
        final X500Name subject = new X500Name("CN=userstub");
        // Issuer and subject are the same name, which makes the certificate self-signed.
        final X509v3CertificateBuilder cb = new X509v3CertificateBuilder(subject, new BigInteger(sn), current, last, subject, SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
        // the 1.2.3.4.5.6 extension marks this certificate as a self-signed placeholder
        cb.addExtension(new ASN1ObjectIdentifier("1.2.3.4.5.6"), false, new ASN1Integer(new BigInteger(sn)));
        String algorithmName = "";
        // An SM2 key is signed with SM3withSM2; any other key gets SHA1with plus its algorithm
        // name, e.g. SHA1withRSA for the key from generateCsr.
        if (keyPair.getPrivate().getAlgorithm().equals("SM2")) {
            algorithmName = "SM3withSM2";
        } else {
            algorithmName = "SHA1with" + keyPair.getPrivate().getAlgorithm();
        }
        // Re-parses the signed encoding so callers get a JCA Certificate rather than Bouncy
        // Castle's holder type.
        return parseCertificate(cb.build(new JcaContentSignerBuilder(algorithmName).build(keyPair.getPrivate())).getEncoded());
    }

    public static boolean storeKeyEntry(Certificate certificate, KeyPair keyPair) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = loadKeyStore();
        // Base64 of the 20-byte digest: 28 characters ending in one '=' pad.
        String keyAlias = keyAlias(keyPair.getPublic());
        Certificate[] certificateChain = new Certificate[]{certificate};
        keyStore.setKeyEntry(keyAlias, keyPair.getPrivate(), password, certificateChain);
        // keyStoreFile was just set by loadKeyStore on the first line.
        saveKeyStore(keyStore, keyStoreFile);

        // Always true; any failure surfaces as an exception instead.
        return true;
    }

    private static void saveKeyStore(KeyStore keyStore, File file) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        FileOutputStream fos = new FileOutputStream(file);
        // Overwrites the whole file with the store as it is in memory.
        keyStore.store(fos, password);
        fos.flush();
        fos.close();
    }

    public static boolean replaceCertificate(Certificate certificate, boolean forceCreateNew) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore localKeyStore = loadKeyStore();
        // Placeholders are included, since the self-signed entry is the one an issued certificate
        // replaces.
        Certificate[] certificates = listCertificates(localKeyStore, true);
        for (Certificate certificate2 : certificates) {
            // Matching by public key lands the certificate on the entry whose private key it
            // certifies.
            if (certificate.getPublicKey().equals(certificate2.getPublicKey())) {
                String keyAlias = localKeyStore.getCertificateAlias(certificate2);
                // The private key is read before the delete so it can be stored again under the
                // same alias with the new one-certificate chain.
                PrivateKey privateKey = (PrivateKey) localKeyStore.getKey(keyAlias, password);
                localKeyStore.deleteEntry(keyAlias);
                Certificate[] certificateChain = new Certificate[]{certificate};
                localKeyStore.setKeyEntry(keyAlias, privateKey, password, certificateChain);
                saveKeyStore(localKeyStore, keyStoreFile);
                return true;
            }
        }

        // No match: nothing is written, and the flag only decides what is returned.
        return forceCreateNew;
    }

    private static Certificate[] listCertificates(KeyStore localKeyStore, boolean updateAll) throws KeyStoreException, NoSuchProviderException, CertificateException {
        Enumeration<String> alases = localKeyStore.aliases();
        List<Certificate> list = new ArrayList<>();
        while (alases.hasMoreElements()) {
            String ias = alases.nextElement();
            Certificate cert = localKeyStore.getCertificate(ias);

            // placeholder certificates are only included when updateAll is set
            if (parseCertificate(cert.getEncoded()).getExtensionValue("1.2.3.4.5.6") == null || updateAll) {
                list.add(cert);
            }
        }

        Certificate[] certificates = list.toArray(new Certificate[list.size()]);
        return certificates;
    }

    private static String keyAlias(PublicKey publicKey) throws NoSuchAlgorithmException {
        return Base64.encodeToString(sha1Digest(publicKey), Base64.NO_WRAP);
    }

    private static byte[] sha1Digest(PublicKey publicKey) throws NoSuchAlgorithmException {
        byte[] digest = null;
        MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
        if (sha1Digest != null) {
            sha1Digest.update(publicKey.getEncoded());
            digest = sha1Digest.digest();
        }

        return digest;
    }

    private static X509Certificate parseCertificate(byte[] encoded) throws NoSuchProviderException, CertificateException {
        if (certificateFactory == null) {
            certificateFactory = CertificateFactory.getInstance("X.509", "BC");
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(encoded);
        X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(bais);
        return cert;
    }

    private static X509Certificate decodePemCertificate(String cert) throws NoSuchProviderException, CertificateException {
        // Strips the PEM markers and line breaks so that only the Base64 body is decoded; the
        // patterns hold no regex metacharacters, so replaceAll matches them literally.
        cert = cert.replaceAll("-----BEGIN CERTIFICATE-----", "");
        cert = cert.replaceAll("-----END CERTIFICATE-----", "");
        cert = cert.replaceAll("\r", "");
        cert = cert.replaceAll("\n", "");
        byte[] certBytes = Base64.decode(cert, Base64.NO_WRAP);
        return parseCertificate(certBytes);
    }

    private static String buildCsr(String name, String algorithm, KeyPair keyPair, String provider) throws OperatorCreationException, IOException {
        String keyName = keyPair.getPrivate().getAlgorithm();
        final PKCS10CertificationRequestBuilder csrBuilder = new PKCS10CertificationRequestBuilder(new X500Name(name),
                SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
        // The name is built from the digest and the key algorithm, e.g. SHA1 and RSA give
        // SHA1withRSA.
        final JcaContentSignerBuilder csb = new JcaContentSignerBuilder(algorithm + "with" + keyName);
        // With a null provider, the signer falls back to the default provider lookup.
        if (provider != null) {
            csb.setProvider(provider);
        }
        return android.util.Base64.encodeToString(csrBuilder.build(csb.build(keyPair.getPrivate())).getEncoded(), android.util.Base64.NO_WRAP);
    }
}
