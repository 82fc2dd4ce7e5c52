/*
 * Single-method callback interface; implementers receive one String argument.
 */
package com.renritec.jhlblueconn;

public interface DataCallback {
	 void onDataReceived(String key);
}
