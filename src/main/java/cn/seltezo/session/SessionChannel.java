/*
 * Wraps one set of transport streams with the keyring that was active when the channel was made.
 * request encodes an envelope and decodes the reply in one exchange, while getOutputStream and
 * getInputStream give raw access to the same streams, and finish closes them.
 */
package cn.seltezo.session;

import cn.seltezo.session.keystore.Keyring;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SessionChannel {

	private final AbstractSessionStreams session;
	private Keyring keyring;

	protected SessionChannel(AbstractSessionStreams streams, Keyring keyring) {
		this.session = streams;
		this.keyring = keyring;
	}

	/**
	 * On the HTTP streams this sets the read timeout, not the connect timeout that
	 * Session.setTimeout sets.
	 */
	public void setTimeout(int milliseconds) {
		session.setTimeout(milliseconds);
	}

	public int getTimeout() {
		return session.getTimeout();
	}

	public Response request(Envelope envelope) throws IOException {
		return session.exchange(envelope, keyring);
	}

	public OutputStream getOutputStream() throws IOException {
		return session.openOutput();
	}

	public InputStream getInputStream() throws IOException {
		return session.openInput();
	}

	public void finish(boolean forceClose) throws IOException {
		session.finish(forceClose);
	}
	
	public Keyring getKeyring(){
		return keyring;
	}
	
}
