package cn.seltezo.session.keystore;

/**
 * Service class a keystore provider supplies, and the type Keystore casts its SPI to.
 */
public abstract class TokenFactory {
	protected TokenFactory() {

	}

	/**
	 * required interface for PROVIDER implements, returns proper {@link Token} by
	 * {@link Query}.
	 * 
	 * @param query
	 *            a {@link Query} object, tells which {@link Token} to load.
	 * @return a Token.
	 */
	protected abstract Token createToken(Query query);

}
