/*
 * Looks up a TokenFactory by provider name and hands out tokens for queries. Session.open uses it
 * with a Label built from an alias and passes the result to the keyring.
 */
package cn.seltezo.session.keystore;

import cn.seltezo.crypto.CipherException;
import cn.seltezo.crypto.CryptoObject;
import cn.seltezo.crypto.SignatureException2;

public class Keystore extends CryptoObject {
	/**
	 * Not final, unlike the other service keys; CodecProvider copies its value when that class
	 * initialises.
	 */
	public static String PROVIDER_NAME = "d";
	private final TokenFactory factory;

	private Keystore(Config config) {
		super(config);
		factory = (TokenFactory) createSpi();
	}

	public Token createToken(Query query) {
		return factory.createToken(query);
	}

	public static Keystore open(String provider) throws SignatureException2 {
		Config config = lookup(PROVIDER_NAME, provider);
		return new Keystore(config);
	}

	public static Keystore openWithPassword(String provider, String password)
			throws CipherException, SignatureException2 {
		Config config = lookupWithPassword(PROVIDER_NAME, provider, password);
		return new Keystore(config);
	}

	public static Keystore openWithSource(String provider, CodecProvider codecProvider)
			throws SignatureException2 {
		Config config = lookupWithProvider(PROVIDER_NAME, provider, codecProvider);
		return new Keystore(config);

	}
}
