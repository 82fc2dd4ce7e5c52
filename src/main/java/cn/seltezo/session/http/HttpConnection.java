/*
 * HTTP transport for Session: connect builds a POST connection that sends octet-stream bodies,
 * openSession wraps it in HttpStreams, and finish drains and closes the response stream. Every
 * later call acts on the connection stored by the last connect.
 */
package cn.seltezo.session.http;

import cn.seltezo.session.AbstractSessionStreams;
import cn.seltezo.session.SessionSpi;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection extends SessionSpi {

	private static final long POLL_INTERVAL_MS = 1000;
	/**
	 * Null until connect runs; the timeout methods and finish dereference it, and openSession then
	 * fails with "please connect first".
	 */
	private HttpURLConnection connection;

	@Override
	public void connect(String url) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/octet-stream");
	}

	@Override
	public void connectWithTimeout(String url, int milliseconds) throws IOException {
		connect(url);
		// Setting this after openConnection still takes effect, because the network connection is
		// not opened until the streams are first requested.
		connection.setConnectTimeout(milliseconds);
	}

	@Override
	public void setTimeout(int milliseconds) {
		connection.setConnectTimeout(milliseconds);
	}

	public int getTimeout() {
		return connection.getConnectTimeout();
	}

	@Override
	public void setReadTimeout(int milliseconds) {
		connection.setReadTimeout(milliseconds);
	}

	@Override
	protected AbstractSessionStreams openSession() throws IOException {
		return new HttpStreams(connection);
	}

	public void finish(boolean forceClose) throws IOException {
		// Without force, this polls available() once a second until it reports zero before
		// closing; an interrupt only cuts one wait short.
		if (!forceClose) {
			// wait until the remaining response data has been consumed
			while (connection.getInputStream().available() > 0)
				sleep(POLL_INTERVAL_MS);
		}
		connection.getInputStream().close();
	}

	void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
