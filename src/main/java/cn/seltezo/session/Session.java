/*
 * Ties a keyring, which encodes messages and holds the identity token, to a transport looked up
 * under the service key PROVIDER_NAME. Callers pick a transport with forName, forNameWithKey or
 * create, and attach an identity with open or bind. They then connect to a URL and call getChannel
 * for a SessionChannel that exchanges messages; finish ends the transport. Timeout calls go
 * straight to the transport.
 */
package cn.seltezo.session;

import cn.seltezo.crypto.CipherException;
import cn.seltezo.crypto.CryptoObject;
import cn.seltezo.crypto.SignatureException2;
import cn.seltezo.session.keystore.Keyring;
import cn.seltezo.session.keystore.Keystore;
import cn.seltezo.session.keystore.Label;
import cn.seltezo.session.keystore.Query;
import cn.seltezo.session.keystore.Token;

import java.io.IOException;

public final class Session extends CryptoObject {

	public final static String PROVIDER_NAME = "a";
	/**
	 * Null until open or bind runs; getChannel hands the current value to the channel, so a
	 * request on a channel made before either call fails when exchange uses the keyring.
	 */
	private Keyring keyring;
	private final SessionSpi spi;

	protected Session(Config config) {
		super(config);
		spi = (SessionSpi) createSpi();
	}

	/**
	 * opens the keyring of the given provider and loads the token for the alias from the
	 * keystore of the same provider.
	 * 
	 * @param keyringName
	 * @param alias
	 */
	public void open(String keyringName, String alias) throws SignatureException2 {
		// The same name selects both the keyring codec and the keystore, so one provider must
		// supply both services.
		keyring = Keyring.open(keyringName);
		Keystore keystore = Keystore.open(keyringName);
		Query query = new Label(alias);
		keyring.setToken(keystore.createToken(query));
	}

	/**
	 * bind a token(identity for communication) to keyring, in order to sign, encrypt and locate
	 * account for users.
	 * 
	 * @param keyringInstance
	 * @param token
	 */
	public void bind(Keyring keyringInstance, Token token) {
		keyring = keyringInstance;
		keyring.setToken(token);
	}

	public void connect(String url) throws IOException {
		spi.connect(url);
	}

	public void connectWithTimeout(String url, int timeout) throws IOException {
		spi.connectWithTimeout(url, timeout);
	}

	public void setTimeout(int milliseconds) {
		spi.setTimeout(milliseconds);
	}

	public int getTimeout() {
		return spi.getTimeout();
	}

	public SessionChannel getChannel() throws IOException {
		// Each call opens new streams from the transport, and the channel keeps the keyring as it
		// is now, so a later bind does not change channels already handed out.
		AbstractSessionStreams connector = spi.openSession();
		return new SessionChannel(connector, keyring);
	}

	public void finish(boolean forceFinish) throws IOException {
		spi.finish(forceFinish);
	}

	public Keyring getKeyring() {
		return keyring;
	}

	public static Session forName(String provider) throws SignatureException2 {
		Config config = lookup(PROVIDER_NAME, provider);
		return new Session(config);
	}

	public static Session forNameWithKey(String provider, String key) throws CipherException,
			SignatureException2 {
		Config config = lookupWithPassword(PROVIDER_NAME, provider, key);
		return new Session(config);
	}

	public static Session create(String provider, SessionProvider sessionProvider)
			throws SignatureException2 {
		Config config = lookupWithProvider(PROVIDER_NAME, provider, sessionProvider);
		return new Session(config);
	}

}
