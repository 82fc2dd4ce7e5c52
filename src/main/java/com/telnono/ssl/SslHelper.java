/*
 * A static facade over KeyStoreManager. init points it at the app's storage, the CSR and
 * certificate calls manage the single client key, and createSslSocketFactory combines the key
 * store and the trust store into a TLS socket factory.
 */
package com.telnono.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslHelper {
    private static char[] password = "toppwd".toCharArray();

    /**
     * Not instantiable; every member is static.
     */
    private SslHelper() {
    }

    public static void init(Context context) {
        KeyStoreManager.initDirectories(context);
    }

    public static void importTrustCertificates(String[] certs) throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        KeyStoreManager.importTrustCertificates(certs);
    }

    public static String createCsr() throws Exception {
        // Refuses once an issued certificate is installed; generateCsr separately refuses when any
        // key entry, placeholder included, already exists.
        if (KeyStoreManager.hasCertificates()) {
            throw new Exception("can't set more cert");
        }

        String csr = KeyStoreManager.generateCsr();
        return csr;
    }

    public static boolean addCertificate(String cert) throws Exception {
        boolean result = KeyStoreManager.addCertificate(cert);
        return result;
    }

    public static boolean deleteKeyStore() {
        return KeyStoreManager.deleteKeyStore();
    }

    public static boolean deleteTrustStore() {
        return KeyStoreManager.deleteTrustStore();
    }

    public static SSLSocketFactory createSslSocketFactory() throws
            IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        // Both stores must already be on disk, or loading throws FileNotFoundException; the trust
        // store only appears after importTrustCertificates.
        KeyStore keyStore = KeyStoreManager.loadKeyStore();
        KeyStore trustKeyStore = KeyStoreManager.loadTrustStore();

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
        trustManagerFactory.init(trustKeyStore);
        // This password must match the one KeyStoreManager used for the key entries, or the
        // private key can't be recovered.
        keyManagerFactory.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), new SecureRandom());
        return sslContext.getSocketFactory();
    }
}
