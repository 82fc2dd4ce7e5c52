/*
 * Marker for outgoing messages that SessionChannel.request sends through the keyring.
 */
package cn.seltezo.session;

public interface Envelope extends Message2 {

}
