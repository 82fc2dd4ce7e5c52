/*
 * Thin front for a Codec chosen by provider name. open, openWithPassword and openWithSource
 * resolve a configuration, and every instance method forwards to that codec. Session and
 * AbstractSessionStreams.exchange use it to write requests and read replies, and it holds the
 * identity token through the codec.
 */
package cn.seltezo.session.keystore;

import cn.seltezo.crypto.CipherException;
import cn.seltezo.crypto.CryptoObject;
import cn.seltezo.crypto.SignatureException2;
import cn.seltezo.session.Message2;

import java.io.InputStream;
import java.io.OutputStream;

public class Keyring extends CryptoObject {
	public static final String PROVIDER_NAME = "g";

	private final Codec codec;

	private Keyring(Config config) {
		super(config);
		codec = (Codec) config.getSpi();
	}

	public void setToken(Token token) {
		// Codecs that do not override setToken throw UnsupportedOperationException here.
		codec.setToken(token);
	}

	public Token getToken() {
		return codec.getToken();
	}

	public void writeMessage(Message2 msg, OutputStream out) {
		codec.writeMessage(msg, out);
	}

	public byte[] toBytes(Message2 msg) {
		return codec.toBytes(msg);
	}

	public Message2 readMessage(InputStream inputStream) {
		return codec.readMessage(inputStream);
	}

	/**
	 * Same as readMessage over a ByteArrayInputStream wrapping data.
	 */
	public Message2 fromBytes(byte[] data) {

		return codec.fromBytes(data);
	}

	public static Keyring open(String provider) throws SignatureException2 {
		Config config = lookup(PROVIDER_NAME, provider);
		return new Keyring(config);
	}

	public static Keyring openWithPassword(String provider, String password)
			throws CipherException, SignatureException2 {
		Config config = lookupWithPassword(PROVIDER_NAME, provider, password);
		return new Keyring(config);
	}

	public static Keyring openWithSource(String provider, CodecProvider codecProvider)
			throws SignatureException2 {
		Config config = lookupWithProvider(PROVIDER_NAME, provider, codecProvider);
		return new Keyring(config);
	}
}
