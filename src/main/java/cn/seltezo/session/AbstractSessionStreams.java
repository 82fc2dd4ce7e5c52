/*
 * Base for one request/response connection. exchange writes an envelope through the keyring to
 * openOutput and then reads the reply from openInput, so the request is fully written before input
 * is opened.
 */
package cn.seltezo.session;

import cn.seltezo.session.keystore.Keyring;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractSessionStreams {

	protected AbstractSessionStreams() {
	}

	/**
	 * Casts the decoded message to Response, so a reply of any other type fails with
	 * ClassCastException.
	 */
	protected Response exchange(Envelope request, Keyring keyring) throws IOException {
		keyring.writeMessage(request, openOutput());
		return (Response) keyring.readMessage(openInput());
	}

	protected abstract void setTimeout(int milliseconds);

	protected abstract int getTimeout();

	public abstract void finish(boolean forceClose) throws IOException;

	protected abstract OutputStream openOutput() throws IOException;

	protected abstract InputStream openInput() throws IOException;

	public abstract boolean isClosed();
}
