/*
 * Message encoder behind Keyring: subclasses supply readMessage and writeMessage, and the
 * byte-array helpers run those same methods over in-memory streams. Token access throws
 * UnsupportedOperationException unless a subclass overrides it, so Keyring.setToken and
 * Session.open fail with codecs that keep no token.
 */
package cn.seltezo.session.keystore;

import cn.seltezo.crypto.ProviderMarker;
import cn.seltezo.session.Message2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Codec implements ProviderMarker {

	protected Codec() {
	}

	protected void setToken(Token token) {
		throw new UnsupportedOperationException();
	}

	protected Token getToken() {
		throw new UnsupportedOperationException();
	}

	protected abstract Message2 readMessage(InputStream inputStream);

	protected abstract void writeMessage(Message2 msg, OutputStream out);

	protected byte[] toBytes(Message2 msg) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		writeMessage(msg, baos);
		return baos.toByteArray();
	}

	protected Message2 fromBytes(byte[] data) {
		return readMessage(new ByteArrayInputStream(data));
	};
}
