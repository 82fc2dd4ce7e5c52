package cn.seltezo.session.keystore;

/**
 * Named interface, a {@link Token} that has a name.
 * 
 */
public interface Named extends Token {

	public String getName();
}
