/*
 * One-method contract for requesting a remote signal-strength reading.
 */
package app.ble.transport;

public interface RssiReadable {
    void readRssi();
}
