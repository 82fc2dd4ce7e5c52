package cn.seltezo.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

/**
 * Base of the objects whose implementation (spi) a registered provider supplies, found by type and
 * algorithm name or alias.
 */
public abstract class CryptoObject {

    private final Config config;

    protected CryptoObject(Config config) {
        this.config = config;
    }

    protected Object createSpi() {
        return config.createSpi();
    }

    /**
     * Searches every installed provider in preference order.
     */
    protected static Config lookup(String type, String algorithm) throws SignatureException2 {
        for (Provider provider : Security.getProviders()) {
            Provider.Service service = provider.getService(type, algorithm);
            if (service != null) {
                return new Config(service);
            }
        }
        throw new SignatureException2("no provider offers " + type + "." + algorithm);
    }

    /**
     * Searches only the installed provider of the given name.
     */
    protected static Config lookupWithPassword(String type, String algorithm, String providerName)
            throws CipherException, SignatureException2 {
        Provider provider = Security.getProvider(providerName);
        if (provider == null) {
            throw new CipherException("provider not installed: " + providerName);
        }
        return lookupIn(provider, type, algorithm);
    }

    /**
     * Searches the given provider, registered or not.
     */
    protected static Config lookupWithProvider(String type, String algorithm, CryptoProvider cryptoProvider)
            throws SignatureException2 {
        return lookupIn(cryptoProvider.getProvider(), type, algorithm);
    }

    private static Config lookupIn(Provider provider, String type, String algorithm) throws SignatureException2 {
        Provider.Service service = provider.getService(type, algorithm);
        if (service == null) {
            throw new SignatureException2(provider.getName() + " offers no " + type + "." + algorithm);
        }
        return new Config(service);
    }

    /**
     * The provider service found by a lookup.
     */
    public static class Config {

        private final Provider.Service service;

        private Object spi;

        Config(Provider.Service service) {
            this.service = service;
        }

        /**
         * The spi made on first call, shared by later calls.
         */
        public Object getSpi() {
            if (spi == null) {
                spi = createSpi();
            }
            return spi;
        }

        /**
         * A new instance of the service class on each call, through its public no-argument
         * constructor.
         */
        public Object createSpi() {
            try {
                return service.newInstance(null);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException("cannot create " + service.getClassName(), e);
            }
        }
    }
}
