/*
 * Contract a transport implements for Session: connect or connectWithTimeout prepares the
 * connection, openSession returns the streams for a channel, and finish releases them. Session
 * forwards its timeout and finish calls here.
 */
package cn.seltezo.session;

import cn.seltezo.crypto.ProviderMarker;

import java.io.IOException;

public abstract class SessionSpi implements ProviderMarker {

	protected SessionSpi() {
	}

	protected abstract void setTimeout(int milliseconds);

	protected abstract int getTimeout();

	protected abstract void setReadTimeout(int milliseconds);

	protected abstract void connect(String url) throws IOException;

	protected abstract void connectWithTimeout(String url, int milliseconds) throws IOException;

	protected abstract AbstractSessionStreams openSession() throws IOException;

	public abstract void finish(boolean forceClose) throws IOException;
}
