/*
 * Base for providers that publish transport implementations. registerService files each one, with
 * a class name, an algorithm name and aliases, under the session service key that Session.forName
 * searches.
 */
package cn.seltezo.session;

import cn.seltezo.crypto.CryptoProvider;

import java.security.Provider;

public abstract class SessionProvider extends CryptoProvider {
	
	public static final String providerName = Session.PROVIDER_NAME;

	protected SessionProvider(String name, double version, String info) {
		super(name, version, info);
	}

	protected void registerService(String serviceName, String algorithm, String[] alias) {
		addAlgorithm(providerName, serviceName, algorithm, alias);
	}

	@Override
	protected Provider getProvider() {
		return super.getProvider();
	}
}
