/*
 * Collects type, algorithm and alias mappings in one java.security Provider and installs it
 * JVM-wide through Security. Subclasses pass name, version and info to the constructor, call
 * addAlgorithm per mapping, then call register.
 */
package cn.seltezo.crypto;

import java.security.Provider;
import java.security.Security;

/**
 * 描述      算法服务提供商
 */
public abstract class CryptoProvider {
    /**
     * True once a mapping has been put since the provider was last added, so register knows to
     * remove and reinstall it.
     */
    private transient boolean registered = false;

    private final Provider provider;

    protected CryptoProvider(String name, double version, String info) {
        this.provider = new ProviderImpl(name, version, info);
    }

    protected void addAlgorithm(String type, String className,
                                String algorithm, String[] aliases) {

        provider.put(type + "." + algorithm, className);

        if (aliases != null) {
            for (String alias : aliases) {
                // Alias keys take the form Alg.Alias.type.alias and point at the algorithm name,
                // not at the class name.
                provider.put("Alg.Alias" + "." + type + "." + alias, algorithm);
            }

        }

        registered = true;
    }

    // 有新增算法时先移除已注册的提供者，再重新注册
    public synchronized CryptoProvider register() {

        if (registered) {
            Security.removeProvider(provider.getName());
        }

        if (Security.getProvider(provider.getName()) == null) {
            Security.addProvider(provider);
            registered = false;
        }

        return this;
    }

    protected Provider getProvider() {
        return provider;
    }

    protected static class ProviderImpl extends Provider {

        protected ProviderImpl(String name, double version, String info) {
            super(name, version, info);
        }
    }
}
