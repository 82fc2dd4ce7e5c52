/*
 * Base for providers that publish keyring codecs and keystore token factories, filing each under
 * the service key that Keyring.open or Keystore.open searches.
 */
package cn.seltezo.session.keystore;

import cn.seltezo.crypto.CryptoProvider;

import java.security.Provider;

public abstract class CodecProvider extends CryptoProvider {

	public static final String KEYRING_PROVIDER_NAME = Keyring.PROVIDER_NAME;
	/**
	 * Keystore.PROVIDER_NAME is not final, so this copies whatever value it holds when this class
	 * initialises; a later change there is not seen here.
	 */
	public static final String KEYSTORE_PROVIDER_NAME = Keystore.PROVIDER_NAME;

	protected CodecProvider(String name, double version, String info) {
		super(name, version, info);
	}

	protected void registerKeyring(String serviceName, String algorithm, String[] alias) {
		super.addAlgorithm(KEYRING_PROVIDER_NAME, serviceName, algorithm, alias);
		
	}

	protected void registerKeystore(String serviceName, String algorithm, String[] alias) {
		super.addAlgorithm(KEYSTORE_PROVIDER_NAME, serviceName, algorithm, alias);
		
	}

	@Override
	protected Provider getProvider() {
		return super.getProvider();
	}
}
