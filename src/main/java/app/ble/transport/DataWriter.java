/*
 * Two-step write contract: setData stages bytes and send transmits them, reporting whether the
 * send started.
 */
package app.ble.transport;

public interface DataWriter {

    void setData(byte[] data);

    boolean send();

}
