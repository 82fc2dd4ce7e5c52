package com.mf.mpos.callback;

/**
 * Receives an error code and its text.
 */
public interface ErrorSink {
	void report(int code, String message);
}
